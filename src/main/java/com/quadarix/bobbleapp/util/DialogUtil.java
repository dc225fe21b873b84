/*
 * Builds and shows the app's pop-up dialogs: feedback and report forms, the update prompt, the
 * rating screen, an invite chooser, confirmation boxes, the head chooser, a login offer, the
 * privacy policy and a vibration-length picker. Most methods create a Dialog or AlertDialog, set
 * its window features before its content, find views in the content, and attach listeners that
 * capture the dialog and those views as finals. Those listeners read settings from AppPreferences2
 * through BobbleApp, send feedback through ApiRequests.sendFeedback and log analytics through
 * EventTracker. Results reach callers through VisibilityListener, TabListener or
 * ChooseHeadViewListener callbacks, or through the returned dialog. Several methods wrap show() in
 * try/catch, so a failed show is printed and the method still returns.
 */
package com.quadarix.bobbleapp.util;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.latin.utils.LocaleUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.activities.CloudLoginActivity;
import com.quadarix.bobbleapp.adapters.FeedbackAdapter;
import com.quadarix.bobbleapp.adapters.PrivacyAdapter;
import com.quadarix.bobbleapp.adapters.ShareAdapter;
import com.quadarix.bobbleapp.analytics.EventTracker;
import com.quadarix.bobbleapp.banners.LoginOfferBanner;
import com.quadarix.bobbleapp.callbacks.TabListener;
import com.quadarix.bobbleapp.callbacks.VisibilityListener;
import com.quadarix.bobbleapp.custom.CustomButton;
import com.quadarix.bobbleapp.custom.CustomEditText;
import com.quadarix.bobbleapp.custom.CustomTextView;
import com.quadarix.bobbleapp.languages.ActiveLanguagesHolder;
import com.quadarix.bobbleapp.model.Feedback;
import com.quadarix.bobbleapp.network.ApiRequests;
import com.quadarix.bobbleapp.prefs.AppPreferences;
import com.quadarix.bobbleapp.prefs.AppPreferences2;
import com.quadarix.bobbleapp.prefs.DeviceInfoPrefs;
import com.quadarix.bobbleapp.prefs.UiPrefs;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;
import com.quadarix.bobblesdk.core.interfaces.head.ChooseHeadView;
import com.quadarix.bobblesdk.core.model.BobbleHead;
import com.quadarix.bobblesdk.core.utils.ContextUtils;
import com.quadarix.bobblesdk.headcreation.custom.ChooseHeadViewImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static members and a private constructor, so it is never instantiated; every dialog is
 * built per call, and no state is kept between calls.
 */
public final class DialogUtil {

    /**
     * Log tag passed to ShareUtils2.logException when the privacy popup image fails to load.
     */
    public static final String TAG = "t";

    private DialogUtil() {
    }

