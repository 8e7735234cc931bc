// Stand-in for Crashlytics (not served by any registry): a kit for Fabric.with; no report leaves
// the device.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
