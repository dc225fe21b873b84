package com.quadarix.bobbleapp.analytics2;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.ANResponse;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.database.AnalyticsEvent;
import com.quadarix.bobbleapp.prefs.AppPreferences;
import com.quadarix.bobbleapp.prefs.AppPreferences2;
import com.quadarix.bobbleapp.prefs.DeviceInfoPrefs;
import com.quadarix.bobbleapp.util.FileUtils2;
import com.quadarix.bobbleapp.util.Logger;
import com.quadarix.bobbleapp.util.NetworkInfoHelper;
import com.quadarix.bobbleapp.util.ShareUtils2;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Use this class to log bobble events to files on disk from a background thread and upload
 * them to the server. Make sure you set up this class with a valid context.
 */
public class EventLogger {

    /**
     * Keeps the context given on the first getInstance call; contexts passed to later calls are
     * ignored.
     */
    private static EventLogger instance;
    private EventHandlerThread handlerThread;

    private EventLogger(Context context) {
        handlerThread = new EventHandlerThread("BobbleEventHandlerThread", context);
    }

    public static EventLogger getInstance(Context context) {
        if (instance == null) {
            instance = new EventLogger(context);
        }
        return instance;
    }

    private final int MSG_LOG = 1;
    private final int MSG_FLUSH = 2;
    private final String eventsLogKey = "EVENTS_LOG";

    /**
     * Supply an event object to log it. The event will only be logged if the handlerthread
     * is active at the time of log
     */
    public void log(AnalyticsEvent eventObject) throws Exception {

        // Events sent before start() or after stop() are rejected with this exception rather than
        // queued.
        if (!handlerThread.isAlive()) {
            throw new Exception("BobbleEventLogger is not alive");
        }
        // The event is turned into a String here, on the caller's thread. The handler thread only
        // receives that snapshot.
        Bundle bundle = new Bundle();
        bundle.putString(eventsLogKey, eventObject.toString());
        Message m = new Message();
        m.what = MSG_LOG;
        m.setData(bundle);
        handlerThread.send(m);
    }

    /**
     * Call this method to immediately flush the existing logs to file and upload them to
     * server
     */
    public void flush() throws Exception {
        if (!handlerThread.isAlive()) {
            throw new Exception("BobbleEventLogger is not alive");
        }
        Message m = new Message();
        m.what = MSG_FLUSH;
        handlerThread.send(m);
    }

    /**
     * Call this method to activate the logger thread.
     */
    public void start() {
        // Does nothing if the thread is already running. A Java thread can be started only once,
        // so this instance cannot be started again after stop().
        if (handlerThread != null) {
            if (!handlerThread.isAlive()) {
                handlerThread.start();
                handlerThread.makeHandler();
            }
        }
    }

    /**
     * Call this method to deactivate the logger thread. No more events will be logged
     * while this thread is not alive
     */
    public void stop() {
        if (handlerThread != null) {
            if (handlerThread.isAlive()) {
                // quitSafely lets messages already due be handled before the looper ends. Events
                // still held in LogWriter's pending list are not written by it.
                handlerThread.quitSafely();
            }
        }
    }

    // Helper classes

    /**
     * Primary responsibility of this class is to write the log entry to the disk. This file
     * is then uploaded if it has a decent file size. Avoid using this class directly
     * for logging purpose. Use this only if you want to write something to log file without
     * queueing it in the threadhandler.
     */
    private static class LogWriter {

        private static FileWriter writer;
        private static CopyOnWriteArrayList<String> pendingEvents = new CopyOnWriteArrayList<>();
        private static long bytesWritten = 0;

