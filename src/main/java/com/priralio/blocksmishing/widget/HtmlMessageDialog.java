package com.priralio.blocksmishing.widget;

import android.content.Context;

import com.priralio.blocksmishing.R;

/** A MessageDialog under the name its callers use; built by the same Builder. */
public class HtmlMessageDialog extends MessageDialog {
    public HtmlMessageDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder extends MessageDialog.Builder {
        public Builder(Context context, boolean highDensity) {
            super(context, highDensity);
        }

        @Override
        public HtmlMessageDialog create() {
            return build(new HtmlMessageDialog(context, R.style.Dialog));
        }
    }
}
