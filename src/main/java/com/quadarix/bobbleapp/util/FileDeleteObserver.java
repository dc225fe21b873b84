package com.quadarix.bobbleapp.util;

import android.os.FileObserver;

public class FileDeleteObserver extends FileObserver {

    private FileDeleteListener listener;

    public FileDeleteObserver(String path, int mask, FileDeleteListener deleteListener) {
        super(path, mask);
        this.listener = deleteListener;
    }

    @Override
    public void onEvent(int event, String path) {
        // Only CLOSE_WRITE events reach the listener. Any other event bits in the mask are
        // delivered here and dropped.
        if (event == FileObserver.CLOSE_WRITE) {
            listener.onDelete();
        }
    }

    public interface FileDeleteListener {
        void onDelete();
    }

}
