package com.quadarix.bobbleapp.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An EditText bound to a keyboard panel: the back key, released while the soft keyboard has it,
 * asks the listener to collapse the panel.
 */
public class CustomBindedEditText extends AppCompatEditText {

    public interface EditTextListener {
        void collapseKeyboardPanel();
    }

    private EditTextListener listener;

    public CustomBindedEditText(Context context) {
        super(context);
    }

    public CustomBindedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomBindedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnViewListener(EditTextListener listener) {
        this.listener = listener;
    }

    /** Drops the listener, so that a destroyed view no longer reaches its fragment. */
    public void release() {
        listener = null;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && listener != null) {
            listener.collapseKeyboardPanel();
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
