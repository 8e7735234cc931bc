/*
 * Lists audio files with a tick box on each row and sets the chosen file as the device's default
 * ringtone through MediaStore and RingtoneManager. Two lists are kept: a full copy, used for
 * lookups and by setRingtone, and the visible list, which filter rebuilds in place. The chosen
 * file's path is saved in the "MyPref" preferences. Each getView compares that path with its row
 * and applies the ringtone again on a match. Ticking a box or tapping a row first clears the
 * selection on every model, so the latest choice is the one left marked.
 */
package com.example.dipali.hdcallerscreen.Adapter;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dipali.hdcallerscreen.Helper.SharedPreference;
import com.example.dipali.hdcallerscreen.Model.RingtoneModel;
import com.example.dipali.hdcallerscreen.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class RingtoneAdapter extends BaseAdapter {
    /**
     * Static, so it is shared by every adapter instance and read by the static setRingtone. It
     * holds the full, unfiltered list, and indexes into it are the positions setRingtone expects.
     */
    private static ArrayList<RingtoneModel> mRingtoneArraylist;
    /**
     * Static so setRingtone can reach a context. The constructor overwrites it on each new
     * adapter.
     */
    private static Context mContext;
    LayoutInflater mlayoutInflater;
    /**
     * The same list object the caller passed in, not a copy. filter clears and refills it, so the
     * caller's list changes too.
     */
    ArrayList<RingtoneModel> mFilteredArraylist;
    Boolean mCheckvalue;
    static int selected_position = -1;
    Activity activity;
    private static final int PERMISSION_REQUEST_CODE = 1;
    /**
     * Despite its text, the key stores the chosen file's path string, not a position.
     */
    String KEY_SELECTED_PATH = "selected_position";
    SharedPreferences pref ;

    public RingtoneAdapter(Context mContext, ArrayList<RingtoneModel> mRingtoneArraylist) {
        this.mContext = mContext;
        // The cast requires the adapter to be built from an Activity. requestPermission needs that
        // Activity.
        this.activity = (Activity) mContext;
        this.mFilteredArraylist = mRingtoneArraylist;
        // The copy is taken once here, so later filtering never loses entries. Items added to the
        // caller's list afterwards are not in it.
        this.mRingtoneArraylist = new ArrayList<RingtoneModel>();
        this.mRingtoneArraylist.addAll(mFilteredArraylist);
        this.mlayoutInflater = LayoutInflater.from(mContext);
        pref = mContext
                .getSharedPreferences("MyPref", Context.MODE_PRIVATE);
    }
    @Override
    public int getCount() {
        return mFilteredArraylist.size();
    }
    @Override
    public Object getItem(int position) {
        return mFilteredArraylist.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row view and Holder are built on every call. convertView is not used, so no state
        // carries over from a recycled row.
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_ringtone_item, parent, false);
        final Holder mHolder = new Holder();
        mHolder.mPlay = view.findViewById(R.id.play);
        mHolder.mSongName = view.findViewById(R.id.songname);
        mHolder.checkBox = view.findViewById(R.id.checkbox);
        mHolder.item = view.findViewById(R.id.layout);
        final RingtoneModel model = mFilteredArraylist.get(position);
        // The row shows only the last path segment, for example "/sdcard/Ring.mp3" shows as
        // "Ring.mp3".
        final String mSongName = new File(mFilteredArraylist.get(position).getSongName()).getName();
        mHolder.mSongName.setText(mSongName);
        try {
            // This key holds the saved file path, written by the row click. If
            // the path matches this row, the ringtone is applied again and the row is marked
            // selected.
            if (pref.contains(KEY_SELECTED_PATH)) {
                String song = pref.getString(KEY_SELECTED_PATH, null);
                if (song.equals(mFilteredArraylist.get(position).getSongName())) {
                    // indexOf maps the visible row back to its place in the full list, which is
                    // the index setRingtone reads. A model missing from that list gives -1, and
                    // the exception from that is caught below.
                    setRingtone(mRingtoneArraylist.indexOf(model), mSongName);
                    model.setSelected(true);
                }
            }
        }catch (Exception e){
            Log.d("EXCEPTION",e.toString());
        }
         mHolder.checkBox.setChecked(model.getSelected());
        mHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // On API 23 and above, two grants are needed: the runtime storage permission and
                // the WRITE_SETTINGS grant. Without WRITE_SETTINGS, the system settings screen is
                // opened and the ringtone is not set on this tap. The models and the saved path
                // follow the tick, so the rebuilt rows show only this row selected.
                for (RingtoneModel temp : mRingtoneArraylist) {
                    temp.setSelected(false);
                }
                model.setSelected(isChecked);
                if (isChecked) {
                    // commit writes synchronously, so the path is stored before the rows are
                    // rebuilt by notifyDataSetChanged.
                    pref.edit().putString(KEY_SELECTED_PATH, model.getSongName()).commit();
                    selected_position = position;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (checkPermission()) {
                            if(Settings.System.canWrite(mContext.getApplicationContext()))
                            {
                                setRingtone(mRingtoneArraylist.indexOf(model), mSongName);
                            }
                            else
                            {
                                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS).setData(Uri.parse("package:" + mContext.getPackageName()))
                                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mContext.startActivity(intent);
                            }
                            Log.e("value", "Permission already Granted, Now you can change ringtone.");
                        } else {
                            requestPermission();
                        }
                    } else {
                        setRingtone(mRingtoneArraylist.indexOf(model), mSongName);
                        Log.e("value", "Not required for requesting runtime permission");
                    }
                }
                else
                {
                    selected_position = -1;
                }
                // Rebuilds every visible row. Each rebuilt row reads its checkbox state from
                // model.getSelected(), so the other boxes appear cleared.
                notifyDataSetChanged();
            }
        });
        mHolder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears every model in the full list, not only the visible ones.
                for (int i=0; i<mRingtoneArraylist.size(); i++) {
                    RingtoneModel temp = mRingtoneArraylist.get(i);
                    temp.setSelected(false);
                }
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                File newFile = new File(Uri.parse(mFilteredArraylist.get(position).getSongName()).getPath());
                Uri mSongUri;
                String type="audio/*";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                {
                    mSongUri = FileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() + ".my.package.name.provider", newFile);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                else
                {
                    mSongUri=Uri.fromFile(newFile);
                }
                intent.setDataAndType(mSongUri, type);
                mContext.startActivity(intent);
                // setChecked fires the checkbox listener above only when the state actually
                // changes. An unticked row therefore also goes through the permission check and
                // setRingtone. A row that is already ticked only gets the player and the saved
                // values.
                mHolder.checkBox.setChecked(true);
                model.setSelected(true);
                mCheckvalue = true;
                // The row's position in the visible list is saved through the helper. The path is
                // saved separately under KEY_SELECTED_PATH.
                SharedPreference.setValue(mContext, SharedPreference.KEY_SELECTED_POSITION, position);
                SharedPreferences.Editor editor = pref.edit();
                editor.putString(KEY_SELECTED_PATH,model.getSongName());
                editor.commit(); // the changes are saved
            }
        });
        return view;
    }

    public static class Holder {
        TextView mSongName;
        ImageView mPlay;
        CheckBox checkBox;
        RelativeLayout item;
    }

    /**
     * Deletes any MediaStore row with the same _data path before inserting, so selecting the same
     * file twice does not add a second entry. If the insert returns null, a toast is shown and the
     * default ringtone is left unchanged. The position is the file's place in the full list.
     */
    public static void setRingtone(int position, String songName) {
        File file = new File(mRingtoneArraylist.get(position).getSongName());
        Log.d("---file path---",file.toString());
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, songName);
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        // The MIME type comes from the lower-cased text after the last dot. For example,
        // "Tune.MP3" gives "mp3", which MimeTypeMap maps to audio/mpeg. A name with no dot gives
        // lastIndexOf -1, so the whole name is looked up.
        values.put(MediaStore.MediaColumns.MIME_TYPE, MimeTypeMap.getSingleton().getMimeTypeFromExtension(songName.substring(songName.lastIndexOf('.') + 1).toLowerCase()));
        values.put(MediaStore.Audio.Media.DURATION, 230);
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
        values.put(MediaStore.Audio.Media.IS_ALARM, false);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);
        // Replace any existing entry for this file, then insert it into the database
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
        Log.d("---URI---",uri.toString());
        mContext.getContentResolver().delete(uri, "_data=?", new String[]{file.getAbsolutePath()});
        Uri newUri = mContext.getContentResolver().insert(uri, values);
        if (newUri == null) {
            Toast.makeText(mContext, "Not supported!", Toast.LENGTH_SHORT).show();
        } else {
            // Only reached with a MediaStore Uri for the new row. Changing the default ringtone
            // needs the WRITE_SETTINGS grant checked in the listener.
            RingtoneManager.setActualDefaultRingtoneUri(mContext, RingtoneManager.TYPE_RINGTONE, newUri);
        }
    }

    private boolean checkPermission() {
        // Only WRITE_EXTERNAL_STORAGE is checked here. WRITE_SETTINGS is tested separately with
        // Settings.System.canWrite.
        int result = ContextCompat.checkSelfPermission(mContext, WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }
    private void requestPermission() {
        // When Android says a rationale should be shown, only a toast appears and no request is
        // made. The user must grant the permission from the app settings.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(mContext, "Write External Storage permission allows us to do store images. Please allow this permission in App Settings.", Toast.LENGTH_LONG).show();
        } else {
            // The answer goes to the Activity's onRequestPermissionsResult with code 1. The tick
            // that triggered this does not set the ringtone.
            ActivityCompat.requestPermissions(activity, new String[]{WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }
    }


    public void filter(String charText) {
        // Both the query and each name are lower-cased with the default locale, so matching
        // ignores case.
        charText = charText.toLowerCase(Locale.getDefault());
        mFilteredArraylist.clear();
        if (charText.length() == 0) {
            // An empty query restores the whole list in its original order.
            mFilteredArraylist.addAll(mRingtoneArraylist);
        } else {
            for (RingtoneModel wp : mRingtoneArraylist) {
                File file=new File(wp.getSongName());
                // Only the file name is searched, not its folders. For example, "rin" matches
                // "/sdcard/Ring.mp3" because "ring.mp3" contains it, but "sdcard" matches nothing.
                final String mSongName = file.getName();
                Log.d("******",mSongName);
                if (mSongName.toLowerCase(Locale.getDefault()).contains(charText)) {
                    mFilteredArraylist.add(wp);
                }
            }
        }
        // getCount and getView read the refilled list, so the ListView shows only the matches.
        notifyDataSetChanged();
    }

}
