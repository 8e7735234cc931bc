/*
 * Settings screen where the user turns the incoming, outgoing and flash features on or off and
 * opens the contact, ringtone and blocker screens. Each switch change is written to
 * SharedPreference and also enables or disables the matching receiver or service component through
 * PackageManager. onCreate and onResume write first-run defaults and copy stored values onto the
 * switches. onCreate also loads ads and checks the WRITE_SETTINGS permission, and onActivityResult
 * re-runs that check after the system settings page closes. Static flags on CC are read and
 * cleared before some toggles and navigations, so each guarded ad call happens once until
 * something sets the flag again.
 */
package com.example.dipali.hdcallerscreen.Activity;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.example.BannerAndFullAD;
import com.example.CC;
import com.example.FbInt;
import com.example.dipali.hdcallerscreen.Helper.MarshmallowPermission;
import com.example.dipali.hdcallerscreen.Helper.SharedPreference;
import com.example.dipali.hdcallerscreen.R;
import com.example.dipali.hdcallerscreen.Receiver.IncomingBroadcastReceiver;
import com.example.dipali.hdcallerscreen.Receiver.OutgoingBroadcastReceiver;
import com.example.dipali.hdcallerscreen.Service.FlashBlinkService;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends AppCompatActivity  implements CompoundButton.OnCheckedChangeListener ,View.OnClickListener, PopupMenu.OnMenuItemClickListener{

    private SwitchCompat mIncomingSwitch;
    private SwitchCompat mOutgoingSwitch;
    private SwitchCompat mFlashSwitch;
    private LinearLayout mContacts;
    private LinearLayout mRingtone;
    private LinearLayout mBlocker;
    private ImageView mMenuRateus;
    private ImageView mMenuFeedback;
    /**
     * Request code that pairs the startActivityForResult call in checkMyPermission with the
     * matching case in onActivityResult.
     */
    private static final int REQUEST_CODE_PERMISSION = 1;
    /**
     * Static reference set to this activity in onCreate, so it points at the most recently created
     * instance.
     */
    public static Context context;
    private LinearLayout nativeAdContainer;
    private LinearLayout dropShadow;
    private LinearLayout adView;
    /**
     * Kept as a field because the listener callback in showNativeAd reads the loaded ad's content
     * back from it.
     */
    private NativeAd nativeAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        context = SettingActivity.this;
        // Analytics setup is wrapped so that a failure while starting the kit or logging the event
        // is swallowed and does not stop the screen from being built.
        try {
            Fabric.with(this, new Crashlytics());
            Fabric.with(this, new Answers());
            if (Fabric.isInitialized()) {
                Answers.getInstance().logCustom(new CustomEvent("SettingActivity"));
            }
        } catch (Exception e) {
        }
        // Starts loading a full-screen ad early, so the later showLoadedFullAD calls in
        // onCheckedChanged have something to show.
        BannerAndFullAD.loadFullAD(getApplicationContext());

        mIncomingSwitch = findViewById(R.id.incomingswitch);
        mOutgoingSwitch = findViewById(R.id.outgoingswitch);
        mFlashSwitch = findViewById(R.id.flashswitch);
        mContacts = findViewById(R.id.contact_layout);
        mRingtone = findViewById(R.id.ringtone_layout);
        mBlocker = findViewById(R.id.block_layout);
        mMenuRateus = findViewById(R.id.menu_rate_us);
        mMenuFeedback = findViewById(R.id.menu_feedback);
        nativeAdContainer = findViewById(R.id.native_ad_container);
        dropShadow=findViewById(R.id.dropShadow);

        // Listeners are attached before the switches are set below, so any setChecked(true) that
        // changes a switch's state also runs onCheckedChanged and enables the matching component.
        mIncomingSwitch.setOnCheckedChangeListener(this);
        mOutgoingSwitch.setOnCheckedChangeListener(this);
        mFlashSwitch.setOnCheckedChangeListener(this);
        mContacts.setOnClickListener(this);
        mRingtone.setOnClickListener(this);
        mBlocker.setOnClickListener(this);
        mMenuRateus.setOnClickListener(this);
        mMenuFeedback.setOnClickListener(this);

        // The key's presence, not its stored value, marks that defaults were written: on the very
        // first launch all three features are stored as enabled and the switches are turned on.
        SharedPreference.getInstance(getApplicationContext());
        if (!SharedPreference.contains(SettingActivity.this, SharedPreference.KEY_FIRST_TIME)) {
            SharedPreference.setBooleanValue(this, SharedPreference.KEY_FIRST_TIME, false);
            SharedPreference.setBooleanValue(this, SharedPreference.KEY_INCOMING_ENABLED, true);
            SharedPreference.setBooleanValue(this, SharedPreference.KEY_OUTGOING_ENABLED, true);
            SharedPreference.setBooleanValue(this, SharedPreference.KEY_FLASH_ENABLED, true);

            mIncomingSwitch.setChecked(true);
            mOutgoingSwitch.setChecked(true);
            mFlashSwitch.setChecked(true);
        }
        // A missing key reads as true, so an unset feature shows as enabled. These checks only
        // ever turn switches on; a stored false leaves a switch in whatever state the layout gives
        // it.
        if (SharedPreference.getBooleanValue(this, SharedPreference.KEY_INCOMING_ENABLED, true)) {
            mIncomingSwitch.setChecked(true);

        }
        if (SharedPreference.getBooleanValue(this, SharedPreference.KEY_OUTGOING_ENABLED, true)) {
            mOutgoingSwitch.setChecked(true);
        }
        if (SharedPreference.getBooleanValue(this, SharedPreference.KEY_FLASH_ENABLED, true)) {
            mFlashSwitch.setChecked(true);
        }
        // The native ad is requested only when a network is reported; otherwise the ad area is
        // removed and the shadow view shown in its place.
        try {
            if(BannerAndFullAD.isNetworkAvailable(getApplicationContext()))
            {
                showNativeAd();
            }
            else
            {
                nativeAdContainer.setVisibility(View.GONE);
                dropShadow.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // First check passes false, so any dialog uses the initial wording and an "ok" button.
        checkMyPermission(false);
    }
    /**
     * Creates a native ad, registers a listener that fills the ad layout once content arrives,
     * then starts the load. Load errors are ignored, so on failure the container simply stays
     * empty.
     */
    private void showNativeAd() {
        try {
            nativeAd = new NativeAd(this, "YOUR_PLACEMENT_ID");
            nativeAd.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Builds the ad view only after loading, because the title, body, icon and
                    // call-to-action text come from the loaded NativeAd.
                    nativeAdContainer = findViewById(R.id.native_ad_container);
                    LayoutInflater inflater = LayoutInflater.from(SettingActivity.this);
                    adView = (LinearLayout)inflater.inflate(R.layout.native_ad_layout, nativeAdContainer, false);
                    nativeAdContainer.addView(adView);

                    ImageView adIcon = adView.findViewById(R.id.native_ad_icon);
                    TextView adTitle = adView.findViewById(R.id.native_ad_title);
                    MediaView mediaView = adView.findViewById(R.id.native_ad_media);
                    TextView adSocialContext = adView.findViewById(R.id.native_ad_social_context);
                    TextView Description = adView.findViewById(R.id.native_ad_body);
                    Button adCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

                    adTitle.setText(nativeAd.getAdTitle());
                    adSocialContext.setText(nativeAd.getAdSocialContext());
                    Description.setText(nativeAd.getAdBody());
                    adCallToAction.setText(nativeAd.getAdCallToAction());
                    NativeAd.Image adIconImage = nativeAd.getAdIcon();
                    NativeAd.downloadAndDisplayImage(adIconImage, adIcon);
                    mediaView.setNativeAd(nativeAd);
                    // Looked up through the activity rather than adView; this works because adView
                    // is already attached to the hierarchy by addView above.
                    LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
                    AdChoicesView adChoicesView = new AdChoicesView(SettingActivity.this, nativeAd, true);
                    adChoicesContainer.addView(adChoicesView);
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(adTitle);
                    clickableViews.add(adCallToAction);
                    // Only the title and call-to-action button are listed, so taps elsewhere in
                    // the container do not count as ad clicks.
                    nativeAd.registerViewForInteraction(nativeAdContainer, clickableViews);
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });
            nativeAd.loadAd();
        } catch (Exception e) {
        }
    }

    /**
     * Handles all three switches. Turning one on stores true and enables its component; turning it
     * off may first make a one-time ad call, then stores false and disables the component.
     * DONT_KILL_APP keeps the app process alive when a component's enabled state changes.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        switch (buttonView.getId()) {
            case R.id.incomingswitch:
                if (isChecked) {
                    SharedPreference.setBooleanValue(this, SharedPreference.KEY_INCOMING_ENABLED, true);
                    ComponentName receiver = new ComponentName(getApplicationContext(), IncomingBroadcastReceiver.class);
                    PackageManager pm = getApplicationContext().getPackageManager();
                    // With the receiver component disabled, the system stops delivering its
                    // broadcasts, so setting it back to enabled here is what restores the feature.
                    pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                            PackageManager.DONT_KILL_APP);

                } else {
                    // The ad runs at most once per flag: clearing both flag1 and flag2 also stops
                    // the outgoing switch's ad from firing afterwards. Any exception is swallowed
                    // so the preference and component changes below still happen.
                    try {
                            if (CC.flag1) {
                                CC.flag1 = false;
                                CC.flag2 = false;
                                BannerAndFullAD.showLoadedFullAD(getApplicationContext());
                            }
                    } catch (Exception e) {
                    }
                    SharedPreference.setBooleanValue(this, SharedPreference.KEY_INCOMING_ENABLED, false);
                    ComponentName receiver = new ComponentName(getApplicationContext(), IncomingBroadcastReceiver.class);
                    PackageManager pm = getApplicationContext().getPackageManager();
                    pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                            PackageManager.DONT_KILL_APP);

                }
                break;
            case R.id.outgoingswitch:
                if (isChecked) {
                    SharedPreference.setBooleanValue(this, SharedPreference.KEY_OUTGOING_ENABLED, true);
                    ComponentName receiver = new ComponentName(getApplicationContext(), OutgoingBroadcastReceiver.class);
                    PackageManager pm = getApplicationContext().getPackageManager();
                    pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                            PackageManager.DONT_KILL_APP);

                } else {
                    // Mirror of the incoming case: clearing flag2 and flag1 together means turning
                    // off either switch uses up both chances.
                    try {
                            if (CC.flag2) {
                                CC.flag2 = false;
                                CC.flag1 = false;
                                BannerAndFullAD.showLoadedFullAD(getApplicationContext());
                            }
                    } catch (Exception e) {
                    }
                    SharedPreference.setBooleanValue(this, SharedPreference.KEY_OUTGOING_ENABLED, false);
                    ComponentName receiver = new ComponentName(getApplicationContext(), OutgoingBroadcastReceiver.class);
                    PackageManager pm = getApplicationContext().getPackageManager();
                    pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                            PackageManager.DONT_KILL_APP);

                }
                break;
            case R.id.flashswitch:
                if (isChecked) {
                    SharedPreference.setBooleanValue(this, SharedPreference.KEY_FLASH_ENABLED, true);
                    // The flash switch toggles FlashBlinkService as a component, using the same
                    // PackageManager call as the receivers.
                    ComponentName receiver = new ComponentName(getApplicationContext(), FlashBlinkService.class);
                    PackageManager pm = getApplicationContext().getPackageManager();
                    pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                            PackageManager.DONT_KILL_APP);
                } else {
                    // Clears flag3 together with flag4 and flag6, so after this the contacts and
                    // blocker entries in onClick no longer make their FbInt.FullScreen call.
                    try {
                            if (CC.flag3) {
                                CC.flag3 = false;
                                CC.flag4 = false;
                                CC.flag6= false;
                                FbInt.FullScreen(getApplicationContext());
                            }
                    }
                    catch (Exception e)
                    {}
                    SharedPreference.setBooleanValue(this, SharedPreference.KEY_FLASH_ENABLED, false);
                    ComponentName receiver = new ComponentName(getApplicationContext(), FlashBlinkService.class);
                    PackageManager pm = getApplicationContext().getPackageManager();
                    pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                            PackageManager.DONT_KILL_APP);
                }
        }
    }
    /**
     * Routes taps on the three rows to their screens and on the two icons to popup menus. Each row
     * can first make a one-time FbInt.FullScreen call gated by a CC flag; that call runs before
     * startActivity and inside a try, so a failure never blocks navigation.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.contact_layout:
                try {
                    // flag4, flag3 and flag6 are cleared together, so opening contacts also
                    // disables the guarded calls for the flash switch and the blocker row.
                    if (CC.flag4) {
                        CC.flag4 = false;
                        CC.flag3 = false;
                        CC.flag6= false;
                        FbInt.FullScreen(getApplicationContext());
                    }
                } catch (Exception e) {
                }
                Intent intent=new Intent(this,ContactListActivity.class);
                startActivity(intent);
                break;
            case R.id.ringtone_layout:
                try {
                    // flag5 is cleared on its own, so the ringtone row's call does not affect the
                    // other flags.
                    if (CC.flag5) {
                        CC.flag5 = false;
                        FbInt.FullScreen(getApplicationContext());
                    }
                } catch (Exception e) {
                }
                Intent intent1=new Intent(this,SetRingtoneActivity.class);
                startActivity(intent1);
                break;
            case R.id.block_layout:
                try {
                    if (CC.flag6) {
                        CC.flag6 = false;
                        CC.flag4 = false;
                        FbInt.FullScreen(getApplicationContext());
                    }
                } catch (Exception e) {
                }

                Intent intent3=new Intent(this,BlockerActivity.class);
                startActivity(intent3);
                break;
            // Both icons open a PopupMenu anchored on the tapped view and handled by
            // onMenuItemClick below; they differ only in which menu resource they inflate.
            case R.id.menu_rate_us:
                PopupMenu popup = new PopupMenu(this, v);
                popup.setOnMenuItemClickListener(this);
                popup.inflate(R.menu.menu_options);
                popup.show();
                break;
            case R.id.menu_feedback:
                PopupMenu popups = new PopupMenu(this, v);
                popups.setOnMenuItemClickListener(this);
                popups.inflate(R.menu.menu_about_us);
                popups.show();
                break;
        }
    }
    /**
     * Returns false for ids it does not handle, leaving the event to other handlers; every handled
     * item starts an activity and returns true.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        boolean toReturn = true;
        switch (item.getItemId()) {
            case R.id.rate:
                // Opens this app's listing through a market: URI built from the package name.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                startActivity(i);
                break;
            case R.id.about_us:
                Intent intent_about_us = new Intent(this, AboutUsActivity.class);
                startActivity(intent_about_us);
                break;
            case R.id.more:
                Intent intent_more = new Intent(Intent.ACTION_VIEW);
                intent_more.setData(Uri.parse("https://play.google.com/store/search?q=pub:Sample%20Apps&hl=en"));
                startActivity(intent_more);
                break;
            default:
                toReturn = false;
                break;
        }
        return toReturn;
    }

    /**
     * Returns true when the app may already write system settings; otherwise shows a dialog whose
     * positive button opens the system page for this package. isSecondTimeCheck only changes the
     * dialog wording, for example "you deny the permission" with a "try again" button instead of
     * the first-time text and "ok".
     */
    private boolean checkMyPermission(boolean isSecondTimeCheck) {
        boolean result = false;
        String des = "need WRITE_SETTINGS permission";
        if (isSecondTimeCheck)
            des = "you deny the permission";

        String positiveButton = "ok";
        if (isSecondTimeCheck)
            positiveButton = "try again";
        // On API 23 and above WRITE_SETTINGS is a special permission, so it is checked with
        // Settings.System.canWrite rather than the runtime-permission check used on older
        // versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(this)) {
                new AlertDialog.Builder(this)
                        .setMessage(des)
                        .setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                                        Uri.parse("package:" + getPackageName()));
                                // The result comes back through onActivityResult with
                                // REQUEST_CODE_PERMISSION, which re-runs this check.
                                startActivityForResult(intent, REQUEST_CODE_PERMISSION);
                            }
                        })
                        .setNegativeButton("cancel", null)
                        .create()
                        .show();
            } else
                result = true;
        } else {
            int hasWriteSettingsPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_SETTINGS);
            if (hasWriteSettingsPermission != PackageManager.PERMISSION_GRANTED) {
                new AlertDialog.Builder(this)
                        .setMessage(des)
                        .setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                                        Uri.parse("package:" + getPackageName()));
                                startActivityForResult(intent, REQUEST_CODE_PERMISSION);
                            }
                        })
                        .setNegativeButton("cancel", null)
                        .create()
                        .show();
            } else
                result = true;
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The settings page's result code is not used; the permission is checked again instead.
        // The dialog therefore reappears after each return until the permission is granted or the
        // user taps cancel.
        switch(requestCode){
            case REQUEST_CODE_PERMISSION:
                checkMyPermission(true);
                break;
            default:
                break;
        }

    }
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onResume() {
        super.onResume();
        // The permission helper calls share one try, so an exception from one of them skips the
        // rest of the helper calls for this resume but not the preference sync below.
        try {
            MarshmallowPermission.readExternalStoragePermission(this,getApplicationContext());
            MarshmallowPermission.readContactPermission(this,getApplicationContext());
            MarshmallowPermission.callphonePermission(this,getApplicationContext());
            MarshmallowPermission.cameraPermission(this,getApplicationContext());
            MarshmallowPermission.microphonePermission(this,getApplicationContext());
            MarshmallowPermission.answerCallPermission(this,getApplicationContext());
            MarshmallowPermission.CallLogPermission(this,getApplicationContext());
            MarshmallowPermission.CallingPermission(this,getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Same first-run test as in onCreate, but it writes no flash default and does not turn the
        // flash switch on.
        if (!SharedPreference.contains(SettingActivity.this, SharedPreference.KEY_FIRST_TIME)) {
            SharedPreference.setBooleanValue(this, SharedPreference.KEY_FIRST_TIME, false);
            SharedPreference.setBooleanValue(this, SharedPreference.KEY_INCOMING_ENABLED, true);
            SharedPreference.setBooleanValue(this, SharedPreference.KEY_OUTGOING_ENABLED, true);

            mIncomingSwitch.setChecked(true);
            mOutgoingSwitch.setChecked(true);
        }
        // Stored values are reapplied every time the screen comes to the foreground. As in
        // onCreate, they can only turn a switch on.
        if (SharedPreference.getBooleanValue(this, SharedPreference.KEY_INCOMING_ENABLED, true)) {
            mIncomingSwitch.setChecked(true);

        }
        if (SharedPreference.getBooleanValue(this, SharedPreference.KEY_OUTGOING_ENABLED, true)) {
            mOutgoingSwitch.setChecked(true);
        }
        if (SharedPreference.getBooleanValue(this, SharedPreference.KEY_FLASH_ENABLED, true)) {
            mFlashSwitch.setChecked(true);
        }

    }

    @Override
    public void onBackPressed() {

        // finish after super is a second request to end this activity.
        super.onBackPressed();
        finish();
    }
}
