/*
 * Downloads the files of one keyboard theme (background image, sound effects, animation effects
 * and per-key images) into a per-theme private directory and reports through a ThemeCallback.
 * downloadTheme first counts the usable URLs with countResources and stores that number on the
 * Theme. Every successful file, or key image already on disk, decrements it in
 * onResourceDownloaded, and onThemeDownloaded fires when it reaches zero. Each finished file
 * writes its local path back into the Theme or its effect arrays, so the Theme passed in carries
 * the result. A failed download calls onThemeError and does not decrement the count.
 */
package com.quadarix.bobbleapp.network;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.quadarix.bobbleapp.callbacks.ThemeCallback;
import com.quadarix.bobbleapp.model.AnimationEffects;
import com.quadarix.bobbleapp.model.SoundEffects;
import com.quadarix.bobbleapp.model.Theme;
import com.quadarix.bobbleapp.prefs.AppPreferences;
import com.quadarix.bobbleapp.util.FileUtils2;

import java.io.File;
import java.util.Map;

public class ThemeDownloader {
    private static ThemeDownloader instance;

    private ThemeDownloader(){}

    /**
     * Creates the shared instance lazily on the first call.
     */
    public static ThemeDownloader getInstance() {
        if(instance == null){
            instance = new ThemeDownloader();
        }
        return instance;
    }

    /**
     * Fails at once if the directory cannot be made, and succeeds at once when nothing has a URL.
     * Example: a background URL, two sound effects with URLs and one non-empty key-map value give
     * a count of 4, and onThemeDownloaded fires on the fourth success.
     */
    public  void downloadTheme(final Theme theme, final Map<String, String> map, final ThemeCallback callback){
        final String directoryPath = createThemeDirectory(theme);
        if(directoryPath== null) {
            callback.onThemeError(theme, new ANError("Failed to create directory"));
            return;
        }
        final int numberOfResourcesToDownload = countResources(theme,map);
        if(numberOfResourcesToDownload ==0){
            callback.onThemeDownloaded(theme);
            return;
        }
        // Set before any download starts, because key images already on disk decrement it
        // synchronously inside downloadKeyImages; if every resource is such a file,
        // onThemeDownloaded is called before downloadTheme returns.
        theme.setNumberOfResourcesToDownload(numberOfResourcesToDownload);
        String url = theme.getThemeBackgroundImage();
        SoundEffects[] soundEffects = theme.getSoundEffects();
        AnimationEffects[] animationEffects = theme.getAnimationEffects();
        // These checks use the same conditions as countResources, so each counted URL is requested
        // once.
        if (url != null) {
            downloadBackgroundImage(theme, directoryPath, url, callback);
        }
        if(soundEffects != null && soundEffects.length > 0){
            downloadSoundEffects(theme, directoryPath, soundEffects, callback);
        }
        if (animationEffects != null && animationEffects.length > 0) {
            downloadAnimationEffects(theme, directoryPath, animationEffects, callback);
        }
        if(map != null && map.size()>0) {
            downloadKeyImages(theme, map, directoryPath, callback);
        }
    }

