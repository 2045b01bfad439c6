/*
 * Tracks connectivity from CONNECTIVITY_ACTION broadcasts, writing the result to
 * TodayApplication.isNetWorkConnected and forwarding it to an optional listener. A connected,
 * available network counts as connected only if it is Wi-Fi or mobile; any state other than
 * connected-and-available counts as disconnected. Broadcasts without network info, and connected
 * networks of other types, change nothing.
 */
package com.calvelin.xcamera.ui.camera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.calvelin.xcamera.TodayApplication;

public class NetBroadcastReceiver extends BroadcastReceiver {

    /**
     * May be null; each notification checks it first.
     */
    private NetworkChangeListener listener;

    public NetBroadcastReceiver(NetworkChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            // This is the network the broadcast is about, so losing one network sets the flag
            // false even while another is still up.
            NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            if (networkInfo != null) {
                if (NetworkInfo.State.CONNECTED == networkInfo.getState() && networkInfo.isAvailable()) {
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI
                            || networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        TodayApplication.isNetWorkConnected = true;
                        if(listener != null){
                            listener.onNetworkChanged(true);
                        }
                    }
                } else {
                    TodayApplication.isNetWorkConnected = false;
                    if(listener != null){
                        listener.onNetworkChanged(false);
                    }
                }
            }
        }
    }


    public interface NetworkChangeListener{
        void onNetworkChanged(boolean connected);

    }
}
