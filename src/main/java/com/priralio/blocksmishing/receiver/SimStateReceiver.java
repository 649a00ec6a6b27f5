package com.priralio.blocksmishing.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.priralio.blocksmishing.util.FlkLogger;

/**
 * Relays a SIM change to this app only, under the app's own action: the system's SIM_STATE_CHANGED
 * is a protected broadcast that an app may not send.
 */
public class SimStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        FlkLogger.logTrace("USIM 변경 됨");

        Intent subIntent = new Intent("com.priralio.blocksmishing.SIM_STATE_CHANGED");
        // Restricting to our own package keeps the re-broadcast from reaching other apps.
        subIntent.setPackage(context.getPackageName());
        context.sendBroadcast(subIntent);

    }
}
