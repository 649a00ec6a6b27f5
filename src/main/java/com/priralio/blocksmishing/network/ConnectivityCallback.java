/*
 * Watches for cellular or Wi-Fi networks through the system connectivity service and logs which
 * transports are present when a network appears or goes away. The constructor builds the request
 * and looks up the ConnectivityManager; register hands both to the manager, after which the system
 * invokes onAvailable and onLost until unregister. Both callbacks store what they read in the
 * shared capabilities field, then branch on Wi-Fi and cellular without acting on either.
 */
package com.priralio.blocksmishing.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;

import com.priralio.blocksmishing.util.FlkLogger;

public class ConnectivityCallback extends ConnectivityManager.NetworkCallback {
    private Context context;
    private NetworkRequest request;
    private ConnectivityManager connectivityManager;
    /**
     * Last capabilities read by either callback; it is only assigned on API 23 and later, so on
     * older devices it stays null and both callbacks return early.
     */
    private NetworkCapabilities capabilities;



    public ConnectivityCallback(Context context) {
        this.context = context;
        // A request with two transport types matches networks offering either one, so Wi-Fi-only
        // and cellular-only networks both trigger the callbacks.
        this.request = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .build();
        connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Call before unregister; the manager keeps this instance and delivers callbacks to it until
     * it is unregistered.
     */
    public void register() {
        connectivityManager.registerNetworkCallback(request, this);
    }

    public void unregister() {
        connectivityManager.unregisterNetworkCallback(this);
    }

    @Override
    public void onAvailable(Network network) {
        super.onAvailable(network);

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            // Reads the capabilities of the currently active network rather than the network
            // passed in, so the logged transports describe whatever is active at that moment.
            capabilities = connectivityManager.getNetworkCapabilities(
                    connectivityManager.getActiveNetwork());
        }

        // Covers pre-M devices and the case where no capabilities are available for the active
        // network.
        if (capabilities == null) {
            return;
        }

        FlkLogger.logDebug("ㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡsssㅡㅡㅡㅡㅡㅡㅡㅡㅡ");
        FlkLogger.logDebug("onAvailable 와이파이 : "+capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI));
        FlkLogger.logDebug("onAvailable 데이터) : "+capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR));
        FlkLogger.logDebug("ㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡendㅡㅡㅡㅡㅡㅡㅡㅡㅡ");



        // transport state is only inspected here; no action is taken for any case
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) &&
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
        }

    }

    @Override
    public void onLost(Network network) {
        super.onLost(network);

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            // As in onAvailable, after a loss this reports the network that is still active, not
            // the one that was lost.
            capabilities = connectivityManager.getNetworkCapabilities(
                    connectivityManager.getActiveNetwork());
        }

        if (capabilities == null) {
            return;
        }

        FlkLogger.logDebug("ㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡsssㅡㅡㅡㅡㅡㅡㅡㅡㅡ");
        FlkLogger.logDebugTagged("dodo11 ","onLost 와이파이 : "+capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI));
        FlkLogger.logDebugTagged("dodo11 ","onLost 데이터) : "+capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR));
        FlkLogger.logDebug("ㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡendㅡㅡㅡㅡㅡㅡㅡㅡㅡ");



        // transport state is only inspected here; no action is taken for any case
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) &&
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {


        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {

        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {

        }
    }



}
