package com.priralio.blocksmishing.util;

import android.content.Context;

/** MarketUpdater under the name the main screen uses for the market check. */
public class MarketInfo extends MarketUpdater {
    public MarketInfo(Context context) {
        super(context);
    }
}
