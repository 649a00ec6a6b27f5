package com.priralio.blocksmishing.widget;

import android.content.Context;

import com.priralio.blocksmishing.R;

/** A MessageDialog under the name its callers use; built by the same Builder. */
public class UplusDialog extends MessageDialog {
    public UplusDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder extends MessageDialog.Builder {
        public Builder(Context context, boolean highDensity) {
            super(context, highDensity);
        }

        @Override
        public UplusDialog create() {
            return build(new UplusDialog(context, R.style.Dialog));
        }
    }
}
