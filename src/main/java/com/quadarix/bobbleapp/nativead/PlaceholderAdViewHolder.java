/*
 * Shows a tappable placeholder image in an ad slot when no ad is bound. The constructor finds the
 * image and wires a tap that opens the invite dialog for this section inside the app, or asks the
 * keyboard switcher to invite a friend elsewhere. It also loads the placeholder colours from
 * resources and shuffles them. showPlaceholder only makes the image visible.
 */
package com.quadarix.bobbleapp.nativead;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.util.AppConstants2.ShareTarget;
import com.quadarix.bobbleapp.util.CommonUtils;
import com.quadarix.bobbleapp.util.DialogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlaceholderAdViewHolder extends AdBaseViewHolder {
    private Context context;
    private ShareTarget adPlacement;
    private String sectionName;
    private List<Integer> placeholderColors = new ArrayList<>();
    private ImageView placeholderImage;

    public PlaceholderAdViewHolder(Context context, View view, ShareTarget adPlacement, String sectionName) {
        super(view);
        this.context = context;
        this.adPlacement = adPlacement;
        this.sectionName = sectionName;
        placeholderImage = view.findViewById(R.id.placeHolderImageView);
        placeholderImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adPlacement == ShareTarget.APP)
                    DialogUtil.showInviteFriendsDialog(context, sectionName);
                else
                    KeyboardSwitcher.getInstance().inviteFriend();
            }
        });
        // If reading the colour array fails, the list stays empty and the shuffle does nothing.
        try {
            placeholderColors = CommonUtils.toIntegerList(context.getResources().getIntArray(R.array.bobble_core_placeholder_colors));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Collections.shuffle(placeholderColors);
    }

    public void showPlaceholder() {
        // Returns quietly when the layout has no placeholder view.
        if (placeholderImage == null)
            return;
        placeholderImage.setVisibility(View.VISIBLE);
    }
}
