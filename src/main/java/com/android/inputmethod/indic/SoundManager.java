package com.android.inputmethod.indic;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;

import java.io.File;
import java.util.HashMap;

/**
 * The keyboard's sounds: key clicks through the system's sound effects, and the sounds that
 * emoji stickers play, loaded from the emoji sound files the content brings (one file per emoji,
 * named after it, in the app's emoji_sounds folder).
 */
public final class SoundManager {
    private static final String EMOJI_SOUNDS_FOLDER = "emoji_sounds";
    private static final SoundManager sInstance = new SoundManager();

    private AudioManager mAudioManager;
    private SoundPool mEmojiSoundPool;
    private final HashMap<String, Integer> mEmojiSounds = new HashMap<>();
    private int mPlayingStream;

    private SoundManager() {
    }

    public static SoundManager getInstance() {
        return sInstance;
    }

    public synchronized void initSounds(final Context context) {
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
    }

    /** Loads the emoji sound files found in the app's emoji_sounds folder. */
    public synchronized void initEmojiSounds(final Context context) {
        if (mEmojiSoundPool != null) return;
        mEmojiSoundPool = new SoundPool.Builder().setMaxStreams(1).setAudioAttributes(
                new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                        .build()).build();
        final File[] files = new File(context.getFilesDir(), EMOJI_SOUNDS_FOLDER).listFiles();
        if (files == null) return;
        for (final File file : files) {
            final String name = file.getName();
            final int dot = name.lastIndexOf('.');
            mEmojiSounds.put(dot > 0 ? name.substring(0, dot) : name,
                    mEmojiSoundPool.load(file.getAbsolutePath(), 1));
        }
    }

    synchronized void playKeyClick(final int effectType) {
        if (mAudioManager != null) mAudioManager.playSoundEffect(effectType);
    }

    /** Plays the sound of emoji, if it has one; returns whether one played. */
    synchronized boolean playEmojiSound(final String emoji) {
        final Integer sound = mEmojiSounds.get(emoji);
        if (mEmojiSoundPool == null || sound == null) return false;
        mPlayingStream = mEmojiSoundPool.play(sound, 1f, 1f, 1, 0, 1f);
        return mPlayingStream != 0;
    }

    synchronized void stopEmojiSound() {
        if (mEmojiSoundPool != null && mPlayingStream != 0) {
            mEmojiSoundPool.stop(mPlayingStream);
            mPlayingStream = 0;
        }
    }
}
