/*
 * Shows a secure-input notice, or any given text, in the middle of the top bar. update passes the
 * focused field's attributes to updateSecureState, which asks applyPasswordState (via
 * isPasswordField) to set the label, icon and container placement, then colours the text by
 * darkBackground. showText sets free text instead and re-centres the container. Both paths edit
 * the one shared containerLayoutParams object and re-apply it, so placement also depends on rules
 * left by earlier calls.
 */
package com.quadarix.bobbleapp.topbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.android.inputmethod.indic.InputAttributes;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.analytics.CurrentKeyboardTheme;
import com.quadarix.bobbleapp.model.Theme;
import com.quadarix.bobbleapp.prefs.PrivacyPrefs;
import com.quadarix.bobbleapp.util.StringUtils2;

public class CenterStripView extends LinearLayout {

    private AppCompatImageView iconView;

    private TextView textView;
    private LinearLayout container;



    /**
     * Read once from resources in init; when a password field is focused it chooses between
     * centring the container and pinning it to the parent's right edge.
     */
    private boolean centerAlignSecureText;



    /**
     * The container's own RelativeLayout params, taken in init and edited in place; each change is
     * pushed back with setLayoutParams so the new rules apply on the next layout.
     */
    private RelativeLayout.LayoutParams containerLayoutParams;

    public CenterStripView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CenterStripView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public void update(String currentPackageName, String editorPackageName,
                InputAttributes inputAttributes, boolean darkBackground) {

        updateSecureState(currentPackageName, editorPackageName, inputAttributes, darkBackground);

    }

    /**
     * The text view is shown only when StringUtils2 reports the text non-empty, otherwise it is
     * GONE. Its colour follows the current keyboard theme: black on a light theme, white
     * otherwise, so getCurrentTheme must return a theme.
     */
    public void showText(String text, boolean darkBackground) {
        textView.setText(text);
        boolean isShown = StringUtils2.isNotEmpty(text);
        textView.setVisibility(isShown ? VISIBLE : GONE);
        containerLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        containerLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        container.setLayoutParams(containerLayoutParams);
        Theme theme = CurrentKeyboardTheme.getInstance().getCurrentTheme();
        textView.setTextColor(theme.isLightTheme() ? Color.BLACK : Color.WHITE);

    }

    /**
     * If no inflater is returned, the view fields stay null and every other method here fails on
     * them.
     */
    private void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater)
                getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            inflater.inflate(R.layout.layout_center_strip_view, this);
            iconView = findViewById(R.id.iconView);

            textView = findViewById(R.id.text_view);

            container = findViewById(R.id.container);
            containerLayoutParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
            centerAlignSecureText = context.getResources().getBoolean(R.bool.center_align_secure_text);
        }
    }


    private void updateSecureState(String currentPackageName, String editorPackageName,
                                   InputAttributes inputAttributes, boolean darkBackground) {
        boolean isSecureModeOn = applyPasswordState(currentPackageName, editorPackageName, inputAttributes);

        textView.setVisibility(isSecureModeOn ? VISIBLE : GONE);
        iconView.setVisibility(isSecureModeOn ? VISIBLE : GONE);

        // darkBackground picks the colour resource, replacing any colour showText set earlier.
        int textColorResId = darkBackground
                ? R.color.secureTextColorDark
                : R.color.secureTextColorLight;

        textView.setTextColor(getResources().getColor(textColorResId));
        textView.setGravity(Gravity.END);
    }

    /**
     * For a password field the icon and label show, the label reads on or off from PrivacyPrefs
     * safe mode, right alignment is dropped and then centring or right alignment is added per
     * centerAlignSecureText, and true is returned. Otherwise the label is cleared, both views
     * hidden, the container centred, and false returned.
     */
    private boolean applyPasswordState(String packageName, String hint,
                                       InputAttributes inputAttributes) {
        boolean isPasswordField= isPasswordField(inputAttributes);
        if (isPasswordField) {
            textView.setVisibility(VISIBLE);
            iconView.setVisibility(VISIBLE);
            if (PrivacyPrefs.INSTANCE.isSafeModeEnabled()) {
                textView.setText(R.string.safe_mode_on);
            } else {
                textView.setText(R.string.safe_mode_off);
            }
            containerLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            if(centerAlignSecureText){
                containerLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            }else {
                containerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }

            container.setLayoutParams(containerLayoutParams);
            return true;
        } else {
            textView.setText("");
            textView.setVisibility(GONE);
            iconView.setVisibility(GONE);
            containerLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            containerLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            container.setLayoutParams(containerLayoutParams);
            return false;
        }
    }

    /**
     * True when either password flag is set; inputAttributes must not be null.
     */
    private boolean isPasswordField(InputAttributes inputAttributes) {
        boolean isPasswordInput = inputAttributes.mIsPasswordField ||
                inputAttributes.mIsPasswordField2;
        return isPasswordInput;
    }


}
