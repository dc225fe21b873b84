/*
 * Shows a house recommendation in a list row, using AdManager's native recommendation. The
 * constructor wires the placeholder image to an invite dialog and loads a shuffled list of
 * placeholder colors. bind tints the row with one of those colors, sizes it to the 300x250 ratio,
 * loads the preview image with Glide into adCover, and sets a click handler that opens the
 * recommendation's link. Load failures and successful clicks are reported through
 * AdManager.trackMonetizationEvent, and a ready image is reported to the listener.
 */
package com.quadarix.bobbleapp.nativead;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.prefs.KeyboardPreferences;
import com.quadarix.bobbleapp.util.AppConstants2.AdRequestState;
import com.quadarix.bobbleapp.util.AppConstants2.ShareTarget;
import com.quadarix.bobbleapp.util.DialogUtil;
import com.quadarix.bobbleapp.util.ShareUtils2;
import com.quadarix.bobbleapp.util.StringUtils2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class PlaceholderAdViewHolder2 extends AdBaseViewHolder {

    private Context context;
    private ShareTarget placement;
    private RelativeLayout adLayout;
    private ProgressBar progressBar;
    private ImageView placeholderImage;
    private ImageView adCover;
    private List<Integer> placeholderColors = new ArrayList<>();
    private String clickUrl;
    /**
     * Held weakly so this holder does not keep the listener alive, which means it may already be
     * cleared by the time an image arrives.
     */
    private WeakReference<ResourceReadyListener> listener;

    public PlaceholderAdViewHolder2(Context context, View itemView, ShareTarget placement, String clickUrl, ResourceReadyListener listener) {
        super(itemView);
        this.context = context;
        this.placement = placement;
        this.clickUrl = clickUrl;
        this.listener = new WeakReference<>(listener);
        adLayout = itemView.findViewById(R.id.nativeAdLayout);
        progressBar = itemView.findViewById(R.id.placeholderProgressBar);
        placeholderImage = itemView.findViewById(R.id.placeHolderImageView);
        adCover = itemView.findViewById(R.id.adCover);

        placeholderImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the clickUrl given at construction, not the recommendation's own link.
                DialogUtil.showInviteFriendsDialog(PlaceholderAdViewHolder2.this.context, PlaceholderAdViewHolder2.this.clickUrl);
            }
        });


        // If reading or converting the color array fails, the initial empty list is kept and the
        // error is only printed.
        try {
            placeholderColors = ShareUtils2.toIntegerList(context.getResources().getIntArray(R.array.bobble_core_placeholder_colors));

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Shuffled once per holder, so each row gets its own color order.
        Collections.shuffle(placeholderColors);
    }

    public void bind(AdManager adManager) {

        // The random index picks the row's background color, and the same index is reused for the
        // Glide placeholder so the two match.
        Random rand = new Random();
        int randValue = rand.nextInt(placeholderColors.size());

        if (adManager != null && adManager.getNativeRecommendation() != null) {
            if (adLayout == null) {
                return;
            }
            if (adLayout != null && StringUtils2.isNotEmpty(placeholderColors)) {
                adLayout.setBackgroundColor(placeholderColors.get(randValue % placeholderColors.size()).intValue());
            }

            if (adManager.getNativeRecommendation() != null) {

                // Full device width, height kept at the 300x250 ad ratio
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) adLayout.getLayoutParams();
                layoutParams.width = KeyboardPreferences.getInstance().getDeviceWidth();
                layoutParams.height = layoutParams.width * 250 / 300;
                adLayout.setLayoutParams(layoutParams);

                if (adManager.getNativeRecommendation().getPreviewResourceURL() != null) {
                    if (ShareUtils2.isActivityAlive(context)) {
                        // Only started while the context's activity is alive. The placeholder
                        // shows the same random color until the bitmap arrives, and dontAnimate
                        // skips Glide's fade-in.
                        Glide.with(context).asBitmap().load(adManager.getNativeRecommendation().getPreviewResourceURL()).placeholder(new ColorDrawable(placeholderColors.get(Long.valueOf(randValue % placeholderColors.size()).intValue()))).dontAnimate().listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {

                                // Logs a FAILED event with the recommendation's details. Returning
                                // false lets Glide apply its normal failure handling to adCover.
                                adManager.trackMonetizationEvent("BobbleAPI", "native", adManager.getNativeRequestId(), adManager.getNativeRecommendation().getTitle(), AdRequestState.FAILED, adManager.getNativeRecommendation().getPreviewResourceType(), adManager.getNativeRecommendation().getRecommendationIdentifier(), "", adManager.getNativeRecommendation().getSource());

                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                Log.e("NativeHouseAd", "isResourceReady: true");

                                // The bitmap is set by hand here, and returning true tells Glide
                                // not to set it on the target again.
                                adCover.setImageBitmap(resource);
                                progressBar.setVisibility(View.GONE);
                                placeholderImage.setVisibility(View.GONE);

                                // The listener is called only if it has not been
                                // garbage-collected.
                                if (listener != null && listener.get() != null) {
                                    listener.get().onResourceReady(true);
                                }

                                return true;
                            }


                        }).into(adCover);
                    }

                    // Runs whenever a preview URL exists, even if the activity check skipped the
                    // load.
                    adLayout.setBackgroundColor(Color.TRANSPARENT);

                }

                adCover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The recommendation is read again at click time, so a cleared one makes
                        // the click do nothing.
                        if (adManager.getNativeRecommendation() != null) {
                            String linkToOpen = adManager.getNativeRecommendation().getClickURL();
                            if (linkToOpen != null && !TextUtils.isEmpty(linkToOpen)) {

                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(linkToOpen));

                                // Needed because the context may not be an Activity, and Android
                                // requires a new task to start an activity from other contexts.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                try {
                                    context.startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    e.printStackTrace();
                                    // Returning here means CLICKED is tracked only when an app
                                    // accepted the link.
                                    return;
                                }

                                adManager.trackMonetizationEvent("BobbleAPI", "native", adManager.getNativeRequestId(), adManager.getNativeRecommendation().getTitle(), AdRequestState.CLICKED, adManager.getNativeRecommendation().getPreviewResourceType(), adManager.getNativeRecommendation().getRecommendationIdentifier(), "", adManager.getNativeRecommendation().getSource());

                            }
                        }
                    }
                });
            }
        }
    }
}
