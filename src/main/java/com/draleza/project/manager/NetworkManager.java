/*
 * Static helpers that ask the connectivity service whether an active, connected network exists.
 * isNetworkAvailable is an alias, and setup only logs the answer under the caller's class name.
 */
package com.draleza.project.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class NetworkManager {

    /**
     * Logs the connection state a screen starts with.
     */
    public static void setup(Context context) {
        Log.i("NetworkManager", context.getClass().getSimpleName() + " online: " + isOnline(context));
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network the info is null, which counts as offline instead of failing.
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        return isOnline(context);
    }
}
