/*
 * Each public method passes its own request code, 1 to 8, and its permission names to request.
 * request keeps only the permissions that are not yet granted and asks for them in one system
 * dialog. The answer comes back to the activity's onRequestPermissionsResult under that code, so
 * the distinct codes let the caller tell the requests apart.
 */
package com.example.dipali.hdcallerscreen.Helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission requests for the jobs. Each method asks only for the permissions of its name
 * that are not granted yet, and asks nothing when all are.
 */
public class MarshmallowPermission {

    public static void readExternalStoragePermission(Activity activity, Context context) {
        // Read and write are checked one by one. If only write is missing, only write is
        // requested, still under code 1.
        request(activity, context, 1, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void readContactPermission(Activity activity, Context context) {
        request(activity, context, 2, Manifest.permission.READ_CONTACTS);
    }

    public static void callphonePermission(Activity activity, Context context) {
        request(activity, context, 3, Manifest.permission.CALL_PHONE);
    }

    public static void cameraPermission(Activity activity, Context context) {
        request(activity, context, 4, Manifest.permission.CAMERA);
    }

    public static void microphonePermission(Activity activity, Context context) {
        request(activity, context, 5, Manifest.permission.RECORD_AUDIO);
    }

    public static void answerCallPermission(Activity activity, Context context) {
        request(activity, context, 6, Manifest.permission.ANSWER_PHONE_CALLS);
    }

    public static void CallLogPermission(Activity activity, Context context) {
        request(activity, context, 7, Manifest.permission.READ_CALL_LOG);
    }

    public static void CallingPermission(Activity activity, Context context) {
        // Phone state and outgoing-call handling share code 8, so a single result answers both.
        request(activity, context, 8, Manifest.permission.READ_PHONE_STATE, Manifest.permission.PROCESS_OUTGOING_CALLS);
    }

    private static void request(Activity activity, Context context, int requestCode, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            // ContextCompat reports install-time permissions as granted on releases before runtime
            // permissions existed.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // When nothing is missing no dialog appears, and so no result arrives for this code.
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        }
    }
}
