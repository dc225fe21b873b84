/*
 * Sizes a native recommendation cell and shows its preview image, loaded through Glide, and opens
 * the click URL on a tap. bindAd gives the cell a random placeholder colour and sizes it for the
 * stickers, gifs and themes sections from the display width, placement and column count. When the
 * AdManager holds a native recommendation, it loads the preview with that same colour as Glide's
 * placeholder. Once the bitmap is ready it is set on the image and the weakly held
 * ResourceReadyListener is told.
 */
package com.quadarix.bobbleapp.nativead;

import com.quadarix.bobbleapp.util.StringUtils2;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.util.AppConstants2.ShareTarget;
import com.quadarix.bobbleapp.util.CommonUtils;
import com.quadarix.bobbleapp.util.DimensionUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class NativeBobbleAdViewHolder extends AdBaseViewHolder
{

    private FrameLayout nativeAdLayout;
    private ImageView itemImage;
    private Context context;
    private ShareTarget adPlacement;
    private List<Integer> placeholderColors = new ArrayList<>();
    private String sectionName;
    /**
     * Held weakly so the holder does not keep the listener alive; the callback is skipped once it
     * has been collected.
     */
    private WeakReference<ResourceReadyListener> resourceListener;

    public NativeBobbleAdViewHolder(Context context, View view, ShareTarget adPlacement, String sectionName, ResourceReadyListener resourceListener)
    {
        super(view);
        this.context = context;
        this.adPlacement = adPlacement;
        this.sectionName=sectionName;
        this.resourceListener = new WeakReference<ResourceReadyListener>(resourceListener);
        nativeAdLayout=(FrameLayout)view.findViewById(R.id.native_ad_layout);
        itemImage=(ImageView)view.findViewById(R.id.itemImageView);
        try {
            placeholderColors = CommonUtils.toIntegerList(context.getResources().getIntArray(R.array.bobble_core_placeholder_colors));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Collections.shuffle(placeholderColors);
    }

    public void bindAd(AdManager adManager, int numberOfColumns)
    {
        // The index is already below the list size, so the later modulo keeps it as it is.
        int colorRandom = new Random().nextInt(placeholderColors.size());
        if(nativeAdLayout!=null && StringUtils2.isNotEmpty(placeholderColors))
            nativeAdLayout.setBackgroundColor(placeholderColors.get(colorRandom % placeholderColors.size()));
        // Without the layout there is nothing to size, so the image load and the click listener
        // are skipped as well.
        if(nativeAdLayout==null)
            return;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) nativeAdLayout.getLayoutParams();
        int width=context.getResources().getDisplayMetrics().widthPixels;
        // Only these three sections are resized, tried in order: in-app, then the keyboard with
        // orientation type 1, then a column split. Other sections, or zero columns, keep the
        // current params, which are still set again below.
        if(sectionName.equalsIgnoreCase("stickers") || sectionName.equalsIgnoreCase("gifs")|| sectionName.equalsIgnoreCase("themes"))
        {
            if(adPlacement==ShareTarget.APP)
            {
                if(sectionName.equalsIgnoreCase("themes")) {
                    // Themes inside the app: on a 1080px screen the cell is 360px minus 5dp wide
                    // and a fixed 80dp tall.
                    params.width=(width/3)-DimensionUtils.dpToPx(5,context);
                    params.height=DimensionUtils.dpToPx(80,context);
                }
                else
                {
                    // Two square cells per row, whose 15dp margins on each side bring each back to
                    // half the width, 540px on a 1080px screen.
                    params.width=(width/2)-DimensionUtils.dpToPx(30,context);
                    params.height=(width/2)-DimensionUtils.dpToPx(30,context);
                    int margin = DimensionUtils.dpToPx(15, context);
                    params.setMargins(margin, margin, margin, margin);
                }
            }
            else if(adPlacement == ShareTarget.KEYBOARD && CommonUtils.getScreenOrientationType(context) == 1) {
                params.width=(width/3)-DimensionUtils.dpToPx(20,context);
                params.height=(width/3)-DimensionUtils.dpToPx(20,context);
                int margin = DimensionUtils.dpToPx(10, context);
                params.setMargins(margin, margin, margin, margin);
            }
            else if (numberOfColumns != 0)
            {
                // For example, 1080px over 3 columns gives 360px minus 20dp a side, plus 10dp
                // margins; zero columns skips this branch, so there is no division by zero.
                params.width=(width/numberOfColumns)-DimensionUtils.dpToPx(20,context);
                params.height=(width/numberOfColumns)-DimensionUtils.dpToPx(20,context);
                int margin = DimensionUtils.dpToPx(10, context);
                params.setMargins(margin, margin, margin, margin);
            }
        }
        nativeAdLayout.setLayoutParams(params);

        if(adManager!=null && adManager.getNativeRecommendation()!=null)
        {
            // Glide.with rejects a destroyed Activity, so the load is skipped then, while the
            // click listener is still attached.
            if(CommonUtils.isActivityAlive(context)) {
                // The random colour already shown on the layout is Glide's placeholder until the
                // bitmap arrives.
                Glide.with(context).asBitmap().load(adManager.getNativeRecommendation().getPreviewResourceURL()).placeholder(new ColorDrawable(placeholderColors.get(colorRandom % placeholderColors.size()))).dontAnimate().listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        Log.e("NativeBobbleAd", "isResourceReady: " + true);
                        itemImage.setImageBitmap(resource);
                        if (resourceListener != null && resourceListener.get() != null)
                            resourceListener.get().onResourceReady(true);
                        // True tells Glide the result was handled, which is why the bitmap is set
                        // on the image by hand above.
                        return true;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        // False leaves the failure to Glide; the placeholder colour stays and the
                        // listener is not told.
                        return false;
                    }
                }).into(itemImage);
            }
            itemImage.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The URL is read at click time from the manager's current recommendation; a
                    // null or empty URL does nothing.
                    String url=adManager.getNativeRecommendation().getClickURL();
                    if(url!=null && !TextUtils.isEmpty(url)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // If no app can open the URL, the exception is caught and only printed, so
                        // the tap has no effect.
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }
}
