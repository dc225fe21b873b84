/*
 * Loads the image whose Uri arrives in the launching intent, shows it in a zoomable crop view, and
 * on the next tap saves the cropped area as a JPEG and returns that file's Uri. Decoding, EXIF
 * correction and downscaling run on the SDK scheduler. setBitmap then shows the image and starts
 * face detection, and the largest face rect is passed to the crop view. The bitmap field is shared
 * by loading, detection and rotation, and ready blocks the rotate and next taps until an image is
 * shown. The result code is 10 with a Uri on success, 11 on back or generic failure, and 12 or 13
 * with the last saved Uri for the two face exceptions.
 */
package com.quadarix.bobblesdk.headcreation.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.FaceDetector;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.quadarix.bobblesdk.core.utils.BLog;
import com.quadarix.bobblesdk.core.utils.FileUtil;
import com.quadarix.bobblesdk.headcreation.R;
import com.quadarix.bobblesdk.headcreation.custom.FaceDetectionHelper;
import com.quadarix.bobblesdk.headcreation.custom.GalleryMaskView;
import com.quadarix.bobblesdk.headcreation.custom.TouchImageView;
import com.quadarix.bobblesdk.headcreation.exceptions.FaceNotDetectedException;
import com.quadarix.bobblesdk.headcreation.exceptions.MultipleFacesException;
import com.quadarix.bobblesdk.headcreation.crop.BitmapSaver;
import com.quadarix.bobblesdk.headcreation.crop.DebouncedClickListener;
import com.quadarix.bobblesdk.headcreation.crop.ExifRotator;
import com.quadarix.bobblesdk.headcreation.crop.FaceCropper;
import com.quadarix.bobblesdk.headcreation.logger.HeadCreationLogger;
import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;

public class EditGalleryImage extends BaseLocaleActivity {
    /**
     * Holds the load, detection, rotation and save subscriptions so that onDestroy can dispose
     * them all at once.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private TextView imageTextView;
    private TextView centerTextView;
    private AppCompatImageView rotateView;
    private AppCompatImageView nextView;
    private Bitmap bitmap;
    private TouchImageView cropView;
    private GalleryMaskView maskView;
    /**
     * Set only by showImage once a bitmap is displayed; onRotateTapped and onNextTapped return at
     * once while it is false.
     */
    private boolean ready = false;
    private Uri imageUri;
    private ProgressDialog progressDialog;
    /**
     * Written inside the save chain so the error path can return the saved file with codes 12 and
     * 13; it stays null if the chain failed before that step.
     */
    private Uri resultUri;
    private boolean fromKeyboard;
    private String uniqueId;

    /**
     * Writes the data Uri and the two extras under the same keys that readIntent reads back, so a
     * caller fills the launching intent with this.
     */
    public static void fillIntent(Intent intent, Uri uri, String uniqueId, boolean fromKeyboard) {
        intent.setData(uri);
        intent.putExtra("headCreationUniqueIdentifier", uniqueId);
        intent.putExtra("isFromKeyboard", fromKeyboard);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_layout);
        bindViews();
        readIntent();
        progressDialog = new ProgressDialog(this);
        // Portrait is requested on every Android version except 8.0 (API 26).
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The spinner stays up until face detection succeeds or fails, or until loading fails.
        showProgress(true, "Loading ....");
        // Without an image Uri the activity finishes as cancelled.
        if (imageUri == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // Decoding runs on the SDK scheduler, and setBitmap or onLoadError runs back on the main
        // thread.
        disposables.add(loadBitmap(imageUri)
                .subscribeOn(BobbleHeadSDK.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::setBitmap, this::onLoadError));
    }

