/*
 * Runs the right-hand icon strip: a drag-enabled DropRecycler in a reversed horizontal layout,
 * next to an angled separator image tinted with the strip's background colour. init loads the
 * saved order or resource defaults, reads resource flags, then builds the recycler.
 * updateInputState refreshes icon states when the field changes and always recomputes separator
 * visibility through updateSuggestionVisibility. showSuggestions and showDefaultIcons swap lists
 * with an optional fade; both share lastAnimTime, hasVisibleIcons and backgroundColor.
 */
package com.quadarix.bobbleapp.topbar;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.android.inputmethod.indic.InputAttributes;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.customisation.CustomisationConfig;
import com.quadarix.bobbleapp.customisation.DropAdapter;
import com.quadarix.bobbleapp.customisation.DropRecycler;
import com.quadarix.bobbleapp.customisation.StripType;
import com.quadarix.bobbleapp.prefs.CustomisationPrefs;

import java.util.ArrayList;

public class RightStripView extends LinearLayout {

    private InputAttributes inputAttributes;
    private ArrayList<IconType> stripIcons;
    private ArrayList<IconType> suggestionIcons;
    private String lastText = "", lastSubtext = "";
    /**
     * Defaults to true and is replaced in init by a resource flag; gates the angled separator and
     * background painting.
     */
    private boolean showAngled = true;
    private DropRecycler iconRecycler;
    private Context context;
    private ImageView separatorView;
    /**
     * Created on first use and reused by updateSuggestionVisibility and applyBackgroundColor.
     */
    private VectorDrawableCompat angledBackground;
    private int backgroundColor;
    private DropAdapter dropAdapter;
    private boolean darkBackground;


