/*
 * Decodes, scales, shadows and watermarks bitmaps, and saves them as image files. Most decoding
 * goes through loadBitmap: a value starting with "/" is read as a file path, and any other value
 * is looked up as a drawable name. The template and sticker methods choose a watermark in the same
 * way. A settings key is used first, otherwise the item's own key; if WaterMarkRepository has no
 * entry for that key, a download is requested and that render uses a fallback or no watermark.
 * createTemplateEvent builds an off-screen view tree from a Fresco-decoded template, draws it
 * twice to bitmaps, writes a PNG and posts an EventBus event.
 */
package com.quadarix.bobbleapp.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.emoji2.text.EmojiCompat;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.analytics.ImageCache;
import com.quadarix.bobbleapp.database.CloudBubbleForTemplate;
import com.quadarix.bobbleapp.database.Face;
import com.quadarix.bobbleapp.database.Sticker2;
import com.quadarix.bobbleapp.database.Template;
import com.quadarix.bobbleapp.database.TemplateActor;
import com.quadarix.bobbleapp.database.WatermarkEntity;
import com.quadarix.bobbleapp.database.repository.CharacterRepository;
import com.quadarix.bobbleapp.database.repository.FaceRepository;
import com.quadarix.bobbleapp.database.repository.WaterMarkRepository;
import com.quadarix.bobbleapp.headpicker.HeadStore;
import com.quadarix.bobbleapp.model.BobbleData;
import com.quadarix.bobbleapp.network.ResourceDownloader2;
import com.quadarix.bobbleapp.prefs.AppPreferences;
import com.quadarix.bobbleapp.prefs.AppPreferences2;
import com.quadarix.bobbleapp.prefs.ContentPreferences;
import com.quadarix.bobbleapp.prefs.DeviceInfoPrefs;
import com.quadarix.bobbleapp.prefs.SharedPrefs;
import com.quadarix.bobbleapp.prompts.EmojiCache;
import com.quadarix.bobbleapp.prompts.EmojiData;
import com.quadarix.bobblesdk.core.model.BobbleHead;
import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Holds only static methods and the nested callback interface; no state is shared between calls
 * apart from the app singletons each method reads.
 */
public final class ImageUtils {
    /**
     * @param ShadowSize  in dp
     */
    public static Bitmap createShadowBitmap(Context context, Uri uri, int ShadowColor, int ShadowSize) {
        // A URI whose string form starts with "file" is decoded from its path. Any other URI must
        // end in a numeric resource id: for ".../123" the last segment gives id 123. A non-numeric
        // last segment throws NumberFormatException, which is not caught here.
        Bitmap sourceBitmap = null;
        if (uri.toString().startsWith("file"))
        {
            sourceBitmap = BitmapFactory.decodeFile(uri.getPath());
        }else
        {
            String[] parts=uri.getPath().split("/");
            int id=new Integer(parts[parts.length-1]).intValue();
            sourceBitmap = BitmapFactory.decodeResource(context.getResources(),id);
        }
        // When the first decode returns null, the same decode is run once more by the same route
        // before the method gives up and returns null.
        if (sourceBitmap == null)
        {
            if (uri.toString().startsWith("file"))
            {
                sourceBitmap = BitmapFactory.decodeFile(uri.getPath());
            }else
            {
                String[] parts=uri.getPath().split("/");
                int id=new Integer(parts[parts.length-1]).intValue();
                sourceBitmap = BitmapFactory.decodeResource(context.getResources(),id);
            }
        }
        if (sourceBitmap == null) {
            return null;
        }
        // The output grows by the shadow size in both directions. For a 100x100 source, if dpToPx
        // turns ShadowSize into 8 px, the result is 108x108 and the source sits at (8,8).
        int maxShadowSize = DimensionUtils.dpToPx(ShadowSize, context);
        Bitmap dest = Bitmap.createBitmap(sourceBitmap.getWidth() + maxShadowSize,
                sourceBitmap.getHeight() + maxShadowSize, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(dest);
        Paint paint = new Paint();
        // OUTER blur paints only outside the opaque shape, so the glow does not darken the source
        // where the two overlap.
        BlurMaskFilter blurFilter = new BlurMaskFilter(maxShadowSize, BlurMaskFilter.Blur.OUTER);
        Paint shadowPaint = new Paint();
        shadowPaint.setMaskFilter(blurFilter);
        // No offset array is passed, so the offset extractAlpha could report is discarded and the
        // blurred mask is drawn from the top-left corner.
        Bitmap shadow = sourceBitmap.extractAlpha(shadowPaint, null);
        // An alpha-only bitmap drawn with a paint takes the paint's colour, which is how
        // ShadowColor tints the mask.
        paint.setColor(ShadowColor);
        c.drawBitmap(shadow, 0, 0, paint);
        paint.setMaskFilter(null);
        c.drawBitmap(sourceBitmap, maxShadowSize, maxShadowSize, paint);
        // The mask is only needed while drawing, so it is recycled once it is on dest; the
        // returned bitmap is dest, not the source.
        shadow.recycle();
        return dest;
    }

    /**
     * Receives the decoded bitmap from loadBitmapAsync; it is called only on success, never on
     * failure.
     */
    public interface ImageCallback {
        void onBitmap(Bitmap bitmap);
    }

    /**
     * Both sizes must be positive for scaling to succeed. If only one of them is zero or negative,
     * createScaledBitmap throws, the exception is logged, and null is returned. Scaling uses no
     * filtering, so it ignores the source aspect ratio: a 200x100 image asked for 50x50 becomes a
     * squashed 50x50.
     */
    public static Bitmap loadScaledBitmap(Context context, String value, int width, int height) {
        Bitmap bitmap = null;
        if (width <= 0 && height <= 0) return bitmap;
        if (value == null) return bitmap;
        try {
            Log.d("Utils", "getLocalImage : value : " + value);
            if (value.startsWith("/")) {
                Bitmap decoded = BitmapFactory.decodeFile(value);
                if (decoded == null)
                    return null;
                bitmap = Bitmap.createScaledBitmap(decoded, width, height, false);
            } else {
                // A name with no matching drawable gives id 0, the decode then yields null, and
                // the method returns null.
                int id = context.getResources().getIdentifier(value, "drawable", context.getPackageName());
                Bitmap decoded = BitmapFactory.decodeResource(context.getResources(), id);
                if (decoded == null)
                    return null;
                bitmap = Bitmap.createScaledBitmap(decoded, width, height, false);
            }
        } catch (Exception e) {
            // Any exception is logged through ShareUtils2 and the method returns null, since
            // bitmap is still unset.
            ShareUtils2.logException("Utils", e);
        }
        return bitmap;
    }


    public static Bitmap loadBitmap(Context context, String value) {
        // Uses the immutable path, so the result can't be drawn on through a Canvas; use the
        // three-argument form with true for that.
        return loadBitmap(context, value, false);
    }

    /**
     * isMutable is a boxed Boolean, so passing null throws NullPointerException when it is
     * unboxed. The options object requests a mutable bitmap and is passed to the decoder only when
     * isMutable is true.
     */
    public static Bitmap loadBitmap(Context context, String value, Boolean isMutable) {
        Bitmap bitmap = null;
        if (value == null) return bitmap;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;
        if (value.startsWith("/")) {
            // Read through a stream, as decodeFile does; a file that can't be opened gives null.
            try (java.io.InputStream in = new java.io.FileInputStream(value)) {
                bitmap = BitmapFactory.decodeStream(in, null, isMutable ? options : null);
            } catch (java.io.IOException e) {
                bitmap = null;
            }
        } else {
            // The same name lookup as loadScaledBitmap applies: an unknown drawable name gives id
            // 0 and a null bitmap.
            int id = context.getResources().getIdentifier(value, "drawable", context.getPackageName());
            if (isMutable) {
                bitmap = BitmapFactory.decodeResource(context.getResources(), id, options);
            } else {
                bitmap = BitmapFactory.decodeResource(context.getResources(), id);
            }
        }
        return bitmap;
    }

    /**
     * The drawable is resolved synchronously; if resId gives no drawable, the method returns and
     * the callback is never invoked. Glide then converts the drawable to a bitmap in the
     * background because of submit(), and delivery happens only through the listener.
     */
    public static void loadBitmapAsync(Context context, int resId, ImageCallback callback) {
        final Drawable drawable = ContextCompat.getDrawable(context, resId);
        if (drawable == null) return;
        com.bumptech.glide.Glide.with(context).asBitmap()
                .load(drawable)
                .addListener(new RequestListener() {
                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                        // The listener is raw-typed, so the resource arrives as Object and is cast
                        // to Bitmap before forwarding.
                        return onBitmapReady((Bitmap) resource, model, (Target<Bitmap>) target, dataSource, isFirstResource);
                    }

                    public boolean onBitmapReady(Bitmap resource, Object model, Target<Bitmap> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                        callback.onBitmap(resource);
                        // Returning false lets Glide finish its normal handling after the callback
                        // has the bitmap.
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                        // A failed load is dropped silently; callers that wait on the callback get
                        // nothing.
                        return false;
                    }
                })
                .submit();
    }

