/*
 * EditText that can blank its hint while focused, and asks for the soft keyboard whenever it gains
 * focus.
 */
package com.soldevo.soldevo_privace_z_space.common.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;

public class SmartEditView extends AppCompatEditText {
    private boolean hintHidden = false;

    /**
     * Hint restored when focus leaves; it is taken from the hint at construction and updated by
     * setHintText, but not by plain setHint.
     */
    private String hintText;

    public SmartEditView(Context context) {
        super(context);
        if(getHint()!=null)
            hintText = getHint().toString();
    }

    public SmartEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if(getHint()!=null)
            hintText = getHint().toString();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // With hintHidden on, the hint is blanked on gaining focus and restored on losing it,
        // before the base class handles the focus change.
        if(hintHidden)
        setHint(focused ? "" : hintText);
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if(focused) {
           InputMethodManager imm = (InputMethodManager) getContext()
                   .getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_IMPLICIT only requests the keyboard; the input method may still keep it hidden.
            imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void setHintHidden(boolean hintHidden) {
        this.hintHidden = hintHidden;
    }

    /**
     * Use this instead of setHint so the restored hint stays in step.
     */
    public void setHintText(String hint) {
        super.setHint(hint);
        this.hintText = hint;
    }
}
