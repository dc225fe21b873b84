/*
 * Shows a preview of one piece of sticker or image content passed in by intent, and lets the user
 * send it to another app, attach it through another app ("set as"), save it to the gallery, or
 * regenerate a sticker with new on-the-fly text. onCreate reads the intent into the fields
 * contentUri, sticker, recentSticker, eventParams and screenName, then wires the views. The two
 * horizontal lists are filled by ImageShareAsAdapter instances, and their callbacks route into
 * shareTo or saveToGallery. shareTo converts the file at contentUri through ShareImageHelper,
 * wraps it in a FileProvider URI, launches the chosen app, records the share and finishes. Sticker
 * regeneration and gallery saves run on the io scheduler with results delivered on the main
 * thread, and their subscriptions are collected so onDestroy can clear them.
 */
package com.quadarix.bobblesdk.content.sharing;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.quadarix.bobblesdk.content.R;
import com.quadarix.bobblesdk.content.binding.ShareContentBinding;
import com.quadarix.bobblesdk.content.cache.StickerContentCreator;
import com.quadarix.bobblesdk.content.events.ContentEventLogger;
import com.quadarix.bobblesdk.content.events.ContentEventParams;
import com.quadarix.bobblesdk.content.events.EventParamsKt;
import com.quadarix.bobblesdk.content.seeding.ContentShareDispatcher;
import com.quadarix.bobblesdk.content.seeding.ShareImageHelper;
import com.quadarix.bobblesdk.content.sdk.BobbleContentSDK;
import com.quadarix.bobblesdk.content.sdk.ContentMetaData;
import com.quadarix.bobblesdk.content.sdk.ContentOutput;
import com.quadarix.bobblesdk.content.stickers.model.RecentStickersModel;
import com.quadarix.bobblesdk.content.stickers.model.stickerPackModel.Sticker;
import com.quadarix.bobblesdk.core.BobbleCoreSDK;
import com.quadarix.bobblesdk.core.adapters.ImageShareAsAdapter;
import com.quadarix.bobblesdk.core.config.BobbleContentConfig;
import com.quadarix.bobblesdk.core.interfaces.content.Content;
import com.quadarix.bobblesdk.core.utils.BLog;
import com.quadarix.bobblesdk.core.utils.FileUtil;
import com.quadarix.bobblesdk.core.utils.GeneralUtils;
import com.quadarix.bobblesdk.core.utils.It;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class BobbleContentShareActivity extends AppCompatActivity {
    private ShareContentBinding binding;

    /**
     * File URI of the content being shared. It is set from the intent data and replaced by the
     * regenerated file after an OTF edit, and its path is what shareTo and saveImage read.
     */
    private Uri contentUri;
    /**
     * Parsed from the "sticker" JSON extra. When present it enables the OTF editor and supplies
     * the share URL, and it is preferred over recentSticker for share dispatch and logging.
     */
    private Sticker sticker;
    private RecentStickersModel recentSticker;
    /**
     * Logging parameters; share events are logged only when this is non-null. It is rebuilt from
     * the output after each OTF regeneration.
     */
    private ContentEventParams eventParams;
    /**
     * Holds the RxJava subscriptions started here so onDestroy can drop them before their
     * callbacks reach views of a destroyed activity.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Falls back to "unknown" when the intent carries no screen name; it is passed to every share
     * log call.
     */
    private String screenName = "unknown";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ShareContentBinding.inflate(getLayoutInflater());

        // The portrait lock is skipped on API 26 only; every other API level is forced to
        // portrait.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(binding.getRoot());

        final Intent intent = getIntent();
        // With no intent there is nothing to show, so the activity closes at once and no views are
        // wired.
        if (intent != null) {
            readIntent(intent);
            setupViews();
        } else {
            finish();
        }
    }

    /**
     * Each JSON extra is optional, and a missing "sticker" hides the OTF box since there is
     * nothing to regenerate. A parse failure in any extra also hides the OTF box and leaves the
     * later extras unread; for example, bad "sticker" JSON skips "recent_sticker" and
     * "content_event_params" too.
     */
    private void readIntent(Intent intent) {
        contentUri = intent.getData();

        try {
            String value = intent.getStringExtra("sticker");
            if (value != null) {
                sticker = BobbleCoreSDK.crossAppInterface.getGson().fromJson(value, Sticker.class);
            } else {
                binding.otfBox.setVisibility(View.GONE);
            }

            value = intent.getStringExtra("recent_sticker");
            if (value != null) {
                recentSticker = BobbleCoreSDK.crossAppInterface.getGson().fromJson(value, RecentStickersModel.class);
            }

            value = intent.getStringExtra("content_event_params");
            if (value != null) {
                eventParams = BobbleCoreSDK.crossAppInterface.getGson().fromJson(value, ContentEventParams.class);
            }
        } catch (Exception e) {
            binding.otfBox.setVisibility(View.GONE);
            BLog.printStackTrace(e);
        }

        // Read outside the try so that a JSON failure above still leaves a usable screen name.
        screenName = intent.getStringExtra("screen_name");
        if (screenName == null) {
            screenName = "unknown";
        }

        String otfText = intent.getStringExtra("otf_text");
        // Prefills the OTF box only for non-empty text; otherwise the field keeps its layout
        // default.
        if (It.isNotEmpty(otfText)) {
            binding.otfBox.setText(otfText);
        }
    }

    /**
     * The preview loads from contentUri as set by readIntent, so this must run after it.
     */
    private void setupViews() {
        loadPreview();
        setupShareLists();
        setupOtfEditor();
        setupShareAdapter();
        setupGalleryAdapter();

        // Adding click listener to frame close share option.
        binding.cancellableArea.setOnClickListener(this::onCloseClicked);
    }

    private void onCloseClicked(View view) {
        finish();
    }

    /**
     * Without a sticker no action listener is attached, so the IME action in the box does nothing
     * here.
     */
    private void setupOtfEditor() {
        if (sticker == null) {
            return;
        }

        binding.otfBox.setOnEditorActionListener(this::onOtfEditorAction);
    }

    /**
     * Any editor action triggers regeneration with the current text, because actionId and event
     * are not checked. Returning true tells TextView the action was consumed, including in the
     * null-text case.
     */
    private boolean onOtfEditorAction(TextView v, int actionId, KeyEvent event) {
        Editable text = binding.otfBox.getText();
        if (text == null) {
            return true;
        }

        // The spinner is hidden again either by onOtfOutput on success or by the error consumer,
        // so both outcomes clear it.
        binding.otfProgress.setVisibility(View.VISIBLE);
        ContentMetaData metadata = new ContentMetaData();
        metadata.setOtfText(text.toString());

        // The sticker is generated on the io scheduler and the result is delivered on the main
        // thread, where onOtfOutput touches views.
        disposables.add(StickerContentCreator.INSTANCE
                .createStickerAsync(sticker, true, metadata, true, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onOtfOutput, throwable -> binding.otfProgress.setVisibility(View.GONE)));

        // The keyboard is hidden right after the job starts, without waiting for the result.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(binding.otfBox.getWindowToken(), 0);
        }

        return true;
    }

    /**
     * Swaps the shared content to the newly generated file, so later shares and gallery saves use
     * it. Event params are rebuilt from the output so that logs describe the regenerated sticker.
     */
    private void onOtfOutput(ContentOutput output) {
        binding.otfProgress.setVisibility(View.GONE);
        // output.getUri() is treated as a filesystem path and wrapped with Uri.fromFile, so
        // shareTo and saveImage can read it back through getPath().
        contentUri = Uri.fromFile(new File(output.getUri()));
        eventParams = EventParamsKt.toEventParams(output);
        Glide.with(this).load(output.getUri()).into(binding.sharingContent);
    }

    /**
     * Both target lists scroll horizontally, one item after another in a single row.
     */
    private void setupShareLists() {
        binding.recyclerViewShare.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        binding.recyclerViewSetAs.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.bobble_content_share_popup_divider);
        if (drawable != null) {
            dividerItemDecoration.setDrawable(drawable);
        }
    }

    private void loadPreview() {
        // Glide is skipped when GeneralUtils reports the context unusable for it, leaving the
        // preview empty.
        if (!GeneralUtils.isValidContextForGlide(this)) {
            return;
        }

        Glide.with(this)
                .load(contentUri)
                .into(binding.sharingContent);
    }

    private void setupShareAdapter() {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        ImageShareAsAdapter imageShareAsAdapter = new ImageShareAsAdapter(this, intent, true);
        imageShareAsAdapter.setSharingInterface(new ImageShareAsAdapter.SharingOptionInterface() {
            @Override
            public void onOptionSelected(final ResolveInfo info) {
                shareTo(info, true);
            }

            @Override
            public void onLoadCompleted() {
                binding.shareAsProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onSaveToGallery() {
                saveToGallery();
            }
        });
        binding.recyclerViewShare.setAdapter(imageShareAsAdapter);
    }

    /**
     * Same pattern for ACTION_ATTACH_DATA targets: a pick calls shareTo with shareAs false, which
     * routes to startAttachIntent.
     */
    private void setupGalleryAdapter() {
        final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        intent.setType("image/*");
        ImageShareAsAdapter imageShareAsAdapter = new ImageShareAsAdapter(this, intent, false);
        imageShareAsAdapter.setSharingInterface(new ImageShareAsAdapter.SharingOptionInterface() {
            @Override
            public void onOptionSelected(final ResolveInfo info) {
                shareTo(info, false);
            }

            @Override
            public void onLoadCompleted() {
                binding.setAsProgressBar.setVisibility(View.GONE);
            }
        });
        binding.recyclerViewSetAs.setAdapter(imageShareAsAdapter);
    }

    /**
     * Closes when there is neither a sticker nor a URI. With a sticker but no URI nothing is
     * launched and the activity stays open.
     */
    public void shareTo(ResolveInfo info, boolean shareAs) {
        if (sticker == null && contentUri == null) {
            finish();
            return;
        }

        if (contentUri != null) {
            String contentPath = contentUri.getPath();
            shareToApp(contentPath, info, shareAs);
        }
    }

    /**
     * The source file is first converted by ShareImageHelper.saveToFormat, and a null path returns
     * without finishing. Any exception is only logged, so the activity stays open when a launch
     * fails.
     */
    private void shareToApp(final String contentPath, ResolveInfo info, boolean shareAs) {
        try {
            String shareFilePath = ShareImageHelper.INSTANCE.saveToFormat(contentPath);
            if (shareFilePath == null) {
                return;
            }

            final ComponentName activity = new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
            // The file is exposed through a FileProvider content URI under the SDK's authority, so
            // the receiving app reads it through the URI grant rather than a file path.
            Uri imageUri = FileProvider.getUriForFile(this, BobbleContentSDK.INSTANCE.getFileProviderAuthority(), new File(shareFilePath));

            if (shareAs) {
                Intent launchIntent = new Intent(Intent.ACTION_SEND);
                launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                launchIntent.setType("image/*");

                BobbleContentConfig bobbleStickerConfig = BobbleCoreSDK.INSTANCE.getConfig().getContentConfig();
                // The share URL comes only from a sticker. When the content config supplies a
                // fetcher it can rewrite the URL: a non-null result replaces it, and a null result
                // drops the EXTRA_TEXT extra.
                String shareURL = sticker != null ? sticker.getShareURL() : null;
                if (shareURL != null && bobbleStickerConfig != null && bobbleStickerConfig.getShareUrlFetcher() != null) {
                    shareURL = bobbleStickerConfig.getShareUrlFetcher().invoke(shareURL);
                }
                if (shareURL != null) {
                    launchIntent.putExtra(Intent.EXTRA_TEXT, shareURL);
                }

                launchIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                // setFlags replaces any flags set before it, so the read grant has to be added
                // afterwards; swapping these two lines would lose FLAG_GRANT_READ_URI_PERMISSION.
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                launchIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                launchIntent.setComponent(activity);
                startActivity(launchIntent);
            } else {
                startAttachIntent(activity, imageUri);
            }

            // The full sticker is preferred, and the recent sticker is used only when no sticker
            // extra was read.
            Content content = sticker != null ? sticker : recentSticker;
            if (content != null) {
                ContentShareDispatcher.INSTANCE.dispatchContentShare(content);
            }

            // Logged as type "sticker" for share targets and "image" for set-as targets, together
            // with the target app's package.
            if (content != null && eventParams != null) {
                String type = shareAs ? "sticker" : "image";
                ContentEventLogger.INSTANCE.logStickerShared(
                        content, eventParams, type, info.activityInfo.applicationInfo.packageName, false, screenName);
            }

            // Finishing happens only after a successful launch, since an exception jumps past it.
            finish();
        } catch (Exception e) {
            BLog.printStackTrace(e);
        }
    }

    /**
     * From API 23 on, read and write access is granted explicitly to the target package, in
     * addition to the flags on the intent.
     */
    private void startAttachIntent(ComponentName activity, Uri imageUri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getApplicationContext().grantUriPermission(activity.getPackageName(), imageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_READ_URI_PERMISSION);

            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setComponent(activity);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(imageUri, "image/*");
            startActivity(intent);
        } else {
            // Below M the read grant is carried by the intent flag; the MIME type is also passed as a "mimeType" extra.
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setComponent(activity);
            intent.putExtra("mimeType", "image/*");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(imageUri, "image/*");
            startActivity(intent);
        }
    }

    /**
     * Reacts only to WRITE_EXTERNAL_STORAGE: a grant retries saveToGallery and a denial shows the
     * failure toast. Other permissions and empty arrays, as from a cancelled request, are ignored,
     * and the request code is not compared.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissions.length > 0 && grantResults.length > 0) {
            for (int i = 0; i < permissions.length; i++) {
                if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i])) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        saveToGallery();
                    } else {
                        showSaveToast(false);
                    }
                }
            }
        }
    }

    /**
     * The toast is skipped while the activity is finishing, for example after shareToApp has
     * called finish.
     */
    void showSaveToast(boolean success) {
        int toastResId = success ? R.string.bobble_content_saved_in_gallery_successful : R.string.bobble_content_failed_to_save_in_gallery;
        if (!isFinishing()) {
            Toast.makeText(this, toastResId, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * With no URI the save fails at once. Without storage permission it requests it with code
     * 10000 and returns, and onRequestPermissionsResult calls back here after a grant.
     */
    public void saveToGallery() {
        if (contentUri == null) {
            showSaveToast(false);
            return;
        }

        if (hasStoragePermission()) {
            // saveImage runs on io, and onImageSaved receives its Boolean result on the main
            // thread.
            disposables.add(Single.fromCallable(this::saveImage)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onImageSaved));
        } else {
            String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
            ActivityCompat.requestPermissions(this, permissions, 10000);
        }
    }

    /**
     * Called only after saveToGallery has checked that contentUri is non-null; it saves the file
     * at the URI's path.
     */
    private Boolean saveImage() {
        return FileUtil.saveImageToGallery(contentUri.getPath());
    }

    /**
     * Share dispatch and logging need both content and eventParams and happen whatever the save
     * result; the package is null because no app received the file. The toast alone reflects
     * success or failure.
     */
    private void onImageSaved(Boolean success) {
        Content content = sticker != null ? sticker : recentSticker;
        if (content != null && eventParams != null) {
            ContentShareDispatcher.INSTANCE.dispatchContentShare(content);
            ContentEventLogger.INSTANCE.logStickerShared(
                    content, eventParams, "image", null, false, screenName);
        }

        showSaveToast(success);
    }

    private boolean hasStoragePermission() {
        // API 29 and later are treated as granted without a check.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Finishing on stop means the activity does not survive being sent to the background, for
     * example when the chosen app comes to the front.
     */
    @Override
    protected void onStop() {
        super.onStop();
        finish();
    }

    @Override
    protected void onDestroy() {
        // Subscriptions are cleared before the superclass teardown so pending results are not
        // delivered to this activity.
        disposables.clear();
        super.onDestroy();
    }
}
