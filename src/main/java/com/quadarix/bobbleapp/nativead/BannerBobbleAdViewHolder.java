/*
 * Shows a banner recommendation image from the AdManager, loaded with Glide, or a placeholder that
 * starts an invite-friends action. The constructor picks the row background from the placement and
 * the current keyboard theme, wires the placeholder tap, and loads shuffled placeholder colours.
 * bindAd either shows only the placeholder, or paints a random colour behind the image and loads
 * the preview URL; once the bitmap arrives it hides the placeholder and tells the
 * ResourceReadyListener. A tap on the image opens the click URL and records a click event through
 * the AdManager.
 */
package com.quadarix.bobbleapp.nativead;

import com.quadarix.bobbleapp.util.StringUtils2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.analytics.CurrentKeyboardTheme;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobbleapp.util.AppConstants2.ShareTarget;
import com.quadarix.bobbleapp.util.CommonUtils;
import com.quadarix.bobbleapp.util.DimensionUtils;
import com.quadarix.bobbleapp.util.DialogUtil;
import com.quadarix.bobbleapp.util.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class BannerBobbleAdViewHolder extends AdBaseViewHolder
{

    private ImageView itemImage,placeholderImage;
    private ShareTarget adPlacement;
    private Context context;
    private List<Integer> placeholderColors = new ArrayList<>();
    private final String sectionName;
    /**
     * Held weakly so this holder does not keep the listener alive; once it has been collected the
     * ready callback is skipped.
     */
    private WeakReference<ResourceReadyListener> resourceListener;

    public BannerBobbleAdViewHolder(Context context, View view, ShareTarget adPlacement, String sectionName, ResourceReadyListener resourceListener)
    {
        super(view);
        this.context = context;
        this.adPlacement = adPlacement;
        this.sectionName=sectionName;
        this.resourceListener = new WeakReference<ResourceReadyListener>(resourceListener);
        placeholderImage = (ImageView) view.findViewById(R.id.placeHolderImageView);
        placeholderImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Inside the app a tap opens the invite dialog for this section; every other
                // placement asks the keyboard switcher to invite a friend.
                if (adPlacement == ShareTarget.APP)
                    DialogUtil.showInviteFriendsDialog(context,sectionName);
                else
                    KeyboardSwitcher.getInstance().inviteFriend();
            }
        });
        itemImage = (ImageView) view.findViewById(R.id.itemImageView);

        // Inside the keyboard the background follows the current keyboard theme
        if(adPlacement == ShareTarget.KEYBOARD)
        {
            if (CurrentKeyboardTheme.getInstance().isLightTheme()) {
                itemView.setBackgroundColor(ContextCompat.getColor(this.context, R.color.light_theme_bg));
            } else {
                itemView.setBackgroundColor(ContextCompat.getColor(this.context, R.color.background_dark));
            }
        }
        else
        {
            // Outside the keyboard the row always uses the light theme background.
            itemView.setBackgroundColor(ContextCompat.getColor(this.context, R.color.light_theme_bg));
        }
        // On failure the list stays empty, the shuffle does nothing and bindAd skips the random
        // colour behind the image.
        try {
            placeholderColors = CommonUtils.toIntegerList(context.getResources().getIntArray(R.array.bobble_core_placeholder_colors));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Collections.shuffle(placeholderColors);
    }

    public void bindAd(final AdManager adManager, boolean showPlaceholder)
    {
        // Without the placeholder view nothing is bound at all.
        if(placeholderImage==null)
            return;
        if (showPlaceholder)
        {
            itemImage.setVisibility(View.GONE);
            placeholderImage.setVisibility(View.VISIBLE);
            return;
        }

        if (adManager != null && adManager.getBannerRecommendation() != null)
        {
            itemImage.setVisibility(View.VISIBLE);
            if (StringUtils2.isNotEmpty(placeholderColors))
            {
                int colorRandom = new Random().nextInt(placeholderColors.size());
                itemImage.setBackgroundColor(placeholderColors.get(colorRandom));
            }
            // Glide.with rejects a destroyed Activity, so the load is skipped when the context's
            // activity is gone; the click listener below is still set either way.
            if(CommonUtils.isActivityAlive(context)) {
                // The bitmap's corners are rounded by 5dp, converted to pixels for this screen.
                Glide.with(context).asBitmap().load(adManager.getBannerRecommendation().getPreviewResourceURL()).dontAnimate().apply(RequestOptions.bitmapTransform(new RoundedCorners(DimensionUtils.dpToPx(5, context)))).listener(new RequestListener<Bitmap>()
                {
                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource)
                    {
                        // Returning true below tells Glide the listener has handled the result, so
                        // the bitmap is set here by hand, the colour behind it is cleared to
                        // transparent and the placeholder is hidden.
                        itemImage.setImageBitmap(resource);
                        itemImage.setBackgroundColor(0);
                        placeholderImage.setVisibility(View.GONE);
                        Logger.log("BannerBobbleAdView", "isResourceReady :-" + true);
                        if (resourceListener != null && resourceListener.get() != null)
                            resourceListener.get().onResourceReady(true);
                        return true;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }
                }).into(itemImage);
            }

            itemImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        // The recommendation is read again at click time, so the URL comes from
                        // whatever the manager holds then; a null or empty URL does nothing.
                        String url = adManager.getBannerRecommendation().getClickURL();
                        if (url != null && !TextUtils.isEmpty(url)) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            // NEW_TASK is required when starting an activity from a context that
                            // is not an Activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // resolveActivity returns null when no app can handle the URL; then
                            // nothing is started, but the click event below is still recorded.
                            if (intent.resolveActivity(context.getPackageManager()) != null) {
                                context.startActivity(intent);
                            }
                            adManager.trackMonetizationEvent("BobbleAPI", "banner", adManager.getBannerRequestId(), adManager.getBannerRecommendation().getTitle(), AppConstants2.AdRequestState.CLICKED, adManager.getBannerRecommendation().getPreviewResourceType(), adManager.getBannerRecommendation().getRecommendationIdentifier(), "", adManager.getBannerRecommendation().getSource());
                        }
                    }
                });
                }
            }
        }
