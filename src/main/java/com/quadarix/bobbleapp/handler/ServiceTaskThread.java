/*
 * Runs a Looper on a background thread and hands keyboard tasks to it as Messages. start spawns
 * the thread and blocks on lock until run has created taskHandler on that thread's looper. Each
 * send method reads taskHandler once into a local and drops the task when it is null, either
 * before start has finished or after the loop has ended. TaskHandler then runs each task on the
 * worker thread against the BobbleKeyboard, if it is still reachable. stop quits the looper, and
 * run then clears taskHandler.
 */
package com.quadarix.bobbleapp.handler;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.android.inputmethod.latin.utils.LeakGuardHandlerWrapper;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.services.BobbleKeyboard;
import com.quadarix.bobbleapp.util.AppStartup;
import com.quadarix.bobbleapp.util.Logger;
import com.quadarix.bobbleapp.util.ShareUtils2;

import java.lang.ref.WeakReference;

/**
 * Service Task Thread
 */
public class ServiceTaskThread implements Runnable {

    /**
     * run passes ownerRef.get() to TaskHandler, so whatever this returns at thread start becomes
     * the handler's owner.
     */
    private WeakReference<BobbleKeyboard> ownerRef;

    // Message keys
    private final String tag = TaskHandler.class.getSimpleName();
    /**
     * Message codes that TaskHandler switches on; each send method posts exactly one of them.
     */
    private final int msgDeletingState = 0;
    private final int msgLogEvent = 1;
    private final int msgLanguageChange = 2;
    private final int msgCrashalyticsKey = 3;
    private final int msgSentence = 4;
    private final int msgReloadEmoji = 5;
    private final int msgCheckUpdates = 7;

    /**
     * Guards the start/run handshake and the writes to taskHandler.
     */
    private final Object lock = new Object();
    private final String deletingKey = "is_deleting";
    private final String sentenceKey = "SENTENCE";

    /**
     * Non-null only from the time run creates the handler until Looper.loop returns.
     */
    private TaskHandler taskHandler;

    /**
     * The thread only begins running once start is called.
     */
    public ServiceTaskThread(BobbleKeyboard ownerRef) {
        this.ownerRef = new WeakReference<>(ownerRef);
    }

    public void run() {
        // prepare must come first; without it Looper.myLooper() below would have no looper to
        // return for this thread.
        Looper.prepare();
        synchronized (this.lock) {
            this.taskHandler = new TaskHandler(this.ownerRef.get(), Looper.myLooper());
            // Wakes start only after taskHandler is assigned.
            this.lock.notify();
        }
        // Blocks here, handling queued messages, until stop quits the looper.
        Looper.loop();
        // After the loop exits, later send calls see null and do nothing.
        synchronized (this.lock) {
            this.taskHandler = null;
        }
    }

    public void start(String threadId) {
        synchronized (this.lock) {
            // The thread starts while start still holds the lock, so run cannot enter its
            // synchronized block and notify until wait has released the lock. This keeps the
            // notify from being missed.
            new Thread(this, threadId).start();
            try {
                this.lock.wait();
            } catch (InterruptedException e) {
                // If interrupted, start returns anyway, and taskHandler may still be null, so
                // sends made right away are dropped.
                e.printStackTrace();
            }
        }
    }

