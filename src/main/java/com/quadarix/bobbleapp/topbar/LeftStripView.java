package com.quadarix.bobbleapp.topbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.android.inputmethod.indic.InputAttributes;
import com.android.inputmethod.keyboard.clipboard.ClipboardEventUtil;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.customisation.DropAdapter;
import com.quadarix.bobbleapp.customisation.DropRecycler;
import com.quadarix.bobbleapp.customisation.StripType;
import com.quadarix.bobbleapp.prefs.AppPreferences;
import com.quadarix.bobbleapp.prefs.CustomisationPrefs;
import com.quadarix.bobbleapp.prefs.StringPrefField;
import com.quadarix.bobbleapp.services.BobbleKeyboard;
import com.quadarix.bobbleapp.util.FileUtils2;
import com.quadarix.bobbleapp.util.ShareUtils2;

import java.util.ArrayList;

public class LeftStripView extends RelativeLayout implements View.OnClickListener {

    private Context context;
    /**
     * Saved left-strip order, filled in place by CustomisationPrefs.loadLeftStrip; getIconView
     * resolves positions against it and showDefaultIcons restores it.
     */
    private ArrayList<IconType> stripIcons;
    /**
     * Parsed once from a resource array; displayed while suggestionsShown is true.
     */
    private ArrayList<IconType> suggestionIcons;
    private MenuTapListener actionListener;


    private ArrayList<StripIconView> iconViews;
    private View clipboardView;
    private TextView clipboardText;
    private AppCompatImageView clipboardIcon;
    /**
     * Last field state accepted by setInputState, reused by onClick and onLayout to re-apply icon
     * states.
     */
    private String lastText = "", lastHint = "";
    private DropRecycler iconRecycler;
    private DropAdapter dropAdapter;

    public LeftStripView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Stored by updateIconStates; setupRecycler reads it during init while it is still false, so
     * the adapter starts with setLightTheme(true).
     */
    private boolean darkBackground;
    private InputAttributes inputAttributes;
    boolean showMicClose = true;
    boolean shouldRefresh = true;
    /**
     * Passed with every tap to IconMenuHelper.handleIconTap.
     */
    private StripPosition stripPosition = StripPosition.LEFT;