        /**
         * Buffers events in memory until 5 are pending, then appends the whole batch to
         * eventslog.txt. Once the counted size reaches 50000, the file is rotated instead, and the
         * batch stays pending for the next call.
         */
        public static void append(String text, Context context) {
            try {
                pendingEvents.add(text);
                if (pendingEvents.size() < 5) return;
                String fileName = context.getFilesDir() + "/eventslog.txt";
                File logFile = new File(fileName);
                if (!logFile.exists()) {
                    logFile.createNewFile();
                }
                // The count lives only in memory and starts at 0 in each process, whatever the
                // file already holds.
                if (bytesWritten < 50000) {
                    writer = new FileWriter(logFile, true);
                    for (String pendingEvent : pendingEvents) {
                        // Counts characters plus the newline, not encoded bytes. A 99-character
                        // event adds 100.
                        bytesWritten += pendingEvent.length() + 1; // 1 for the newline
                        writer.write(pendingEvent);
                        writer.write("\n");
                        Logger.log("BobbleEventLogger", " log write called " + pendingEvent);
                    }
                    writer.flush();
                    // Cleared only after a write and flush without IOException. Otherwise the
                    // batch stays pending and is retried on the next call.
                    pendingEvents.clear();
                } else {
                    // Rotation resets the count to 0, so the still-pending batch goes into a fresh
                    // file on the next append.
                    rotateLogFile(context);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {

                try {
                    // writer is static and reopened for every batch, so it is closed after each
                    // call.
                    if (writer != null) writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }

        /**
         * Moves the current log file into the dump folder under a timestamped name and resets
         * the written byte count
         */
        public static void rotateLogFile(Context context) {
            try {
                String filename = context.getFilesDir() + "/eventslog.txt";
                String dumpFilename = FileHelper.getDumpDir(context) + String.valueOf(System.currentTimeMillis()) + ".txt";
                File dumpFolder = new File(FileHelper.getDumpDir(context));
                File log = new File(filename);
                if (!dumpFolder.exists()) {
                    dumpFolder.mkdir();
                }
                if (log.exists()) {
                    FileUtils2.moveFile(filename, dumpFilename, true);
                    // Reset only when a log file existed and was moved into the dump folder.
                    bytesWritten = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
                ShareUtils2.logException("BobbleEventLogger", e);
            }
        }

        /**
         * Rotating first puts events already written to eventslog.txt into this upload. Fewer than
         * 5 pending in-memory events are not included.
         */
        public static void rotateAndUpload(Context context) {
            try {
                rotateLogFile(context);
                uploadEvents(context);
            } catch (Exception e) {
                e.printStackTrace();
                ShareUtils2.logException("BobbleEventLogger", e);
            }
        }

        /**
         * Set to false before a request is sent and back to true in both result branches. This
         * keeps a nested uploadEvents call from starting a second request meanwhile.
         */
        private static boolean uploadAllowed = true;

        /**
         * Method used to upload the backed up files from dump to server. Runs only when
         * shouldShowPrivacyPopup() and isNetworkConnected() both return true and no other
         * upload is in progress.
         */
        private static void uploadEvents(Context context) {
            if (!ShareUtils2.shouldShowPrivacyPopup() || !NetworkInfoHelper.isNetworkConnected
                    (context)) {
                return;
            }

            if (!uploadAllowed) {
                return;
            }
            // Files sit in the dump folder while waiting. Files sit in the uploading folder while
            // their request is in flight.
            Set<File> filesToUpload = FileHelper.collectDumpFiles(context);
            if (filesToUpload.isEmpty()) {
                uploadAllowed = true;
                return;
            }
            uploadAllowed = false;
            AppPreferences2 settings = BobbleApp.getInstance().getSettings();

            HashMap<String, String> params = new HashMap<>();
            params.put("deviceId", DeviceInfoPrefs.getInstance().getDeviceId());
            params.put("appVersion", String.valueOf(settings.getAppVersion().get()));
            params.put("clientId", AppPreferences.getInstance().getAppClientId());

            ANRequest.MultiPartBuilder<?> request = AndroidNetworking.upload
                    ("https://log-api.app.example/v4/logs/events")
                    .addQueryParameter(params)
                    .addMultipartParameter("deviceId", DeviceInfoPrefs.getInstance().getDeviceId())
                    .addMultipartParameter("appVersion", String.valueOf(settings.getAppVersion().get()))
                    .addMultipartParameter("networkBandwidth",
                            String.valueOf(AndroidNetworking.getCurrentBandwidth()))
                    .addMultipartParameter("sdkVersion", Build.VERSION.RELEASE)
                    .addMultipartParameter("clientId", AppPreferences.getInstance().getAppClientId())
                    .setTag("uploadEvents")
                    .setPriority(Priority.HIGH);
            Iterator<File> iterator = filesToUpload.iterator();
            while (iterator.hasNext()) {
                File file = iterator.next();
                request.addMultipartFile(file.getName(), file);
            }
            ANResponse<String> response = request.build().executeForString();
            if (response.isSuccess()) {
                try {
                    // Deletes everything in the uploading folder, not only the files in
                    // filesToUpload.
                    FileHelper.deleteUploadedFiles(context);
                } finally {
                    uploadAllowed = true;
                    // Recurses to send the next batch. It stops when the dump folder is empty or
                    // an upload fails, and each batch adds one call level.
                    uploadEvents(context);
                    Logger.log("BobbleEventLogger", "event file uploaded. file : " + filesToUpload);
                }
            } else {
                ANError networkError = response.getError();
                try {
                    // Every file in the uploading folder goes back to dump, so it is sent again on
                    // a later flush.
                    FileHelper.restoreDumpFiles(context);
                } finally {
                    uploadAllowed = true;
                    if (networkError != null && networkError.getMessage() != null)
                        Logger.log("BobbleEventLogger", networkError.getMessage());
                }
            }
        }

    }

    /**
     * Helper class to move the log files between the dump and upload folders
     */
    private static class FileHelper {

        /**
         * Collects the log files from the dump folder and moves them to the upload folder
         *
         * @param context application context
         * @return returns the set of files moved to upload folder
         */
        static Set<File> collectDumpFiles(Context context) {
            // Stops after the file that brings the total to 50000 bytes or more, so a batch can
            // exceed that by up to one file. For example, two 30000-byte files both go in,
            // totalling 60000.
            String dumpFolder = getDumpDir(context);
            String uploadFolder = getUploadDir(context);
            Set<File> filesToUpload = new TreeSet<>();
            File dumpDir = new File(dumpFolder);
            File uploadDir = new File(uploadFolder);
            if (!uploadDir.exists()) {
                uploadDir.mkdir();
            }
            File[] dumpFiles = dumpDir.listFiles();
            long dumpFileSizeCount = 0;
            if (dumpFiles != null) {
                // Which files make the batch follows listFiles order, which is unspecified. The
                // TreeSet only orders the result by path.
                for (File logentry : dumpFiles) {
                    dumpFileSizeCount += logentry.length();
                    filesToUpload.add(moveToUploadDir(context, logentry));
                    Logger.log("BobbleEventLogger", "dumpFileSizeCount = " + dumpFileSizeCount
                            + ", last file = " + filesToUpload);
                    if (dumpFileSizeCount >= 50000) {
                        break;
                    }
                }
            }
            return filesToUpload;
        }

        /**
         * Helper method to move a file to upload folder
         *
         * @param context application context
         * @param logentry the file to be moved
         * @return the moved file
         */
        private static File moveToUploadDir(Context context, File logentry) {
            // Keeps the file name, so the timestamp name survives the move between folders.
            String uploadLocation = getUploadDir(context) + logentry.getName();
            FileUtils2.moveFile(logentry.getPath(), uploadLocation, true);
            Logger.log("BobbleEventLogger", "moved file to upload dir " + logentry.getName());
            return new File(uploadLocation);
        }

        static void restoreDumpFiles(Context context) {
            String dumpDir = getDumpDir(context);
            String uploadDir = getUploadDir(context);
            File upload = new File(uploadDir);
            File[] uploadFiles = upload.listFiles();
            // listFiles gives null for a missing folder or a read error; nothing is restored then.
            if (uploadFiles == null) return;
            for (File file : uploadFiles) {
                String dumpFileName = dumpDir + file.getName();
                FileUtils2.moveFile(file.getPath(), dumpFileName, true);
                Logger.log("BobbleEventLogger", "moved file back to dump dir " + file.getName());
            }
        }

        static void deleteUploadedFiles(Context context) {
            String uploadFolder = getUploadDir(context);
            File uploadDir = new File(uploadFolder);
            File[] uploadFiles = uploadDir.listFiles();
            if (uploadFiles == null) return;
            for (File file : uploadFiles) {
                FileUtils2.deleteFile(file);
                Logger.log("BobbleEventLogger", "deleted file from upload dir " + file.getName());
            }
        }

        /**
         * Ends with a slash so a file name can be appended directly.
         */
        private static String getUploadDir(Context context) {
            return context.getFilesDir() + "/uploading/";
        }

        /**
         * Ends with a slash so a file name can be appended directly.
         */
        private static String getDumpDir(Context context) {
            return context.getFilesDir() + "/dump/";
        }

    }

    /**
     * The handler runs on this thread's own looper, so all LogWriter calls from it run one after
     * another. LogWriter's static state depends on that.
     */
    private class EventHandlerThread extends HandlerThread {

        private volatile Handler handler;
        Context context;

        public EventHandlerThread(String name, Context context) {
            super(name);
            this.context = context;
        }

        /** Waits for this thread's looper, so a message sent right after start() is kept. */
        void makeHandler() {
            handler = new Handler(getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // Message codes other than MSG_LOG and MSG_FLUSH are ignored.
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case MSG_LOG:
                            String eventlog = msg.getData().getString(eventsLogKey);
                            LogWriter.append(eventlog, context);
                            break;
                        case MSG_FLUSH:
                            LogWriter.rotateAndUpload(context);
                            break;
                    }
                }
            };
        }

        /**
         * handler is assigned in start(), once this thread has its looper. Null messages are
         * dropped.
         */
        public void send(Message message) {
            if (message != null)
                handler.sendMessage(message);
        }
    }

}
