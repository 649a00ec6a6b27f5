package com.priralio.blocksmishing.network;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.priralio.blocksmishing.util.FlkLogger;

/**
 * Polls the active network every 500 ms on its own thread and sends one broadcast to
 * NetworkChangeReceiver per change of type; currentNetType starts empty so the first poll always
 * broadcasts.
 */
public class NetworkMonitor implements Runnable {

    private ConnectivityManager connectivityManager;
    private String currentNetType = "";
    private boolean running = false;
    private Thread thread;
    private Context context;

    public static final String NET_TYPE_WIFI = "com.priralio.blocksmishing.NETWORK_WIFI";
    public static final String NET_TYPE_LTE = "com.priralio.blocksmishing.NETWORK_LTE";
    public static final String NET_TYPE_3G = "com.priralio.blocksmishing.NETWORK_3G";
    public static final String NET_TYPE_NONE = "com.priralio.blocksmishing.NETWORK_NONE";

    public NetworkMonitor(Context context) {
        this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.context = context;
    }

    @Override
    public void run() {
        // running is not volatile, so stop() may not be seen by this thread at once; the loop ends
        // only after running turns false.
        while(running == true) {
            try {
                Thread.sleep(500);
                NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                // A missing network reports NONE just once until some other type is seen.
                if(info == null && currentNetType.equals(NET_TYPE_NONE) == false){
                    Intent intent = new Intent(context, NetworkChangeReceiver.class);
                    intent.setAction(NET_TYPE_NONE);
                    context.sendBroadcast(intent);
                    currentNetType = NET_TYPE_NONE;
                }
                else if(info != null && info.getTypeName() != null) {
                    if(info.getTypeName().equalsIgnoreCase("WIFI") && currentNetType.equals(NET_TYPE_WIFI) == false){
                        FlkLogger.d("WiFi");
                        Intent intent = new Intent(context, NetworkChangeReceiver.class);
                        intent.setAction(NET_TYPE_WIFI);
                        context.sendBroadcast(intent);
                        currentNetType = NET_TYPE_WIFI;
                    }
                    else if(info.getTypeName().equalsIgnoreCase("mobile") && info.getSubtypeName() != null) {
                        if(info.getSubtypeName().equalsIgnoreCase("LTE") && currentNetType.equals(NET_TYPE_LTE) == false){
                            FlkLogger.d("LTE");
                            Intent intent = new Intent(context, NetworkChangeReceiver.class);
                            intent.setAction(NET_TYPE_LTE);
                            context.sendBroadcast(intent);
                            currentNetType = NET_TYPE_LTE;
                        }
                        else if(info.getSubtypeName().indexOf("CDMA") >= 0 && currentNetType.equals(NET_TYPE_3G) == false){
                            FlkLogger.d("3G");
                            Intent intent = new Intent(context, NetworkChangeReceiver.class);
                            intent.setAction(NET_TYPE_3G);
                            context.sendBroadcast(intent);
                            currentNetType = NET_TYPE_3G;
                        }
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void start(){
        running = true;
        thread = new Thread(this);
        thread.start();
    }

    public void stop(){
        running = false;
        // The thread is not interrupted or joined; it exits after its current sleep and poll.
        thread = null;
    }

}
