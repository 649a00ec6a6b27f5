/*
 * An abstract CompoundButton whose background changes with its checked, unchecked and disabled
 * states. setBackgroundResource loads three resource ids through the stored context and passes
 * them to setBackgroundDrawable, which combines them into one StateListDrawable. performClick does
 * nothing unless the button is visible and enabled. The change listener is only stored here for
 * subclasses to call.
 */
package com.priralio.blocksmishing.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

public abstract class ThemeCompoundButton extends CompoundButton {

    private Context context;

    public ThemeCompoundButton(Context context) {
        super(context);
        storeContext(context);
    }

    public ThemeCompoundButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        storeContext(context);
    }

    public ThemeCompoundButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        storeContext(context);
    }

    private void storeContext(Context context) {
        this.context = context;
    }

    public void setBackgroundResource(int checked, int unchecked, int disabled) {

        Drawable checkedDrawable = null;
        Drawable uncheckedDrawable = null;
        Drawable disabledDrawable = null;

        // An id of 0 or less means the state has no drawable, and that slot stays null.
        if (checked > 0) {
            checkedDrawable = context.getResources().getDrawable(checked);
        }

        if (unchecked > 0) {
            uncheckedDrawable = context.getResources().getDrawable(unchecked);
        }

        if (disabled > 0) {
            disabledDrawable = context.getResources().getDrawable(disabled);
        }

        setBackgroundDrawable(checkedDrawable, uncheckedDrawable, disabledDrawable);

    }


    public void setBackgroundDrawable(Drawable checked, Drawable unchecked, Drawable disabled) {
        // If the checked or unchecked drawable is missing, the current background is left
        // unchanged. The disabled drawable is optional.
        if (checked != null && unchecked != null) {
            StateListDrawable drawable = new StateListDrawable();
            // A StateListDrawable uses the first state that matches. The disabled entry therefore
            // comes first, so a disabled, checked button shows the disabled drawable. The empty
            // state set matches any state, so unchecked goes last as the fallback.
            if (disabled != null) {
                drawable.addState(new int[]{-android.R.attr.state_enabled}, disabled);
            }
            drawable.addState(new int[]{android.R.attr.state_checked}, checked);
            drawable.addState(new int[]{}, unchecked);
            setBackgroundDrawable(drawable);
        }
    }

    @Override
    public boolean performClick() {
        // Clicks only when visible and enabled (the parent toggles, then runs the click listener),
        // yet always reports the click as handled.
        if (getVisibility() == View.VISIBLE && isEnabled()) {
            super.performClick();
        }
        return true;
    }

    /**
     * Nothing in this class calls onChange; subclasses decide when it fires.
     */
    protected ThemeCompoundButtonListener changeListener;

    public void setChangeListener(ThemeCompoundButtonListener listener) {
        this.changeListener = listener;
    }

    public interface ThemeCompoundButtonListener {
        public void onChange(View v);
    }
}
