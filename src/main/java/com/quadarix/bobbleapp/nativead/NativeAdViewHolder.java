/*
 * Shows an Appnext native ad inside a list row. The constructor looks up the ad views once. bind
 * sizes the ad area from the stored device width, adjusts the icon for the APP placement and makes
 * the area visible. It then hands the ad to bindNativeAd, which fills the icon, title and media
 * and registers the clickable view.
 */
package com.quadarix.bobbleapp.nativead;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.appnext.nativeads.MediaView;
import com.appnext.nativeads.NativeAd;
import com.appnext.nativeads.NativeAdView;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.prefs.KeyboardPreferences;
import com.quadarix.bobbleapp.util.AppConstants2.ShareTarget;
import com.quadarix.bobbleapp.util.DimensionUtils;

public class NativeAdViewHolder extends AdBaseViewHolder {

    private Context context;
    private NativeAdView adView;
    private RelativeLayout adLayout;
    private ImageView adIcon;
    private AppCompatTextView adHeadline;
    private ShareTarget placement;
    private MediaView adMedia;

    public NativeAdViewHolder(Context context, View itemView, ShareTarget placement) {
        super(itemView);
        this.context = context;
        this.placement = placement;
        adLayout = itemView.findViewById(R.id.nativeAdLayout);
        adView = itemView.findViewById(R.id.ad_view);
        adIcon = itemView.findViewById(R.id.ad_icon);
        adHeadline = itemView.findViewById(R.id.ad_headline);
        adMedia = itemView.findViewById(R.id.ad_media);
    }

    /**
     * Does nothing when there is no manager, no loaded ad or no nativeAdLayout in the row, leaving
     * the area as it was inflated.
     */
    public void bind(AdManager adManager) {

        if (adManager != null && adManager.getNativeAd() != null) {

            if (adLayout != null) {

                // Full device width, height kept at the 300x250 ad ratio
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adLayout.getLayoutParams();
                layoutParams.width = KeyboardPreferences.getInstance().getDeviceWidth();
                // Integer math: a 1080 px width gives 1080 * 250 / 300 = 900 px.
                layoutParams.height = layoutParams.width * 250 / 300;
                adLayout.setLayoutParams(layoutParams);

                if (adIcon != null) {
                    ViewGroup.LayoutParams iconLayoutParams = adIcon.getLayoutParams();
                    // Only the APP placement gets a 24 dp icon and a two-line headline. Other
                    // placements write the icon's existing params back unchanged.
                    if (placement.APP == placement) {

                        iconLayoutParams.width = DimensionUtils.dpToPx(24, context);
                        iconLayoutParams.height = DimensionUtils.dpToPx(24, context);
                        adHeadline.setMaxLines(2);
                    }
                    adIcon.setLayoutParams(iconLayoutParams);
                }
                adLayout.setVisibility(View.VISIBLE);
                bindNativeAd(adManager.getNativeAd(), adView);
            }
        }
    }

    /**
     * Each optional view is filled only if it exists in the layout. The root adView is then
     * registered as clickable and given to the ad.
     */
    private void bindNativeAd(NativeAd nativeAd, NativeAdView adView) {

        if (adIcon != null)
            nativeAd.downloadAndDisplayImage(context, adIcon, nativeAd.getIconURL());
        if (adHeadline != null)
            adHeadline.setText(nativeAd.getAdTitle());

        if (adMedia != null)
            nativeAd.setMediaView(adMedia);

        nativeAd.registerClickableViews(adView);
        nativeAd.setNativeAdView(adView);
    }
}