    /**
     * Renders a template scene without showing it. The background image comes from Fresco, and
     * views for the watermark, actors and cloud bubbles are stacked on it. A caption strip with
     * the template text is added below, the result is saved as a PNG at imagePath, and tag is
     * posted when it is non-null. The method returns at once; the work happens in the subscriber.
     */
    public static void createTemplateEvent(final Context context, final Template selectedTemplate, final ArrayList<TemplateActor> templateActors,
                                           final ArrayList<CloudBubbleForTemplate> cloudBubbles,
                                           String folderName, final String imagePath, final Object tag) {
        Log.d("Utils", "creating event for template");
        final de.greenrobot.event.EventBus eventBus = de.greenrobot.event.EventBus.getDefault();
        BobbleApp.getInstance().getSettings();

        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(UriHelper.getUri(context, selectedTemplate.getImage()))
                .build();
        // The data source must be closed once the result is handled; both subscriber callbacks do
        // so.
        final DataSource<CloseableReference<CloseableImage>>
                dataSource = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, null);

        // CallerThreadExecutor runs the callbacks on whichever thread delivers the result, so the
        // view building and file write below run there too.
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                Log.d("Utils", "inside bitmap for template");
                int wt = bitmap.getWidth();
                int ht = bitmap.getHeight();

                // The container is sized to the decoded template, so every later position is in
                // that bitmap's pixel space.
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(wt, ht);
                FrameLayout container = new FrameLayout(context);
                container.setLayoutParams(lp);

                ImageView templateImage = new ImageView(context);
                FrameLayout.LayoutParams templateParams = new FrameLayout.LayoutParams(wt, ht);
                templateImage.setLayoutParams(templateParams);
                templateImage.setBackgroundDrawable(new BitmapDrawable(bitmap));
                container.addView(templateImage);


                try {
                    Bitmap watermark = null;
                    AppPreferences2 settings = BobbleApp.getInstance().getSettings();
                    // A non-empty template watermark setting takes priority over the template's
                    // own watermark id. If the repository has no entry for the chosen key, a
                    // download is requested under "template" plus the template id, and this render
                    // falls through to the default watermark.
                    if (!settings.getTemplateWatermarkPref().get().isEmpty()) {
                        WatermarkEntity entity = WaterMarkRepository.findByKey(settings.getTemplateWatermarkPref().get());
                        if (entity != null) {
                            watermark = loadBitmap(context, entity.getPath());
                        } else {
                            ResourceDownloader2.getInstance().requestWatermarkDownload(context, settings.getTemplateWatermarkPref().get(), "template" + selectedTemplate.getId());
                        }
                    } else {
                        WatermarkEntity entity = WaterMarkRepository.findByKey(selectedTemplate.getWatermarkId());
                        if (entity != null) {
                            watermark = loadBitmap(context, entity.getPath());
                        } else {
                            ResourceDownloader2.getInstance().requestWatermarkDownload(context, selectedTemplate.getWatermarkId(), "template" + selectedTemplate.getId());
                        }
                    }

                    ImageView watermarkImage = new ImageView(context);
                    FrameLayout.LayoutParams watermarkParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT);
                    // The watermark is pinned to the bottom-right corner with a 10 dp margin on
                    // the right and bottom.
                    watermarkParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                    watermarkParams.setMargins(0, 0, DimensionUtils.dpToPx(10, context), DimensionUtils.dpToPx(10, context));
                    watermarkImage.setLayoutParams(watermarkParams);

