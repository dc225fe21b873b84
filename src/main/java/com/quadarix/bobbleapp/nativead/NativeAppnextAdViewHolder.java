/*
 * Sizes and fills a native ad cell from the NativeAd held by the AdManager, with a coloured
 * placeholder layout given the same size. bindAd first sizes the placeholder from the display
 * width, placement, section and column count. Once an ad is loaded it applies the same size to the
 * ad layout, scales the icon and headline, swaps the two layouts' visibility and hands the views
 * to bindNativeAd. bindNativeAd fills the icon, title and muted media and registers the ad view
 * with the NativeAd.
 */
package com.quadarix.bobbleapp.nativead;

import com.quadarix.bobbleapp.util.StringUtils2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.appnext.nativeads.MediaView;
import com.appnext.nativeads.NativeAd;
import com.appnext.nativeads.NativeAdView;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.util.AppConstants2.ShareTarget;
import com.quadarix.bobbleapp.util.CommonUtils;
import com.quadarix.bobbleapp.util.DimensionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class NativeAppnextAdViewHolder extends AdBaseViewHolder
{
    private NativeAdView adView;
    private ImageView adIcon;
    private AppCompatTextView adHeadline;
    private MediaView adMedia;
    private Context context;
    private RelativeLayout nativeAdLayout;
    private ShareTarget adPlacement;
    private List<Integer> placeholderColors = new ArrayList<>();
    private String sectionName;
    private FrameLayout placeholderAdLayout;
    public NativeAppnextAdViewHolder(Context context, View view, ShareTarget adPlacement, String sectionName)
    {
        super(view);
        this.context = context;
        this.adPlacement = adPlacement;
        this.sectionName = sectionName;
        nativeAdLayout=(RelativeLayout)view.findViewById(R.id.nativeAdLayout);
        placeholderAdLayout=(FrameLayout)view.findViewById(R.id.placeholderAdlayout);
        adView=(NativeAdView)view.findViewById(R.id.ad_view);
        adIcon=(ImageView)view.findViewById(R.id.ad_icon);
        adHeadline=(AppCompatTextView)view.findViewById(R.id.ad_headline);
        adMedia=(MediaView)view.findViewById(R.id.ad_media);
        try {
            placeholderColors = CommonUtils.toIntegerList(context.getResources().getIntArray(R.array.bobble_core_placeholder_colors));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Collections.shuffle(placeholderColors);
    }

    public void bindAd(AdManager adManager, int numberOfColumns)
    {
        // The index is already below the list size, so the modulo used below leaves it unchanged.
        int colorRandom = new Random().nextInt(placeholderColors.size());
        // Sizes come from the full display width in pixels, not from the parent's width.
        int width=context.getResources().getDisplayMetrics().widthPixels;
        if(placeholderAdLayout!=null && StringUtils2.isNotEmpty(placeholderColors))
        {
            placeholderAdLayout.setBackgroundColor(placeholderColors.get(colorRandom % placeholderColors.size()));
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) placeholderAdLayout.getLayoutParams();
            // Cases are tried in order and the first match wins: in-app placement, then the
            // suggestion drawer, then the keyboard with orientation type 1, then an even split by
            // column count. sectionName must not be null here. If none matches, as with zero
            // columns, the existing params are kept.
            if(adPlacement==ShareTarget.APP)
            {
                if(sectionName.equalsIgnoreCase("themes")) {
                    // Example: on a 1080px-wide screen a themes cell is 360px minus 5dp wide and a
                    // fixed 78dp tall.
                    params.width=(width/3)-DimensionUtils.dpToPx(5,context);
                    params.height=DimensionUtils.dpToPx(78,context);
                }
                else
                {
                    // Square cells two per row: on a 1080px screen each side is 540px minus 30dp,
                    // and the 15dp margin on every side brings each cell back to half the width.
                    params.width=(width/2)-DimensionUtils.dpToPx(30,context);
                    params.height=(width/2)-DimensionUtils.dpToPx(30,context);
                    int margin = DimensionUtils.dpToPx(15, context);
                    params.setMargins(margin, margin, margin, margin);
                }
            }
            else if(sectionName.equalsIgnoreCase("suggestion_drawer"))
            {
                params.width = DimensionUtils.dpToPx(98, context);
                params.height = DimensionUtils.dpToPx(92, context);
            }
            else if(adPlacement == ShareTarget.KEYBOARD && CommonUtils.getScreenOrientationType(context) == 1) {
                // Three square cells per row, each 360px minus 20dp on a 1080px screen, with 10dp
                // margins all round.
                params.width=(width/3)-DimensionUtils.dpToPx(20,context);
                params.height=(width/3)-DimensionUtils.dpToPx(20,context);
                int margin = DimensionUtils.dpToPx(10, context);
                params.setMargins(margin, margin, margin, margin);
            }
            else if (numberOfColumns != 0)
            {
                // The width is split evenly: 1080px across 4 columns gives 270px minus 20dp a
                // side, with 10dp margins filling the gap. Zero columns skips this branch, so
                // there is no division by zero.
                params.width=(width/numberOfColumns)-DimensionUtils.dpToPx(20,context);
                params.height=(width/numberOfColumns)-DimensionUtils.dpToPx(20,context);
                int margin = DimensionUtils.dpToPx(10, context);
                params.setMargins(margin, margin, margin, margin);
            }
            placeholderAdLayout.setLayoutParams(params);
        }
        // The ad is shown only when one is loaded and both layouts exist; otherwise the
        // placeholder sized above stays as it is.
        if(adManager!=null && adManager.getNativeAd()!=null && placeholderAdLayout!=null && nativeAdLayout!=null)
        {
            // Only these sections resize the ad layout, using the same case order and sizes as the
            // placeholder so the ad fills the same cell; other sections keep the layout's own
            // params.
            if(sectionName.equalsIgnoreCase("stickers") || sectionName.equalsIgnoreCase("gifs") || sectionName.equalsIgnoreCase("themes") || sectionName.equalsIgnoreCase("suggestion_drawer"))
            {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) nativeAdLayout.getLayoutParams();
                if(adPlacement==ShareTarget.APP)
                {
                    if(sectionName.equalsIgnoreCase("themes")) {
                        params.width=(width/3)-DimensionUtils.dpToPx(5,context);
                        params.height=DimensionUtils.dpToPx(78,context);
                    }
                    else
                    {
                        params.width=(width/2)-DimensionUtils.dpToPx(30,context);
                        params.height=(width/2)-DimensionUtils.dpToPx(30,context);
                        int margin = DimensionUtils.dpToPx(15, context);
                        params.setMargins(margin, margin, margin, margin);
                    }
                }
                else if(sectionName.equalsIgnoreCase("suggestion_drawer"))
                {
                    params.width = DimensionUtils.dpToPx(98, context);
                    params.height = DimensionUtils.dpToPx(92, context);
                }
                else if(adPlacement == ShareTarget.KEYBOARD && CommonUtils.getScreenOrientationType(context) == 1) {
                    params.width=(width/3)-DimensionUtils.dpToPx(20,context);
                    params.height=(width/3)-DimensionUtils.dpToPx(20,context);
                    int margin = DimensionUtils.dpToPx(10, context);
                    params.setMargins(margin, margin, margin, margin);
                }
                else if (numberOfColumns != 0)
                {
                    params.width=(width/numberOfColumns)-DimensionUtils.dpToPx(20,context);
                    params.height=(width/numberOfColumns)-DimensionUtils.dpToPx(20,context);
                    int margin = DimensionUtils.dpToPx(10, context);
                    params.setMargins(margin, margin, margin, margin);
                }
                nativeAdLayout.setLayoutParams(params);
            }
            if(adIcon!=null)
            {
                ViewGroup.LayoutParams adIconParam=adIcon.getLayoutParams();
                // In-app cells get a 24dp icon and a two-line headline; the suggestion drawer gets
                // a 12dp icon and one line at text size 10 scaled pixels; every other case gets a
                // 14dp icon and one line.
                if(adPlacement==ShareTarget.APP)
                {
                    adIconParam.width=DimensionUtils.dpToPx(24,context);
                    adIconParam.height=DimensionUtils.dpToPx(24,context);
                    adHeadline.setMaxLines(2);
                }
                else if(sectionName.equalsIgnoreCase("suggestion_drawer"))
                {
                    adIconParam.width=DimensionUtils.dpToPx(12,context);
                    adIconParam.height=DimensionUtils.dpToPx(12,context);
                    adHeadline.setMaxLines(1);
                    adHeadline.setTextSize(10);
                }
                else
                {
                    adIconParam.width=DimensionUtils.dpToPx(14,context);
                    adIconParam.height=DimensionUtils.dpToPx(14,context);
                    adHeadline.setMaxLines(1);
                }
                adIcon.setLayoutParams(adIconParam);
            }
            // The placeholder is hidden only here, after sizing, so the cell keeps its colour
            // until an ad is bound.
            placeholderAdLayout.setVisibility(View.GONE);
            nativeAdLayout.setVisibility(View.VISIBLE);
            bindNativeAd(adManager.getNativeAd(),adView);
        }
    }

    private void bindNativeAd(NativeAd loadedNativeAd, NativeAdView adView)
    {
        // Each optional view is filled only when the layout has it, and the media view is muted
        // before it is attached to the ad.
        if (adIcon != null)
            loadedNativeAd.downloadAndDisplayImage(context,adIcon, loadedNativeAd.getIconURL());
        if (adHeadline != null)
            adHeadline.setText(loadedNativeAd.getAdTitle());
        if (adMedia != null)
        {
            adMedia.setMute(true);
            loadedNativeAd.setMediaView(adMedia);
        }
        // The whole ad view is registered as clickable with the NativeAd; this class sets no click
        // listener of its own.
        loadedNativeAd.registerClickableViews(adView);
        loadedNativeAd.setNativeAdView(adView);
    }
}
