package com.quadarix.bobbleapp.stats;

import com.quadarix.bobbleapp.prefs.AppPreferences;
import com.quadarix.bobbleapp.prefs.StatsPrefs;
import com.quadarix.bobbleapp.roomDB.BobbleRoomDB;
import com.quadarix.bobbleapp.stats.ModelClasses.ExpressionStatCard;
import com.quadarix.bobbleapp.util.FileUtils2;
import com.quadarix.bobbleapp.util.StringUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StatsCardLoader {
    /**
     * Null means the cards have not been loaded yet; shouldShowStoryOfTheDay loads them on first
     * use.
     */
    public static Boolean storyOfTheDayShown;
    /**
     * Null means not yet counted and -1 turns the story off. A positive value is the cached count
     * of downloaded files.
     */
    public static Integer storyOfTheDayCount;
    public static boolean hasYearReview;

    /**
     * Returns the stored cards, which may be null; in that case both flags end up false.
     */
    public static List<ExpressionStatCard> loadExpressionCards(){
        List<ExpressionStatCard> cards = StatsPrefs.getInstance().getYearlyCards();
        boolean storyOfTheDay = false;
        boolean yearReview = false;
        if(cards!=null){
            for (ExpressionStatCard card : new ArrayList<>(cards)) {
                if (card.getType().equalsIgnoreCase("story_of_the_day")) {
                    storyOfTheDay = true;
                }
                if(card.getType().equalsIgnoreCase("year_review")) {
                    String stats = StatsPrefs.getInstance().getMyStats();
                    if (!StringUtils2.isEmpty(stats) && !stats.equalsIgnoreCase("{}") && StatsPrefs.getInstance().canShowMyStats()) {
                        yearReview = true;
                    } else {
                        cards.remove(card);
                        // the flag stays raised when the year review card is dropped
                        yearReview = true;
                        // The loop walks a copy, so removing from the list lets it go on and a
                        // story_of_the_day card after that point is still counted.
                    }
                }
            }
        }
        storyOfTheDayShown = storyOfTheDay;
        hasYearReview = yearReview;
        return cards;
    }

    public static boolean shouldShowStoryOfTheDay() {
        if(storyOfTheDayShown ==null){
            //In Case it is Null, It should fetch SOTD value
            loadExpressionCards();
        }
        if(StatsPrefs.getInstance().isStoryOfTheDayEnable() && (storyOfTheDayCount == null || !(storyOfTheDayCount == -1))){
            try {
                // A positive cached count is only stored once the stories are fully downloaded,
                // so it returns true at once while the story card is shown.
                if(storyOfTheDayCount !=null && storyOfTheDayCount > 0 && storyOfTheDayShown)
                    return true;
                String downloadPath = AppPreferences.getInstance().getFilePath(File.separator+"resources"+File.separator+"stories"+File.separator+"storyOfTheDay");
                int storyCount = BobbleRoomDB.Companion.getInstance().getStoryDao().getAll().size();
                int downloadedStories = FileUtils2.getFileCount(downloadPath);
                boolean completelyDownloaded = false;
                // With no stories in the database the check fails. For example, 5 stories with 5
                // files passes, while 5 stories with 3 files does not.
                if(storyCount > 0) {
                    if(downloadedStories >= storyCount)
                        completelyDownloaded = true;
                }
                // The count is cached only when complete: 3 of 5 stores nothing, and the next
                // call counts again.
                if(completelyDownloaded)
                    storyOfTheDayCount = downloadedStories;
                // storyOfTheDayShown is non-null here, because loadExpressionCards always assigns
                // it before this point.
                return completelyDownloaded && storyOfTheDayShown;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
