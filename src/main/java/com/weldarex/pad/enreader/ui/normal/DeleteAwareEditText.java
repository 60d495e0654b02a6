/*
 * EditText that wraps the InputConnection built by EditText, so key events sent by the input
 * method pass through DeleteKeyInputConnection. A DEL key press deletes the last character of the
 * whole text, wherever the cursor is, moves the cursor to the new end and consumes the event.
 * Empty text and all other keys or actions go to the wrapped connection unchanged.
 */
package com.weldarex.pad.enreader.ui.normal;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

public class DeleteAwareEditText extends EditText {
    public DeleteAwareEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DeleteAwareEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DeleteAwareEditText(Context context) {
        super(context);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        return new DeleteKeyInputConnection(
                super.onCreateInputConnection(outAttrs), true);
    }

    private class DeleteKeyInputConnection extends InputConnectionWrapper {

        public DeleteKeyInputConnection(InputConnection target,
                boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // ADITIONAL KEYCODES CAN BE FILTERED LIKE THIS
                if(event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                   // For example "abc" with the cursor after "a" becomes "ab" with the cursor at
                   // 2.
                   String temp = DeleteAwareEditText.this.getText().toString();
                    StringBuffer sb  = new StringBuffer(temp);
                    if(sb.length() > 0) {
                        sb.deleteCharAt(sb.length() - 1);
                        DeleteAwareEditText.this.setText(sb.toString());
                        Editable etext = DeleteAwareEditText.this.getText();
                        if (etext instanceof Spannable) {
                        Spannable et;
                        et = (Spannable) etext;
                        // The old length minus one equals the new text length, so this places the
                        // cursor at the end.
                        Selection.setSelection(et, temp.length() - 1);
                        }
                        // Consuming only the ACTION_DOWN means the wrapped connection never sees
                        // this press, while the matching ACTION_UP still passes through.
                        return true;
                     }
                }
            }
            return super.sendKeyEvent(event);
        }
    }
}
