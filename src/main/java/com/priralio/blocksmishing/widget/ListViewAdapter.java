package com.priralio.blocksmishing.widget;

import android.content.Context;

/**
 * GroupCursorAdapter under the name the list adapters extend. The second argument goes on as
 * autoRequery; check mode is only set through setMode, so row taps still reach onItemClick.
 */
public abstract class ListViewAdapter extends GroupCursorAdapter {
    public ListViewAdapter(Context context) {
        super(context);
    }

    public ListViewAdapter(Context context, boolean autoRequery) {
        super(context, autoRequery);
    }
}
