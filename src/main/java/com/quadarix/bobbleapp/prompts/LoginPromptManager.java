/*
 * Keeps a queue of pending login prompts in NewLoginPromptsPref as a string of single-digit ids,
 * and builds display models for them from JSON stored in the same preferences. addPromptId,
 * removePromptType, removePromptId and incrementLaunchCount edit the queue. getActivePromptId and
 * isPromptAvailable read its first non-zero digit, and getKeyboardLoginPrompt turns that id into a
 * KeyboardLoginPromptsModel whose text follows the active keyboard language. The two in-app
 * builders parse separate JSON blobs into InAppLoginPromptModel using the app language setting
 * instead. getPromptId and promptTypeFromId map PromptType to and from the digits 1 to 4 that the
 * queue and the per-id keyboard data share.
 */
package com.quadarix.bobbleapp.prompts;

import com.android.inputmethod.latin.utils.LocaleUtils;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.adtracking.login.LoginAnalyticsLogger;
import com.quadarix.bobbleapp.languages.ActiveLanguagesHolder;
import com.quadarix.bobbleapp.model.InAppLoginPromptModel;
import com.quadarix.bobbleapp.model.KeyboardLoginPromptsModel;
import com.quadarix.bobbleapp.prefs.AppPreferences2;
import com.quadarix.bobbleapp.prefs.KeyboardPreferences;
import com.quadarix.bobbleapp.prefs.NewLoginPromptsPref;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every member is static and holds no state of its own, so each call reads and writes the stored
 * queue and counters directly, and changes are seen at once by the next call.
 */
public class LoginPromptManager {


