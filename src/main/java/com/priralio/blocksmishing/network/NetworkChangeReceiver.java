/*
 * Translates this app's own network-type broadcasts into popup broadcasts: 3G and LTE actions send
 * a hide broadcast, Wi-Fi and no-network actions send a show broadcast, and other actions are
 * ignored.
 */
package com.priralio.blocksmishing.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.priralio.blocksmishing.util.FlkLogger;

public class NetworkChangeReceiver extends BroadcastReceiver {
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;

        final String action = intent.getAction();
        FlkLogger.logDebug("action : " + action);

        // Switching on a string throws NullPointerException for a null action, so every received
        // intent must carry an action.
        switch (action) {
            case "com.priralio.blocksmishing.NETWORK_3G":
            case "com.priralio.blocksmishing.NETWORK_LTE":
                hideWifiPopup(this.context);
                break;
            case "com.priralio.blocksmishing.NETWORK_WIFI":
            case "com.priralio.blocksmishing.NETWORK_NONE":
                showWifiPopup(this.context);
                break;

            default:
                break;
        }
    }
    public void showWifiPopup(Context context)
    {
        Intent intent = new Intent("network_check_not_lte");
        // Setting the package limits delivery to receivers inside this app.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public void hideWifiPopup(Context context)
    {
        Intent intent = new Intent("network_check_3g_lte");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