    /**
     * The field must be stored first because both showImage and detectFace read it rather than
     * taking a parameter.
     */
    private void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        showImage();
        detectFace();
    }

    private void onLoadError(Throwable throwable) {
        BLog.d("EditGalleryImage", "Error in picking image from gallery", throwable);
        showProgress(false, "");
        // 11 is the shared failure code, also used for back presses and for rotation and generic
        // save errors.
        finishWithResult(11);
    }

    private Single<Bitmap> loadBitmap(final Uri imageUri) {
        return Single.fromCallable(() -> decodeScaledBitmap(imageUri));
    }

    /**
     * Reads the full bitmap from the content resolver and rotates it by its EXIF data. If either
     * side exceeds the screen, it applies one factor taken from the taller or wider side. Example:
     * on a 1080x1920 screen a 3000x4000 image is taller than wide, so scale = 1920/4000 = 0.48,
     * giving 1440x1920.
     */
    private Bitmap decodeScaledBitmap(Uri filePath) throws IOException {
        final Bitmap bitmap = ExifRotator.correctOrientation(filePath, MediaStore.Images.Media.getBitmap(getContentResolver(), filePath));
        final int maxHeight = getResources().getDisplayMetrics().heightPixels;
        final int width = getResources().getDisplayMetrics().widthPixels;

        Bitmap resizedBitmap = bitmap;
        // An image that fits the screen is returned as the same instance, unscaled.
        if (bitmap.getWidth() > width || bitmap.getHeight() > maxHeight) {
            float scale;
            // Determine how much to scale down the image
            if (bitmap.getHeight() > bitmap.getWidth()) {
                scale = maxHeight * 1.0f / bitmap.getHeight();
            } else {
                scale = width * 1.0f / bitmap.getWidth();
            }
            resizedBitmap = Bitmap.createScaledBitmap(
                    bitmap, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale), false);
        }

        return resizedBitmap;
    }

    private void readIntent() {
        Intent intent = getIntent();
        // With no intent, imageUri stays null and onCreate finishes with RESULT_CANCELED.
        if (intent != null) {
            this.imageUri = intent.getData();
            this.uniqueId = intent.getStringExtra("headCreationUniqueIdentifier");
            this.fromKeyboard = intent.getBooleanExtra("isFromKeyboard", false);
        }
    }

    private void showImage() {
        if (bitmap == null) {
            return;
        }
        cropView.setZoomEnabled(true);
        ready = true;
        centerTextView.setVisibility(View.VISIBLE);
        rotateView.setVisibility(View.VISIBLE);
        nextView.setVisibility(View.VISIBLE);
        imageTextView.setVisibility(View.VISIBLE);
        maskView.setVisibility(View.VISIBLE);

        cropView.setImageBitmap(bitmap);
    }

    private void detectFace() {
        // Detection and findFace both run on the SDK scheduler, and applyFace or the error handler
        // runs on the main thread.
        disposables.add(FaceDetectionHelper.detectFaces(bitmap, 5, true)
                .map(this::findFace)
                .subscribeOn(BobbleHeadSDK.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::applyFace, this::onFaceDetectError));
    }

    /**
     * Picks the largest face rect from the detected array, passing along the float from the pair.
     * With no faces it returns null, which RxJava 2 map turns into an error, so onFaceDetectError
     * runs and the crop view gets no face.
     */
    private RectF findFace(Pair<FaceDetector.Face[], Float> faces) throws Exception {
        if (faces.first.length > 0) {
            return FaceCropper.findLargestFaceRect(bitmap, faces.first, faces.second);
        }
        return null;
    }

    private void applyFace(RectF rectF) {
        cropView.setFace(rectF);
        showProgress(false, "");
    }

    /**
     * A detection failure does not end the activity; it only removes the spinner, so the user can
     * still crop by hand.
     */
    private void onFaceDetectError(Throwable throwable) {
        showProgress(false, "");
    }

    private void bindViews() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.BLACK);
        }
        imageTextView = findViewById(R.id.imageText);
        centerTextView = findViewById(R.id.centerText);
        rotateView = findViewById(R.id.rotateImageView);
        nextView = findViewById(R.id.nextIconView);
        cropView = findViewById(R.id.image_cropper);
        maskView = findViewById(R.id.gallery_mask_view);

        // The log call runs after onBackPressed has called finish, because finish does not stop
        // the current method.
        findViewById(R.id.backButton).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(final View view) {
                onBackPressed();
                HeadCreationLogger.INSTANCE.logBackButtonPressed(uniqueId, getSourceScreen(), fromKeyboard);
            }
        });
    }

    /**
     * The screen name reported to the logger depends on whether the flow was launched from the
     * keyboard.
     */
    private String getSourceScreen() {
        return fromKeyboard ? "kb_head_creation_crop_screen" :
                "app_head_creation_crop_screen";
    }

    @Override
    protected void onDestroy() {
        // Disposing first stops pending background results from reaching their callbacks after the
        // activity is destroyed.
        disposables.dispose();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        showProgress(false, "");
        finishWithResult(11);
    }

    public void finishWithUri(final Uri uri) {
        Intent data = new Intent();
        data.setData(uri);

        // 10 is the success code, and the data intent carries the saved file Uri.
        setResult(10, data);
        finish();
    }

    public void finishWithResult(int errorCode) {
        setResult(errorCode);
        finish();
    }

    public void finishWithResultUri(int errorCode, Uri uri) {
        Intent data = new Intent();
        data.setData(uri);
        setResult(errorCode, data);
        finish();
    }

    public void onRotateTapped(View view) {
        if (!ready) {
            return;
        }
        HeadCreationLogger.INSTANCE.logRotatePicture(uniqueId, getSourceScreen(), fromKeyboard);
        // rotateBitmap replaces the shared field on the scheduler thread. Each tap turns the
        // current image a further 90 degrees clockwise, so four taps restore the original
        // orientation.
        Single.fromCallable(this::rotateBitmap)
                .subscribeOn(BobbleHeadSDK.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Bitmap>() {

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        disposables.add(disposable);
                    }

                    @Override
                    public void onSuccess(Bitmap uri) {
                        applyRotatedBitmap(uri);
                    }

                    @Override
                    public void onError(Throwable e) {
                        BLog.d("S2APIHelper", "Error in creating head", e);
                        finishWithResult(11);
                    }

                    // Ignores its parameter and reads the field, which already holds the same
                    // rotated bitmap. The crop view is re-initialised before it receives the
                    // image.
                    public void applyRotatedBitmap(Bitmap bitmap) {
                        cropView.init(EditGalleryImage.this);
                        cropView.rotated = true;
                        cropView.setImageBitmap(EditGalleryImage.this.bitmap);
                    }
                });


    }

    private Bitmap rotateBitmap() {
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        // Swaps the dimensions, so a 1440x1920 bitmap becomes 1920x1440; the filter flag smooths
        // the resampling.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                matrix, true);
        return bitmap;
    }


    public void onNextTapped(View view) {
        if (!ready) {
            return;
        }

        HeadCreationLogger.INSTANCE.logCropDone(uniqueId, getSourceScreen(), fromKeyboard);
        // The crop is taken on the main thread before the chain starts, so the background steps
        // never touch the view.
        Bitmap croppedBitmap = cropView.getCroppedBitmap();

        final String editsDir = FileUtil.join(BobbleHeadSDK.INSTANCE.rootDir, "face_edits");

        // Deletes any previous output at the path, saves the JPEG, converts the file to a Uri and
        // records it in resultUri, all on the SDK scheduler, then finishes on the main thread.
        Single.fromCallable(() -> clearCacheFile(editsDir))
                .flatMap(filePath -> saveBitmap(croppedBitmap, filePath))
                .map(Uri::fromFile)
                .map(this::setResultUri)
                .subscribeOn(BobbleHeadSDK.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Uri>() {

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        disposables.add(disposable);
                    }

                    @Override
                    public void onSuccess(Uri uri) {
                        onUriReady(uri);
                    }

                    @Override
                    public void onError(Throwable e) {
                        BLog.d("S2APIHelper", "Error in creating head", e);
                        // Codes 12 and 13 return resultUri alongside the code, and it is null if
                        // the exception came before setResultUri ran.
                        if (e instanceof FaceNotDetectedException) {
                            finishWithResultUri(12, resultUri);
                        } else if (e instanceof MultipleFacesException) {
                            finishWithResultUri(13, resultUri);
                        } else {
                            finishWithResult(11);
                        }
                    }

                    public void onUriReady(Uri uri) {
                        finishWithUri(uri);
                    }
                });
    }

    /**
     * Deletes the old output so that each crop starts fresh, and returns the same path unchanged
     * so flatMap can pass it to saveBitmap.
     */
    private static String clearCacheFile(String filePath) {
        FileUtil.delete(filePath);
        return filePath;
    }

    private static SingleSource<File> saveBitmap(Bitmap croppedBitmap, String filePath) {
        return BitmapSaver.saveJpeg(croppedBitmap, filePath);
    }

    private Uri setResultUri(Uri uri) {
        resultUri = uri;
        return uri;
    }

    /**
     * Shows an indeterminate, non-cancelable spinner or dismisses it. Any exception from showing
     * or dismissing is printed and swallowed so that callers continue.
     */
    protected void showProgress(boolean show, String message) {
        if (progressDialog == null) {
            return;
        }
        try {
            if (show) {
                progressDialog.setMessage(message);
                progressDialog.setIndeterminate(true);
                progressDialog.setMax(100);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setCancelable(false);

                progressDialog.show();
            } else {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