    /**
     * Returns the model for the prompt at the head of the queue. It returns null when the head is
     * not an id from 1 to 4, when settings are missing, or when the stored JSON cannot be parsed.
     * Calling it can also drop a leading 9 from the queue, through getActivePromptId.
     */
    public static KeyboardLoginPromptsModel getKeyboardLoginPrompt()
    {
        int promptId = getActivePromptId();

        // Only ids 1 to 4 have keyboard prompt data; 0 means an empty queue or a 9 that was just
        // dropped.
        if(promptId<1 || promptId>4)return null;


        if(BobbleApp.getInstance().getSettings() == null)return null;


        try{
            // A parse failure here, or a wrongly typed required value below, goes to the outer
            // catch and yields null rather than a partial model.
            JSONObject promptObject = new JSONObject(NewLoginPromptsPref.getInstance().getKeyboardPromptData(promptId));

            // A missing or false "enable" gives a disabled model; a value that is not a boolean
            // throws and the method returns null.
            boolean isEnabled = promptObject.has("enable") && promptObject.getBoolean("enable");


            // Stays null when the key is absent but becomes an empty list for an empty array, so
            // callers can tell the two apart. For example, [50, 200] gives a list of 50 and 200,
            // while any non-integer element aborts the whole method with null.
            List<Integer> triggerIntervals = null;

            if(promptObject.has("typedWordsInterval"))
            {
                triggerIntervals = new ArrayList<>();

                JSONArray triggerJsonArray = promptObject.getJSONArray("typedWordsInterval");

                if(triggerJsonArray != null)
                {
                    for(int i=0; i<triggerJsonArray.length();i++)
                    {
                        triggerIntervals.add(triggerJsonArray.getInt(i));
                    }
                }
            }



            // Each style field stays null when its key is absent and is otherwise passed on
            // exactly as stored, with no parsing.
            String promptTextColor = null;
            String promptBackgroundColor = null;
            String actionButtonBackgroundColor = null;
            String actionButtonTextColor = null;
            String promptText = null;
            String actionButtonText = null;

            if(promptObject.has("promptTextColor"))
            {
                promptTextColor = promptObject.getString("promptTextColor");
            }

            if(promptObject.has("promptBackgroundColor"))
            {
                promptBackgroundColor = promptObject.getString("promptBackgroundColor");
            }

            if(promptObject.has("actionButtonBackgroundColor"))
            {
                actionButtonBackgroundColor = promptObject.getString("actionButtonBackgroundColor");
            }

            if(promptObject.has("actionButtonTextColor"))
            {
                actionButtonTextColor = promptObject.getString("actionButtonTextColor");
            }

            // Text follows the active keyboard layout's language, not the app language setting
            // that the in-app prompts use.
            String currLanguage = getLocaleLanguage();

            if(promptObject.has("promptText"))
            {
                // The inner try means a malformed text map leaves only this field null. For
                // example, with {"hi":..., "en":...} the language "hi" picks the Hindi entry, "ta"
                // falls back to "en", and a map with neither key leaves the text null.
                try{
                    JSONObject promptTextJSON = promptObject.getJSONObject("promptText");
                    if(promptTextJSON.has(currLanguage))
                    {
                        promptText = promptTextJSON.getString(currLanguage);
                    }
                    else if(promptTextJSON.has("en"))
                    {
                        promptText = promptTextJSON.getString("en");
                    }
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            if(promptObject.has("actionButtonText"))
            {
                try{
                    JSONObject actionButtonJSON = promptObject.getJSONObject("actionButtonText");
                    if(actionButtonJSON.has(currLanguage))
                    {
                        actionButtonText = actionButtonJSON.getString(currLanguage);
                    }
                    else if(actionButtonJSON.has("en"))
                    {
                        actionButtonText = actionButtonJSON.getString("en");
                    }
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            // promptId was already checked to lie in 1 to 4, so this mapping always finds a type.
            PromptType promptType = promptTypeFromId(promptId);

            KeyboardLoginPromptsModel keyboardPromptModel = new KeyboardLoginPromptsModel(isEnabled,triggerIntervals, promptTextColor, promptBackgroundColor, actionButtonBackgroundColor, actionButtonTextColor, promptText, actionButtonText, promptType);

            return keyboardPromptModel;
        }

        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }




    /**
     * Builds a Locale from the active layout's locale string and returns only its language part,
     * which is the key the prompt text maps are searched with.
     */
    private static String getLocaleLanguage() {
        return LocaleUtils.constructLocaleFromString(ActiveLanguagesHolder.getInstance().getActiveLayout().getLanguageLocale()).getLanguage();

    }

    // The prompt queue is a string of prompt id digits; the first one is the active prompt.
    private static int getActivePromptId()
    {
        String promptQueue = NewLoginPromptsPref.getInstance().getPromptQueue();
        // Zeros are stripped before reading, so a stray 0 in the stored string never becomes the
        // active id.
        promptQueue = promptQueue.replaceAll("0","");

        if(!promptQueue.isEmpty())
        {
            // Converts the digit character to its value, for example '3' becomes 3.
            int id = promptQueue.charAt(0) - '0';

            // A leading 9 is consumed on read. For a queue of "92", the first call removes the 9
            // and returns 0, and the next call returns 2.
            if(id==9)
            {
                removePromptId(9);
                return 0;
            }
            return id;
        }
        return 0;
    }

    /**
     * Appends the type's id to the end of the queue unless prompts are disabled or the id is
     * already queued, so earlier entries keep priority. For example, "31" plus THEME_PROMPT gives
     * "312", and adding DICT_PROMPT again leaves it unchanged.
     */
    public static void addPromptId(PromptType promptType)
    {
        if(BobbleApp.getInstance().getSettings().loginPromptsDisabled().get())return;

        int id = getPromptId(promptType);
        String promptQueue = NewLoginPromptsPref.getInstance().getPromptQueue();

        // The contains test on a single digit works because every id is exactly one character.
        if(promptQueue.contains(String.valueOf(id)))return;

        promptQueue = promptQueue+id;
        // An unmapped type gives id 0, which this strip removes again, so 0 never stays in the
        // stored queue.
        promptQueue = promptQueue.replaceAll("0","");

        NewLoginPromptsPref.getInstance().setPromptQueue(promptQueue);
        // The current keyboard session count is recorded only when an id was actually appended.
        NewLoginPromptsPref.getInstance().setLastPromptShownKeyboardSession(KeyboardPreferences.getInstance().getKeyboardSessionsVersionSpecific());
    }

    /**
     * Removes every occurrence of the type's digit, unlike removePromptId, which removes only the
     * first.
     */
    public static void removePromptType(PromptType type)
    {
        int id = getPromptId(type);

        String promptQueue = NewLoginPromptsPref.getInstance().getPromptQueue();

        if(!promptQueue.contains(String.valueOf(id)))return;

        // replaceAll treats its argument as a regex; a single digit matches only itself.
        promptQueue = promptQueue.replaceAll(String.valueOf(id), "");

        NewLoginPromptsPref.getInstance().setPromptQueue(promptQueue);

    }

    /**
     * Removes only the first occurrence of the digit; getActivePromptId relies on this to drop
     * just the leading 9.
     */
    public static void removePromptId(int id)
    {
        String promptQueue = NewLoginPromptsPref.getInstance().getPromptQueue();
        if(!promptQueue.contains(String.valueOf(id)))return;

        promptQueue = promptQueue.replaceFirst(String.valueOf(id),"");

        NewLoginPromptsPref.getInstance().setPromptQueue(promptQueue);

    }

    /**
     * Reads only the disabled flag and ignores the queue; isPromptAvailable also checks that the
     * queue has a showable id.
     */
    public static boolean isPromptEnabled()
    {
        return !BobbleApp.getInstance().getSettings().loginPromptsDisabled().get();
    }

    /**
     * Applies the same head-of-queue test as getActivePromptId but without removing a 9. A leading
     * 9 makes this false while it stays queued until getKeyboardLoginPrompt consumes it.
     */
    public static boolean isPromptAvailable()
    {
        if(BobbleApp.getInstance().getSettings().loginPromptsDisabled().get())return false;
        String promptQueue = NewLoginPromptsPref.getInstance().getPromptQueue().replaceAll("0","");
        if(promptQueue.isEmpty())return false;
        int id = promptQueue.charAt(0) - '0';
        return id>=1 && id<=4;
    }

    /**
     * Builds the in-app story prompt with the same field rules as the keyboard builder, plus a
     * background image URL, but looks text up by the app language setting. It never touches the
     * queue, and returns null when settings are missing or the JSON cannot be parsed.
     */
    public static InAppLoginPromptModel getInAppLoginPrompt()
    {
        AppPreferences2 appPreferences = BobbleApp.getInstance().getSettings();
        if(appPreferences == null)return null;

        try{
            JSONObject promptObject = new JSONObject(NewLoginPromptsPref.getInstance().getInAppStoryPromptData());

            boolean isEnabled = promptObject.has("enable") && promptObject.getBoolean("enable");


            String titleTextColor = null;
            String descriptionTextColor = null;
            String actionButtonTextColor = null;
            String actionButtonBackgroundColor = null;
            String backgroundImageUrl = null;

            String title = null;
            String description = null;
            String actionButtonText = null;


            if(promptObject.has("titleTextColor"))
            {
                titleTextColor = promptObject.getString("titleTextColor");
            }

            if(promptObject.has("descriptionTextColor"))
            {
                descriptionTextColor = promptObject.getString("descriptionTextColor");
            }

            if(promptObject.has("actionButtonTextColor"))
            {
                actionButtonTextColor = promptObject.getString("actionButtonTextColor");
            }

            if(promptObject.has("actionButtonBackgroundColor"))
            {
                actionButtonBackgroundColor = promptObject.getString("actionButtonBackgroundColor");
            }

            if(promptObject.has("backgroundImageURL"))
            {
                backgroundImageUrl = promptObject.getString("backgroundImageURL");
            }



            if(promptObject.has("title"))
            {
                try{
                    JSONObject titleJSON = promptObject.getJSONObject("title");
                    // The language code comes from the app language preference and is read again
                    // for each lookup, falling back to "en" when no entry for it exists.
                    if(titleJSON.has(appPreferences.appLanguage().get()))
                    {
                        title = titleJSON.getString(appPreferences.appLanguage().get());
                    }
                    else if(titleJSON.has("en"))
                    {
                        title = titleJSON.getString("en");
                    }
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            if(promptObject.has("description"))
            {
                try{
                    JSONObject descriptionJSON = promptObject.getJSONObject("description");
                    if(descriptionJSON.has(appPreferences.appLanguage().get()))
                    {
                        description = descriptionJSON.getString(appPreferences.appLanguage().get());
                    }
                    else if(descriptionJSON.has("en"))
                    {
                        description = descriptionJSON.getString("en");
                    }
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            if(promptObject.has("actionButtonText"))
            {
                try{
                    JSONObject actionButtonJSON = promptObject.getJSONObject("actionButtonText");
                    if(actionButtonJSON.has(appPreferences.appLanguage().get()))
                    {
                        actionButtonText = actionButtonJSON.getString(appPreferences.appLanguage().get());
                    }
                    else if(actionButtonJSON.has("en"))
                    {
                        actionButtonText = actionButtonJSON.getString("en");
                    }
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            InAppLoginPromptModel inAppLoginPromptModel = new InAppLoginPromptModel(isEnabled,title,titleTextColor, description, descriptionTextColor, actionButtonTextColor, actionButtonBackgroundColor, actionButtonText, backgroundImageUrl);

            return inAppLoginPromptModel;
        }

        catch (Exception e)
        {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Identical to getInAppLoginPrompt except that it reads the head prompt data, so any change to
     * field parsing has to be made in both methods.
     */
    public static InAppLoginPromptModel getSecondaryInAppLoginPrompt()
    {
        AppPreferences2 appPreferences = BobbleApp.getInstance().getSettings();
        if(appPreferences == null)return null;

        try{
            JSONObject promptObject = new JSONObject(NewLoginPromptsPref.getInstance().getInAppHeadPromptData());

            boolean isEnabled = promptObject.has("enable") && promptObject.getBoolean("enable");


            String titleTextColor = null;
            String descriptionTextColor = null;
            String actionButtonTextColor = null;
            String actionButtonBackgroundColor = null;
            String backgroundImageUrl = null;

            String title = null;
            String description = null;
            String actionButtonText = null;


            if(promptObject.has("titleTextColor"))
            {
                titleTextColor = promptObject.getString("titleTextColor");
            }

            if(promptObject.has("descriptionTextColor"))
            {
                descriptionTextColor = promptObject.getString("descriptionTextColor");
            }

            if(promptObject.has("actionButtonTextColor"))
            {
                actionButtonTextColor = promptObject.getString("actionButtonTextColor");
            }

            if(promptObject.has("actionButtonBackgroundColor"))
            {
                actionButtonBackgroundColor = promptObject.getString("actionButtonBackgroundColor");
            }

            if(promptObject.has("backgroundImageURL"))
            {
                backgroundImageUrl = promptObject.getString("backgroundImageURL");
            }



            if(promptObject.has("title"))
            {
                try{
                    JSONObject titleJSON = promptObject.getJSONObject("title");
                    if(titleJSON.has(appPreferences.appLanguage().get()))
                    {
                        title = titleJSON.getString(appPreferences.appLanguage().get());
                    }
                    else if(titleJSON.has("en"))
                    {
                        title = titleJSON.getString("en");
                    }
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            if(promptObject.has("description"))
            {
                try{
                    JSONObject descriptionJSON = promptObject.getJSONObject("description");
                    if(descriptionJSON.has(appPreferences.appLanguage().get()))
                    {
                        description = descriptionJSON.getString(appPreferences.appLanguage().get());
                    }
                    else if(descriptionJSON.has("en"))
                    {
                        description = descriptionJSON.getString("en");
                    }
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            if(promptObject.has("actionButtonText"))
            {
                try{
                    JSONObject actionButtonJSON = promptObject.getJSONObject("actionButtonText");
                    if(actionButtonJSON.has(appPreferences.appLanguage().get()))
                    {
                        actionButtonText = actionButtonJSON.getString(appPreferences.appLanguage().get());
                    }
                    else if(actionButtonJSON.has("en"))
                    {
                        actionButtonText = actionButtonJSON.getString("en");
                    }
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            InAppLoginPromptModel inAppLoginPromptModel = new InAppLoginPromptModel(isEnabled,title,titleTextColor, description, descriptionTextColor, actionButtonTextColor, actionButtonBackgroundColor, actionButtonText, backgroundImageUrl);

            return inAppLoginPromptModel;
        }

        catch (Exception e)
        {
            e.printStackTrace();
        }

        return null;
    }

    public static void incrementLaunchCount()
    {

        // The counter is incremented before the disabled check, so it keeps counting while prompts
        // are turned off.
        NewLoginPromptsPref.getInstance().setDictionaryWordAddition(NewLoginPromptsPref.getInstance().getDictionaryWordAddition()+1);

        if(BobbleApp.getInstance().getSettings().loginPromptsDisabled().get())return;

        int addition = NewLoginPromptsPref.getInstance().getDictionaryWordAddition();

        Set<String> userDictionarySession = NewLoginPromptsPref.getInstance().getUserDictionaryPromptSession();

        // When the new count appears in the stored session set, the dictionary prompt is queued.
        // For example, with a set of {"5","20"}, going from 4 to 5 appends 3. Entries are compared
        // as strings, so they must be plain decimal numbers.
        if(userDictionarySession!=null && userDictionarySession.contains(String.valueOf(addition)))
        {
            LoginPromptManager.addPromptId(PromptType.DICT_PROMPT);
        }

    }


    /**
     * Each type increments its own display counter, numbered as in getPromptId: HEAD is One, THEME
     * is Two, DICT is Three and SETTINGS is Four. It then logs the impression; a type with no case
     * here does nothing.
     */
    public static void logPromptImpression(PromptType promptType, String sessionID, String locale)
    {
        switch (promptType)
        {
            case DICT_PROMPT:
                NewLoginPromptsPref.getInstance().setKeyboardPromptThreeDisplayCount(NewLoginPromptsPref.getInstance().getKeyboardPromptThreeDisplayCount() + 1);
                LoginAnalyticsLogger.logDictionaryPromptShown(sessionID, locale);
                break;
            case THEME_PROMPT:
                NewLoginPromptsPref.getInstance().setKeyboardPromptTwoDisplayCount(NewLoginPromptsPref.getInstance().getKeyboardPromptTwoDisplayCount() + 1);
                LoginAnalyticsLogger.logThemePromptShown(sessionID, locale);
                break;
            case SETTINGS_PROMPT:
                NewLoginPromptsPref.getInstance().setKeyboardPromptFourDisplayCount(NewLoginPromptsPref.getInstance().getKeyboardPromptFourDisplayCount() + 1);
                LoginAnalyticsLogger.logSettingsPromptShown(sessionID, locale);
                break;
            case HEAD_PROMPT:
                NewLoginPromptsPref.getInstance().setKeyboardPromptOneDisplayCount(NewLoginPromptsPref.getInstance().getKeyboardPromptOneDisplayCount() + 1);
                LoginAnalyticsLogger.logHeadPromptShown(sessionID, locale);
                break;
        }
    }

    /**
     * Logging an action only sends analytics; unlike impressions, it updates no stored counter.
     */
    public static void logPromptAction(PromptType promptType, String sessionID, String locale)
    {
        switch (promptType)
        {
            case DICT_PROMPT:
                LoginAnalyticsLogger.logDictionaryPromptAction(sessionID, locale);
                break;
            case THEME_PROMPT:
                LoginAnalyticsLogger.logThemePromptAction(sessionID, locale);
                break;
            case SETTINGS_PROMPT:
                LoginAnalyticsLogger.logSettingsPromptAction(sessionID, locale);
                break;
            case HEAD_PROMPT:
                LoginAnalyticsLogger.logHeadPromptAction(sessionID, locale);
                break;
        }
    }


    /**
     * These digits are the characters stored in the queue and the ids passed to
     * getKeyboardPromptData. Any other type gives 0, which addPromptId never keeps in the queue.
     */
    public static int getPromptId(PromptType promptType)
    {
        switch (promptType)
        {
            case SETTINGS_PROMPT:
                return 4;

            case DICT_PROMPT:
                return 3;

            case THEME_PROMPT:
                return 2;

            case HEAD_PROMPT:
                return 1;
        }
        return 0;
    }

    /**
     * Inverse of getPromptId for 1 to 4; any other id, including 0 and 9, gives null.
     */
    public static PromptType promptTypeFromId(int id)
    {
        switch (id)
        {
            case 4:
                return PromptType.SETTINGS_PROMPT;

            case 3:
                return PromptType.DICT_PROMPT;

            case 2:
                return PromptType.THEME_PROMPT;

            case 1:
                return PromptType.HEAD_PROMPT;
        }
        return null;
    }

    /**
     * Maps each of the four types to its name; any other type gives an empty string.
     */
    public static String getPromptName(PromptType promptType)
    {
        switch (promptType)
        {
            case HEAD_PROMPT:
                return "kb_head_prompt";

            case DICT_PROMPT:
                return "dictionary_prompt";

            case THEME_PROMPT:
                return "theme_prompt";

            case SETTINGS_PROMPT:
                return "settings_prompt";
        }
        return "";
    }
}
