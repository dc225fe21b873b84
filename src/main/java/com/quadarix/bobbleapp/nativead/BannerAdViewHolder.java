/*
 * Shows a shared banner ad view inside a list row, or falls back to a tappable placeholder image.
 * The constructor finds the banner container and the placeholder, wires a tap on the placeholder
 * to an invite-friends action, and loads a shuffled list of placeholder colours. bindAd either
 * shows the placeholder alone or moves the AdManager's banner view into this row's container,
 * centres it and hides the placeholder.
 */
package com.quadarix.bobbleapp.nativead;

import com.quadarix.bobbleapp.util.StringUtils2;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.util.AppConstants2.ShareTarget;
import com.quadarix.bobbleapp.util.CommonUtils;
import com.quadarix.bobbleapp.util.DialogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class BannerAdViewHolder extends AdBaseViewHolder
{

    private RelativeLayout bannerLayout;
    private ShareTarget adPlacement;
    private Context context;
    private ImageView placeholderImage;
    private List<Integer> placeholderColors = new ArrayList<>();
    private final String sectionName;

    public BannerAdViewHolder(Context context, View view, ShareTarget adPlacement, String sectionName)
    {
        super(view);
        this.context = context;
        this.adPlacement = adPlacement;
        this.sectionName=sectionName;
        bannerLayout = (RelativeLayout) view.findViewById(R.id.banner_ad_layout);
        placeholderImage = (ImageView) view.findViewById(R.id.placeHolderImageView);
        // Inside the app a tap opens the invite dialog for this section; every other placement
        // asks the keyboard switcher to invite a friend.
        placeholderImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (adPlacement == ShareTarget.APP)
                    DialogUtil.showInviteFriendsDialog(context,sectionName);
                else
                    KeyboardSwitcher.getInstance().inviteFriend();
            }
        });
        // If reading the colour array fails, the list stays empty, the shuffle below does nothing
        // and bindAd skips the background colour.
        try {
            placeholderColors = CommonUtils.toIntegerList(context.getResources().getIntArray(R.array.bobble_core_placeholder_colors));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Collections.shuffle(placeholderColors);
    }

    public void bindAd(final AdManager adManager, boolean showPlaceholder)
    {
        if (showPlaceholder)
        {
            // Placeholder mode clears the background so only the placeholder image shows, and no
            // banner is attached.
            bannerLayout.setBackgroundColor(Color.TRANSPARENT);
            placeholderImage.setVisibility(View.VISIBLE);
            return;
        }

        if (StringUtils2.isNotEmpty(placeholderColors)) {
            int colorRandom = new Random().nextInt(placeholderColors.size());
            bannerLayout.setBackgroundColor(placeholderColors.get(colorRandom));
        }
        if (adManager != null && adManager.getBannerView() != null)
        {
            if (adManager.getBannerView() != null)
            {
                // A view can have only one parent, and addView throws if it already has one, so
                // the banner is first detached from any earlier container.
                if(adManager.getBannerView().getParent()!=null) {
                    ((ViewGroup) adManager.getBannerView().getParent()).removeView(adManager.getBannerView());
                }
                bannerLayout.addView(adManager.getBannerView());
                // The cast holds because addView gives the child RelativeLayout params, so they
                // are read only after the add.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adManager.getBannerView().getLayoutParams();
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                adManager.getBannerView().setLayoutParams(layoutParams);
                // Zero is a fully transparent colour, clearing the random background once the
                // banner fills the row.
                bannerLayout.setBackgroundColor(0);
                placeholderImage.setVisibility(View.GONE);
            }
            else
            {
                placeholderImage.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            placeholderImage.setVisibility(View.VISIBLE);
        }
    }
}