    public RightStripView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RightStripView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);

    }

    /**
     * Only stores the colour; it is painted on the next updateSuggestionVisibility, whereas
     * applyBackgroundColor paints at once.
     */
    public void setBackgroundColorValue(int color) {
        this.backgroundColor = color;
    }


    /**
     * Stops at the first unbound position.
     */
    public void clearSelection() {

        for (int i = 0; i < iconRecycler.getIconSize(); i++) {
            StripIconView view = iconRecycler.getIconViewAt(i);
            if (view != null) {
                view.setSelected(false);
            } else {
                break;
            }
        }
    }


    /**
     * darkBackground is stored before the change test. Text and subtext match ignoring case; a
     * null new text makes equalsIgnoreCase false and forces an update. Example: same text, subtext
     * and attributes object and no forceUpdate: icon states are kept. The separator check below
     * runs on every call.
     */
    public void updateInputState(String text, String subtext,
                                 InputAttributes attrs, boolean darkBackground, boolean forceUpdate) {
        this.darkBackground = darkBackground;
        boolean hasChangedText = lastText != null && lastText.equalsIgnoreCase(text);
        boolean hasChangedSubtext = lastSubtext != null && lastSubtext.equalsIgnoreCase(subtext);
        boolean hasChangedInput = inputAttributes != null && attrs != null && inputAttributes == attrs;

        if (!(hasChangedText && hasChangedSubtext && hasChangedInput) || forceUpdate) {
            lastText = text;
            lastSubtext = subtext;
            inputAttributes = attrs;
            updateIconStates(text, subtext, attrs, darkBackground);
        }


        updateSuggestionVisibility(text, subtext, attrs);

    }

    private void init(Context context) {

        LayoutInflater inflater = (LayoutInflater)
                getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            inflater.inflate(R.layout.layout_right_strip_view, this);
            stripIcons = new ArrayList<>();
            CustomisationPrefs.getInstance().loadRightStrip(stripIcons);
            if (stripIcons == null || stripIcons.isEmpty()) {
                stripIcons = IconMenuHelper.INSTANCE.parseIconTypes(getResources().getStringArray(R.array.right_strip_icons));
                CustomisationPrefs.getInstance().saveRightStripOrder(stripIcons);
            }
            suggestionIcons = IconMenuHelper.INSTANCE.parseIconTypes(getResources().getStringArray(R.array.right_strip_icons_suggestions));
            showAngled = getResources().getBoolean(R.bool.show_slanted_right_strip);
            showMicClose = getResources().getBoolean(R.bool.show_mic_close);
            animateAppear = getResources().getBoolean(R.bool.top_icon_appear_anim);

            this.context = context;
            // Seeds separator state before any input state arrives, so showSuggestions can show
            // the separator when showAngled is set.
            hasVisibleIcons = showAngled;
            separatorView = findViewById(R.id.angledSeparatorView);
            // suggestionsShown is false here, so only separator visibility is set; the lines below
            // set it again.
            showDefaultIcons();
            if (showAngled) {
                separatorView.setVisibility(VISIBLE);
            } else {
                separatorView.setVisibility(GONE);
            }
            if (CustomisationConfig.isEditMode && showAngled)
                separatorView.setVisibility(VISIBLE);

        }
        // Looked up after showDefaultIcons, which therefore reaches no recycler during init.
        iconRecycler = findViewById(R.id.rightStripRecycler);
        setupRecycler();

    }

    public void setupRecycler() {
        iconRecycler.setViewType(StripType.RIGHT_STRIP);
        // reverseLayout true places the first icon at the right end.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, true) ;
        iconRecycler.setLayoutManager(linearLayoutManager);
        dropAdapter = new DropAdapter(true, context);
        dropAdapter.setLightTheme(!darkBackground);
        dropAdapter.setDragEnabled(true);
        dropAdapter.setStripType(StripType.RIGHT_STRIP);

        dropAdapter.setIconTypes(stripIcons);
        iconRecycler.setAdapter(dropAdapter);
        iconRecycler.setVisibility(VISIBLE);
    }

    boolean showMicClose = true;
    boolean suggestionsShown = false;
    boolean needsUpdate = false;

    /**
     * The separator's final state comes from the second check: visible only when showAngled is set
     * and the last updateSuggestionVisibility found enabled icons.
     */
    public void showSuggestions() {
        needsUpdate = true;
        if (separatorView != null) {
            if (suggestionIcons.isEmpty()) {
                separatorView.setVisibility(GONE);
            } else {
                separatorView.setVisibility(VISIBLE);
            }
            if (showAngled && hasVisibleIcons) {
                separatorView.setVisibility(VISIBLE);
            } else {
                separatorView.setVisibility(GONE);
            }
        }
        if (!suggestionsShown) {
            // Fade in at most once per 500 ms
            if (System.currentTimeMillis() - lastAnimTime > 500 && animateAppear) {
                setAlpha(0);
                animate().alpha(1).setDuration(200);
                lastAnimTime = System.currentTimeMillis();
            } else {
                setAlpha(1);
                animate().cancel();
            }
            iconRecycler.setIconList(suggestionIcons);
            suggestionsShown = true;
        }
        // Resets the suggestion list even when it is already displayed.
        if (CustomisationConfig.forceSuggestionReload) {
            iconRecycler.setIconList(suggestionIcons);
        }
    }

    /**
     * Separator visibility here depends on showAngled alone. The list swap and its 300 ms fade
     * happen only when suggestions were shown.
     */
    public void showDefaultIcons() {
        needsUpdate = true;
        if (separatorView != null) {
            if (stripIcons.isEmpty()) {
                separatorView.setVisibility(GONE);
            } else {
                separatorView.setVisibility(VISIBLE);
            }
            if(showAngled){
                separatorView.setVisibility(VISIBLE);
            }else {
                separatorView.setVisibility(GONE);
            }
        }
        if (suggestionsShown) {

            if (System.currentTimeMillis() - lastAnimTime > 500 && animateAppear) {
                setAlpha(0);
                animate().alpha(1).setDuration(300);
                lastAnimTime = System.currentTimeMillis();
            } else {
                setAlpha(1);
                animate().cancel();
            }

            setIcons(stripIcons);
            suggestionsShown = false;
        }
    }

    private void setIcons(ArrayList<IconType> icons) {
        if (iconRecycler != null) {
            iconRecycler.setIconList(icons);
        }
    }

    private boolean hasVisibleIcons = true;

    /**
     * With suggestions up outside edit mode, the separator hides, the recycler goes transparent
     * and the method returns before any tinting. Otherwise it counts default icons enabled for
     * this field; example: three icons, none enabled, gives count 0 and hides the separator. The
     * inputAttributes parameter hides the field of the same name.
     */
    public void updateSuggestionVisibility(String text, String subtext, InputAttributes inputAttributes) {

        hasVisibleIcons = false;
        if (suggestionsShown && !CustomisationConfig.isEditMode) {
            separatorView.setVisibility(GONE);
            iconRecycler.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));

            return;
        } else {

            int count = 0;
            for (IconType icon : stripIcons) {
                if (StripIconView.Companion.isIconEnabled(true, icon, text, subtext, inputAttributes))
                    count++;
            }

            hasVisibleIcons = count != 0;

            if (hasVisibleIcons) {
                separatorView.setVisibility(VISIBLE);
            } else {
                separatorView.setVisibility(GONE);
            }
        }

        // Painting the recycler and the separator with the same colour joins them into one shape.
        if (showAngled) {
            iconRecycler.setBackgroundColor(backgroundColor);
            if (angledBackground == null) {
                angledBackground = VectorDrawableCompat.create(context.getResources(),
                        R.drawable.keyboard_suggestion_bar_angled_background, null);
            }
            separatorView.setImageDrawable(angledBackground);
            // SRC_IN keeps the vector's shape and replaces its colour with backgroundColor.
            separatorView.setColorFilter(backgroundColor, PorterDuff.Mode.SRC_IN);
        }

    }

    /**
     * Stores the colour and, when both views exist and showAngled is set, paints the recycler and
     * tints the separator at once.
     */
    public void applyBackgroundColor(int color) {
        this.setBackgroundColorValue(color);


        if (iconRecycler != null && separatorView != null) {
            if (showAngled) {
                iconRecycler.setBackgroundColor(color);

                if (angledBackground == null) {
                    angledBackground = VectorDrawableCompat.create(context.getResources(),
                            R.drawable.keyboard_suggestion_bar_angled_background, null);
                }
                separatorView.setImageDrawable(angledBackground);
                separatorView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
        }
    }

    /**
     * Shared by both list swaps, so a swap within 500 ms of the last fade appears without
     * animating.
     */
    public long lastAnimTime = 0;
    public boolean animateAppear = false;

    /**
     * Same walk as the left strip: each bound view decides its own visibility, and the loop stops
     * at the first unbound position.
     */
    private void updateIconStates(String text, String subtext,
                                  InputAttributes attrs, boolean darkBackground) {
        for (int i = 0; i < iconRecycler.getIconSize(); i++) {

            StripIconView view = iconRecycler.getIconViewAt(i);
            if (view != null) {
                boolean isShown = view.updateState(text, subtext, attrs, darkBackground);
                view.setVisibility(isShown ? VISIBLE : GONE);
            } else {
                break;
            }
        }
    }


    /**
     * Index comes from stripIcons and is checked against the recycler's icon count; iconRecycler
     * must be set.
     */
    public StripIconView getIconView(IconType type) {
        int position = stripIcons.indexOf(type);
        if (position >= 0 && position <= iconRecycler.getIconSize()) {
            return iconRecycler.getIconViewAt(position);
        } else {
            return null;
        }
    }

    /**
     * Returns the adapter the recycler reports, or null without a recycler.
     */
    public DropAdapter getDropAdapter() {
        if(iconRecycler != null){
            return iconRecycler.getDropAdapter();
        }
        return null;
    }

    public View findDropTarget(Rect rect, boolean atDrawerPos) {
        return iconRecycler != null ? iconRecycler.getTargetView(rect, atDrawerPos) : null;
    }

    /**
     * Saving first lets the reload read the dragged order back into stripIcons.
     */
    public void resetDrop() {
        if (iconRecycler != null) {
            iconRecycler.saveIcons();
            CustomisationPrefs.getInstance().loadRightStrip(stripIcons);
        }
    }

    /**
     * Rebinds every item of the adapter built by setupRecycler.
     */
    public void refreshDropAdapter() {
        if(dropAdapter!=null){
            dropAdapter.notifyDataSetChanged();
        }
    }
}
