// Stand-in for Fabric (not served by any registry): it keeps the kits it is given and logs them;
// nothing leaves the device.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Fabric {
    private static final List<Kit> kits = new ArrayList<>();

    public static synchronized Fabric with(Context context, Kit... given) {
        kits.addAll(Arrays.asList(given));
        Log.d("Fabric", "kits: " + kits);
        return new Fabric();
    }

    public static synchronized boolean isInitialized() {
        return !kits.isEmpty();
    }
}