    /**
     * Stop Thread
     */
    public void stop() {
        // Without a prior start, or after the loop has ended, the handler is null and stop does
        // nothing. Looper.quit discards any messages still queued.
        TaskHandler handler = this.taskHandler;
        Looper looper = handler != null ? handler.getLooper() : null;
        if (looper != null) {
            try {
                looper.quit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void sendDeletingState(boolean isDeleting){
        TaskHandler handler = this.taskHandler;
        if(handler != null){
            Bundle bundle = new Bundle();
            bundle.putBoolean(deletingKey, isDeleting);
            Message message = handler.obtainMessage(msgDeletingState);
            message.setData(bundle);
            handler.sendMessage(message);
        }
    }
    /**
     * Send Log Event
     */
    public void sendLogEvent() {
        TaskHandler handler = this.taskHandler;
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(msgLogEvent));
        }
    }

    /**
     * TaskHandler reads "previousLanguageCode" and "currentLanguageCode" from this bundle. Missing
     * keys reach onLanguageChanged as null.
     */
    public void sendLanguageChange(Bundle bundle) {
        TaskHandler handler = this.taskHandler;
        if (handler != null) {
            Message message = handler.obtainMessage(msgLanguageChange);
            message.setData(bundle);
            handler.sendMessage(message);
        }
    }

    public void sendReloadEmoji(){
        TaskHandler handler = this.taskHandler;
        if (handler != null) {
            Message message = handler.obtainMessage(msgReloadEmoji);
            handler.sendMessage(message);
        }
    }

    /**
     * Send Set Crashlytics key Event
     */
    public void sendCrashalyticsKey() {
        TaskHandler handler = this.taskHandler;
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(msgCrashalyticsKey));
        }
    }

    public void sendSentence(String sentence){
        TaskHandler handler = this.taskHandler;
        if (handler != null) {
            Message message = handler.obtainMessage(msgSentence);
            Bundle bundle = new Bundle();
            bundle.putString(sentenceKey, sentence);
            message.setData(bundle);
            handler.sendMessage(message);
        }
    }

    public void sendCheckUpdates(){
        TaskHandler handler = this.taskHandler;
        if (handler != null) {
            Message message = handler.obtainMessage(msgCheckUpdates);
            handler.sendMessage(message);
        }
    }

    /**
     * Created in run with that thread's own looper, so every case below runs on the worker thread,
     * not the caller's.
     */
    private class TaskHandler extends LeakGuardHandlerWrapper<BobbleKeyboard> {

        public TaskHandler(BobbleKeyboard ownerInstance, Looper mainLooper) {
            super(ownerInstance, mainLooper);
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Tasks that arrive after the keyboard is no longer reachable are ignored.
            BobbleKeyboard ime = getOwnerInstance();
            if (ime == null) {
                return;
            }
            switch (msg.what) {
                case msgDeletingState:
                    boolean isDeleting = msg.getData().getBoolean(deletingKey);
                    // The deleting flag is acted on only while sticker suggestions are enabled in
                    // the current settings.
                    if(ime.getKeyboardSettings().getCurrent().mStickerSuggestionsEnabled) {
                        ime.handleStickerSuggestions(isDeleting);
                    }
                    break;
                case msgLogEvent:
                    Logger.log(tag, "MSG_EXECUTE_ACD_LOG_EVENT_TO_SERVER_TASK");
                    // The log-event message actually runs the local data warm-up with the
                    // application context.
                    AppStartup.warmUpLocalData(ime.getApplicationContext());
                    break;
                case msgLanguageChange:
                    String prev = msg.getData().getString("previousLanguageCode");
                    String current = msg.getData().getString("currentLanguageCode");
                    Logger.log(tag, "MSG_EXECUTE_TASK_ON_LANGUAGE_CHANGE prev "+ prev + " current " + current);
                    ime.onLanguageChanged(prev, current);
                    break;
                case msgCrashalyticsKey:
                    Logger.log(tag, "MSG_EXECUTE_SET_CRASHALYTICS_KEY_TASK ");
                    // Crashlytics keys are reported only when both the privacy popup check and the
                    // app permission check pass.
                    if (ShareUtils2.shouldShowPrivacyPopup() && ShareUtils2.hasAppPermission(BobbleApp.getInstance())) {
                        ShareUtils2.reportCrashlyticsKeys(ownerRef.get().getApplicationContext());
                    }
                    break;
                case msgSentence:
                    String sentence = msg.getData().getString(sentenceKey);
                    ime.processSentence(sentence);
                    break;
                case msgReloadEmoji:
                    Logger.log(tag, "MSG_EXECUTE_TASK_RELOAD_EMOJI_MAPPING");
                    ime.reloadEmojiMapping();
                    break;
                case msgCheckUpdates:
                    Logger.log(tag, "MSG_EXECUTE_TASK_CHECK_FOR_UPDATES");
                    ime.checkForUpdates();
                    break;
            }

        }
    }

}
