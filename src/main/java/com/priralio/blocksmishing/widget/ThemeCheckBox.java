package com.priralio.blocksmishing.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The check box the list rows inflate. A user toggle tells the change listener; setChecked from
 * bindView does not.
 */
public class ThemeCheckBox extends ThemeCompoundButton {
    public ThemeCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void toggle() {
        super.toggle();
        if (changeListener != null) {
            changeListener.onChange(this);
        }
    }
}
