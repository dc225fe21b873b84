/*
 * Persists the keyboard toolbar layout in the "customisation_prefs" SharedPreferences file behind
 * a singleton. It covers the icon order of a left strip, a right strip and a drag-and-drop area,
 * each as a Gson list of IconType, plus separate "_app" copies and icon usage counters. The load
 * methods parse a stored order, or one built from a resource array when none is stored, into the
 * caller's list. They then drop icons whose switch is off: YOU_MOJI in a prebundled app, SOTD when
 * the story of the day is off, and LOCATION when the shortcut icon is not allowed. The main save
 * methods put those hidden icons back at their stored places before de-duplicating and applying.
 * Setters that only stage a value rely on a later apply(), which flushes everything staged on the
 * shared editor.
 */
package com.quadarix.bobbleapp.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.stats.StatsCardLoader;
import com.quadarix.bobbleapp.topbar.IconMenuHelper;
import com.quadarix.bobbleapp.topbar.IconType;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomisationPrefs {

    private static volatile CustomisationPrefs instance;
    /**
     * Static and set only in the constructor; every method works through prefs and editor, so
     * getInstance must run first.
     */
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    private CustomisationPrefs() {
        prefs = BobbleApp.getInstance().getMigratedPreferences(BobbleApp.getInstance(), "customisation_prefs", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * Because the field is volatile, a thread that sees it non-null also sees the fully built
     * instance and the prefs it set up.
     */
    public static CustomisationPrefs getInstance() {
        if (instance == null) {
            synchronized (CustomisationPrefs.class) {
                if (instance == null) {
                    instance = new CustomisationPrefs();
                }
            }
        }
        return instance;
    }


    public void apply() {
        if (editor != null) {
            editor.apply();
        }
    }

    /**
     * Replaces the caller's list in place with the stored drag-and-drop order, filtered by the
     * three visibility switches. If the order does not parse to a list, or the caller passes null,
     * the list is left untouched. Parse errors are only logged.
     */
    public void loadDragNDropIcons(List<IconType> iconTypes) {
        try {
            String order = getDragNDropOrder(false);
            Type listType = new com.google.gson.reflect.TypeToken<ArrayList<IconType>>() {
            }.getType();
            ArrayList<IconType> tempOrder = new com.google.gson.Gson().fromJson(order, listType);
            if (tempOrder == null) {
                return;
            }
            if (iconTypes == null) {
                return;
            }
            iconTypes.clear();
            iconTypes.addAll(tempOrder);
            // Filtering changes the caller's list only. The stored order keeps these icons, which
            // keepHidden relies on when saving.
            if (AppPreferences.getInstance().isAppPrebundled()) {
                iconTypes.remove(IconType.YOU_MOJI);
            }
            if (!StatsCardLoader.shouldShowStoryOfTheDay()) {
                iconTypes.remove(IconType.SOTD);
            }
            if (!getInstance().canShowShortcutIcon()) {
                iconTypes.remove(IconType.LOCATION);
            }
        } catch (Exception e) {
            Log.d("CustomisationPrefs", e.getMessage() != null ? e.getMessage() : "No Cause ");
        }
    }

    /**
     * Loads the left strip the same way as the drag-and-drop loader. It then counts how many of
     * CUSTOMISE, STICKERS and LANGUAGE_SWITCH the list holds and stores that as
     * left_strip_forbidden; a strip with CUSTOMISE and STICKERS stores 2. The count runs on
     * whatever the list holds, even when the stored order failed to parse.
     */
    public void loadLeftStrip(ArrayList<IconType> iconTypes) {
        int forbidden = 0;
        try {
            String order = getLeftStripOrder(false);
            Type listType = new com.google.gson.reflect.TypeToken<ArrayList<IconType>>() {
            }.getType();
            ArrayList<IconType> tempOrder = new com.google.gson.Gson().fromJson(order, listType);
            if (tempOrder != null && iconTypes != null) {
                iconTypes.clear();
                iconTypes.addAll(tempOrder);
                if (AppPreferences.getInstance().isAppPrebundled()) {
                    iconTypes.remove(IconType.YOU_MOJI);
                }
                if (!StatsCardLoader.shouldShowStoryOfTheDay()) {
                    iconTypes.remove(IconType.SOTD);
                }
                if (!getInstance().canShowShortcutIcon()) {
                    iconTypes.remove(IconType.LOCATION);
                }
            }
            if (iconTypes != null && iconTypes.contains(IconType.CUSTOMISE)) {
                forbidden++;
            }
            if (iconTypes != null && iconTypes.contains(IconType.STICKERS)) {
                forbidden++;
            }
            if (iconTypes != null && iconTypes.contains(IconType.LANGUAGE_SWITCH)) {
                forbidden++;
            }
            setLeftStripForbidden(forbidden);
        } catch (Exception e) {
            Log.d("CustomisationPrefs", e.getMessage() != null ? e.getMessage() : "No Cause ");
        }
    }

    /**
     * Works like the left loader, except that only CUSTOMISE counts, so a load stores 0 or 1 here.
     */
    public void loadRightStrip(ArrayList<IconType> iconTypes) {
        int forbidden = 0;
        try {
            String order = getRightStripOrder(false);
            Type listType = new com.google.gson.reflect.TypeToken<ArrayList<IconType>>() {
            }.getType();
            ArrayList<IconType> tempOrder = new com.google.gson.Gson().fromJson(order, listType);
            if (tempOrder != null && iconTypes != null) {
                iconTypes.clear();
                iconTypes.addAll(tempOrder);
                if (AppPreferences.getInstance().isAppPrebundled()) {
                    iconTypes.remove(IconType.YOU_MOJI);
                }
                if (!StatsCardLoader.shouldShowStoryOfTheDay()) {
                    iconTypes.remove(IconType.SOTD);
                }
                if (!getInstance().canShowShortcutIcon()) {
                    iconTypes.remove(IconType.LOCATION);
                }
            }
            if (iconTypes != null && iconTypes.contains(IconType.CUSTOMISE)) {
                forbidden++;
            }
            // Stickers are checked but not counted towards the right strip's forbidden slots
            if (iconTypes != null) {
                iconTypes.contains(IconType.STICKERS);
            }
            setRightStripForbidden(forbidden);
        } catch (Exception e) {
            Log.d("CustomisationPrefs", e.getMessage() != null ? e.getMessage() : "No Cause ");
        }
    }

    /**
     * Stores the list de-duplicated under its own key, which loadLeftStripApp reads first. Unlike
     * saveLeftStripOrder, it does not reinsert hidden icons.
     */
    public void saveLeftStripOrderApp(ArrayList<IconType> leftStrip) {
        try {
            ArrayList<IconType> tempOrder = IconMenuHelper.INSTANCE.removeDuplicates(leftStrip);
            editor.putString("left_strip_order_app", new com.google.gson.Gson().toJson(tempOrder));
            apply();
        } catch (Exception e) {
            Log.d("CustomisationPrefs", e.getMessage() != null ? e.getMessage() : "No Cause ");
        }
    }

    public void saveRightStripOrderApp(ArrayList<IconType> rightStrip) {
        try {
            ArrayList<IconType> tempOrder = IconMenuHelper.INSTANCE.removeDuplicates(rightStrip);
            editor.putString("right_strip_order_app", new com.google.gson.Gson().toJson(tempOrder));
            apply();
        } catch (Exception e) {
            Log.d("CustomisationPrefs", e.getMessage() != null ? e.getMessage() : "No Cause ");
        }
    }

    public void saveDragNDropApp(ArrayList<IconType> dragNDrop) {
        try {
            ArrayList<IconType> tempOrder = IconMenuHelper.INSTANCE.removeDuplicates(dragNDrop);
            editor.putString("drag_n_drop_app", new com.google.gson.Gson().toJson(tempOrder));
            apply();
        } catch (Exception e) {
            Log.d("CustomisationPrefs", e.getMessage() != null ? e.getMessage() : "No Cause ");
        }
    }

    /**
     * Prefers the app copy of the drag-and-drop order. It falls back to the main stored order, and
     * then to the resource default when that is also missing. Loading and filtering then follow
     * loadDragNDropIcons.
     */
    public void loadDragNDropApp(List<IconType> iconTypes) {
        try {
            String order = prefs.getString("drag_n_drop_app", getDragNDropOrder(false));
            Type listType = new com.google.gson.reflect.TypeToken<ArrayList<IconType>>() {
            }.getType();
            ArrayList<IconType> tempOrder = new com.google.gson.Gson().fromJson(order, listType);
            if (tempOrder == null) {
                return;
            }
            if (iconTypes == null) {
                return;
            }
            iconTypes.clear();
            iconTypes.addAll(tempOrder);
            if (AppPreferences.getInstance().isAppPrebundled()) {
                iconTypes.remove(IconType.YOU_MOJI);
            }
            if (!StatsCardLoader.shouldShowStoryOfTheDay()) {
                iconTypes.remove(IconType.SOTD);
            }
            if (!getInstance().canShowShortcutIcon()) {
                iconTypes.remove(IconType.LOCATION);
            }
        } catch (Exception e) {
            Log.d("CustomisationPrefs", e.getMessage() != null ? e.getMessage() : "No Cause ");
        }
    }

    /**
     * Same fallback chain for the left strip: the app copy, then the main order, then the resource
     * default.
     */
    public void loadLeftStripApp(ArrayList<IconType> iconTypes) {
        try {
            String order = prefs.getString("left_strip_order_app", getLeftStripOrder(false));
            Type listType = new com.google.gson.reflect.TypeToken<ArrayList<IconType>>() {
            }.getType();
            ArrayList<IconType> tempOrder = new com.google.gson.Gson().fromJson(order, listType);

            if (tempOrder == null) {
                return;
            }
            if (iconTypes == null) {
                return;
            }
            iconTypes.clear();
            iconTypes.addAll(tempOrder);
            if (AppPreferences.getInstance().isAppPrebundled()) {
                iconTypes.remove(IconType.YOU_MOJI);
            }
            if (!StatsCardLoader.shouldShowStoryOfTheDay()) {
                iconTypes.remove(IconType.SOTD);
            }
            if (!getInstance().canShowShortcutIcon()) {
                iconTypes.remove(IconType.LOCATION);
            }
        } catch (Exception e) {
            Log.d("CustomisationPrefs", e.getMessage() != null ? e.getMessage() : "No Cause ");
        }
    }

    /**
     * Same fallback chain for the right strip: the app copy, then the main order, then the
     * resource default.
     */
    public void loadRightStripApp(ArrayList<IconType> iconTypes) {
        try {
            String order = prefs.getString("right_strip_order_app", getRightStripOrder(false));
            Type listType = new com.google.gson.reflect.TypeToken<ArrayList<IconType>>() {
            }.getType();
            ArrayList<IconType> tempOrder = new com.google.gson.Gson().fromJson(order, listType);
            if (tempOrder == null) {
                return;
            }
            if (iconTypes == null) {
                return;
            }
            iconTypes.clear();
            iconTypes.addAll(tempOrder);
            if (AppPreferences.getInstance().isAppPrebundled()) {
                iconTypes.remove(IconType.YOU_MOJI);
            }
            if (!StatsCardLoader.shouldShowStoryOfTheDay()) {
                iconTypes.remove(IconType.SOTD);
            }
            if (!getInstance().canShowShortcutIcon()) {
                iconTypes.remove(IconType.LOCATION);
            }
        } catch (Exception e) {
            Log.d("CustomisationPrefs", e.getMessage() != null ? e.getMessage() : "No Cause ");
        }
    }

    /**
     * The list to store, with the icons of the stored order that the loaders hide while their
     * switch is off put back at their stored places, so that they come back there when it turns on.
     */
    private ArrayList<IconType> keepHidden(ArrayList<IconType> icons, String order) {
        // A malformed stored order throws here, and the calling save method then logs the error
        // and stores nothing.
        ArrayList<IconType> stored = new com.google.gson.Gson().fromJson(order, new com.google.gson.reflect.TypeToken<ArrayList<IconType>>() {
        }.getType());
        // Works on a copy, so the caller's list is left unchanged.
        ArrayList<IconType> kept = new ArrayList<>(icons);
        for (int i = 0; stored != null && i < stored.size(); i++) {
            IconType icon = stored.get(i);
            boolean hidden = icon == IconType.YOU_MOJI && AppPreferences.getInstance().isAppPrebundled()
                    || icon == IconType.SOTD && !StatsCardLoader.shouldShowStoryOfTheDay()
                    || icon == IconType.LOCATION && !canShowShortcutIcon();
            // Inserting at the stored index, clamped to the end, restores the icon's position.
            // With stored [A, SOTD, B], icons [A, B] and SOTD hidden, the result is [A, SOTD, B].
            // With icons [B], it is [B, SOTD], because index 1 equals the size. Hidden icons
            // already present are not added twice.
            if (hidden && !kept.contains(icon)) kept.add(Math.min(i, kept.size()), icon);
        }
        return kept;
    }

    public void saveLeftStripOrder(ArrayList<IconType> leftStrip) {
        try {
            // keepHidden reads the order that is currently applied, so it runs before the new
            // order is put. The merged list is then de-duplicated.
            ArrayList<IconType> tempOrder = IconMenuHelper.INSTANCE.removeDuplicates(keepHidden(leftStrip, getLeftStripOrder(false)));
            editor.putString("left_strip_order", new com.google.gson.Gson().toJson(tempOrder));
            apply();
        } catch (Exception e) {
            Log.d("CustomisationPrefs", e.getMessage() != null ? e.getMessage() : "No Cause ");
        }
    }

    public void saveRightStripOrder(ArrayList<IconType> rightStrip) {
        try {
            ArrayList<IconType> tempOrder = IconMenuHelper.INSTANCE.removeDuplicates(keepHidden(rightStrip, getRightStripOrder(false)));
            editor.putString("right_strip_order", new com.google.gson.Gson().toJson(tempOrder));
            apply();
        } catch (Exception e) {
            Log.d("CustomisationPrefs", e.getMessage() != null ? e.getMessage() : "No Cause ");
        }
    }

    public void saveDragNDrop(ArrayList<IconType> dragNDrop) {
        try {
            ArrayList<IconType> tempOrder = IconMenuHelper.INSTANCE.removeDuplicates(keepHidden(dragNDrop, getDragNDropOrder(false)));
            editor.putString("drag_n_drop", new com.google.gson.Gson().toJson(tempOrder));
            apply();
        } catch (Exception e) {
            Log.d("CustomisationPrefs", e.getMessage() != null ? e.getMessage() : "No Cause ");
        }
    }

    /**
     * Applies immediately, so back-to-back increments each build on the previous value.
     */
    public void incrementTutorialShownCount() {
        int tutorialShownCount = getTutorialShownCount();
        tutorialShownCount = tutorialShownCount + 1;
        editor.putInt("tutorial_shown_count", tutorialShownCount);
        editor.apply();
    }

    public int getTutorialShownCount() {
        return prefs.getInt("tutorial_shown_count", 0);
    }

    public boolean isCustomisationUsed() {
        return prefs.getBoolean("customisation_used", false);
    }

    public void markCustomisationUsed() {
        editor.putBoolean("customisation_used", true);
        editor.apply();
    }

    public void incrementCustomisationShownCount() {
        int customisationShownCount = getCustomisationShownCount();
        customisationShownCount = customisationShownCount + 1;
        editor.putInt("customisation_shown_count", customisationShownCount);
        editor.apply();
    }

    public int getCustomisationShownCount() {
        return prefs.getInt("customisation_shown_count", 0);
    }


    /**
     * With isDefault true, the fallback is an empty string instead of the resource order. With
     * false, it is the de-duplicated icons of the strip's resource array.
     */
    public String getLeftStripOrder(boolean isDefault) {
        return prefs.getString("left_strip_order", isDefault ? "" : getDefaultIconsFromResource(R.array.left_strip_icons));
    }

    public String getRightStripOrder(boolean isDefault) {
        return prefs.getString("right_strip_order", isDefault ? "" : getDefaultIconsFromResource(R.array.right_strip_icons));
    }

    public String getDragNDropOrder(boolean isDefault) {
        return prefs.getString("drag_n_drop", isDefault ? "" : getDefaultIconsFromResource(R.array.drop_view_icons));
    }


    public void setLeftStripOrder(String leftStripOrder) {
        editor.putString("left_strip_order", leftStripOrder);
    }

    public void setRightStripOrder(String rightStripOrder) {
        editor.putString("right_strip_order", rightStripOrder);
    }

    public void setDragNDropOrder(String dragNDropOrder) {
        editor.putString("drag_n_drop", dragNDropOrder);
    }

    /**
     * The default is Java's map text form, {FONT=0}, rather than JSON built by Gson.
     */
    private String defaultQuickReplyOrder() {
        HashMap<IconType, Integer> quickReplyOrder = new HashMap<>();
        quickReplyOrder.put(IconType.FONT, 0);
        return quickReplyOrder.toString();
    }

    /**
     * Parses the stored map text with Gson and returns null when parsing throws.
     */
    public HashMap<IconType, Integer> getQuickReplyOrder() {
        try {
            String order = prefs.getString("quick_reply_order", defaultQuickReplyOrder());
            Type orderHashMap = new com.google.gson.reflect.TypeToken<HashMap<IconType, Integer>>() {
            }.getType();
            return new com.google.gson.Gson().fromJson(order, orderHashMap);
        } catch (Exception e) {
            Log.d("CustomisationPrefs", e.getMessage() != null ? e.getMessage() : "No Cause ");
        }
        return null;
    }

    /**
     * Rebuilds the map from the quick-reply categories. FONT is always at 0, and each quotes,
     * shayari or jokes category, in any case, takes its array index plus one. Other names are
     * skipped but still use up an index, so [{"name":"Jokes"},{"name":"misc"},{"name":"quotes"}]
     * gives FONT=0, JOKES=1, QUOTES=3.
     */
    public void buildQuickReplyOrder() {
        String quickReplyCategories = FontRepliesPrefs.getInstance().getQuickReplyCategories();
        HashMap<IconType, Integer> quickReplyOrder = new HashMap<>();
        quickReplyOrder.put(IconType.FONT, 0);
        try {
            JSONArray jsonArray = new JSONArray(quickReplyCategories);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject categoryObject = jsonArray.getJSONObject(i);
                if (categoryObject.has("name")) {
                    String categoryName = categoryObject.getString("name");
                    if (categoryName.equalsIgnoreCase("quotes"))
                        quickReplyOrder.put(IconType.QUOTES, i + 1);
                    else if (categoryName.equalsIgnoreCase("shayari"))
                        quickReplyOrder.put(IconType.SHAYARIS, i + 1);
                    else if (categoryName.equalsIgnoreCase("jokes")) {
                        quickReplyOrder.put(IconType.JOKES, i + 1);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Saved even after a JSON error, keeping FONT and any categories mapped before the
        // failure.
        editor.putString("quick_reply_order", quickReplyOrder.toString());
        editor.apply();
    }

    public void saveIconUsedInSession(HashMap<IconType, Boolean> iconUsedInSession) {
        // Stored in Java's map text form, the same text getIconUsedInSession passes to Gson.
        editor.putString("icon_used_in_session", iconUsedInSession.toString());
        editor.apply();
    }

    public HashMap<IconType, Boolean> getIconUsedInSession() {
        try {
            // With nothing stored, Gson gets an empty string and returns null, the same result as
            // a parse failure.
            String order = prefs.getString("icon_used_in_session", "");
            Type type = new com.google.gson.reflect.TypeToken<HashMap<IconType, Boolean>>() {
            }.getType();
            return new com.google.gson.Gson().fromJson(order, type);
        } catch (Exception e) {
            Log.d("CustomisationPrefs", e.getMessage() != null ? e.getMessage() : "No Cause ");
        }
        return null;
    }

    public void setCanShowShortcutIcon(boolean shouldShowIcon) {
        editor.putBoolean("can_show_shortcut_icon", shouldShowIcon);
        editor.apply();
    }

    /**
     * False by default, so the loaders hide LOCATION until this is set.
     */
    public boolean canShowShortcutIcon() {
        return prefs.getBoolean("can_show_shortcut_icon", false);
    }

    public void saveIconNotUsedCount(HashMap<IconType, Integer> iconNotUsedCount) {
        editor.putString("icon_not_used_count", iconNotUsedCount.toString());
        editor.apply();
    }

    public HashMap<IconType, Integer> getIconNotUsedCount() {
        try {
            String order = prefs.getString("icon_not_used_count", "");
            Type hashMapType = new com.google.gson.reflect.TypeToken<HashMap<IconType, Integer>>() {
            }.getType();
            return new com.google.gson.Gson().fromJson(order, hashMapType);
        } catch (Exception e) {
            Log.d("CustomisationPrefs", e.getMessage() != null ? e.getMessage() : "No Cause ");
        }
        return null;
    }

    /**
     * Sums every counter, counting null values as 0; {FONT=2, JOKES=3} gives 5, and no stored map
     * gives 0.
     */
    public int getTotalIconNotUsedCount() {
        HashMap<IconType, Integer> iconNotUsedCount = getIconNotUsedCount();
        if (iconNotUsedCount == null) return 0;
        int totalCount = 0;
        for (Map.Entry<IconType, Integer> entry : iconNotUsedCount.entrySet()) {
            Integer value = entry.getValue();
            totalCount += value != null ? value : 0;
        }
        return totalCount;
    }

    /**
     * Zeroes every counter while keeping its key. Replacing the value of an existing key is not a
     * structural change, so it is allowed while iterating the entry set. With no stored map there
     * is nothing to reset.
     */
    public void resetIconNotUsedCount() {
        HashMap<IconType, Integer> iconNotUsedCount = getIconNotUsedCount();
        if (iconNotUsedCount == null) return;
        for (Map.Entry<IconType, Integer> entry : iconNotUsedCount.entrySet()) {
            iconNotUsedCount.put(entry.getKey(), 0);
        }
        saveIconNotUsedCount(iconNotUsedCount);
    }

    /**
     * Parses the resource strings to IconType, drops repeats and renders the list with toString.
     * That text is what the order getters return when nothing is stored, and what the loaders pass
     * to Gson.
     */
    private String getDefaultIconsFromResource(int resId) {
        return IconMenuHelper.INSTANCE.removeDuplicates(IconMenuHelper.INSTANCE.parseIconTypes(BobbleApp.getInstance().getResources().getStringArray(resId))).toString();
    }


    public int getLeftStripForbidden() {
        return prefs.getInt("left_strip_forbidden", 0);
    }

    /**
     * Returns 2 until a right strip load stores a count, whereas the left strip starts at 0.
     */
    public int getRightStripForbidden() {
        return prefs.getInt("right_strip_forbidden", 2);
    }

    public void setRightStripForbidden(int forbidden) {
        editor.putInt("right_strip_forbidden", forbidden);
        editor.apply();
    }

    public void setLeftStripForbidden(int forbidden) {
        editor.putInt("left_strip_forbidden", forbidden);
        editor.apply();
    }

    /**
     * A stored value overrides the integer resource; the other three limits work the same way.
     */
    public int getLeftStripMax() {
        return prefs.getInt("left_strip_max", BobbleApp.getInstance().getResources().getInteger(R.integer.left_strip_max));
    }

    public int getLeftStripMin() {
        return prefs.getInt("left_strip_min", BobbleApp.getInstance().getResources().getInteger(R.integer.left_strip_min));
    }

    public int getRightStripMax() {
        return prefs.getInt("right_strip_max", BobbleApp.getInstance().getResources().getInteger(R.integer.right_strip_max));
    }

    public int getRightStripMin() {
        return prefs.getInt("right_strip_min", BobbleApp.getInstance().getResources().getInteger(R.integer.right_strip_min));
    }
}