    public LeftStripView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);

    }

    /**
     * Every view given this listener must be a StripIconView; the clipboard view has its own
     * listener. Haptic feedback follows every tap handled here.
     */
    @Override
    public void onClick(final View view) {

        IconType id = ((StripIconView) view).getmIconType();
        switch (id) {
            case CUSTOMISE: {
                // The icon's current drawable is matched by ConstantState reference against the
                // dark and light menu vectors; on a match it becomes the back arrow (light arrow
                // on a dark background), otherwise updateState restores it from the last field
                // state. The tap is forwarded in both cases.
                Drawable.ConstantState constantState = ((StripIconView) view).getIconImage().getDrawable().getConstantState();
                Drawable localSearchCloseDrawableDark = VectorDrawableCompat.create(getContext().getResources(), R.drawable.ic_cust_menu_dark, null);
                Drawable localSearchCloseDrawableLight = VectorDrawableCompat.create(getContext().getResources(), R.drawable.ic_cust_menu_light, null);
                if (localSearchCloseDrawableDark != null && constantState == localSearchCloseDrawableDark.getConstantState() || localSearchCloseDrawableLight != null && constantState == localSearchCloseDrawableLight.getConstantState()) {
                    Drawable showBackDrawable;
                    if (darkBackground) {
                        showBackDrawable = VectorDrawableCompat.create(getContext().getResources(), R.drawable.ic_cust_menu_back_light, null);
                    } else {
                        showBackDrawable = VectorDrawableCompat.create(getContext().getResources(), R.drawable.ic_cust_menu_back_dark, null);

                    }
                    ((StripIconView) view).getIconImage().setImageDrawable(showBackDrawable);
                } else {
                    ((StripIconView) view).updateState(lastText, lastHint, inputAttributes, darkBackground);
                }
                IconMenuHelper.INSTANCE.handleIconTap(view, actionListener, stripPosition);
                break;
            }
            // If the drawable matches neither mic vector, updateState restores the icon; if it
            // matches one, the close icon is set over a semi-transparent black background. The tap
            // is then forwarded and the VOICE item rebound when the recycler holds it.
            case VOICE:
                StripIconView iconView = (StripIconView) view;
                if (iconView != null && iconView.getIconImage() != null) {
                    Drawable.ConstantState constantState = iconView.getIconImage().getDrawable().getConstantState();
                    Drawable localMicDrawableDark = VectorDrawableCompat.create(this.getContext().getResources(), R.drawable.ic_cust_mic_light, null);
                    Drawable localMicDrawableLight = VectorDrawableCompat.create(this.getContext().getResources(), R.drawable.ic_cust_mic_dark, null);
                    if ((localMicDrawableDark == null || constantState != localMicDrawableDark.getConstantState()) && (localMicDrawableLight == null || constantState != localMicDrawableLight.getConstantState())) {
                        iconView.updateState(this.lastText, this.lastHint, inputAttributes, this.darkBackground);
                    } else {
                        iconView.getIconImage().setImageDrawable(ContextCompat.getDrawable(this.getContext(), R.drawable.icon_gif_close_selected));
                        iconView.setBackgroundColor(Color.parseColor("#4D000000"));
                    }
                    IconMenuHelper.INSTANCE.handleIconTap(view, actionListener, stripPosition);
                    if (iconRecycler != null) {
                        int index = iconRecycler.indexOf(IconType.VOICE);
                        if (index != -1) {
                            iconRecycler.refreshItem(index);
                        }
                    }
                }
                break;
            default:
                IconMenuHelper.INSTANCE.handleIconTap(view, actionListener, stripPosition);
                break;

        }
        ShareUtils2.performKeyboardHaptic();

    }


    public void setActionListener(MenuTapListener listener) {
        this.actionListener = listener;
    }

    /**
     * Each flag is true when the stored and new values match, text and hint ignoring case.
     * Example: last "hello", new "HELLO", same hint and same attributes object: all three are
     * true, so nothing updates unless forceUpdate. A null text or hint, or a different attributes
     * object, forces an update. A change of darkBackground alone does not.
     */
    public void setInputState(String text, String hint, InputAttributes attrs,
                              boolean darkBackground, boolean forceUpdate) {

        boolean hasChangedText = lastText != null && text != null && lastText.equalsIgnoreCase(text);
        boolean hasChangedHint = lastHint != null && hint != null && lastHint.equalsIgnoreCase(hint);
        // Reference comparison: an equal but distinct InputAttributes object counts as different.
        boolean hasChangedInput = inputAttributes != null && attrs != null && inputAttributes == attrs;

        if (!(hasChangedText && hasChangedHint && hasChangedInput) || forceUpdate) {
            lastText = text;
            lastHint = hint;
            inputAttributes = attrs;
            updateIconStates(text, hint, attrs, darkBackground);
        }
    }

    /**
     * Skips null views but goes on to later positions; iconRecycler must be set.
     */
    public void clearSelection() {
        for (int i = 0; i < iconRecycler.getIconSize(); i++) {
            StripIconView icon = iconRecycler.getIconViewAt(i);
            if (icon != null)
                icon.setSelected(false);
        }

    }



    private void init(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater)
                getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            inflater.inflate(R.layout.layout_left_strip_view, this);
            stripIcons = new ArrayList<>();
            // The list was just created, so the fallback is taken when the saved order is empty.
            CustomisationPrefs.getInstance().loadLeftStrip(stripIcons);
            if (stripIcons == null || stripIcons.isEmpty()) {
                stripIcons = IconMenuHelper.INSTANCE.parseIconTypes(getResources().getStringArray(R.array.left_strip_icons));
                // On a prebundled app YOU_MOJI is removed before saving, so the persisted default
                // lacks it too.
                if(AppPreferences.getInstance().isAppPrebundled()) stripIcons.remove(IconType.YOU_MOJI);
                CustomisationPrefs.getInstance().saveLeftStripOrder(stripIcons);
            }

            suggestionIcons = IconMenuHelper.INSTANCE.parseIconTypes(getResources().getStringArray(R.array.left_strip_icons_suggestions));
            iconViews = new ArrayList<>();
            showMicClose = getResources().getBoolean(R.bool.show_mic_close);
            iconRecycler = findViewById(R.id.leftStripRecycler);
            // suggestionsShown is still false here, so this call changes nothing.
            showDefaultIcons();
            clipboardView = findViewById(R.id.clipboard_view);
            clipboardText = clipboardView.findViewById(R.id.textView);
            clipboardIcon = clipboardView.findViewById(R.id.clipboardIcon);
            // The tag is set before the tap is forwarded; then the clipboard view hides and the
            // recycler returns, undoing setClipboardViewVisibility(true).
            clipboardView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setTag("CLIPBOARD_VIEW");
                    IconMenuHelper.INSTANCE.handleIconTap(v, actionListener, stripPosition);
                    clipboardView.setVisibility(View.GONE);
                    iconRecycler.setVisibility(VISIBLE);
                }
            });
            setupRecycler();
        }
    }

    /**
     * Builds a new adapter on each call, drag-enabled, in a horizontal left-to-right layout, and
     * re-reads the saved order into stripIcons just before handing it over.
     */
    public void setupRecycler() {
        iconRecycler.setViewType(StripType.LEFT_STIRP);
        iconRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        dropAdapter = new DropAdapter(true, context);
        dropAdapter.setLightTheme(!darkBackground);
        dropAdapter.setDragEnabled(true);
        dropAdapter.setStripType(StripType.LEFT_STIRP);
        CustomisationPrefs.getInstance().loadLeftStrip(stripIcons);
        dropAdapter.setIconTypes(stripIcons);
        iconRecycler.setAdapter(dropAdapter);
        iconRecycler.setVisibility(VISIBLE);
    }

    /**
     * Tracks which list the recycler shows; needsUpdate asks onLayout to re-apply field state
     * after a swap.
     */
    boolean suggestionsShown = false;
    boolean needsUpdate = false;

    /** Once the recycler has bound the icons of a changed list, they take the field's state again. */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (needsUpdate && inputAttributes != null) {
            needsUpdate = false;
            updateIconStates(lastText, lastHint, inputAttributes, darkBackground);
        }
    }

    /**
     * Calls while suggestions are already shown do nothing.
     */
    public void showSuggestions() {
        if (!suggestionsShown) {
            setIcons(suggestionIcons);
            needsUpdate = true;
            suggestionsShown = true;
        }
    }

    public DropAdapter getDropAdapter() {
        return dropAdapter;
    }

    /**
     * Calls while the default icons are already shown do nothing.
     */
    public void showDefaultIcons() {

        if (suggestionsShown) {
            setIcons(stripIcons);
            needsUpdate = true;
            suggestionsShown = false;
        }
    }

    private void setIcons(ArrayList<IconType> icons) {
        if (iconRecycler != null) {
            iconRecycler.setIconList(icons);
        }
    }

    boolean enabled = true;
    boolean visible = true;

    /**
     * Walks recycler positions in order and lets each view's updateState decide whether it is
     * shown.
     */
    private void updateIconStates(String text, String hint,
                                  InputAttributes attrs, boolean darkBackground) {

        this.darkBackground = darkBackground;
        for (int i = 0; i < iconRecycler.getIconSize(); i++) {
            StripIconView view = iconRecycler.getIconViewAt(i);
            if (view != null) {

                boolean isShown = view.updateState(text, hint, attrs, darkBackground);

                view.setVisibility(isShown ? VISIBLE : GONE);
            } else {
                // Stops at the first unbound position, so later views keep their previous state
                // until the next update.
                break;
            }
        }
    }

    public boolean isClipboardShown() {
        return clipboardView != null && clipboardView.getVisibility() == VISIBLE;
    }

    /**
     * Example: the stored path names a file that no longer exists, so the preference is reset to
     * an empty string and null is returned.
     */
    public String getCampaignIconPath() {

        StringPrefField campaignIconPathPref = BobbleApp.getInstance().getSettings().campaignIconPath();
        if (FileUtils2.fileExists(campaignIconPathPref.get())) {
            return campaignIconPathPref.get();
        } else {
            campaignIconPathPref.setString("");
            return null;
        }
    }

    /**
     * Returns the recycler's view at the type's index in stripIcons, or null when the type is
     * absent or there is no recycler.
     */
    public StripIconView getIconView(IconType type) {
        int position = stripIcons.indexOf(type);
        if (position >= 0 && position <= stripIcons.size() && iconRecycler != null) {
            return iconRecycler.getIconViewAt(position);
        } else {
            return null;
        }
    }


    /**
     * Showing swaps the recycler for the clipboard text, marks the clip as shown, colours text and
     * icon by darkBackground and reports the event; hiding swaps back.
     */
    public void setClipboardViewVisibility(boolean visibility) {
        if (visibility) {
            iconRecycler.setVisibility(GONE);
            clipboardView.setVisibility(VISIBLE);
            BobbleKeyboard.ClipboardState.setWasShown(true);
            clipboardText.setText(BobbleKeyboard.ClipboardState.getClipboardText());
            clipboardText.setTextColor(getResources().getColor(darkBackground ? R.color.white : R.color.black));
            clipboardIcon.setImageResource(darkBackground ? R.drawable.clipboard_icon_white : R.drawable.clipboard_icon_black);
            ClipboardEventUtil.Companion.onCopiedClipShownOnTopRow(BobbleKeyboard.ClipboardState.getClipboardText());
        } else {
            iconRecycler.setVisibility(VISIBLE);
            clipboardView.setVisibility(GONE);
        }
    }

    /**
     * Asks the recycler for the view under the given rect; null without a recycler.
     */
    public View findDropTarget(Rect rect, boolean atDrawerPos) {
        return iconRecycler != null ? iconRecycler.getTargetView(rect, atDrawerPos) : null;
    }

    /**
     * Persists the icon order currently in the recycler, which the strip's own list then takes.
     */
    public void resetDrop() {
        if (iconRecycler != null) {
            // Saving must come first so the reload reads the new order.
            iconRecycler.saveIcons();
            CustomisationPrefs.getInstance().loadLeftStrip(stripIcons);
        }
    }

}
