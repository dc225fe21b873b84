/*
 * Resolves ad placement ids. getAdId defers to the placements stored in AdsPrefs. getAppNextId
 * picks a fixed placement string for one provider from the module name, refined for some modules
 * by source, format and share target. It first maps the module to a small code in one switch, then
 * chooses the placement in a second switch on that code.
 */
package com.quadarix.bobbleapp.util;

import com.quadarix.bobbleapp.prefs.AdsPrefs;

public final class AdIds {
    /**
     * Passes all five arguments through unchanged, and returns whatever AdsPrefs holds for them.
     */
    public static String getAdId(String adProvider, String module, String source, String format, AppConstants2.ShareTarget shareTarget) {
        return AdsPrefs.getInstance().getPlacementId(adProvider, module, source, format, shareTarget);
    }

    /**
     * Only the "AppNextSDK" provider gets a placement. Any other provider, or an unmatched module,
     * returns "". When the provider matches, module must be non-null, since switching on a null
     * String throws NullPointerException.
     */
    public static String getAppNextId(String adProvider, String module, String source, String format, AppConstants2.ShareTarget shareTarget) {
        if ("AppNextSDK".equals(adProvider)) {
            // 65535 matches no case below, so an unknown module falls to the final return of "".
            char c = 65535;
            // No module maps to 5, so the codes jump from 4 to 6. Module names are matched
            // case-sensitively.
            switch (module) {
                case "quick_reply":
                    c = 0;
                    break;
                case "smart_search":
                    c = 1;
                    break;
                case "AppRecommendation":
                    c = 2;
                    break;
                case "app_discovery":
                    c = 3;
                    break;
                case "gifs":
                    c = 4;
                    break;
                case "emoji_number_row":
                    c = 6;
                    break;
                case "StoryOfTheDay":
                    c = 7;
                    break;
                case "clipboard":
                    c = '\b';
                    break;
                case "languages":
                    c = '\t';
                    break;
                case "stickers":
                    c = '\n';
                    break;
                case "themes":
                    c = 11;
                    break;
                case "quick_search":
                    c = '\f';
                    break;
                case "ad_search":
                    c = '\r';
                    break;
                case "stories":
                    c = 14;
                    break;
                case "suggestion_drawer":
                    c = 15;
                    break;
                case "settings":
                    c = 16;
                    break;
            }
            // Every code set above has a case here, so only the unmatched 65535 skips them all and
            // reaches the final return.
            switch (c) {
                case 0:
                    return "YOUR_APPNEXT_PLACEMENT_ID_16";
                case 2:
                    return "YOUR_APPNEXT_PLACEMENT_ID_15";
                case 3:
                    // source is compared ignoring case, and it must be non-null for app discovery,
                    // for themes with other formats, and for quick search and smart search. Any
                    // other app discovery source gets the _3 placement.
                    if (source.equalsIgnoreCase("app_discovery_category_apps")) {
                        return "YOUR_APPNEXT_PLACEMENT_ID_1";
                    }
                    if (source.equalsIgnoreCase("app_discovery_suggested_apps")) {
                        return "YOUR_APPNEXT_PLACEMENT_ID_2";
                    }
                    return "YOUR_APPNEXT_PLACEMENT_ID_3";
                case 4:
                    // Here format is compared case-sensitively, unlike for themes. banner and
                    // native each choose by share target and fall back to _10 for other targets,
                    // and any other format also gets _10. Example: "native" with KEYBOARD gives
                    // _12, and "banner" with APP gives _13.
                    return !format.equals("banner") ? !format.equals("native") ? "YOUR_APPNEXT_PLACEMENT_ID_10" : shareTarget == AppConstants2.ShareTarget.APP ? "YOUR_APPNEXT_PLACEMENT_ID_11" : shareTarget == AppConstants2.ShareTarget.KEYBOARD ? "YOUR_APPNEXT_PLACEMENT_ID_12" : "YOUR_APPNEXT_PLACEMENT_ID_10" : shareTarget == AppConstants2.ShareTarget.APP ? "YOUR_APPNEXT_PLACEMENT_ID_13" : shareTarget == AppConstants2.ShareTarget.KEYBOARD ? "YOUR_APPNEXT_PLACEMENT_ID_14" : "YOUR_APPNEXT_PLACEMENT_ID_10";
                case 6:
                    return "YOUR_APPNEXT_PLACEMENT_ID_18";
                case 7:
                    return "YOUR_APPNEXT_PLACEMENT_ID_9";
                case '\b':
                    return "YOUR_APPNEXT_PLACEMENT_ID_5";
                case '\t':
                    return "YOUR_APPNEXT_PLACEMENT_ID_7";
                case '\n':
                    // Same layout as gifs, but a format other than banner or native, or a share
                    // target other than APP or KEYBOARD, gives "" instead of a placement.
                    return !format.equals("banner") ? !format.equals("native") ? "" : shareTarget == AppConstants2.ShareTarget.APP ? "YOUR_APPNEXT_PLACEMENT_ID_19" : shareTarget == AppConstants2.ShareTarget.KEYBOARD ? "YOUR_APPNEXT_PLACEMENT_ID_20" : "" : shareTarget == AppConstants2.ShareTarget.APP ? "YOUR_APPNEXT_PLACEMENT_ID_21" : shareTarget == AppConstants2.ShareTarget.KEYBOARD ? "YOUR_APPNEXT_PLACEMENT_ID_22" : "";
                case 11:
                    // Example: themes with format "video" and source "smart_search_browser" passes
                    // every quick search check and returns the _27 placement. Both format checks
                    // ignore case.
                    if (format.equalsIgnoreCase("native")) {
                        return "YOUR_APPNEXT_PLACEMENT_ID_6";
                    }
                    if (format.equalsIgnoreCase("banner")) {
                        return "YOUR_APPNEXT_PLACEMENT_ID_7";
                    }
                    // Other formats fall through to the search placements
                case '\f':
                    if (source.equalsIgnoreCase("quick_search_launcher")) {
                        return "YOUR_APPNEXT_PLACEMENT_ID_25";
                    }
                    if (source.equalsIgnoreCase("quick_search_browser")) {
                        return "YOUR_APPNEXT_PLACEMENT_ID_24";
                    }
                    if (source.equalsIgnoreCase("quick_search_playstore")) {
                        return "YOUR_APPNEXT_PLACEMENT_ID_26";
                    }
                    if (source.equalsIgnoreCase("quick_search_appstore")) {
                        return "YOUR_APPNEXT_PLACEMENT_ID_23";
                    }
                    // Unmatched quick search sources fall through to the smart search placements
                case 1:
                    // Any unmatched source ends at the same _17 placement as
                    // smart_search_pre_fetch, so these paths never return "". ad_search also maps
                    // to _17.
                    if (source.equalsIgnoreCase("smart_search_browser")) {
                        return "YOUR_APPNEXT_PLACEMENT_ID_27";
                    }
                    if (source.equalsIgnoreCase("smart_search_playstore")) {
                        return "YOUR_APPNEXT_PLACEMENT_ID_28";
                    }
                    if (source.equalsIgnoreCase("smart_search_pre_fetch")) {
                        return "YOUR_APPNEXT_PLACEMENT_ID_17";
                    }
                    return "YOUR_APPNEXT_PLACEMENT_ID_17";
                case '\r':
                    return "YOUR_APPNEXT_PLACEMENT_ID_17";
                case 14:
                    return "YOUR_APPNEXT_PLACEMENT_ID_4";
                case 15:
                    return "YOUR_APPNEXT_PLACEMENT_ID_8";
                case 16:
                    return "YOUR_APPNEXT_PLACEMENT_ID_10";
            }
        }
        return "";
    }
}
