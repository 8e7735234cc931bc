// Stand-in for the app maker's full-screen ad helper (not in the first commit, no registry serves
// it): an ad service is not rebuilt, so no ad loads or shows. isNetworkAvailable is real.
package com.example;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class BannerAndFullAD {

    public static void loadFullAD(Context context) {
    }

    public static void showLoadedFullAD(Context context) {
    }

    /** True when the active network is connected. */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
