/*
 * An edit field of the real-name form that can be chained to a following field. setnextedit sets
 * the keyboard action to Next and installs a listener that moves focus to the given field when
 * that action fires. The three constructors only pass through to EditText, so the class can be
 * inflated from layout XML.
 */
package com.u8.sdk.realname.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

/**
 * EditText of the real-name form; setnextedit makes the keyboard's next action move focus on.
 */
public class ExtendEditText extends EditText {

    public ExtendEditText(Context context) {
        super(context);
    }

    public ExtendEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtendEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A view holds one editor-action listener, so a second call replaces the first link rather
     * than adding another.
     */
    public void setnextedit(final EditText next) {
        setImeOptions(EditorInfo.IME_ACTION_NEXT);
        setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT && next != null) {
                    next.requestFocus();
                    return true;
                }
                // Returning false for any other action, or when next is null, leaves the action to
                // the default handling.
                return false;
            }
        });
    }
}
