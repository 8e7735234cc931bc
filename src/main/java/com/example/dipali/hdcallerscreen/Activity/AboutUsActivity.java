/*
 * Builds the screen from a single text view holding the app name and, on a second line, the
 * version name that the package manager reports for this package.
 */
package com.example.dipali.hdcallerscreen.Activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.example.dipali.hdcallerscreen.R;

/**
 * Names the app and its version.
 */
public class AboutUsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView about = new TextView(this);
        // The padding is in pixels and the text size in scaled pixels, so the padding stays the
        // same when the user's font size changes.
        about.setPadding(48, 48, 48, 48);
        about.setTextSize(20);
        try {
            about.setText(getString(R.string.app_name) + "\nVersion "
                    + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // The name stays on screen without the version line if the package lookup throws.
            about.setText(R.string.app_name);
        }
        setContentView(about);
    }
}
