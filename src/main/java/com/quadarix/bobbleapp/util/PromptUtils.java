/*
 * Chooses at most one tutorial or top-bar prompt for the keyboard to show in the current app and
 * input field. getPromptToShow screens out empty packages and landscape, tries the contacts and
 * search prompts, then, once enough sessions have passed since a prompt, runs the private
 * should-show predicates in a fixed priority order and returns the first match. The predicates
 * read singleton preference stores, session counters and the current Settings input attributes;
 * the offer predicate also records a showing when it passes. isUsagePromptEligible and
 * getDayOfYear separately screen keyword-triggered campaign prompts against count and session
 * limits.
 */
package com.quadarix.bobbleapp.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.util.Log;
import android.view.View;

import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.analytics.PackageFilter;
import com.quadarix.bobbleapp.analytics.LanguageManager;
import com.quadarix.bobbleapp.layoutswitch.switcher.LayoutSwitcher;
import com.quadarix.bobbleapp.model.ThemePrompts;
import com.quadarix.bobbleapp.model.UsagePromptDetails;
import com.quadarix.bobbleapp.prefs.AppPreferences;
import com.quadarix.bobbleapp.prefs.AppPreferences2;
import com.quadarix.bobbleapp.prefs.CampaignPromptPrefs;
import com.quadarix.bobbleapp.prefs.ConfigKeys;
import com.quadarix.bobbleapp.prefs.ContentPreferences;
import com.quadarix.bobbleapp.prefs.CricketPrefs;
import com.quadarix.bobbleapp.prefs.CustomisationPrefs;
import com.quadarix.bobbleapp.prefs.FontRepliesPrefs;
import com.quadarix.bobbleapp.prefs.KeyboardPreferences;
import com.quadarix.bobbleapp.prefs.KeyboardSettingPref;
import com.quadarix.bobbleapp.prefs.KeyboardUsagePref;
import com.quadarix.bobbleapp.prefs.KillSwitchPref;
import com.quadarix.bobbleapp.prefs.NewLoginPromptsPref;
import com.quadarix.bobbleapp.prefs.OfferPromptPrefs;
import com.quadarix.bobbleapp.prefs.PromptLimits;
import com.quadarix.bobbleapp.prefs.SharedPrefs;
import com.quadarix.bobbleapp.prefs.StatsPrefs;
import com.quadarix.bobbleapp.prefs.UiPrefs;
import com.quadarix.bobbleapp.prefs.UserPrefs;
import com.quadarix.bobbleapp.prompts.LoginPromptManager;
import com.quadarix.bobbleapp.prompts.ThemePromptManager;
import com.quadarix.bobbleapp.stats.StatsCardLoader;
import com.quadarix.bobbleapp.topbar.IconType;
import com.quadarix.bobbleapp.topbar.StripIconView;
import com.quadarix.bobbleapp.topbar.TopBarPrompt;
import com.quadarix.bobbleapp.topbar.TutorialType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class PromptUtils {
    /**
     * Returns a TutorialType, a TopBarPrompt or a ThemePrompts, so callers must test the type; the
     * order of checks is the priority, since the first passing predicate wins and later ones are
     * never evaluated.
     */
    public static Object getPromptToShow(String packageName) {
        Logger.log("PromptDebugging","getPromptToShow");
        Context context = BobbleApp.getInstance().getApplicationContext();
        // A null or empty package name, or the one excluded package, gets no prompt at all; later
        // predicates such as the story-of-the-day check rely on this to call packageName methods
        // without a null check.
        if(packageName== null || packageName.isEmpty() || packageName.equalsIgnoreCase("sinhala.keyboard.sinhalese.tamil.keyboard.app")) {
            return TutorialType.NONE;
        }
        // Landscape shows nothing, and this is decided before any preference is read.
        if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return TutorialType.NONE;
        }


        // Passed to the predicates that take it; each of them returns false when it is false.
        boolean canShowTutorial = ShareUtils2.isPackageAllowed(packageName);
        // The two password flags are read once here and passed only to the language-switch
        // tutorial; the other predicates query Settings themselves.
        boolean isPasswordField = Settings.getInstance().getCurrent().mInputAttributes.mIsPasswordField;
        boolean isPasswordField2 = Settings.getInstance().getCurrent().mInputAttributes.mIsPasswordField2;

        // Contacts and search prompts are checked before the spacing gate below, so they do not
        // depend on how recently another prompt was shown.
        if(shouldShowContactsPrompt(packageName))
            return TopBarPrompt.CONTACTS_PERMISSION;

        if (shouldShowSearchSuggestions(packageName))
            return TopBarPrompt.QUICK_SEARCH_PROMPT;


        int lastSessionNumber = KeyboardPreferences.getInstance().getAnyLastPromptSessionNumber();
        int keyboardSession = KeyboardPreferences.getInstance().getKeyboardSessions();
        Log.d("PromptUtilsDebug", "keyboard Session:"+keyboardSession+" last Session "+lastSessionNumber+" last session - current session "+Math.abs(lastSessionNumber - KeyboardPreferences.getInstance().getKeyboardSessionsVersionSpecific())
                +" "+NewLoginPromptsPref.getInstance().getPromptShownGapCount());

        // Spacing gate: needs at least 5 keyboard sessions, and the version-specific session count
        // must be more than the configured gap away from the stored last prompt session, or that
        // stored value must be 0. Example: last 10, current 14, gap 3 gives |10 - 14| = 4 > 3, so
        // prompts are considered; with gap 4 they are not.
        if(keyboardSession >= 5 && (Math.abs(lastSessionNumber - KeyboardPreferences.getInstance().getKeyboardSessionsVersionSpecific()) > NewLoginPromptsPref.getInstance().getPromptShownGapCount() || lastSessionNumber == 0)) {

            if (shouldShowLanguageSwitchTutorial(packageName,canShowTutorial,isPasswordField,isPasswordField2))
                return TutorialType.LANGUAGE_SWITCH_TUTORIAL;

            if(shouldShowNewLoginPrompts(packageName,canShowTutorial))
                return TopBarPrompt.NEW_LOGIN_PROMPTS;


            if(shouldShowEmojiStickerTutorial(packageName,canShowTutorial))
                return TutorialType.EMOJI_AS_STICKER_TUTORIAL;


            if (shouldShowVoiceTutorial(packageName,canShowTutorial))
                return TutorialType.VOICE_TUTORIAL;

            if (shouldShowYoumojiPrompt(packageName,canShowTutorial))
                return TopBarPrompt.YOUMOJI_PROMPT;

            if(shouldShowTopBarCustomisePrompt(packageName,canShowTutorial))
                return TopBarPrompt.CUSTOMISE_TOP_BAR;

            // The manager may still find no eligible theme prompt, and then the search falls
            // through to the quick reply check.
            if(isThemePromptAllowed()) {
                ThemePrompts p = ThemePromptManager.findEligiblePrompt();
                if (p != null)
                    return p;
            }

            if(shouldShowQuickReplyPrompt(packageName,canShowTutorial))
                return TopBarPrompt.QUICK_REPLY_PROMPT;

            if(shouldShowYearlyReviewPrompt(packageName,canShowTutorial)) {
                return TopBarPrompt.YEARLY_REVIEW_PROMPT;
            }

            if(shouldShowStoryOfTheDayPrompt(packageName,canShowTutorial)) {
                return TopBarPrompt.STORY_OF_THE_DAY_PROMPT;
            }
            if(shouldShowFontInvitePrompt(packageName))
                return TopBarPrompt.FONT_INVITE_PROMPT;

            if(shouldShowLanguageInvitePrompt(packageName))
                return TopBarPrompt.LANGUAGE_INVITE_PROMPT;

            if(shouldShowContentInvitePrompt(packageName))
                return TopBarPrompt.CONTENT_INVITE_PROMPT;

            if(shouldShowThemeInvitePrompt(packageName))
                return TopBarPrompt.THEME_INVITE_PROMPT;
            // Being last, the offer predicate only runs, and so only records a showing, when every
            // prompt above was declined.
            if (shouldShowOfferPrompt(packageName, canShowTutorial))
                return TopBarPrompt.OFFER_PROMPT;
        }else{
            // A failed spacing gate returns TopBarPrompt.NONE, whereas no match inside the gate
            // falls through to TutorialType.NONE; the two NONE values are of different types.
            return TopBarPrompt.NONE;
        }
       return TutorialType.NONE;
    }

    /**
     * Allows the contacts popup at most twice: the first time in a general text field of a
     * quick-send app, the second in a search field of a payment app. Granted permission on API 23
     * and above, the app's own package, a provisioned device or fewer than 2 sessions all block
     * it; below API 23 the permission is not checked here.
     */
    static  private boolean shouldShowContactsPrompt(String packageName){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && BobbleApp.getInstance().checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED)
                return false;
            if(UiPrefs.getInstance().getContactPermissionPopupShownCount() >= 2)
                return false;
            if(packageName == null)
                return false;

            if(packageName.equalsIgnoreCase("com.quadarix.bobbleapp"))
                return false;

            if(ShareUtils2.isDeviceProvisioned())
                return false;

            if(KeyboardPreferences.getInstance().getKeyboardSessions()  < 2)
                return false;

            if (UiPrefs.getInstance().getContactPermissionPopupShownCount() == 0 && Settings.getInstance().getCurrent().mInputAttributes.mIsGeneralTextInput && PackageFilter.getInstance().isQuickSendApp(packageName) )
                return true;
            else if(UiPrefs.getInstance().getContactPermissionPopupShownCount() == 1 && Settings.getInstance().getCurrent().mInputAttributes.mIsSearch && PackageFilter.getInstance().isPaymentApp(packageName))
                return true;
            else
                return false;
    }
    /**
     * With the setting enabled, passing the first four checks is enough; otherwise it also needs 3
     * or more version-specific sessions and an onboarded user in a general text field.
     */
    static private boolean shouldShowTopBarCustomisePrompt(String packageName, boolean canShowTutorial){
            if(!canShowTutorial)
                return false;
            if(CustomisationPrefs.getInstance().isCustomisationUsed())
                return false;
            if(Settings.getInstance().getCurrent().isPasswordField()) {
                return false;
            }
            if(UiPrefs.getInstance().isCustomisationPromptShown())
                return false;
            if(!ShareUtils2.isSettingEnabled()) {
                if (KeyboardPreferences.getInstance().getKeyboardSessionsVersionSpecific() < 3)
                    return  false;

                if (UserPrefs.getInstance().isUserOnboarded() && Settings.getInstance().getCurrent().mInputAttributes.mIsGeneralTextInput)
                    return  true;
                else
                    return  false;
            } else
                return true;
    }

    /**
     * The gap check lets a first showing through (stored session 0) and otherwise needs 10
     * sessions since the last: last 20 with current 29 fails, 30 passes. The show count must stay
     * below its max, and when every condition holds the answer is StatsCardLoader.hasYearReview.
     */
    static private boolean shouldShowYearlyReviewPrompt(String packageName, boolean canShowTutorial){
        StatsPrefs statsPrefs = StatsPrefs.getInstance();

        if(!statsPrefs.isTypingStatsEnabled())
            return false;

        int lastSession = statsPrefs.getYearlyReviewShownSession();
        int currentSession = KeyboardPreferences.getInstance().getKeyboardSessionsVersionSpecific();
        int showCount = statsPrefs.getYearlyReviewShownSessionCount();
        boolean gapCheck = (lastSession == 0 || (currentSession - lastSession) >= 10) ;
        if(UserPrefs.getInstance().isUserOnboarded() && canShowTutorial && StatsCardLoader.loadExpressionCards().size() > 0 && StatsPrefs.getInstance().isExpressionStatPrompt() && !UiPrefs.getInstance().isYearlyStoriesViewed() && Settings.getInstance().getCurrent().mInputAttributes.mIsGeneralTextInput && gapCheck && showCount < statsPrefs.getYearlyReviewShownSessionMaxCount()) {
                return StatsCardLoader.hasYearReview;
        }
        return false;
    }

    /**
     * Same 10-session gap as the yearly review, plus a cap on the total show count and the
     * excluded package; when all conditions pass, the daily cap and time window decide.
     */
    static private boolean shouldShowStoryOfTheDayPrompt(String packageName, boolean canShowTutorial){
        StatsPrefs statsPrefs = StatsPrefs.getInstance();

        if(!statsPrefs.isStoryOfTheDayEnable())
            return false;

        if(!statsPrefs.isStoryOfTheDayPromptEnable())
            return false;

        boolean isSinhala = packageName.equalsIgnoreCase("sinhala.keyboard.sinhalese.tamil.keyboard.app");

        int lastSession = statsPrefs.getStoryOfTheDayShownSession();
        int currentSession = KeyboardPreferences.getInstance().getKeyboardSessionsVersionSpecific();
        int showCount = statsPrefs.getStoryOfTheDayTotalShownCount();
        boolean gapCheck = (lastSession == 0 || (currentSession - lastSession) >= 10) ;
        if(UserPrefs.getInstance().isUserOnboarded() && canShowTutorial && !isSinhala && StatsCardLoader.loadExpressionCards().size() > 0 && StatsCardLoader.shouldShowStoryOfTheDay() && !UiPrefs.getInstance().isStoryOfTheDayViewed() && Settings.getInstance().getCurrent().mInputAttributes.mIsGeneralTextInput && (showCount < statsPrefs.getStoryOfTheDayAutoDisableMaxCount()) && gapCheck) {
            return isWithinStoryOfTheDayWindow(statsPrefs);
        }
        return false;
    }

    /**
     * Enforces the daily cap and the time window. The cap applies only when the stored date string
     * equals today's dd/MM/yyyy date, so a count saved on another day is ignored.
     */
    static private boolean isWithinStoryOfTheDayWindow(StatsPrefs statsPrefs){
        Calendar calendar = Calendar.getInstance();
        int todayCount = statsPrefs.getStoryOfTheDayTodayShownCount();
        String todayDate = statsPrefs.getStoryOfTheDayShowDate();
        boolean isTodayDatePresent = !todayDate.isEmpty();

        if(isTodayDatePresent){
            SimpleDateFormat format1 = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            String currentDate = format1.format(calendar.getTime());
            if(currentDate.equalsIgnoreCase(todayDate)){
                if(todayCount >= statsPrefs.getStoryOfTheDayDailyMaxCount())
                    return false;
            }
        }

       // Hour and minute are joined without zero padding, such as 9:5; parsing with HH:mm still
       // reads that as 09:05 because SimpleDateFormat ignores pattern width for numbers split by a
       // separator.
       String currentTime = calendar.get(Calendar.HOUR_OF_DAY)+":"+calendar.get(Calendar.MINUTE);
       Date current = parseTime(currentTime,"HH:mm");
       Date startDate = parseTime(statsPrefs.getStoryOfTheDayStartHour(),"HH:mm");
       Date endDate = parseTime(statsPrefs.getStoryOfTheDayEndHour(),"HH:mm");

       // Successful parses all land on the same base day, so only hour and minute compare. Both
       // ends are exclusive: with a window of 09:00 to 21:00, 09:00 itself is outside and 09:01
       // inside; a window whose end is earlier than its start never matches.
       if(startDate.before(current) && endDate.after(current))
           return true;

        return false;
    }

    /**
     * Never throws on bad text: an unparseable string yields Date(0), so a bad configured hour
     * still leaves the window check a value to compare.
     */
    static private Date parseTime(String time, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        Date parsed;

        try {
            parsed = sdf.parse(time);
        } catch (ParseException ex) {
            parsed = new Date(0);
        }

        return parsed;
    }

    public static boolean isThemePromptAllowed() {
        boolean isPasswordField = Settings.getInstance().getCurrent().isPasswordField();
        boolean isAcknowledged = CricketPrefs.getInstance().isThemeAcknowledged();
        return !isPasswordField && !isAcknowledged;
    }

    /**
     * Shared first gate of the four invite prompts: the excluded package, a field that does not
     * allow GIF and sticker icons, or a non-quick-send app each fail it.
     */
    private static boolean isQuickSendEligible(String packageName) {
        return !packageName.equalsIgnoreCase("sinhala.keyboard.sinhalese.tamil.keyboard.app") && Settings.getInstance().getCurrent().mInputAttributes.canShowGifAndStickerIcon && PackageFilter.getInstance().isQuickSendApp(packageName);
    }

    /**
     * True only when the prompt text contains one of the configured keywords, the field is not a
     * password field, the session gap allows it, and neither the total nor today's maximum is
     * reached.
     */
    public static boolean isUsagePromptEligible(UsagePromptDetails usagePromptDetails, String prompt) {
        boolean isSessionGapAllowed = true;
        boolean containsKeyword = HtmlUtils.INSTANCE.containsAnyWord(prompt, usagePromptDetails.getKeywords());
        // Counts are compared with >=, so a prompt is blocked once the shown count reaches the
        // maximum. The today count is reset only when the prompt shows, so it counts only when
        // the last showing was today.
        boolean isMaxCountExceeded = CampaignPromptPrefs.INSTANCE.getCampaignPromptShownCount() >= usagePromptDetails.getMaxCount();
        boolean isDailyMaxCountExceeded = CampaignPromptPrefs.INSTANCE.getCampaignPromptLastDate() == getDayOfYear()
                && CampaignPromptPrefs.INSTANCE.getCampaignPromptShownTodayCount() >= usagePromptDetails.getDailyMaxCount();
        // A stored last-shown session of 0 or less counts as never shown, so the session-gap test
        // is skipped.
        boolean wasShownBefore = true;
        if (CampaignPromptPrefs.INSTANCE.getCampaignPromptLastShownSessionCount() <= 0) {
            wasShownBefore = false;
        }
        // Blocked while the last prompt was shown within the repeat session window, except in the same session
        if (wasShownBefore) {
            // Example with repeat count 5 and last shown session 10: current 13 gives 3, so it is
            // blocked; current 10 gives 0 and current 16 gives 6, both allowed.
            if ((KeyboardPreferences.getInstance().getKeyboardSessionsVersionSpecific() - CampaignPromptPrefs.INSTANCE.getCampaignPromptLastShownSessionCount()) <= usagePromptDetails.getRepeatSessionCount()
                && (KeyboardPreferences.getInstance().getKeyboardSessionsVersionSpecific()
                 - CampaignPromptPrefs.INSTANCE.getCampaignPromptLastShownSessionCount()) != 0
                    ) { isSessionGapAllowed = false; }
        }
        return (containsKeyword
                && !Settings.getInstance().getCurrent().isPasswordField()
                && isSessionGapAllowed
                && !isMaxCountExceeded) && !isDailyMaxCountExceeded;
    }

    /**
     * Needs at least 10 words typed in fonts, the font prompt flag and a shown count under its
     * max.
     */
    private static boolean shouldShowFontInvitePrompt(String packageName){
        if (!isQuickSendEligible(packageName))
            return false;
            KeyboardUsagePref keyboardUsagePref = KeyboardUsagePref.getInstance();
            PromptLimits promptLimits = PromptLimits.getInstance();
            if (keyboardUsagePref.getFontTypedWordCount() >= 10 && keyboardUsagePref.getCanShowFontPrompt() && promptLimits.getFontPromptShownCount() < promptLimits.getFontPromptMaxCount())
                return true;
        return false;
    }

    /**
     * Needs a non-empty most-used language, the language prompt flag and a shown count under its
     * max.
     */
    private static boolean shouldShowLanguageInvitePrompt(String packageName){
        if (!isQuickSendEligible(packageName))
            return false;
            KeyboardUsagePref keyboardUsagePref = KeyboardUsagePref.getInstance();
            PromptLimits promptLimits = PromptLimits.getInstance();
            if (!keyboardUsagePref.getMostUsedLanguage().equalsIgnoreCase("") && keyboardUsagePref.getCanShowLangPrompt() && promptLimits.getLanguagePromptShownCount() < promptLimits.getLanguagePromptMaxCount())
                return true;
            return false;
    }

    /**
     * Needs 8 or more total shares, the content prompt flag and a shown count under its max.
     */
    private static boolean shouldShowContentInvitePrompt(String packageName){
        if (!isQuickSendEligible(packageName))
            return false;
            KeyboardUsagePref keyboardUsagePref = KeyboardUsagePref.getInstance();
            PromptLimits promptLimits = PromptLimits.getInstance();
            if (ContentPreferences.getInstance().getTotalShares() >= 8 && keyboardUsagePref.getCanShowContentPrompt() && promptLimits.getContentPromptShownCount() < promptLimits.getContentPromptMaxCount())
                return true;
            return false;
    }

    /**
     * Needs both the app-level theme prompt flag and the usage flag, plus a shown count under its
     * max.
     */
    private static boolean shouldShowThemeInvitePrompt(String packageName){
        if (!isQuickSendEligible(packageName))
            return false;
            AppPreferences2 appPreferences2 = BobbleApp.getInstance().getSettings();
            KeyboardUsagePref keyboardUsagePref = KeyboardUsagePref.getInstance();
            PromptLimits promptLimits = PromptLimits.getInstance();
            if (appPreferences2.getThemePromptFlag().getValue() && keyboardUsagePref.getCanShowThemePrompt() && promptLimits.getThemePromptShownCount() < promptLimits.getThemePromptMaxCount())
                return true;
        return false;
    }



    /**
     * Search suggestions pass only in portrait, when the user has not explicitly turned them off
     * (a null user preference is not treated as off) and the server preference, defaulting to
     * ConfigKeys.DEFAULT_SEARCH_SUGGESTIONS, is on.
     */
    public static boolean shouldShowSearchSuggestions(String packageName) {
        if (BobbleApp.getInstance().getApplicationContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            return false;
        if(KeyboardSettingPref.getInstance().getUserPreference("showSearchSuggestions") != null && KeyboardSettingPref.getInstance().getUserPreference("showSearchSuggestions") == false)
            return false;
        if(!KeyboardSettingPref.getInstance().getServerPreference("showSearchSuggestions",ConfigKeys.DEFAULT_SEARCH_SUGGESTIONS ))
            return false;
        // Returns false unless BobbleApp's debug flag is set, so the chain below runs only in that
        // case.
        if(!BobbleApp.isDebugFlagSet())
             return false;
        // Each nested test must pass: the app flag, a browser, store or launcher app, a search
        // field that is not the web-edit-text variation, and none of the email, phone, date,
        // either password or general-text attributes.
        if (BobbleApp.getInstance().getSettings().getSearchSuggestionsFlag().getValue())
            if (PackageFilter.getInstance().isBrowserApp(packageName) || PackageFilter.getInstance().isStoreApp(packageName) || PackageFilter.getInstance().isLauncherApp(packageName))
                if (Settings.getInstance().getCurrent().mInputAttributes.mIsSearch && !Settings.getInstance().getCurrent().mInputAttributes.mInputTypeString.equalsIgnoreCase("TYPE_TEXT_VARIATION_WEB_EDIT_TEXT"))
                    if (!Settings.getInstance().getCurrent().mInputAttributes.mIsEmail)
                        if (!Settings.getInstance().getCurrent().mInputAttributes.mIsPhone)
                            if (!Settings.getInstance().getCurrent().mInputAttributes.mIsDate)
                                if (!Settings.getInstance().getCurrent().mInputAttributes.mIsPasswordField)
                                    if (!Settings.getInstance().getCurrent().mInputAttributes.mIsPasswordField2)
                                        if (!Settings.getInstance().getCurrent().mInputAttributes.mIsGeneralTextInput)
                                            return true;
        return false;
    }

    /**
     * Needs font replies enabled, the font prompt not yet shown, more than 3 version-specific
     * sessions and a shown count under its max.
     */
    private static boolean shouldShowQuickReplyPrompt(String packageName, boolean canShowTutorial) {
        if (!canShowTutorial)
            return false;

        if (FontRepliesPrefs.getInstance().isFontRepliesEnabled()) {
            if(FontRepliesPrefs.getInstance().isFontPromptShown())
                return false;

            if (KeyboardPreferences.getInstance().getKeyboardSessionsVersionSpecific() <= 3)
                return false;

            // When a keyboard view exists, its top bar must show the FONT icon as VISIBLE; with no
            // keyboard view the icon check is skipped.
            if (KeyboardSwitcher.getInstance().getBobbleKeyboard() != null) {
                StripIconView fontIcon = KeyboardSwitcher.getInstance().getBobbleKeyboard().getTopBar().getIconByType(IconType.FONT);
                if (fontIcon == null || (fontIcon != null && fontIcon.getVisibility() != View.VISIBLE))
                    return false;
            }
            if (FontRepliesPrefs.getInstance().getFontPromptShownCount() < FontRepliesPrefs.getInstance().getFontPromptMaxCount())
                return true;

        }
        return false;
    }


    /**
     * True when the login prompt flag is false and LoginPromptManager has a keyboard login prompt
     * to offer.
     */
    private static boolean shouldShowNewLoginPrompts(String packageName,boolean canShowTutorial) {
        if (!canShowTutorial)
            return false;

        boolean isLoginPromptEnable = BobbleApp.getInstance().getSettings().getLoginPromptFlag().getValue();
        return !isLoginPromptEnable && LoginPromptManager.getKeyboardLoginPrompt() != null;
    }

    private static boolean shouldShowYoumojiPrompt(String packageName, boolean canShowTutorial) {
        if (!canShowTutorial)
            return false;
        if(Settings.getInstance().getCurrent().isPasswordField())
            return false;
        if(UiPrefs.getInstance().isYoumojiPromptShown())
            return false;
        // With the setting enabled the prompt passes at once; otherwise a prebundled app never
        // gets it and others need more than 3 version-specific sessions.
        if (!ShareUtils2.isSettingEnabled()) {
            AppPreferences appPreferences = AppPreferences.getInstance();
            if (appPreferences.isAppPrebundled())
                return false;
            if (KeyboardPreferences.getInstance().getKeyboardSessionsVersionSpecific() > 3)
                return true;
        } else
            return true;
        return false;
    }

    /**
     * Unlike the other predicates this one writes state: when the daily count is below its max it
     * calls recordPromptShown before returning true, so each passing call counts as a showing.
     */
    private static boolean shouldShowOfferPrompt(String packageName, boolean canShowTutorial) {
        if (!canShowTutorial)
            return false;
        if(Settings.getInstance().getCurrent().isPasswordField())
            return false;
        if(!UiPrefs.getInstance().isEnableKeyboardPromotionalOffersIcon())
            return false;
        OfferPromptPrefs offerPromptPrefs = OfferPromptPrefs.INSTANCE;
        if (!offerPromptPrefs.isPromptEnable())
            return false;
        if (offerPromptPrefs.isPromptSuspended())
            return false;
        int showCount = offerPromptPrefs.getPromptShowCount();
        int maxCount = offerPromptPrefs.getPromptDailyMaxCount();
        if (showCount < maxCount) {
            offerPromptPrefs.recordPromptShown();
            return true;
        }
        return false;
    }

    /**
     * Compares the total keyboard session count, not the version-specific one, with the education
     * threshold; any service state other than no_service (case ignored) qualifies, and a mic click
     * or an earlier education showing blocks it.
     */
    private static boolean shouldShowVoiceTutorial(String packageName,boolean canShowTutorial){
        if (!canShowTutorial)
            return false;
        String noService = "no_service";
        AppPreferences2 appPreferences2 = BobbleApp.getInstance().getSettings();
        if((!appPreferences2.getServiceState().getValue().equalsIgnoreCase(noService))
                && KeyboardPreferences.getInstance().getKeyboardSessions() >= KeyboardPreferences.getInstance().getLivAiEducationSessionCount()
                && !KeyboardPreferences.getInstance().isMicClickedOnce() && !KeyboardPreferences.getInstance().isMicEducationShownOnce())
            return  true;
        else
            return  false;
    }

    /**
     * The top-bar layout kill switch picks the rule: when on, LayoutSwitcher decides through its
     * toggle or long-press prompt; when off, the tutorial needs a non-macaronic layout and the
     * layout prompt flag still false.
     */
    private static boolean shouldShowLanguageSwitchTutorial(String packageName,boolean canShowTutorial,boolean isPasswordField,boolean isPasswordField2){
        if (!canShowTutorial)
            return false;
        if( isPasswordField || isPasswordField2)
            return  false;
        AppPreferences2 appPreferences2 = BobbleApp.getInstance().getSettings();

        if(KillSwitchPref.getInstance().getTopBarLayoutSwitch()){
            if(LayoutSwitcher.INSTANCE.shouldShowTogglePrompt() || LayoutSwitcher.INSTANCE.shouldShowLongPressPrompt())
                return true;
            return  false;
        } else {
            if (appPreferences2 != null && LanguageManager.getInstance().getHasNonMacaronicLayout() && !appPreferences2.getLayoutPromptFlag().getValue()) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Blocked once marked shown or once its count reaches the max. The first showing waits for the
     * configured first session; later ones need the configured interval since the last, e.g.
     * interval 5, last 12, current 17 gives 5, so it passes.
     */
    private static boolean shouldShowEmojiStickerTutorial(String packageName,boolean canShowTutorial){
        if(SharedPrefs.getInstance().isEmojiStickerTutorialShown())
            return false;

        if(SharedPrefs.getInstance().getEmojiStickerTutorialCount() >= SharedPrefs.getInstance().getEmojiStickerMaxCount())
            return false;

        if(Settings.getInstance().getCurrent().mInputAttributes.canShowGifAndStickerIcon && canShowTutorial) {
            int currentSession = KeyboardPreferences.getInstance().getKeyboardSessionsVersionSpecific();
            if(SharedPrefs.getInstance().getEmojiStickerTutorialCount() == 0) {
                    return currentSession >= SharedPrefs.getInstance().getEmojiStickerFirstSession();
            } else if (Math.abs(SharedPrefs.getInstance().getEmojiStickerLastSession() - currentSession) >= SharedPrefs.getInstance().getEmojiStickerSessionInterval()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Day number from 1 to 366 in the default time zone; isUsagePromptEligible compares it with
     * the stored last campaign prompt date.
     */
    public static int getDayOfYear() {
        Calendar calendarInstance = Calendar.getInstance();
        return calendarInstance.get(Calendar.DAY_OF_YEAR);
    }

}
