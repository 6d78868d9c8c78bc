/*
 * Watches connectivity by registering a receiver for CONNECTIVITY_ACTION on the given context.
 * Each broadcast is turned into one NetStateListener call: onWifi, onMobile or onDisconnected. The
 * receiver field makes a repeated registerReceiver or unregisterReceiver call do nothing.
 * Broadcasts that arrive while no listener is set are dropped.
 */
package com.talvalio.manager_common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class NetManager {
    public Context context;
    private NetStateListener listener;
    private NetChangeReceiver receiver;

    public NetManager(Context context) {
        this.context=context;

    }

    public void clearListener() {
        listener = null;
    }
    public void setListener(NetStateListener listener) {
        this.listener = listener;
    }

    /**
     * Creates the receiver only once; calling this again while it is registered does nothing.
     */
    public void registerReceiver() {
        try {
            if (receiver==null) {
                IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
                receiver=new NetChangeReceiver();
                context.registerReceiver(receiver,filter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void unregisterReceiver() {
        try {
            if (receiver!=null) {
                // The field is cleared only after a successful unregister, so after an exception a
                // later call tries again.
                context.unregisterReceiver(receiver);
                receiver=null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public class NetChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Checked before querying connectivity, so clearListener silences the receiver without
            // unregistering it.
            if (listener==null){
                return;
            }
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                // A null or unavailable active network counts as disconnected; a connected type
                // other than wifi or mobile produces no callback.
                if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
                    if (activeNetworkInfo.getType()==ConnectivityManager.TYPE_WIFI){
                        //TYPE_WIFI =1  wifi网络
                        listener.onWifi();
                    } else if(activeNetworkInfo.getType()==ConnectivityManager.TYPE_MOBILE){
                        //TYPE_MOBILE =0  移动网络
                        listener.onMobile();
                    } else {
                        Log.i("TAG","");
                    }
                } else {
                    //网络未连接
                    listener.onDisconnected();

                }
        }
    }

    public interface NetStateListener{
        void onWifi();
        void onMobile();
        void onDisconnected();
    }


}