    /**
     * Saves the file under the last segment of its URL and records that path as the theme's stored
     * background before counting it done.
     */
    private void downloadBackgroundImage(final Theme theme,final String directoryPath,String url,final ThemeCallback callback) {
        final String fileName = getFileName(url);
        AndroidNetworking.download(url,directoryPath,fileName)
                .setTag("ThemeDownloader")
                .build()
                .startDownload(new DownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        theme.setStoredThemeBackgroundImage(directoryPath + File.separator + fileName);
                        onResourceDownloaded(theme, callback);
                    }

                    @Override
                    public void onError(ANError error) {
                        notifyError(theme, error, callback);
                    }
                });
    }

    /**
     * Starts one download per effect with a non-empty URL, all at once; on completion the effect
     * gets its local path, is put back at its own index, and the array is set on the theme again.
     */
    private void downloadAnimationEffects(final Theme theme, final String directoryPath,
                                          final AnimationEffects[] animationEffects, final ThemeCallback callback) {
        int count = 0;
        for (int i=0;i<animationEffects.length;++i) {
            final AnimationEffects animationEffect = animationEffects[i];
            final String url = animationEffect.getUrl();
            if(url != null && !url.isEmpty()) {
                final String fileName = getFileName(url);
                final int finalCount = i;
                AndroidNetworking.download(url, directoryPath, fileName)
                        .setTag("ThemeDownloader")
                        .build()
                        .startDownload(new DownloadListener() {
                            @Override
                            public void onDownloadComplete() {
                                animationEffect.setLocalPath(directoryPath + File.separator + fileName);
                                animationEffects[finalCount] = animationEffect;
                                theme.setAnimationEffects(animationEffects);
                                onResourceDownloaded(theme, callback);
                            }

                            @Override
                            public void onError(ANError error) {
                                notifyError(theme, error, callback);
                            }
                        });
                ++count;
            }
        }
    }

    /**
     * Same pattern as downloadAnimationEffects, applied to the sound-effect array.
     */
    private void downloadSoundEffects(final Theme theme,final String directoryPath,
                                      final SoundEffects[] soundEffects, final ThemeCallback callback) {
        int count = 0;
        for (int i=0;i<soundEffects.length;++i) {
            final SoundEffects soundEffect = soundEffects[i];
            final String url = soundEffect.getUrl();
            if(url != null && !url.isEmpty()) {
                final String fileName = getFileName(url);
                final int finalCount = i;
                AndroidNetworking.download(url, directoryPath, fileName)
                        .setTag("ThemeDownloader")
                        .build()
                        .startDownload(new DownloadListener() {
                            @Override
                            public void onDownloadComplete() {
                                soundEffect.setLocalPath(directoryPath + File.separator + fileName);
                                soundEffects[finalCount] = soundEffect;
                                theme.setSoundEffects(soundEffects);
                                onResourceDownloaded(theme, callback);
                            }

                            @Override
                            public void onError(ANError error) {
                                notifyError(theme, error, callback);
                            }
                        });
                ++count;
            }
        }
    }

    /**
     * Each map value is a URL, and each key names the Theme field that receives the local file
     * path (see setKeyImageUri). A file already present at the target path is reused without a
     * request but still counts as one downloaded resource.
     */
    private void downloadKeyImages(final Theme theme, Map<String, String> map, final String directoryPath, final ThemeCallback callback) {
        for (final String key :map.keySet()) {
            final String url = map.get(key);
            if(url != null && !url.isEmpty()) {
                final String fileName = getFileName(url);
                final String filePath = directoryPath + File.separator + fileName;
                if(FileUtils2.fileExists(filePath)){
                    setKeyImageUri(theme,filePath,key);
                    onResourceDownloaded(theme, callback);
                    continue;
                }
                AndroidNetworking.download(url, directoryPath, fileName)
                        .setTag("ThemeDownloader")
                        .build()
                        .startDownload(new DownloadListener() {
                            @Override
                            public void onDownloadComplete() {
                                if(key != null){
                                    setKeyImageUri(theme,filePath,key);
                                    onResourceDownloaded(theme, callback);
                                }
                            }
                            @Override
                            public void onError(ANError error) {
                                notifyError(theme, error, callback);
                            }
                        });
            }
        }
    }

    /**
     * Decrements the count stored on the Theme; downloads can finish in any order, and only the
     * call that brings the count to zero reports success.
     */
    private void onResourceDownloaded(Theme theme, ThemeCallback callback) {
        theme.setNumberOfResourcesToDownload(theme.getNumberOfResourcesToDownload() - 1);
        if(theme.getNumberOfResourcesToDownload() == 0) {
            callback.onThemeDownloaded(theme);
        }
    }

    /**
     * Called once per failed file, so several failures report onThemeError several times; the
     * count then never reaches zero, so onThemeDownloaded is not called for this theme afterwards.
     */
    private void notifyError(final Theme theme, ANError error, final ThemeCallback callback) {
        callback.onThemeError(theme, error);
    }

    /**
     * Text after the last '/': a URL ending in /sounds/click.mp3 gives click.mp3, and a string
     * with no '/' is returned whole because lastIndexOf gives -1. Resources whose URLs end in the
     * same name share one file in the theme directory.
     */
    private String getFileName(String url) {
        return url.substring(url.lastIndexOf("/")+1);
    }

    /**
     * Directory under the app's private path at resources/customTheme/<themeId>; returns its
     * absolute path when it exists or is created, and null when mkdirs fails or an exception is
     * thrown, which downloadTheme reports as an error.
     */
    private String createThemeDirectory(Theme theme) {
        try {
            File directory = new File(AppPreferences.getInstance().getPrivatePath(File.separator + "resources" + File.separator + "customTheme" + File.separator + theme.getThemeId()));
            if (!directory.exists()) {
                if(directory.mkdirs()){
                    return directory.getAbsolutePath();
                } else {
                    return null;
                }
            } else {
                return directory.getAbsolutePath();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Counts the background when its URL is non-null, and each sound, animation and key-map URL
     * that is non-null and non-empty; it must match the checks in the download methods, or the
     * count reaches zero early or never.
     */
    private int countResources(Theme theme, Map<String, String> map) {
        int count = 0;
        String themeBackgroundImage = theme.getThemeBackgroundImage();
        if(themeBackgroundImage !=null){
            count++;
        }
        SoundEffects[] soundEffects = theme.getSoundEffects();
        if(soundEffects!=null && soundEffects.length > 0){
            for(SoundEffects soundEffect: soundEffects){
                if(soundEffect.getUrl() != null && !soundEffect.getUrl().isEmpty()){
                    count++;
                }
            }
        }
        AnimationEffects[] animationEffects = theme.getAnimationEffects();
        if(animationEffects!= null && animationEffects.length > 0 ){
            for(AnimationEffects animationEffect : animationEffects){
                if(animationEffect.getUrl() != null && !animationEffect.getUrl().isEmpty()){
                    count++;
                }
            }
        }
        if(map!= null)
        {
            for (String value : map.values()) {
                if (value != null && !value.isEmpty()) {
                    count++;
                }
            }
        }

        return count;
    }
    /**
     * Maps a key-map key, compared case-insensitively, to one of nine Theme URI fields and stores
     * the local path there; for example, languagesIconImageURL fills
     * functionalLanguageSwitcherKeyBackgroundImageURI. An unknown key stores nothing, though its
     * resource was still counted and decremented.
     */
    private void setKeyImageUri(Theme theme,String keyBackgroundImageURI,String key){
        if(key!=null) {
            if (key.equalsIgnoreCase("keyBackgroundImageURL")) {
                theme.keyBackgroundImageURI = keyBackgroundImageURI;
            } else if (key.equalsIgnoreCase("spaceKeyBackgroundImageURL")) {
                theme.spaceKeyBackgroundImageURI = keyBackgroundImageURI;
            } else if (key.equalsIgnoreCase("spaceKeyLogoImageURL")) {
                theme.spaceKeyLogoImageURI = keyBackgroundImageURI;
            } else if (key.equalsIgnoreCase("languagesIconImageURL")) {
                theme.functionalLanguageSwitcherKeyBackgroundImageURI = keyBackgroundImageURI;
            } else if (key.equalsIgnoreCase("functionalEmojiIconURL")) {
                theme.functionalEmojiPanelKeyBackgroundImageURI = keyBackgroundImageURI;
            } else if (key.equalsIgnoreCase("enterKeyBackgroundImageURL")) {
                theme.enterKeyBackgroundImageURI = keyBackgroundImageURI;
            } else if (key.equalsIgnoreCase("backspaceKeyBackgroundImageURL")) {
                theme.backspaceKeyBackgroundImageURI = keyBackgroundImageURI;
            } else if (key.equalsIgnoreCase("functionalKeyBackgroundImageURL")) {
                theme.functionalKeyBackgroundImageURI = keyBackgroundImageURI;
            } else if (key.equalsIgnoreCase("shiftKeyBackgroundImageURL")) {
                theme.shiftKeyBackgroundImageURI = keyBackgroundImageURI;
            }
        }
    }
}
