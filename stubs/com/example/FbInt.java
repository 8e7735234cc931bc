// Stand-in for the app maker's Facebook interstitial helper (not in the first commit, no registry
// serves it): an ad service is not rebuilt, so no ad shows.
package com.example;

import android.content.Context;

public class FbInt {

    public static void FullScreen(Context context) {
    }
}
