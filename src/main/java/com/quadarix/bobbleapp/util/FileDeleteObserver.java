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
        // Only a deletion, of a file in the watched folder or of the watched file itself, reaches
        // the listener. Any other event bits in the mask are delivered here and dropped.
        if (event == FileObserver.DELETE || event == FileObserver.DELETE_SELF) {
            listener.onDelete();
        }
    }

    public interface FileDeleteListener {
        void onDelete();
    }

}