    /**
     * Shows the report dialog at once and returns the builder that was already shown; calling
     * show() on that builder again would open a second, separate dialog. The typed text is sent as
     * a feedback request of type "reportStory" only when it passes the blank check and a network
     * is present.
     */
    public static AlertDialog.Builder buildReportComicDialog(final Context application, final Long comicId) {
        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(application);
        View mView = layoutInflaterAndroid.inflate(R.layout.dialog_global_edittext, null);
        AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(application);
        alertDialogBuilderUserInput.setTitle(R.string.report);
        alertDialogBuilderUserInput.setMessage(R.string.report_details);
        // Read once here and captured by the send listener, which uses it only for the app version
        // parameter.
        final AppPreferences2 appPrefs = BobbleApp.getInstance().getSettings();

        alertDialogBuilderUserInput.setView(mView);

        // Looked up in the inflated view, which is passed to setView above; the send listener
        // reads the text from this field when it is clicked.
        final EditText userInputDialogEditText = (EditText) mView.findViewById(R.id.edittext);
        alertDialogBuilderUserInput
                .setPositiveButton(application.getString(R.string.send_l).toUpperCase(),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogBox, int id) {

                                // The isEmpty and length tests say the same thing; the regex
                                // rejects text made only of spaces and underscores. Example: "_ _"
                                // matches and is refused, while " a" does not match and is sent.
                                // The AlertDialog button still closes the dialog after this
                                // listener returns, whichever branch runs.
                                if (!userInputDialogEditText.getText().toString().isEmpty() && userInputDialogEditText.getText().toString().length() > 0 && !userInputDialogEditText.getText().toString().matches("[_ ]+")) {

                                    // The network check runs only after the text passes, so an
                                    // empty report shows the empty-feedback toast even while
                                    // offline.
                                    if (NetworkInfoHelper.isNetworkConnected(application)) {
                                        HashMap<String, String> params = new HashMap<>();
                                        params.put("deviceId", DeviceInfoPrefs.getInstance().getDeviceId());
                                        params.put("appVersion", String.valueOf(appPrefs.appVersion().get()));
                                        params.put("sdkVersion", Build.VERSION.RELEASE);
                                        params.put("email", AppUtils.getUserEmail(application));
                                        params.put("message", userInputDialogEditText.getText().toString());
                                        params.put("type", "reportStory");
                                        // The report text itself goes in as the event label, and
                                        // the time is passed in whole seconds since the epoch.
                                        EventTracker.getInstance().logEventAt("Feed screen", "Report comic text", "report_comic_text", userInputDialogEditText.getText().toString(), System.currentTimeMillis() / 1000, AppConstants2.Count.TWO);
                                        // Null is passed as the last argument, and the success
                                        // toast below follows this call directly without waiting
                                        // for any result from it.
                                        ApiRequests.sendFeedback(application, params, null);
                                        dialogBox.cancel();
                                        Toast.makeText(application, application.getString(R.string.feedback_sent), Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(application, application.getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
                                    }

                                } else if (userInputDialogEditText.getText().toString().length() == 0 || userInputDialogEditText.getText().toString().matches("[_ ]+")) {
                                    Toast.makeText(application, application.getString(R.string.empty_feedback), Toast.LENGTH_LONG).show();
                                }


                            }
                        });

        alertDialogBuilderUserInput
                .setNegativeButton(application.getString(R.string.cancel_l).toUpperCase(),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogBox, int id) {
                                dialogBox.cancel();
                            }
                        });

        // The builder is shown here; callers get back a builder whose dialog is already on screen.
        alertDialogBuilderUserInput.show();
        return alertDialogBuilderUserInput;
    }

    /**
     * Same flow as the report dialog, but with no title and no "type" key in the request. The
     * success toast includes the user's email between two string resources.
     */
    public static AlertDialog.Builder buildFeedbackDialog(final Context application) {
        Log.d("DialogUtil", "showFeedbackDialogForKeyboard");
        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(application);
        View mView = layoutInflaterAndroid.inflate(R.layout.dialog_global_edittext, null);
        AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(application);
        alertDialogBuilderUserInput.setMessage(R.string.enter_your_feedback);
        final AppPreferences2 appPrefs = BobbleApp.getInstance().getSettings();

        alertDialogBuilderUserInput.setView(mView);

        final EditText userInputDialogEditText = (EditText) mView.findViewById(R.id.edittext);
        alertDialogBuilderUserInput
                .setPositiveButton(application.getString(R.string.send_l), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogBox, int id) {

                        // Same acceptance rule as the report form: the text must be non-empty and
                        // not made only of spaces and underscores.
                        if (!userInputDialogEditText.getText().toString().isEmpty() && userInputDialogEditText.getText().toString().length() > 0 && !userInputDialogEditText.getText().toString().matches("[_ ]+")) {

                            if (NetworkInfoHelper.isNetworkConnected(application)) {
                                HashMap<String, String> params = new HashMap<>();
                                params.put("deviceId", DeviceInfoPrefs.getInstance().getDeviceId());
                                params.put("appVersion", String.valueOf(appPrefs.appVersion().get()));
                                params.put("sdkVersion", Build.VERSION.RELEASE);
                                params.put("email", AppUtils.getUserEmail(application));
                                params.put("message", userInputDialogEditText.getText().toString());
                                ApiRequests.sendFeedback(application, params, null);
                                dialogBox.cancel();
                                // The email is read again here through AppUtils.getUserEmail, so
                                // the toast shows the same value that was just put in the request.
                                Toast.makeText(application, application.getString(R.string.feedback_with_email1) + " " + AppUtils.getUserEmail(application) + " " + application.getString(R.string.feedback_with_email2), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(application, application.getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
                            }

                        } else if (userInputDialogEditText.getText().toString().length() == 0 || userInputDialogEditText.getText().toString().matches("[_ ]+")) {
                            Toast.makeText(application, application.getString(R.string.empty_feedback), Toast.LENGTH_LONG).show();
                        }


                    }
                });

        alertDialogBuilderUserInput
                .setNegativeButton(application.getString(R.string.cancel_l), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogBox, int id) {
                        dialogBox.cancel();
                    }
                });

        alertDialogBuilderUserInput.show();
        return alertDialogBuilderUserInput;
    }


    /**
     * Shows the keyboard feedback form, which has preset options from settings and a free-text
     * box. The dialog is returned already shown, and sending is handled by submitKeyboardFeedback
     * with the given feedback type.
     */
    public static AlertDialog showKeyboardFeedbackDialog(final Context application, String feedbackType) {
        Log.d("DialogUtil", "showFeedbackDialogForKeyboard");
        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(application);
        // This layout carries its own send button and close icon, so the builder gets no buttons
        // and closing is done by those views' listeners.
        View mView = layoutInflaterAndroid.inflate(R.layout.dialog_global_edittext_for_keyboard, null);
        AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(application);
        final AppPreferences2 appPrefs = BobbleApp.getInstance().getSettings();

        alertDialogBuilderUserInput.setView(mView);

        final EditText userInputDialogEditText = (EditText) mView.findViewById(R.id.edittext);
        Button sendFeedbackButton = (Button) mView.findViewById(R.id.sendFeedbackButton);
        ImageView hideDialogButton = (ImageView) mView.findViewById(R.id.hideDialog);

        // Options are listed top to bottom, without reversing.
        RecyclerView feedbackRecyclerView = (RecyclerView) mView.findViewById(R.id.feedbackRecyclerView);
        feedbackRecyclerView.setLayoutManager(new LinearLayoutManager(application, RecyclerView.VERTICAL, false));
        ArrayList<Feedback> options = new ArrayList<>();


        // Expected shape is an object holding a "feedbackOptions" array whose entries have an int
        // "optionId" and a string "optionText", for example
        // {"feedbackOptions":[{"optionId":1,"optionText":"Slow"}]}.
        String feedbackOptionJson = appPrefs.keyboardFeedbackOptions().get();

        // Any parse failure is only printed. Options parsed before the failing entry stay in the
        // list: if the third entry lacks "optionId", the first two are still shown.
        try {
            JSONObject reader = new JSONObject(feedbackOptionJson);
            JSONArray feedbackOptions = reader.getJSONArray("feedbackOptions");

            if (feedbackOptions != null) {

                for (int i = 0; i < feedbackOptions.length(); i++) {
                    JSONObject jsonObject = feedbackOptions.getJSONObject(i);
                    Feedback feedback = new Feedback(false, jsonObject.getInt("optionId"), jsonObject.getString("optionText"));
                    options.add(feedback);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Zero options hides the list. One or two options pin it to 100 dp, and three or more keep
        // the height set in the layout.
        if (options.size() == 0) {
            feedbackRecyclerView.setVisibility(View.GONE);
        } else {
            feedbackRecyclerView.setVisibility(View.VISIBLE);
            if (options.size() < 3) {
                // The cast assumes the list's parent in the layout is a RelativeLayout; another
                // parent type would throw ClassCastException here.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) feedbackRecyclerView.getLayoutParams();
                layoutParams.height = DimensionUtils.dpToPx(100, application);
                feedbackRecyclerView.setLayoutParams(layoutParams);
            }
        }

        // The adapter is set even when the list is empty; submitKeyboardFeedback later asks it for
        // the selected ids and messages.
        FeedbackAdapter feedbackAdapter = new FeedbackAdapter(application, options);
        feedbackRecyclerView.setAdapter(feedbackAdapter);

        // Created rather than shown through the builder, so the close, text-box and send listeners
        // below can capture this dialog and cancel it.
        final AlertDialog dialog = alertDialogBuilderUserInput.create();

        // Close icon: cancels the dialog and records that the popup was closed without sending.
        hideDialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();

                EventTracker.getInstance().logEventAt("Home screen", "Keyboard feedback popup", "keyboard_feedback_popup_crossed", "",
                        System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);


            }
        });

        // Only logs that the text box was tapped; focus and typing are left to the EditText
        // itself.
        userInputDialogEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                EventTracker.getInstance().logEventAt("Home screen", "Keyboard feedback popup", "keyboard_feedback_popup_tapped_on_text_box", "",
                        System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
            }
        });

        sendFeedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // All validation, sending, toasts and closing happen there; this dialog stays open
                // when nothing valid was entered.
                submitKeyboardFeedback(dialog, feedbackAdapter, userInputDialogEditText, application,
                        appPrefs, feedbackType);
            }
        });

        dialog.show();

        // Logged after show(), so the displayed event is recorded only once show() has returned.
        EventTracker.getInstance().logEventAt("Home screen", "Keyboard feedback popup", "keyboard_feedback_popup_displayed", "",
                System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);

        return dialog;
    }

    /**
     * Shows the update prompt. It returns null when the context is null; otherwise it returns the
     * shown dialog. The isForce flag changes only the event names logged, not which buttons exist
     * or whether the dialog can be closed.
     */
    public static Dialog showForceUpdateDialog(final Context application, final boolean isForce) {
        if (application == null)
            return null;

        final AppPreferences2 appPrefs = BobbleApp.getInstance().getSettings();

        LayoutInflater layoutInflater = LayoutInflater.from(application);
        View promptView = layoutInflater.inflate(R.layout.popup_dialog_positive_negative, null);
        final TextView headText = (TextView) promptView.findViewById(R.id.headText);
        final TextView negativeText = (TextView) promptView.findViewById(R.id.negativeText);
        final TextView positiveText = (TextView) promptView.findViewById(R.id.positiveText);


        headText.setText(application.getResources().getString(R.string.update_app));
        negativeText.setText(application.getResources().getString(R.string.remind_me_later));
        positiveText.setText(application.getResources().getString(R.string.update));

        // The window type is chosen by API level and must be set before show(); the null checks
        // skip it when the dialog has no window.
        final Dialog dialog = new Dialog(application);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            if (dialog.getWindow() != null)
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        } else {
            if (dialog.getWindow() != null)
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
        }

        // Requested before setContentView, since Android rejects feature requests once content has
        // been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(promptView);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                // Reacting only to ACTION_UP handles one back press once rather than on both key
                // down and up; returning true consumes it, and any other key returns false so
                // normal handling goes on.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    dialog.cancel();
                    if (isForce)
                        EventTracker.getInstance().logEventAt("Home screen", "Skip force update", "skip_force_update", "", System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
                    else
                        EventTracker.getInstance().logEventAt("Home screen", "skip update", "skip_update", "", System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
                    return true;
                } else
                    return false;
            }
        });


        // Remind-me-later: closes the prompt and logs, with the event chosen by isForce.
        negativeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.cancel();
                if (isForce)
                    EventTracker.getInstance().logEventAt("Home screen", "Update force update", "update_force_update", "", System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
                else
                    EventTracker.getInstance().logEventAt("Home screen", "Update update", "update_update", "", System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
            }
        });
        positiveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The target link comes from settings. The activity is started with
                // FLAG_ACTIVITY_NEW_TASK because the context passed in may not be an Activity.
                Uri playStoreUri = Uri.parse(appPrefs.appUpdateUrl().get());
                Intent intent = new Intent(Intent.ACTION_VIEW, playStoreUri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                application.startActivity(intent);
                dialog.cancel();
                if (isForce)
                    EventTracker.getInstance().logEventAt("Home screen", "Skip force update", "skip_force_update", "", System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
                else
                    EventTracker.getInstance().logEventAt("Home screen", "skip update", "skip_update", "", System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);

            }
        });

        dialog.show();
        // Logged as "force update popup shown" for both forced and optional prompts.
        EventTracker.getInstance().logEventAt("Home screen", "Force update popup shown", "force_update_popup_shown", "", System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);

        return dialog;
    }

    /**
     * Shows a full-screen rating screen with the user's head image and a star bar. Five stars
     * reveal a button that opens the store page. Fewer stars reveal a feedback box whose text is
     * sent with type "rating" and the star value. The shown dialog is returned.
     */
    public static Dialog showRateDialog(final Context application, final String triggeredFrom, BobbleHead head) {

        final AppPreferences2 appPrefs = BobbleApp.getInstance().getSettings();

        // Held in one-element arrays so the lambdas below can write to them; a plain local
        // captured by a lambda must be effectively final.
        final float[] rateGiven = {0.0f};

        LayoutInflater layoutInflater = LayoutInflater.from(application);
        View promptView = layoutInflater.inflate(R.layout.popup_rate, null);

        final SimpleDraweeView head_image = (SimpleDraweeView) promptView.findViewById(R.id.head);
        final CustomButton rateButton = (CustomButton) promptView.findViewById(R.id.rateButton);
        final RatingBar mRatingBar = (RatingBar) promptView.findViewById(R.id.ratingBar);
        final CustomTextView rateText = (CustomTextView) promptView.findViewById(R.id.textView);
        final CustomEditText feedback = (CustomEditText) promptView.findViewById(R.id.feedback);
        final CustomButton send = (CustomButton) promptView.findViewById(R.id.send);
        final ImageButton cancelImage = (ImageButton) promptView.findViewById(R.id.cancel);
        final boolean[] isAllowedToRate = {false};


        // The fullscreen theme plus the MATCH_PARENT layout make the dialog cover the whole
        // screen.
        final Dialog dialog = new Dialog(application, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#191919")));
        dialog.setContentView(promptView);

        // The image height scales with screen height by 325/1624. Example: 2436 px tall gives
        // 2436*325 = 791700, and 791700/1624 = 487 after integer division.
        int rateHeight = (application.getResources().getDisplayMetrics().heightPixels * 325) / 1624;
        // The width keeps the head's aspect ratio. Example: a 300 by 400 head gives 0.75 * 487 =
        // 365.25, cast to 365.
        int rateWidth = (int) ((1.0f * head.getWidth() / head.getHeight()) * rateHeight);

        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(rateWidth, rateHeight);
        // -1 is the value of RelativeLayout.TRUE, which turns the horizontal-centering rule on.
        imageParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        head_image.setLayoutParams(imageParams);
        head_image.bringToFront();

        // new File(null) throws NullPointerException, so a head without a path skips both the
        // shown-time write and the image, and the dialog still opens.
        try {
            Uri uri = Uri.fromFile(new File(head.getHeadPath()));
            appPrefs.lastRateDialogShownTime().put(new Date().getTime());
            head_image.setImageURI(uri);

        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }

        cancelImage.setOnClickListener(v -> dialog.dismiss());

        // Back press is consumed on ACTION_UP and cancels the dialog; other keys pass through.
        dialog.setOnKeyListener((dialogInterface, i, keyEvent) -> {
            if (i == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                dialog.cancel();
                return true;
            } else
                return false;
        });

        dialog.setOnCancelListener(dialogInterface -> {
        });

        // Runs on every star change. It marks that a rating was given and stores the value
        // truncated to an int, so 4.5 is saved as 4. Only exactly 5.0 stars take the store path.
        mRatingBar.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {
            rateButton.setVisibility(View.VISIBLE);
            appPrefs.ratingGiven().put(true);
            rateGiven[0] = rating;
            if (rating >= 5.0f) {
                isAllowedToRate[0] = true;
                rateButton.setVisibility(View.VISIBLE);
                feedback.setVisibility(View.GONE);
                send.setVisibility(View.GONE);
                rateText.setVisibility(View.VISIBLE);
                rateText.setText(application.getResources().getString(R.string.you_are_a_sweetheart));
            } else {
                feedback.setVisibility(View.VISIBLE);
                send.setVisibility(View.VISIBLE);
                rateButton.setVisibility(View.GONE);
                isAllowedToRate[0] = false;
                rateText.setVisibility(View.VISIBLE);
                rateText.setText(application.getResources().getString(R.string.rate_dialogue_message));
            }
            appPrefs.userRating().put((int) (rating));
            EventTracker.getInstance().logEventAt("Home screen", "Rate Given By User", "rate_given_by_user", String.valueOf(rating), System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);

        });

        // The flag is checked again, so a press after the rating dropped below five only closes
        // the dialog.
        rateButton.setOnClickListener(v -> {

            if (isAllowedToRate[0]) {
                Uri playStoreUri = Uri.parse("https://play.google.com/store/apps/details?id=sinhala.keyboard.sinhalese.tamil.keyboard.app");
                Intent intent = new Intent(Intent.ACTION_VIEW, playStoreUri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                application.startActivity(intent);
                dialog.cancel();

                EventTracker.getInstance().logEventAt("Home screen", "Going To Playstore To Rate", "going_to_playstore_to_rate", String.valueOf(rateGiven[0]), System.currentTimeMillis() / 1000, AppConstants2.Count.TWO);
            } else
                dialog.cancel();

        });

        // Unlike the other feedback forms, this accepts text made only of spaces or underscores;
        // only empty text is refused.
        send.setOnClickListener(v -> {

            if (!feedback.getText().toString().isEmpty() && feedback.getText().toString().length() > 0) {
                HashMap<String, String> params = new HashMap<>();
                params.put("deviceId", DeviceInfoPrefs.getInstance().getDeviceId());
                params.put("appVersion", String.valueOf(appPrefs.appVersion().get()));
                params.put("sdkVersion", Build.VERSION.RELEASE);
                params.put("email", AppUtils.getUserEmail(application));
                params.put("message", feedback.getText().toString());
                params.put("type", "rating");
                // The rating is sent as the float's string, for example "3.5".
                params.put("rating", String.valueOf(rateGiven[0]));
                ApiRequests.sendFeedback(application, params, null);
                dialog.cancel();
                Toast.makeText(application, application.getResources().getString(R.string.feedback_sent), Toast.LENGTH_LONG).show();
            } else if (feedback.getText().toString().length() == 0) {
                Toast.makeText(application, application.getResources().getString(R.string.empty_feedback), Toast.LENGTH_LONG).show();
            }

        });

        dialog.show();
        // The label appends the stored rating read at show time, before any star change in this
        // dialog, so a previously saved 3 gives "rating_given3".
        EventTracker.getInstance().logEventAt("Home screen", "Rate Dialog Shown", "rating_given" + String.valueOf(appPrefs.userRating().get()), triggeredFrom, System.currentTimeMillis() / 1000, AppConstants2.Count.TWO);

        return dialog;
    }

    /**
     * Shows a bottom-sheet list of share targets for inviting friends. Picking one logs which app
     * was chosen and sends the invite text to it, and the shown dialog is returned. The click on
     * the banner is logged on entry, before anything is built.
     */
    public static Dialog showInviteFriendsDialog(final Context application, final String fragmentEvent) {
        EventTracker.getInstance().logEventAt(fragmentEvent, "Banner invite friends clicked", "banner_invite_friends_clicked", "", System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);

        final Dialog dialog = new Dialog(application);
        final AppPreferences2 appPrefs = BobbleApp.getInstance().getSettings();
        // Wrapped so a failed feature request is only printed and the dialog is still built.
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The CENTER gravity written here is replaced by the setGravity(BOTTOM) call just after,
        // so the sheet sits at the bottom.
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(wmlp);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        // Set on the live attributes object, so the bottom slide animation applies to this window
        // without another setAttributes call.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationBottom;
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.popup_chooser);
        dialog.setCancelable(true);
        // Looked up after setContentView, since the dialog has no views before its content is set.
        final TextView textView = (TextView) dialog.findViewById(R.id.textView1);
        textView.setText(R.string.invite_via);
        final ListView chooserList = (ListView) dialog.findViewById(R.id.listView);
        final ImageButton cancel = (ImageButton) dialog.findViewById(R.id.cancel);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        final ShareAdapter shareAdapter = new ShareAdapter(application, false);
        chooserList.setAdapter(shareAdapter);

        chooserList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // The list position picks the adapter's resolve info, whose activity gives the
                // exact package and class to target.
                ActivityInfo activity = shareAdapter.getResolveInfo(position).activityInfo;
                ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                // Picks from the home screen get the invite-tab event; any other screen gets the
                // banner-share event. Both carry the chosen package as the label.
                if (fragmentEvent.equalsIgnoreCase("Home screen"))
                    EventTracker.getInstance().logEventAt("Home screen", "Invite friends tab invite sent", "invite_friends_tab_invite_sent", name.getPackageName(), System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
                else
                    EventTracker.getInstance().logEventAt(fragmentEvent, "Banner invite friends shared", "banner_invite_friends_shared", name.getPackageName(), System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
                // matches() treats the dots as regex wildcards, so any package name of the same
                // length that differs only at those positions also matches.
                if (name.getPackageName().matches("com.android.bluetooth"))
                    Toast.makeText(application, "Can't share on bluetooth", Toast.LENGTH_SHORT).show();
                else {
                    shareToApp(name, appPrefs);
                }
                // Runs after any pick, including the refused one, so the chooser always closes.
                dialog.dismiss();
            }
        });

        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dialog;
    }

    /**
     * Shows a two-button alert: the positive button calls onShow and the negative button calls
     * onHide, each after dismissing. A null title leaves the alert without one. visibilityListener
     * must not be null, or the button clicks throw.
     */
    public static void showTwoButtonDialog(final VisibilityListener visibilityListener, final Context context, String title,
                                           String message, String positiveButtonTitle, String negativeButtonTitle) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setPositiveButton(positiveButtonTitle, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                visibilityListener.onShow();
            }
        });
        builder.setNegativeButton(negativeButtonTitle, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                visibilityListener.onHide();
            }
        });


        final AlertDialog alertDialog = builder.create();
        // Button colors are set in the show listener, because getButton returns the buttons only
        // once the dialog has been shown.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface arg0) {
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.content_cta));
                alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.content_cta));
            }
        });
        try {
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the head chooser as a bottom sheet. The chooser's close and camera requests are
     * forwarded to the caller's listener after the dialog is dismissed.
     */
    public static void showChooseHeadDialog(Context application, String fragmentName, int headType, final ChooseHeadView.ChooseHeadViewListener listener) {

        final Dialog dialog = new Dialog(application);
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationBottom;

        dialog.getWindow().setGravity(Gravity.BOTTOM);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);

        // The context is rewrapped with the chooser theme before the view is built; the dialog
        // itself was already created with the original context.
        application = new ContextUtils.Modifier(application).updateTheme(R.style.ChooseHeadViewAppStyle).modify();

        // Casting null to AttributeSet selects the constructor overload that takes an
        // AttributeSet.
        ChooseHeadView chooseHeadView = new ChooseHeadViewImpl(application, (android.util.AttributeSet) null);
        chooseHeadView.updateEventParams(false, headType, fragmentName);

        chooseHeadView.setChooseHeadInterface(new ChooseHeadView.ChooseHeadViewListener() {
            @Override
            public void closeChooseHeadUi() {
                // Dismiss failures are logged through Logger, and the caller is still told the
                // chooser closed.
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    Logger.logException(e);
                }
                // Dismissing above also runs the dismiss listener set below, which calls
                // listener.closeChooseHeadUi as well.
                listener.closeChooseHeadUi();
            }

            @Override
            public void openCameraView() {
                // The chooser is closed, and the caller notified of that, before the camera
                // request goes out.
                closeChooseHeadUi();
                listener.openCameraView();
            }
        });

        // Covers closes that do not pass through the chooser, such as back press or a touch
        // outside.
        dialog.setOnDismissListener(dialogInterface -> {
            listener.closeChooseHeadUi();
        });

        dialog.setContentView(chooseHeadView);
        // Set after setContentView so the width fills the screen and the height wraps the chooser.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(true);

        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a login offer whose title, button text and banner image come from UiPrefs for the
     * current default language. The dialog appears only if all three exist and the activity is
     * alive; the login button opens CloudLoginActivity and logs the click.
     */
    public static void showLoginOfferDialog(Context context) {
        Dialog dialog = new Dialog(context);
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.gravity = Gravity.CENTER;
        // Fixed height of 420 dp, converted to pixels for the window attributes.
        wmlp.height = DimensionUtils.dpToPx(420, context);
        dialog.getWindow().setAttributes(wmlp);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.welcome_promote_background);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationBottom;

        dialog.setContentView(R.layout.login_offer_app);

        AppCompatButton loginBtn = dialog.findViewById(R.id.loginBtn);
        TextView heading = dialog.findViewById(R.id.tvHeading);
        AppCompatImageView ivLoginBanner = dialog.findViewById(R.id.ivLoginBanner);
        ProgressBar progressBar = dialog.findViewById(R.id.progress_bar);
        // The spinner stays visible until Glide reports a result or the early return below hides
        // it.
        progressBar.setVisibility(View.VISIBLE);


        // Starts login first, then closes the offer, then logs the click with the active language
        // and layout ids.
        loginBtn.setOnClickListener(v -> {
            Intent loginIntent = new Intent(context, CloudLoginActivity.class);
            context.startActivity(loginIntent);
            dialog.dismiss();

            //Adding analytics for the user click
            LayoutsModel layoutsModel = ActiveLanguagesHolder.getInstance().getActiveLayout();
            EventTracker.newBuilder()
                    .setEventCategory("app_home_banner")
                    .setEventAction("feature")
                    .setEventLabel("login_button_clicked")
                    .setLogMultiple(false)
                    .setEventMultiple(false)
                    .addExtraParam("language_id", Long.valueOf(layoutsModel.getLanguageId()))
                    .addExtraParam("layout_id", Long.valueOf(layoutsModel.getId()))
                    .addExtraParam("language_code", layoutsModel.getLanguageCode())
                    .log();


        });

        String defaultLanguage = BobbleApp.getInstance().getSettings().defaultLanguage().get();
        // Only the language part of the stored default locale is used to look up the banner texts.
        String language = LocaleUtils.constructLocaleFromString(defaultLanguage).getLanguage();

        LoginOfferBanner loginOfferBanner = UiPrefs.getInstance().getLoginOfferBanner();
        String title = loginOfferBanner.getTitle(language);
        String ctaText = loginOfferBanner.getCtaText(language);
        String bannerURL = loginOfferBanner.getBannerURL(language);

        // Any missing piece hides the spinner and returns before show(), so the dialog never
        // appears.
        if (title == null || ctaText == null || bannerURL == null) {
            progressBar.setVisibility(View.GONE);
            return;
        }

        heading.setText(title);
        loginBtn.setText(ctaText);
        // When the activity is gone, neither the image load nor show() runs.
        if (ShareUtils2.isActivityAlive(context)) {
            // Returning false from both callbacks leaves Glide to finish normally, so it sets the
            // image into the view on success.
            Glide.with(context).load(bannerURL).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException glideException, Object o, Target<Drawable> target, boolean isFirstResource) {
                    // A failed banner closes the offer after it has already been shown.
                    progressBar.setVisibility(View.GONE);
                    dialog.dismiss();
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target
                        , DataSource dataSource, boolean isFirstResource) {
                    // The displayed event is logged only once the banner has loaded, not when the
                    // dialog first opens.
                    progressBar.setVisibility(View.GONE);

                    //Add event when the user has seen the popup screen
                    LayoutsModel layoutsModel = ActiveLanguagesHolder.getInstance().getActiveLayout();
                    EventTracker.newBuilder()
                            .setEventCategory("app_home_banner")
                            .setEventAction("feature")
                            .setEventLabel("login_screen_displayed")
                            .setLogMultiple(false)
                            .setEventMultiple(false)
                            .addExtraParam("language_id", Long.valueOf(layoutsModel.getLanguageId()))
                            .addExtraParam("layout_id", Long.valueOf(layoutsModel.getId()))
                            .addExtraParam("language_code", layoutsModel.getLanguageCode())
                            .log();
                    return false;
                }
            }).into(ivLoginBanner);
            try {
                // Runs right after the load is queued, so the dialog opens with the spinner before
                // the image arrives.
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the privacy policy, which neither back press nor an outside touch can close. Accept
     * closes it and calls onShow. Deny calls onHide and closes it only for a prebundled app. The
     * shown dialog is returned.
     */
    public static Dialog showPrivacyPolicyDialog(Context context, VisibilityListener visibilityListener) {
        Dialog dialog = new Dialog(context);
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(wmlp);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.welcome_promote_background);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationBottom;
        dialog.setCanceledOnTouchOutside(false);

        dialog.setContentView(R.layout.privacy_policy_popup_sinhala);

        TextView denyButton = dialog.findViewById(R.id.denyButton);
        TextView acceptButton = dialog.findViewById(R.id.acceptButton);
        RecyclerView privacyPolicyRecyclerView = dialog.findViewById(R.id.privacyPolicyRecyclerView);
        dialog.setCancelable(false);

        // Both buttons must be present in the layout for any listener to be attached; without them
        // the dialog has no way to close.
        if (denyButton != null && acceptButton != null) {
            denyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The denial is recorded before onHide; whether the dialog closes depends on
                    // the prebundled flag below.
                    ShareUtils2.onPrivacyPolicyDenied("Application Privacy Policy Popup", null);
                    visibilityListener.onHide();
                    if (AppPreferences.getInstance().isAppPrebundled())
                        dialog.dismiss();
                }
            });

            acceptButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismissed before the acceptance is recorded and onShow runs.
                    dialog.dismiss();
                    ShareUtils2.onPrivacyPolicyAccepted("Application Privacy Policy Popup", null);
                    visibilityListener.onShow();
                }
            });
        }

        // The policy list is filled only if the layout has the list view.
        if (privacyPolicyRecyclerView != null) {
            privacyPolicyRecyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
            PrivacyAdapter privacyAdapter = new PrivacyAdapter(context);
            privacyPolicyRecyclerView.setAdapter(privacyAdapter);
        }

        AppCompatImageView promoteImage = dialog.findViewById(R.id.promote_image);
        if (ShareUtils2.isActivityAlive(context)) {
            try {
                // Glide gets an already-loaded Drawable here rather than a URL; any failure is
                // logged under TAG and the dialog still shows.
                Glide.with(context).load(ContextCompat.getDrawable(context,
                        R.drawable.welcome_prompte_sinhala)).into(promoteImage);
            } catch (Exception e) {
                ShareUtils2.logException(TAG, e);
            }
        }
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    /**
     * Sends the share text to one chosen app. The application context is used, which is why
     * FLAG_ACTIVITY_NEW_TASK is set, since it is not an Activity.
     */
    private static void shareToApp(ComponentName name, AppPreferences2 appPrefs) {
        Context application = BobbleApp.getInstance().getApplicationContext();
        if (name.getPackageName().matches("com.android.bluetooth"))
            Toast.makeText(application, "Can't share on bluetooth", Toast.LENGTH_SHORT).show();
        else {
            Intent intent = new Intent(Intent.ACTION_SEND);
            // Every branch below puts the same share text; they differ only in the explicit
            // component set in the second package branch.
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            if (name.getPackageName().equals("com.twitter.android")) {
                intent.putExtra(Intent.EXTRA_TEXT, ShareUtils2.getShareText());
            } else if (name.getPackageName().matches("com.facebook.katana")) {
                intent.setComponent(new ComponentName("com.facebook.katana", "com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAlias"));
                intent.putExtra(Intent.EXTRA_TEXT, ShareUtils2.getShareText());
            } else
                intent.putExtra(Intent.EXTRA_TEXT, ShareUtils2.getShareText());
            intent.setType("text/plain");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // This targets the chosen activity in every branch, replacing any component set above.
            intent.setComponent(name);
            application.startActivity(intent);
        }
    }

    /**
     * Validates and sends the keyboard feedback form. Selected options alone are enough to send,
     * even with empty text. After a valid submission the submitted flag is saved whether or not a
     * network was present.
     */
    private static void submitKeyboardFeedback(AlertDialog dialog, FeedbackAdapter feedbackAdapter,
                                               EditText userInputDialogEditText, Context application, AppPreferences2 appPrefs, String feedbackType) {
        JSONArray selectedFeedbackOptions = feedbackAdapter.getSelectedOptionIds();
        String userFeedback = userInputDialogEditText.getText().toString();
        // True only when the adapter returns a non-null array with at least one id.
        boolean isFeedbackOptionAdded = selectedFeedbackOptions != null &&
                selectedFeedbackOptions.length() > 0;

        // && binds tighter than ||, so this reads: options chosen, or text that is non-empty and
        // not made only of spaces and underscores. Example: one option and empty text is sent with
        // an empty message.
        if (isFeedbackOptionAdded || !TextUtils.isEmpty(userFeedback) && !userFeedback.matches("[_ ]+")) {
            if (NetworkInfoHelper.isNetworkConnected(application)) {
                HashMap<String, String> params = new HashMap<>();
                params.put("deviceId", DeviceInfoPrefs.getInstance().getDeviceId());
                params.put("appVersion", String.valueOf(appPrefs.appVersion().get()));
                params.put("sdkVersion", Build.VERSION.RELEASE);
                params.put("email", AppUtils.getUserEmail(application));
                params.put("message", userFeedback);
                params.put("type", feedbackType);
                if (isFeedbackOptionAdded) {
                    // The ids are sent as the JSON array's string, for example "[2,5]".
                    params.put("selectedFeedbackOptions", selectedFeedbackOptions.toString());
                }
                ApiRequests.sendFeedback(application, params, null);
                dialog.cancel();
                String selectedOptions = "";
                if (isFeedbackOptionAdded) {
                    selectedOptions = feedbackAdapter.getSelectedMessages().toString();
                }
                // The selected option texts go in the event's action slot and the typed text in
                // its label; with no options the action is an empty string.
                EventTracker.getInstance().logEventAt("Home screen", "Keyboard feedback submitted", selectedOptions, userFeedback, System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
                Toast.makeText(application, application.getString(R.string.feedback_with_email1) + " " + AppUtils.getUserEmail(application) + " " + application.getString(R.string.feedback_with_email2), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(application, application.getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
            }
            // Outside the network check, so an offline attempt with valid input also marks the
            // feedback as submitted.
            appPrefs.keyboardFeedbackSubmitted().put(true);
        } else if (userInputDialogEditText.getText().toString().length() == 0 || userInputDialogEditText.getText().toString().matches("[_ ]+")) {
            Toast.makeText(application, application.getString(R.string.empty_feedback), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows a bottom slider for choosing a vibration length from 1 to 100 ms. Done passes the
     * chosen value to listener.onPageSelected. Back press or a touch outside calls onRefresh
     * instead.
     */
    public static void showCustomVibrationDialog(Context application, final TabListener listener) {

        final Dialog dialog = new Dialog(application);
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationBottom;
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.popup_custom_vibration);
        // Full width and a fixed 120 dp height, set after the content.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, DimensionUtils.dpToPx(120, application));
        dialog.setCancelable(true);

        TextView doneButton = dialog.findViewById(R.id.doneTextView);
        TextView durationTextView = dialog.findViewById(R.id.durationTextView);

        AppCompatSeekBar durationSeekBar = dialog.findViewById(R.id.durationSeekBar);
        // Progress runs 0 to 99, and one is added everywhere it is shown or used, giving 1 to 100
        // ms.
        int maxValue = 99;
        durationSeekBar.setMax(maxValue);

        // The stored duration is shifted down by one to become progress. Examples: 50 gives 49 and
        // shows "50 ms"; 0 gives -1 and 150 gives 149, and both are reset to 0, which shows "1
        // ms".
        int progress = KeyboardPrefs.getInt("customVibrationDuration") - 1;
        if(progress < 0 || progress > maxValue){
            progress = 0;
        }
        durationSeekBar.setProgress(progress);

        durationTextView.setText(String.valueOf(progress + 1) + " ms");

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int progress = durationSeekBar.getProgress();
                if (listener != null) {
                    // The value sent is in milliseconds, 1 to 100, not the raw progress.
                    listener.onPageSelected(progress + 1);
                }
                // dismiss() does not fire the cancel listener below, so Done never also triggers
                // onRefresh.
                dialog.dismiss();
            }
        });

        durationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Updates the label on every change, whether from touch or from code.
                durationTextView.setText(String.valueOf(seekBar.getProgress() + 1) + " ms");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                try {
                    Vibrator vibrator = (Vibrator) application.getSystemService(Context.VIBRATOR_SERVICE);
                    // Vibrates once on release with the chosen length as a preview; any failure
                    // getting or using the vibrator is only printed.
                    vibrator.vibrate(seekBar.getProgress() + 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // Runs on back press or a touch outside, and not when Done dismisses the dialog.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (listener != null)
                    listener.onRefresh();
            }
        });


        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like showTwoButtonDialog, but it cannot be closed by back press or outside touch and keeps
     * the default button colors. Only the buttons close it, calling onShow or onHide.
     */
    public static void showOkCancelDialog(final VisibilityListener visibilityListener, final Context context, String title, String message, String positiveButtonTitle, String negativeButtonTitle) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(positiveButtonTitle, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                visibilityListener.onShow();
            }
        });
        builder.setNegativeButton(negativeButtonTitle, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                visibilityListener.onHide();
            }
        });
        try {
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Tells that WhatsApp, which the invite from the given screen goes through, is not installed. */
    public static void showAppNotInstalledDialog(Context context, String screenName) {
        // A single OK button that only dismisses; no callback reaches the caller, and the screen
        // name is not used.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.app_not_installed_whatsapp);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        try {
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
