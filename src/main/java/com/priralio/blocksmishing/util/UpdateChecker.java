package com.priralio.blocksmishing.util;

import android.content.Context;

/** MarketUpdater under the name the main screen uses to start an update. */
public class UpdateChecker extends MarketUpdater {
    public UpdateChecker(Context context) {
        super(context);
    }
}
