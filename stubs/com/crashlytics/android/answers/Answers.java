// Stand-in for Fabric Answers (not served by any registry): it keeps the events it is given and
// logs them; nothing leaves the device.
package com.crashlytics.android.answers;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import io.fabric.sdk.android.Kit;

public class Answers extends Kit {
    private static Answers instance;
    private final List<CustomEvent> events = new ArrayList<>();

    public Answers() {
        instance = this;
    }

    /** The Answers kit made last. */
    public static Answers getInstance() {
        return instance;
    }

    public void logCustom(CustomEvent event) {
        events.add(event);
        Log.d("Answers", "event: " + event.name);
    }
}
