/*
 * Walks external storage depth first and collects each file whose extension maps to an audio MIME
 * type. Each such file becomes an unselected RingtoneModel that holds the full path, and the list
 * goes to RingtoneAdapter. Each change in the search box hands its whole text to that same
 * adapter's filter.
 */
package com.example.dipali.hdcallerscreen.Activity;

import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ListView;

import com.example.dipali.hdcallerscreen.Adapter.RingtoneAdapter;
import com.example.dipali.hdcallerscreen.Model.RingtoneModel;
import com.example.dipali.hdcallerscreen.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the audio files on the device's storage; a tap on one plays it and makes it the ringtone.
 */
public class SetRingtoneActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_ringtone);
        ArrayList<RingtoneModel> ringtones = new ArrayList<>();
        addAudioFiles(Environment.getExternalStorageDirectory(), ringtones);
        final RingtoneAdapter adapter = new RingtoneAdapter(this, ringtones);
        ((ListView) findViewById(R.id.ringtone_list)).setAdapter(adapter);
        ((EditText) findViewById(R.id.search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter.filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Adds one unselected model per audio file under the folder, by path, walking its subfolders.
     */
    private void addAudioFiles(File folder, ArrayList<RingtoneModel> ringtones) {
        // listFiles gives null for a folder it cannot read, and such a folder adds nothing.
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        // Sorting makes the order fixed within each folder. Subfolders are walked in place, so
        // their files sit between the files that sort before and after them.
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                addAudioFiles(file, ringtones);
                continue;
            }
            String name = file.getName();
            // The extension is the text after the last dot, lowercased, so song.MP3 gives mp3. A
            // name with no dot is looked up whole, because lastIndexOf gives -1 and the substring
            // starts at 0.
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
            // Unknown extensions give a null type and non-audio types fail the prefix test, so
            // both are skipped.
            if (type != null && type.startsWith("audio/")) {
                RingtoneModel ringtone = new RingtoneModel();
                // The song name holds the full path, not just the file name.
                ringtone.setSongName(file.getPath());
                ringtone.setSelected(false);
                ringtones.add(ringtone);
            }
        }
    }
}