                    if (watermark != null) {
                        Bitmap scaledWatermark;
                        // On xhdpi the downloaded watermark is shrunk to 0.75 of its size,
                        // elsewhere to 0.5: a 200x80 image becomes 150x60 or 100x40.
                        if (DeviceInfoPrefs.getInstance().getMobileDpiString().equals("xhdpi"))
                            scaledWatermark = Bitmap.createScaledBitmap(watermark, (int) (watermark.getWidth() * 0.75), (int) (watermark.getHeight() * 0.75), false);
                        else
                            scaledWatermark = Bitmap.createScaledBitmap(watermark, (int) (watermark.getWidth() * 0.5), (int) (watermark.getHeight() * 0.5), false);
                        watermarkImage.setBackgroundDrawable(new BitmapDrawable(context.getResources(), scaledWatermark));
                        container.addView(watermarkImage);
                    } else {
                        // The built-in default watermark ignores its own size and is forced to
                        // 80x40 px on xhdpi, or 60x30 px elsewhere.
                        Bitmap defaultWatermark = loadBitmap(context, "default_watermark");
                        if (defaultWatermark != null) {
                            Bitmap scaledWatermark;
                            if (DeviceInfoPrefs.getInstance().getMobileDpiString().equals("xhdpi"))
                                scaledWatermark = Bitmap.createScaledBitmap(defaultWatermark, 80, 40, false);
                            else
                                scaledWatermark = Bitmap.createScaledBitmap(defaultWatermark, 60, 30, false);
                            watermarkImage.setBackgroundDrawable(new BitmapDrawable(context.getResources(), scaledWatermark));
                            container.addView(watermarkImage);
                        }
                    }
                } catch (Exception e) {
                    // A failure while choosing or scaling the watermark is only printed; the scene
                    // is still rendered, without a watermark.
                    e.printStackTrace();
                }

                String templateType = selectedTemplate.getType();
                // Template coordinates are in a design space 1083 units wide and 1624 units high
                // for "single" templates, or 812 units high for any other type. A 1083x1624 single
                // template gives factors of 1 and 1. A null type throws NullPointerException here.
                float sizeFactorY = templateType.equals("single") ? ht / 1624f : ht / 812f;
                float sizeFactorX = wt / 1083f;

                // Each actor resolves a head in this order: the SDK head by id, where any
                // exception is swallowed, then a stored head for the character's gender with
                // mascot heads rejected. If neither gives a head, the actor falls back to the
                // character's face. The character must exist, or getGender or getFaceId throws.
                for (TemplateActor templateActor : templateActors) {
                    com.quadarix.bobbleapp.database.Character character = CharacterRepository.findById(templateActor.getCharacterId());
                    BobbleHead bobbleHead = null;
                    if (templateActor.getHeadId() != null) {
                        try {
                            bobbleHead = BobbleHeadSDK.INSTANCE.getHeadManager().getHeadById(templateActor.getHeadId(), null).blockingGet();
                        } catch (Exception e) {

                        }
                    }
                    if (bobbleHead == null) {
                        bobbleHead = HeadStore.INSTANCE.findHead(character.getGender(), null);
                        if (bobbleHead != null && bobbleHead.isMascotHead()) {
                            bobbleHead = null;
                        }
                    }
                    BobbleData bobbleData;
                    if (bobbleHead == null) {
                        Face face = FaceRepository.findById(character.getFaceId());
                        bobbleData = BobblificationUtils.createBobbleData(context, templateActor, face, character, null, AppConstants2.ShareTarget.APP, null);
                    } else {
                        bobbleData = HeadBobblificationUtils.createBobbleData(context, templateActor, bobbleHead, null, AppConstants2.ShareTarget.APP, null);
                    }
                    // The bobblified image is read back from the path the helper produced; a
                    // failed decode makes the size math below throw.
                    Bitmap actorBitmap = loadBitmap(context, bobbleData.path);

                    // Without a stored height, an actor is 600 design units tall in a single
                    // template or 300 otherwise, scaled by sizeFactorY. The width keeps the
                    // image's aspect ratio: a 400x800 image at height 300 gets width 150.
                    float actorHeight = 0;
                    if (templateActor.getHeight() == null) {
                        actorHeight = templateType.equals("single") ? 600 * sizeFactorY : 300 * sizeFactorY;
                    } else {
                        actorHeight = templateActor.getHeight() * sizeFactorY;
                    }
                    int actorWidth = (int) (actorBitmap.getWidth() * actorHeight / actorBitmap.getHeight());
                    // The view is rotated by 90 minus angle. These offsets move the layout box so
                    // that, after rotation, the actor sits where the template point says. At angle
                    // 90 the rotation is 0: the sine term is 0 and the cosine term is 1, so both
                    // offsets are 0. At angle 0 the rotation is 90°, giving offsetX = -h/2 and
                    // offsetY = -h/2.
                    float fix1 = -actorHeight / 2f;

                    int offsetX = (int) (fix1 * Math.sin(Math.PI * (90f - templateActor.getAngle()) / 180f));
                    int offsetY = -(int) (actorHeight / 2f) - (int) (fix1 * Math.cos(Math.PI * (90f - templateActor.getAngle()) / 180f));

                    ImageView actor = new ImageView(context);
                    FrameLayout.LayoutParams actorParams = new FrameLayout.LayoutParams(actorWidth, (int) (actorHeight));
                    actor.setBackgroundDrawable(new BitmapDrawable(actorBitmap));
                    actor.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    // The margins place the pivot point, faceOverNeckX across and (1 -
                    // faceOverNeckY) down the actor, on the scaled template point plus the
                    // rotation offsets. With zero offsets, the pivot lands exactly on
                    // (x*sizeFactorX, y*sizeFactorY).
                    actorParams.setMargins((int) ((templateActor.getX() * sizeFactorX) + offsetX - bobbleData.faceOverNeckX * actorWidth), (int) ((templateActor.getY() * sizeFactorY) + offsetY - actorHeight + bobbleData.faceOverNeckY * actorHeight), 0, 0);
                    actor.setLayoutParams(actorParams);
                    // The pivot must match the point used in the margins so that rotation turns
                    // the actor about its neck point and not about its centre.
                    actor.setPivotX(actorWidth * bobbleData.faceOverNeckX);
                    actor.setPivotY(actorHeight - actorHeight * bobbleData.faceOverNeckY);
                    actor.setRotation(90f - templateActor.getAngle());
                    container.addView(actor);
                }

                // Each bubble's text is first rendered by a temporary TextView to a bitmap. Two
                // image views at the same place and rotation are then stacked: the cloud drawable,
                // and then the text bitmap, which is added later and so is drawn over it.
                for (CloudBubbleForTemplate cloudBubble : cloudBubbles) {
                    TextView textView = new TextView(context);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    textView.setLayoutParams(layoutParams);
                    textView.setGravity(Gravity.CENTER);
                    textView.setText(cloudBubble.getText());
                    // The hint appears in the captured image only when the bubble text is empty.
                    textView.setHint(context.getResources().getString(R.string.press_to_input_text));

                    textView.setSingleLine(false);
                    textView.setTextSize(25);
                    textView.setMaxEms(cloudBubble.getMaxEms());
                    final int paddingInDp = 15;
                    final int padding = DimensionUtils.dpToPx(paddingInDp, context);
                    textView.setPadding(padding, padding, padding, padding);
                    textView.setTextColor(Color.BLACK);
                    textView.setBackgroundColor(Color.TRANSPARENT);
                    container.addView(textView);

                    // The TextView is never attached to a window, so it must be measured and laid
                    // out by hand before its drawing cache holds anything.
                    textView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    textView.layout(0, 0, textView.getMeasuredWidth(), textView.getMeasuredHeight());

                    textView.buildDrawingCache(true);
                    textView.setDrawingCacheEnabled(true);
                    // The drawing cache must be captured before it is disabled on the next line.
                    Bitmap textBitmap = Bitmap.createBitmap(textView.getDrawingCache());
                    textView.setDrawingCacheEnabled(false);
                    container.removeView(textView);

                    ImageView cloudBubbleFront = new ImageView(context);
                    // The bubble width comes from the template, and its height keeps the text
                    // bitmap's aspect ratio: width 300 at factor 1 with a 200x100 text bitmap
                    // gives 300x150.
                    FrameLayout.LayoutParams cloudBubbleFrontParams = new FrameLayout.LayoutParams(
                            (int) (cloudBubble.getWidth() * sizeFactorX), (int) (cloudBubble.getWidth() * sizeFactorX * textBitmap.getHeight() / textBitmap.getWidth()));
                    cloudBubbleFrontParams.setMargins((int) (cloudBubble.getX() * sizeFactorX), (int) (cloudBubble.getY() * sizeFactorY), 0, 0);
                    cloudBubbleFront.setLayoutParams(cloudBubbleFrontParams);
                    cloudBubbleFront.setRotation(cloudBubble.getRotation());

                    cloudBubbleFront.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.cloud_bubble));
                    container.addView(cloudBubbleFront);

                    ImageView cloudBubbleBack = new ImageView(context);
                    FrameLayout.LayoutParams cloudBubbleBackParams = new FrameLayout.LayoutParams(
                            (int) (cloudBubble.getWidth() * sizeFactorX), (int) (cloudBubble.getWidth() * sizeFactorX * textBitmap.getHeight() / textBitmap.getWidth()));
                    cloudBubbleBackParams.setMargins((int) (cloudBubble.getX() * sizeFactorX), (int) (cloudBubble.getY() * sizeFactorY), 0, 0);
                    cloudBubbleBack.setLayoutParams(cloudBubbleBackParams);
                    cloudBubbleBack.setRotation(cloudBubble.getRotation());

                    cloudBubbleBack.setBackgroundDrawable(new BitmapDrawable(context.getResources(), textBitmap));
                    container.addView(cloudBubbleBack);
                }

                // The detached container needs an explicit measure and layout before draw, or its
                // children have no size and nothing is painted.
                container.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                container.layout(0, 0, container.getMeasuredWidth(), container.getMeasuredHeight());

                final Bitmap viewBitmap = Bitmap.createBitmap(wt, ht, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(viewBitmap);
                // No background is ever set on the container, so the canvas is filled white before
                // the children are drawn.
                Drawable bgDrawable = container.getBackground();
                if (bgDrawable != null)
                    bgDrawable.draw(canvas);
                else
                    canvas.drawColor(Color.WHITE);

                container.draw(canvas);

                // In the second pass, the rendered scene is wrapped in a vertical layout with a 20
                // dp caption strip below it, so the saved image is 20 dp taller than the template.
                LinearLayout parentLayout = new LinearLayout(context);
                LinearLayout.LayoutParams parentParams = new LinearLayout.LayoutParams(viewBitmap.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
                parentLayout.setOrientation(LinearLayout.VERTICAL);
                parentLayout.setLayoutParams(parentParams);

                ImageView parentImage = new ImageView(context);
                parentImage.setLayoutParams(new LinearLayout.LayoutParams(viewBitmap.getWidth(), viewBitmap.getHeight()));
                parentImage.setBackgroundDrawable(new BitmapDrawable(context.getResources(), viewBitmap));
                parentLayout.addView(parentImage);

                TextView poweredBy = new TextView(context);
                poweredBy.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimensionUtils.dpToPx(20, context)));
                poweredBy.setBackgroundColor(Color.WHITE);
                poweredBy.setText(selectedTemplate.getText());
                poweredBy.setGravity(Gravity.CENTER);
                parentLayout.addView(poweredBy);

                parentLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                parentLayout.layout(0, 0, parentLayout.getMeasuredWidth(), parentLayout.getMeasuredHeight());

                // The caption is laid out again explicitly at the scene's bottom edge, so it lands
                // in the strip below the image whatever the parent layout gave it.
                poweredBy.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                poweredBy.layout(0, viewBitmap.getHeight(), viewBitmap.getWidth(), viewBitmap.getHeight() + DimensionUtils.dpToPx(20, context));

                Bitmap finalBitmap = Bitmap.createBitmap(wt, ht + DimensionUtils.dpToPx(20, context), Bitmap.Config.ARGB_8888);
                Canvas finalCanvas = new Canvas(finalBitmap);

                // As with the container, the parent layout has no background, so the final canvas
                // is filled white first.
                bgDrawable = parentLayout.getBackground();
                if (bgDrawable != null)
                    bgDrawable.draw(finalCanvas);
                else
                    finalCanvas.drawColor(Color.WHITE);

                parentLayout.draw(finalCanvas);

                // The event is posted only after the PNG has been written, so a subscriber that
                // receives tag can read imagePath.
                MediaStorage.saveBitmapAsPng(finalBitmap, imagePath);
                if (tag != null) {
                    eventBus.post(tag);
                }
                Log.d("Utils", "posting event for template");
                dataSource.close();
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> source) {
                // On failure nothing is saved and no event is posted, so anyone waiting for tag
                // receives nothing.
                Log.d("Utils", "inside bitmap for failed template");
                dataSource.close();
            }
        }, CallerThreadExecutor.getInstance());
    }

    /**
     * Reads the saved output image named outputName.png from the image cache folder. If it is
     * missing, a blank black 600x600 image is used. A mutable RGB_565 copy is made, which drops
     * any transparency, and a watermark is drawn in its bottom-right corner.
     */
    public static Bitmap createTemplatePreview(Context context, Template template, String outputName) {
        Bitmap bitmap, outBitmap;
        bitmap = loadBitmap(context, ImageCache.getInstance().getImageFolder() + File.separator + outputName + ".png");
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(600, 600, Bitmap.Config.RGB_565);
        }
        // Drawing needs a mutable bitmap, which the plain loadBitmap result is not, hence the
        // copy.
        outBitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
        Canvas canvas = new Canvas(outBitmap);
        try {
            Bitmap watermark = null;
            AppPreferences2 settings = BobbleApp.getInstance().getSettings();
            // Watermark selection works as in createTemplateEvent: the settings key first,
            // otherwise the template's own id, with a download requested when the repository has
            // no entry.
            if (!settings.getTemplateWatermarkPref().get().isEmpty()) {
                WatermarkEntity entity = WaterMarkRepository.findByKey(settings.getTemplateWatermarkPref().get());
                if (entity != null) {
                    watermark = loadBitmap(context, entity.getPath());
                } else {
                    ResourceDownloader2.getInstance().requestWatermarkDownload(context, settings.getTemplateWatermarkPref().get(), "template" + template.getId());
                }
            } else {
                WatermarkEntity entity = WaterMarkRepository.findByKey(template.getWatermarkId());
                if (entity != null) {
                    watermark = loadBitmap(context, entity.getPath());
                } else {
                    ResourceDownloader2.getInstance().requestWatermarkDownload(context, template.getWatermarkId(), "template" + template.getId());
                }
            }
            if (watermark != null) {
                Bitmap scaledWatermark;
                if (DeviceInfoPrefs.getInstance().getMobileDpiString().equals("xhdpi"))
                    scaledWatermark = Bitmap.createScaledBitmap(watermark, (int) (watermark.getWidth() * 0.75), (int) (watermark.getHeight() * 0.75), false);
                else
                    scaledWatermark = Bitmap.createScaledBitmap(watermark, (int) (watermark.getWidth() * 0.5), (int) (watermark.getHeight() * 0.5), false);
                // The watermark's bottom-right corner is placed 5 dp in from the canvas's right
                // and bottom edges.
                canvas.drawBitmap(scaledWatermark, canvas.getWidth() - scaledWatermark.getWidth() - DimensionUtils.dpToPx(5, context), canvas.getHeight() - scaledWatermark.getHeight() - DimensionUtils.dpToPx(5, context), new Paint());
            } else {
                Bitmap defaultWatermark = loadBitmap(context, "default_watermark");
                if (defaultWatermark != null) {
                    Bitmap scaledWatermark;
                    if (DeviceInfoPrefs.getInstance().getMobileDpiString().equals("xhdpi"))
                        scaledWatermark = Bitmap.createScaledBitmap(defaultWatermark, 80, 40, false);
                    else
                        scaledWatermark = Bitmap.createScaledBitmap(defaultWatermark, 60, 30, false);
                    canvas.drawBitmap(scaledWatermark, canvas.getWidth() - scaledWatermark.getWidth() - DimensionUtils.dpToPx(5, context), canvas.getHeight() - scaledWatermark.getHeight() - DimensionUtils.dpToPx(5, context), new Paint());
                }
            }
        } catch (Exception e) {
            // Errors while adding the watermark are printed, and the copy is still returned,
            // possibly without a watermark.
            e.printStackTrace();
        }
        return outBitmap;
    }


    /**
     * Loads the saved sticker output, or a blank 600x600 image, and returns a mutable RGB_565 copy
     * with a watermark in its bottom-left corner. A null sticker gives the copy with no watermark.
     */
    public static Bitmap createStickerImage(Context context, Sticker2 sticker, String outputName) {

        Bitmap bitmap = loadBitmap(context, ImageCache.getInstance().getImageFolder() + File.separator + outputName + ".png");
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(600, 600, Bitmap.Config.RGB_565);
        }
        Bitmap outBitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
        Canvas canvas = new Canvas(outBitmap);
        // Watermarks are scaled by height/600, so a 300-pixel-high image uses 0.5 and a 200x80
        // watermark becomes 100x40.
        int ref = bitmap.getHeight();
        try {
            float sizeFactor = ref / 600f;
            Bitmap watermark = null;
            AppPreferences2 settings = BobbleApp.getInstance().getSettings();
            if (sticker != null) {
                // A sticker without its own share watermark uses only the default sticker setting.
                // If that key is empty or not yet downloaded, no watermark is drawn at all, not
                // even the built-in default.
                if (sticker.getShareWaterMark() == null) {
                    if (!settings.getDefaultStickerWatermarkPref().get().isEmpty()) {
                        WatermarkEntity entity = WaterMarkRepository.findByKey(settings.getDefaultStickerWatermarkPref().get());
                        if (entity != null) {
                            watermark = loadBitmap(context, entity.getPath());
                        } else {
                            ResourceDownloader2.getInstance().requestWatermarkDownload(context, settings.getDefaultStickerWatermarkPref().get(), "sticker" + sticker.getId());
                        }
                    }
                    if (watermark != null) {
                        Bitmap scaledWatermark;
                        scaledWatermark = Bitmap.createScaledBitmap(watermark, (int) (watermark.getWidth() * sizeFactor), (int) (sizeFactor * watermark.getHeight()), false);
                        // The watermark's bottom-left corner is placed 5 dp in from the left and
                        // bottom edges.
                        canvas.drawBitmap(scaledWatermark, DimensionUtils.dpToPx(5, context), canvas.getHeight() - scaledWatermark.getHeight() - DimensionUtils.dpToPx(5, context), new Paint());
                    }
                } else {
                    // A sticker with its own watermark uses the sticker setting first, otherwise
                    // its own key. If neither is available locally, the built-in default is drawn,
                    // first forced to 80x40 and then scaled by sizeFactor.
                    if (!settings.getStickerWatermarkPref().get().isEmpty()) {
                        WatermarkEntity entity = WaterMarkRepository.findByKey(settings.getStickerWatermarkPref().get());
                        if (entity != null) {
                            watermark = loadBitmap(context, entity.getPath());
                        } else {
                            ResourceDownloader2.getInstance().requestWatermarkDownload(context, settings.getStickerWatermarkPref().get(), "sticker" + sticker.getId());
                        }
                    } else {
                        WatermarkEntity entity = WaterMarkRepository.findByKey(sticker.getShareWaterMark());
                        if (entity != null) {
                            watermark = loadBitmap(context, entity.getPath());
                        } else {
                            ResourceDownloader2.getInstance().requestWatermarkDownload(context, sticker.getShareWaterMark(), "sticker" + sticker.getId());
                        }
                    }
                    if (watermark != null) {
                        Bitmap scaledWatermark;
                        scaledWatermark = Bitmap.createScaledBitmap(watermark, (int) (watermark.getWidth() * sizeFactor), (int) (sizeFactor * watermark.getHeight()), false);
                        canvas.drawBitmap(scaledWatermark, DimensionUtils.dpToPx(5, context), canvas.getHeight() - scaledWatermark.getHeight() - DimensionUtils.dpToPx(5, context), new Paint());
                    } else {
                        Bitmap defaultWatermark = loadScaledBitmap(context, "default_watermark", 80, 40);
                        if (defaultWatermark != null) {
                            Bitmap scaledWatermark;
                            scaledWatermark = Bitmap.createScaledBitmap(defaultWatermark, (int) (defaultWatermark.getWidth() * sizeFactor), (int) (sizeFactor * defaultWatermark.getHeight()), false);
                            canvas.drawBitmap(scaledWatermark, DimensionUtils.dpToPx(5, context), canvas.getHeight() - scaledWatermark.getHeight() - DimensionUtils.dpToPx(5, context), new Paint());
                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return outBitmap;
    }

    /**
     * Draws on the bitmap that is passed in and returns that same object, so the caller's bitmap
     * must be mutable. The Canvas is created outside the try, so an immutable bitmap makes its
     * IllegalStateException reach the caller. Watermark selection and placement follow
     * createStickerImage exactly.
     */
    public static Bitmap addStickerWatermark(Context context, Sticker2 sticker, Bitmap bitmap) {
        Bitmap outBitmap = bitmap;
        Canvas canvas = new Canvas(outBitmap);
        int ref = bitmap.getHeight();
        try {
            // As in createStickerImage, the scale is the height divided by 600: a 1200-pixel-high
            // sticker doubles each watermark.
            float sizeFactor = ref / 600f;
            Bitmap watermark = null;
            AppPreferences2 settings = BobbleApp.getInstance().getSettings();
            if (sticker != null) {
                if (sticker.getShareWaterMark() == null) {
                    if (!settings.getDefaultStickerWatermarkPref().get().isEmpty()) {
                        WatermarkEntity entity = WaterMarkRepository.findByKey(settings.getDefaultStickerWatermarkPref().get());
                        if (entity != null) {
                            watermark = loadBitmap(context, entity.getPath());
                        } else {
                            ResourceDownloader2.getInstance().requestWatermarkDownload(context, settings.getDefaultStickerWatermarkPref().get(), "sticker" + sticker.getId());
                        }
                    }
                    if (watermark != null) {
                        Bitmap scaledWatermark;
                        scaledWatermark = Bitmap.createScaledBitmap(watermark, (int) (watermark.getWidth() * sizeFactor), (int) (sizeFactor * watermark.getHeight()), false);
                        canvas.drawBitmap(scaledWatermark, DimensionUtils.dpToPx(5, context), canvas.getHeight() - scaledWatermark.getHeight() - DimensionUtils.dpToPx(5, context), new Paint());
                    }
                } else {
                    if (!settings.getStickerWatermarkPref().get().isEmpty()) {
                        WatermarkEntity entity = WaterMarkRepository.findByKey(settings.getStickerWatermarkPref().get());
                        if (entity != null) {
                            watermark = loadBitmap(context, entity.getPath());
                        } else {
                            ResourceDownloader2.getInstance().requestWatermarkDownload(context, settings.getStickerWatermarkPref().get(), "sticker" + sticker.getId());
                        }
                    } else {
                        WatermarkEntity entity = WaterMarkRepository.findByKey(sticker.getShareWaterMark());
                        if (entity != null) {
                            watermark = loadBitmap(context, entity.getPath());
                        } else {
                            ResourceDownloader2.getInstance().requestWatermarkDownload(context, sticker.getShareWaterMark(), "sticker" + sticker.getId());
                        }
                    }
                    if (watermark != null) {
                        Bitmap scaledWatermark;
                        scaledWatermark = Bitmap.createScaledBitmap(watermark, (int) (watermark.getWidth() * sizeFactor), (int) (sizeFactor * watermark.getHeight()), false);
                        canvas.drawBitmap(scaledWatermark, DimensionUtils.dpToPx(5, context), canvas.getHeight() - scaledWatermark.getHeight() - DimensionUtils.dpToPx(5, context), new Paint());
                    } else {
                        // The built-in default is first loaded at 80x40 and then scaled by
                        // sizeFactor, so at sizeFactor 1.5 it ends at 120x60.
                        Bitmap defaultWatermark = loadScaledBitmap(context, "default_watermark", 80, 40);
                        if (defaultWatermark != null) {
                            Bitmap scaledWatermark;
                            scaledWatermark = Bitmap.createScaledBitmap(defaultWatermark, (int) (defaultWatermark.getWidth() * sizeFactor), (int) (sizeFactor * defaultWatermark.getHeight()), false);
                            canvas.drawBitmap(scaledWatermark, DimensionUtils.dpToPx(5, context), canvas.getHeight() - scaledWatermark.getHeight() - DimensionUtils.dpToPx(5, context), new Paint());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return outBitmap;
    }

    /**
     * Returns a bitmap the same size as the source, with a coloured blurred shadow shifted by (dx,
     * dy) behind it. A shadow size of 0 returns the source object itself, unchanged. ShadowColor
     * is parsed with Color.parseColor, which throws IllegalArgumentException for an unknown
     * string.
     */
    public static Bitmap applyBlurShadow(Bitmap sourceBitmap, String ShadowColor, float ShadowSize, int dx, int dy,
                                         BlurMaskFilter.Blur blurStyle) {
        if (ShadowSize == 0) return sourceBitmap;
        int maxShadowSize = (int) ShadowSize;
        // A margin is added so the blur has room. For a 100x100 source with size 10, dest is
        // 110x110, the source is drawn at (10,10), and the crop below takes the 100x100 region
        // starting at (10,10).
        Bitmap dest = Bitmap.createBitmap(sourceBitmap.getWidth() + maxShadowSize,
                sourceBitmap.getHeight() + maxShadowSize, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(dest);
        BlurMaskFilter blurFilter = new BlurMaskFilter(ShadowSize, blurStyle);
        Paint shadowPaint = new Paint();
        shadowPaint.setMaskFilter(blurFilter);
        Bitmap shadow = sourceBitmap.extractAlpha(shadowPaint, null);
        shadowPaint.setColor(Color.parseColor(ShadowColor));
        // The shadow mask is drawn at (dx, dy) from the top-left corner while the source sits at
        // the margin offset. As a result, only the part of the shadow that overlaps or borders the
        // crop window survives.
        c.drawBitmap(shadow, dx, dy, shadowPaint);
        Paint paint = new Paint();
        c.drawBitmap(sourceBitmap, maxShadowSize, maxShadowSize, paint);
        Bitmap b = Bitmap.createBitmap(dest, maxShadowSize, maxShadowSize,
                sourceBitmap.getWidth(), sourceBitmap.getHeight());
        // Both working bitmaps are recycled after the crop has been taken from dest, so only the
        // cropped bitmap b remains in use.
        shadow.recycle();
        dest.recycle();
        return b;
    }


    /**
     * Builds the path faces/<id>.png under the app's file path; the file need not exist. A null id
     * is concatenated as the text "null".
     */
    public static String getFacePath(Context context, Long id) {
        AppPreferences storagePrefs = AppPreferences.getInstance();
        File faceImage = new File(storagePrefs.getFilePath(File.separator + "faces" + File.separator + id + ".png"));
        return faceImage.getAbsolutePath();
    }

    /**
     * Decodes twice: a bounds-only pass fills outWidth and outHeight, and then a real decode runs
     * with the computed sample size. A 4000x3000 file asked for 1000x1000 gets sample size 2 and
     * decodes at 2000x1500.
     */
    public static Bitmap decodeSampledBitmap(String filePath, int reqWidth, int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // The chosen sample size is logged at error level on every call.
        Log.e("Utils", String.valueOf(options.inSampleSize));
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * The content stream is opened a second time because the bounds pass has already consumed the
     * first. Any failure, such as a missing URI or a denied permission, is printed and null is
     * returned.
     */
    public static Bitmap decodeSampledBitmap(Uri fileUri, int reqWidth, int reqHeight, Context context) {
        Bitmap bitmap = null;
        try {
            // First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(fileUri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            // Calculate inSampleSize
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            try (InputStream in1 = context.getContentResolver().openInputStream(fileUri)) {
                bitmap = BitmapFactory.decodeStream(in1, null, options);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Decides by file extension alone, not by content. The name comes from the DATA column, or
     * from DISPLAY_NAME if that column is absent, or from the URI path if the query returns no
     * cursor. Only all-lowercase or all-uppercase jpg, jpeg, png and bmp match, so "photo.Jpg"
     * gives false. Any exception, for example from an empty cursor, also gives false.
     */
    public static boolean isImageUri(Uri uri, Context context) {
        boolean isImageFormat = false;
        try {
            String nameOrpath = null;
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor == null) {
                nameOrpath = uri.getPath();
            } else {
                cursor.moveToFirst();
                int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                if (idx < 0) {
                    String name = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));
                    // A name without a dot gives index -1, so the whole name is compared against
                    // the pattern.
                    int comindx = name.lastIndexOf(".");
                    String extension = name.substring(comindx + 1);
                    if (extension.matches("(jpg|png|bmp|jpeg|JPG|PNG|BMP|JPEG)")) {
                        cursor.close();
                        return true;
                    }
                    cursor.close();
                    return false;
                }
                nameOrpath = cursor.getString(idx);
                cursor.close();
            }
            if (nameOrpath != null) {
                int comindx = nameOrpath.lastIndexOf(".");
                String extension = nameOrpath.substring(comindx + 1);
                isImageFormat = extension.matches("(jpg|png|bmp|jpeg|JPG|PNG|BMP|JPEG)");
            }
        } catch (Exception e) {

        }
        return isImageFormat;
    }

    /**
     * Draws a filled circle and the label centred inside it. The text is wrapped to 3/4 of the
     * size and shrunk in steps of 2 pixels until its height also fits in 3/4, or until the text
     * size is 2 pixels or less. A size of 100 gives a 75-pixel box.
     */
    public static Bitmap createInitialsAvatar(int pixelSize, int circleColor, int textColor, int textSize, String label) {
        // The bitmap is square with a transparent background outside the circle.
        Bitmap bitmap = Bitmap.createBitmap(pixelSize, pixelSize, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);

        TextPaint textPaint = new TextPaint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);

        textPaint.setColor(circleColor);
        // The circle fills the square, with its centre and radius pixelSize/2 found by integer
        // division.
        canvas.drawCircle(pixelSize/2, pixelSize/2, pixelSize/2, textPaint);

        textPaint.setColor(textColor);
        textPaint.setTextSize((float)textSize);
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));

        int maxWidth = pixelSize * 3 / 4;
        int textFontSize = textSize;
        textPaint.setTextSize(textFontSize);
        String[] words = label.split(" ");
        // A label wider than 3/4 of the size on a single line starts 2 pixels smaller before
        // wrapping is tried.
        if (textPaint.measureText(label) > maxWidth)
            textFontSize = textFontSize - 2;
        boolean fits = false;
        StaticLayout textLayout = null;
        int rawTextHeight = 0;
        while (!fits) {
            textPaint.setTextSize(textFontSize);
            // The layout wraps the label at maxWidth and centres each line.
            textLayout = new StaticLayout(label, textPaint, maxWidth, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, true);
            rawTextHeight = textLayout.getHeight();

            // A text size stays positive: the shrinking ends at 2 pixels or less, fitting or not.
            if (rawTextHeight > maxWidth && textFontSize > 2) {
                textFontSize = textFontSize - 2;
            } else {
                fits = true;
            }
        }

        // The layout is as wide as maxWidth, so for size 100 the text block starts at x = 12, and
        // it is centred vertically by its measured height.
        canvas.translate((pixelSize - textLayout.getWidth()) / 2, (pixelSize - rawTextHeight) / 2);

        textLayout.draw(canvas);

        return bitmap;
    }

    /**
     * Returns 1 when the image already fits in both dimensions, including when a failed bounds
     * decode left the sizes at -1. Otherwise it doubles while half of each dimension, divided by
     * the current size, still exceeds the request. For 4000x3000 with a 1000x1000 request: half
     * sizes 2000x1500 pass at 1, and at 2 the width term is 1000, which stops the loop, so the
     * result is 2.
     */
    public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Works only for a BitmapDrawable; any other drawable throws ClassCastException. Width and
     * height are in dp and are converted to pixels before scaling.
     */
    public static Drawable resizeDrawable(Drawable image, Context context, int width, int height) {
        Bitmap image_bitmap = ((BitmapDrawable) image).getBitmap();
        Bitmap resized_image = Bitmap.createScaledBitmap(image_bitmap, DimensionUtils.dpToPx(width, context), DimensionUtils.dpToPx(height, context), false);
        return new BitmapDrawable(context.getResources(), resized_image);
    }

    /**
     * Stretches the source to exactly the target size with separate x and y factors, so the aspect
     * ratio is not kept. Paint(2) is the bitmap-filtering flag, which smooths the scaling.
     */
    public static Bitmap scaleBitmap(Bitmap source, int targetWidth, int targetHeight) {
        Bitmap targetBMP = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        float scaleX = (float) targetWidth / (float) source.getWidth();
        float scaleY = (float) targetHeight / (float) source.getHeight();
        float centerX = (float) targetWidth / 2.0F;
        float centerY = (float) targetHeight / 2.0F;
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(scaleX, scaleY, centerX, centerY);
        Canvas canvas = new Canvas(targetBMP);
        canvas.setMatrix(scaleMatrix);
        // The source is drawn centred, and the matrix scales it about the target centre. For a
        // 50x100 source into 100x100, the image is drawn at x = 25, and the 2x horizontal scale
        // about x = 50 stretches it to span 0 to 100.
        canvas.drawBitmap(source, centerX - (float) (source.getWidth() / 2), centerY - (float) (source.getHeight() / 2), new Paint(2));
        return targetBMP;
    }

    /**
     * Height comes before width in the arguments. The bigger scale is used, so the result is
     * always covered and the overflow is cut off equally on both sides.
     */
    public static Bitmap centerCropBitmap(int viewHeight, int viewWidth, Bitmap source) {
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();

        // Compute the scaling factors to fit the new height and width, respectively.
        // To cover the final image, the final scaling will be the bigger
        // of these two.
        float xScale = (float) viewWidth / sourceWidth;
        float yScale = (float) viewHeight / sourceHeight;
        float scale = Math.max(xScale, yScale);

        // Now get the size of the source bitmap when scaled
        float scaledWidth = scale * sourceWidth;
        float scaledHeight = scale * sourceHeight;

        // Let's find out the upper left coordinates if the scaled bitmap
        // should be centered in the new size give by the parameters
        float left = (viewWidth - scaledWidth) / 2;
        float top = (viewHeight - scaledHeight) / 2;

        // The target rectangle for the new, scaled version of the source bitmap will now
        // be
        RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);

        // Finally, we create a new bitmap of the specified size and draw our new,
        // scaled bitmap onto it.
        Bitmap dest = Bitmap.createBitmap(viewWidth, viewHeight, source.getConfig());
        Canvas canvas = new Canvas(dest);
        // For a 200x100 source and a 100x100 view, the scale is 1, left is -50, and the middle 100
        // pixels of the width stay visible.
        canvas.drawBitmap(source, null, targetRect, null);

        return dest;
    }

    /**
     * Draws the text at 250 px in black, using EmojiCompat only once the app reports emoji ready,
     * and then stretches the result to a square. The square's side is min + (max - min) / levels *
     * (level - 1) in integer math. With min 100, max 500, levels 4 and level 3, that is 100 +
     * 100*2 = 300. Level 1 always gives min, and levels 0 throws ArithmeticException.
     */
    public static Bitmap createTextBitmap(String rawEmojiString, int level, int max, int min, int levels) {
        TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextSize(250);
        mTextPaint.setColor(Color.BLACK);
        CharSequence emojiString = rawEmojiString;
        if (BobbleApp.emojiReady)
            emojiString = EmojiCompat.get().process(rawEmojiString);
        // The layout wraps at max pixels, but the bitmap below is sized from the font height and
        // the first line only, so any wrapped lines fall outside it.
        StaticLayout mTextLayout = new StaticLayout(emojiString, mTextPaint,
                max,
                Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);


        int textHeight = (int) (-mTextPaint.ascent() + mTextPaint.descent() + 0.5f);
        int textWidth = (int) (mTextLayout.getLineWidth(0) + 0.5f);

        // Empty or zero-size text falls back to a max by max bitmap so that createBitmap gets
        // positive sizes.
        if (textWidth < 1 || textHeight < 1) {
            textWidth = max;
            textHeight = max;
        }

        Bitmap textBitmap = Bitmap.createBitmap(textWidth, textHeight,
                Bitmap.Config.ARGB_8888);

        Canvas textBitmapCanvas = new Canvas(textBitmap);

        mTextLayout.draw(textBitmapCanvas);

        int scaledDimension = min + (max - min) / levels * (level - 1);


        // Forcing a square stretches text whose measured box is not square.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(textBitmap, scaledDimension, scaledDimension, false);

        return scaledBitmap;
    }

    /**
     * Uses the same square-side formula as createTextBitmap. A missing file gives null. A file
     * that exists but can't be decoded makes createScaledBitmap throw on null, and that exception
     * is caught, so null is returned too.
     */
    public static Bitmap decodeScaledFile(String fileName, int level, int max, int min, int levels) {
        try {
            File f = new File(fileName);
            if (f.exists()) {
                Bitmap originalBitmap = BitmapFactory.decodeFile(fileName);
                int scaledDimension = min + (max - min) / levels * (level - 1);
                return Bitmap.createScaledBitmap(originalBitmap, scaledDimension, scaledDimension, false);
            } else return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Centres the bitmap on a max by max transparent square and stamps watermarks on it. Images
     * narrower than the stored minimum width, or whose emoji has no list and no "default" list
     * exists, get the built-in watermark: 25% of max wide, at 0.0195 and 0.85 of max. For max 512
     * that means 128 px wide at (9, 435).
     */
    public static Bitmap addWatermarks(Bitmap bitmap, final int max, String emojiMainString, Context context) {
        try {
            final Bitmap finalBitmap = Bitmap.createBitmap(max, max,
                    Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(finalBitmap);
            canvas.drawBitmap(bitmap, max * 0.5f - bitmap.getWidth() * 0.5f,
                    max * 0.5f - bitmap.getHeight() * 0.5f, new Paint());

            Bitmap scaledWaterMark, watermark;
            int newWidth, watermarkWidth;

            if (bitmap.getWidth() >= (SharedPrefs.getInstance().getMinWatermarkBitmapWidth())) {
                // An emoji with its own entry uses its list even when that list is empty. If the
                // mapped value is null, no watermark is drawn.
                if (EmojiCache.getInstance().getWatermarkMap().containsKey(emojiMainString)) {
                    ArrayList<EmojiData> emojiDataList = EmojiCache.getInstance().getWatermarkMap().get(emojiMainString);
                    if (emojiDataList != null) {
                        for (int i = 0; i < emojiDataList.size(); i++) {
                            // Each entry draws its downloaded watermark if both the repository row
                            // and the file exist; otherwise the built-in one is used. A file that
                            // exists but can't be decoded also falls back below.
                            if ((WaterMarkRepository.findByKey(emojiDataList.get(i).watermarkId) != null) && (new File(WaterMarkRepository.findByKey(emojiDataList.get(i).watermarkId).getPath()).exists())){
                                watermark = BitmapFactory.decodeFile(WaterMarkRepository.findByKey(emojiDataList.get(i).watermarkId).getPath());
                            } else {
                                watermark = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_watermark);
                            }
                            if (watermark == null) {
                                watermark = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_watermark);
                            }
                            // The width is widthRatio times max and the height keeps the
                            // watermark's aspect ratio. newWidth holds that height: a 2:1
                            // watermark 128 px wide gets a height of 64.
                            float ratio = (float) watermark.getWidth() / (float) watermark.getHeight();
                            watermarkWidth = (int) (emojiDataList.get(i).widthRatio * max);
                            newWidth = Math.round(watermarkWidth / ratio);
                            scaledWaterMark = Bitmap.createScaledBitmap(watermark, watermarkWidth, newWidth, false);
                            // The top-left position is xRatio and yRatio of max, truncated to
                            // whole pixels.
                            canvas.drawBitmap(scaledWaterMark, (int) (emojiDataList.get(i).xRatio * max), (int) (emojiDataList.get(i).yRatio * max), new Paint());
                        }
                    }

                } else {
                    ArrayList<EmojiData> emojiDataList = EmojiCache.getInstance().getWatermarkMap().get("default");
                    if (emojiDataList != null && emojiDataList.size() > 0) {
                        for (int i = 0; i < emojiDataList.size(); i++) {
                            if ((WaterMarkRepository.findByKey(emojiDataList.get(i).watermarkId) != null) && (new File(WaterMarkRepository.findByKey(emojiDataList.get(i).watermarkId).getPath()).exists())) {
                                watermark = BitmapFactory.decodeFile(WaterMarkRepository.findByKey(emojiDataList.get(i).watermarkId).getPath());
                            } else {
                                watermark = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_watermark);
                            }
                            if (watermark == null) {
                                watermark = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_watermark);
                            }
                            float ratio = (float) watermark.getWidth() / (float) watermark.getHeight();
                            watermarkWidth = (int) (emojiDataList.get(i).widthRatio * max);
                            newWidth = Math.round(watermarkWidth / ratio);
                            scaledWaterMark = Bitmap.createScaledBitmap(watermark, watermarkWidth, newWidth, false);
                            canvas.drawBitmap(scaledWaterMark, (int) (emojiDataList.get(i).xRatio * max), (int) (emojiDataList.get(i).yRatio * max), new Paint());
                        }
                    } else {
                        watermark = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_watermark);
                        float ratio = (float) watermark.getWidth() / (float) watermark.getHeight();
                        watermarkWidth = (int) (0.25 * max);
                        newWidth = Math.round(watermarkWidth / ratio);
                        scaledWaterMark = Bitmap.createScaledBitmap(watermark, watermarkWidth, newWidth, false);
                        canvas.drawBitmap(scaledWaterMark, (int) (0.0195 * max), (int) (0.85 * max), new Paint());
                    }
                }
            } else {
                watermark = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_watermark);
                float ratio = (float) watermark.getWidth() / (float) watermark.getHeight();
                watermarkWidth = (int) (0.25 * max);
                newWidth = Math.round(watermarkWidth / ratio);
                scaledWaterMark = Bitmap.createScaledBitmap(watermark, watermarkWidth, newWidth, false);
                canvas.drawBitmap(scaledWaterMark, (int) (0.0195 * max), (int) (0.85 * max), new Paint());
            }
            // Any exception while composing, such as a null input bitmap, is printed and the
            // method returns null.
            return finalBitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Always writes the same file, screenshot.png in bobble_cache under the cache directory, so
     * each call overwrites the last. The path is returned even when the write failed.
     */
    public static String saveScreenshot(Context mContext, Bitmap mBitmap) {
        File folder = new File(mContext.getCacheDir(), "bobble_cache");

        if (!folder.exists()) {
            folder.mkdirs();
        }

        File screenshotFileNameDirectory = new File(folder, "screenshot.png");
        FileOutputStream screenshotStream;
        try {
            screenshotStream = new FileOutputStream(screenshotFileNameDirectory);
            mBitmap.compress(Bitmap.CompressFormat.PNG, 100, screenshotStream);
            screenshotStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return screenshotFileNameDirectory.getAbsolutePath();
    }

    /**
     * The view must already be laid out, since a zero width or height makes createBitmap throw.
     * Its background is drawn first, or white when it has none.
     */
    public static Bitmap captureView(View view) {
        Bitmap outBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outBitmap);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null)
            bgDrawable.draw(canvas);
        else
            canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return outBitmap;
    }

    /**
     * Only centres the bitmap on a transparent max by max square; a bitmap larger than max is cut
     * off evenly on each side.
     */
    public static Bitmap centerInSquare(Bitmap bitmap, final int max, String emojiMainString, Context context) {

        final Bitmap finalBitmap = Bitmap.createBitmap(max, max,
                Bitmap.Config.ARGB_8888);

        final Canvas canvas = new Canvas(finalBitmap);

        canvas.drawBitmap(bitmap, max * 0.5f - bitmap.getWidth() * 0.5f,
                max * 0.5f - bitmap.getHeight() * 0.5f, new Paint());

        return finalBitmap;
    }


    /**
     * Writes the bitmap as WebP at quality 100 into the private emoji folder, named by elapsed
     * realtime, and returns a URI only if the file is under the size limit from
     * ContentPreferences. Once either write has finished, the bitmap is recycled, so callers must
     * not use it again.
     */
    public static Uri saveBitmapAsWebp(Bitmap android) {
        try {
            AppPreferences storagePrefs = AppPreferences.getInstance();
            File appsCacheFolder = new File(storagePrefs.getPrivatePath(File.separator + "emoji"));

            appsCacheFolder.mkdirs();

            String fileName = "Sticker_" + SystemClock.elapsedRealtime() + ".webp";

            String strMyImagePath = appsCacheFolder.getAbsolutePath() + File.separator + fileName;

            File myImageFile = new File(strMyImagePath);

            FileOutputStream fOut = new FileOutputStream(myImageFile);
            android.compress(Bitmap.CompressFormat.WEBP, 100, fOut);
            fOut.flush();
            fOut.close();

            long imageSize = myImageFile.length();

            long maxstickerWebpSize = ContentPreferences.getInstance().getMaxStickerWebpShareSize();

            // If the file is too large, it is rewritten once at quality 90. For example, with a
            // limit of 100000 bytes, a 120000-byte file is tried again. If the second file is
            // still at or above the limit, null is returned and the file stays on disk.
            if (imageSize < maxstickerWebpSize) {
                if (android != null) {
                    android.recycle();
                }
                return UriHelper.getFileUri(BobbleApp.getInstance(), strMyImagePath);
            } else {
                fOut = new FileOutputStream(myImageFile);
                android.compress(Bitmap.CompressFormat.WEBP, 90, fOut);
                fOut.flush();
                fOut.close();
                if (android != null) {
                    android.recycle();
                }
                imageSize = myImageFile.length();
                if (imageSize < maxstickerWebpSize) {
                    return UriHelper.getFileUri(BobbleApp.getInstance(), strMyImagePath);
                } else {
                    return null;
                }
            }
        } catch (Exception e) {
            // Any failure, including a null bitmap reaching compress, is logged and the method
            // returns null.
            Log.e("Your Error Message", e.getMessage());
        }
        return null;
    }
}
