package com.priralio.blocksmishing.widget;

import android.content.Context;

import com.priralio.blocksmishing.R;

/** A MessageDialog under the name its callers use; built by the same Builder. */
public class SubMessageDialog extends MessageDialog {
    public SubMessageDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder extends MessageDialog.Builder {
        public Builder(Context context, boolean highDensity) {
            super(context, highDensity);
        }

        @Override
        public SubMessageDialog create() {
            return build(new SubMessageDialog(context, R.style.Dialog));
        }
    }
}
