/*
 * Shows a preview of a story file together with a horizontal list of apps to share it with.
 * onCreate reads the file path, MIME type and analytics fields from the launching intent. If there
 * is no path, it closes at once with a toast. Otherwise it previews the file as a video, an
 * animated gif or a still image, depending on the MIME type. Picking a target calls
 * onShareTargetSelected, which logs the share, sends the file to that exact app through a content
 * uri and then closes this screen.
 */
package com.quadarix.bobbleapp.stats;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.transition.Explode;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.activities.BobbleBaseActivity;
import com.quadarix.bobbleapp.storyOfTheDay.model2.MediaFormat;
import com.quadarix.bobbleapp.util.DimensionUtils;
import com.quadarix.bobbleapp.util.StringUtils2;
import com.quadarix.bobbleapp.util.ToastHelper;

import java.io.File;

public class StatsShareActivity extends BobbleBaseActivity implements ShareTargetListener {

    /**
     * The local file path is used both for the preview and to build the shared content uri.
     */
    private String screenshotPath;
    private String shareText;
    private String cardType;
    private String storyType;
    private VideoView videoView;
    private ProgressBar progressLoader;
    Bitmap screenshotBitmap;
    /**
     * These defaults survive only when the intent is null. Otherwise each is replaced by its
     * extra, and a missing string extra yields null.
     */
    private String storyFormatType = MediaFormat.STATIC.name();
    private long storyId = -1;
    private long storyLandingId = -1;
    private String storyFormat = "image/*";
    private String headIds = "";
    private String screenName = "";
    private boolean isFromIcon = false;
    private String internalStoryType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must run before setContentView adds content, or Android throws an
        // exception.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        }
        screenshotBitmap = null;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setEnterTransition(new Explode());
            getWindow().setExitTransition(new Explode());
        }
        if (getIntent() != null) {
            cardType = getIntent().getStringExtra("card_type");
            storyType = getIntent().getStringExtra("story_type");
            screenshotPath = getIntent().getStringExtra("screenshot.png");
            shareText = getIntent().getStringExtra("share_text");
            storyFormat = getIntent().getStringExtra("story_format");
            storyFormatType = getIntent().getStringExtra("story_format_type");
            storyId = getIntent().getLongExtra("story_id", -1);
            storyLandingId = getIntent().getLongExtra("story_landing_id", -1);
            headIds = getIntent().getStringExtra("head_ids");
            isFromIcon = getIntent().getBooleanExtra("is_from_icon", false);
            internalStoryType = getIntent().getStringExtra("internal_story_type");
            screenName = getIntent().getStringExtra("screen_name");
        } else {
            screenshotPath = "";
            shareText = "";
            cardType = "";
            storyType = "";
        }
        // This value goes to analytics, so an absent extra becomes an empty string instead of
        // null.
        if (StringUtils2.isEmpty(internalStoryType)) {
            internalStoryType = "";
        }
        // storyFormat is later searched with contains and set as the share intent's type, so it
        // cannot be left null.
        if (StringUtils2.isEmpty(storyFormat)) {
            storyFormat = "image/*";
        }
        setContentView(R.layout.activity_stats_share);
        videoView = (VideoView) findViewById(R.id.video_view);
        progressLoader = (ProgressBar) findViewById(R.id.progress_loader);
        AppCompatImageButton imageButton = (AppCompatImageButton) findViewById(R.id.cross);
        // The close button goes through onBackPressed, which also finishes the activity.
        imageButton.setOnClickListener(v -> onCrossClicked(v));
        // finish() does not return, so return here to skip the setup below with the empty path.
        if (StringUtils2.isEmpty(screenshotPath)) {
            ToastHelper.getInstance().showToast("Error Parsing Image");
            finish();
            return;
        }

        // The activity implements ShareTargetListener itself and is handed to the adapter together
        // with the MIME type.
        ShareTargetAdapter shareSheetAdapter = new ShareTargetAdapter(this, this, storyFormat);

        RecyclerView rvShare = (RecyclerView) findViewById(R.id.rv_share);
        ImageView ivScreenshot = (ImageView) findViewById(R.id.screenshot);
        // The branch is chosen by a substring of the MIME type: "video/mp4" plays in the
        // VideoView, "image/gif" loads as an animated gif, and anything else, such as "image/png",
        // loads as a still image.
        if(storyFormat.contains("video")){
            MediaController mediaController = new MediaController(this);
            videoView.setVideoPath(screenshotPath);
            mediaController.setVisibility(View.GONE);
            videoView.setMediaController(mediaController);
            videoView.start();
            videoView.setVisibility(View.VISIBLE);
            // The loader stays visible until onVideoInfo sees the first rendered frame.
            progressLoader.setVisibility(View.VISIBLE);
            videoView.setOnInfoListener((mediaPlayer, what, extra) -> onVideoInfo(mediaPlayer, what, extra));
            ivScreenshot.setVisibility(View.GONE);

        }else if(storyFormat.contains("gif")){
            Glide.with(this)
                    .asGif().load(screenshotPath)
                    .transform(new RoundedCorners(DimensionUtils.dpToPx(5, this)))
                    .into(ivScreenshot);
        }else {
            // Both caches are skipped, so the image is decoded from the file every time instead of
            // being served from an earlier load.
            Glide.with(this).load(screenshotPath)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .transform(new RoundedCorners(DimensionUtils.dpToPx(10, this)))
                    .into(ivScreenshot);
        }

        RecyclerView.LayoutManager shareTargetLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rvShare.setLayoutManager(shareTargetLayoutManager);
        rvShare.setAdapter(shareSheetAdapter);
    }

    private void onCrossClicked(View v) {
        onBackPressed();
    }

    /**
     * Returns true only for the rendering-start event, to mark it handled; other info events
     * return false.
     */
    private boolean onVideoInfo(MediaPlayer mediaPlayer, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            progressLoader.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    @Override
    public void onShareTargetSelected(ActivityInfo activityInfo) {
        try {
            // getUriForFile throws IllegalArgumentException for a path outside the provider's
            // configured roots. In that case the exception propagates, nothing is logged or sent,
            // and the finally block still closes the screen.
            Uri screenShotUri = buildScreenshotUri(this, screenshotPath);
            StatsAnalytics.logStoryShared(screenName, cardType, storyType, activityInfo.applicationInfo.packageName, storyId, headIds, storyFormatType, storyLandingId, isFromIcon, internalStoryType);
            ComponentName name = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
            // The chosen app's activity is targeted explicitly through setComponent instead of
            // showing a chooser.
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            shareIntent.setType(storyFormat);
            shareIntent.putExtra(Intent.EXTRA_STREAM, screenShotUri);
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            // setFlags replaces all flags, so it has to come before addFlags; in the reverse order
            // the read grant would be dropped.
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Lets the receiving app open the content uri without having access to this app's
            // files.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.setComponent(name);
            startActivity(shareIntent);
        } finally {
            finish();
        }
    }

    /**
     * Build the screenshot uri via file provider class
     *
     * @param context        context
     * @param screenshotPath file path
     * @return generated screenshot uri
     */
    private Uri buildScreenshotUri(Context context, String screenshotPath) {
        // The authority has to match a FileProvider declared in the app's manifest.
        return FileProvider.getUriForFile(context, "sinhala.keyboard.sinhalese.tamil.keyboard.app.fileprovider", new File(screenshotPath));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the video branch makes videoView visible, so image and gif previews skip this. For
        // video, playback is stopped and started again on every resume, including the first one
        // after onCreate.
        if(videoView.getVisibility() == View.VISIBLE){
            videoView.stopPlayback();
            videoView.start();
        }
    }
}
