/*
 * Shows one contact's name and number taken from the launching intent, and lets the user crop a
 * picture that becomes the background of the contact view. onCreate opens a DBHelper and looks up
 * any stored photo URI by contact name. The edit button starts a 9:16 crop, and onActivityResult
 * shows the result and keeps its URI in memory. Save writes that URI through DBHelper, closes it
 * and returns to ContactListActivity. Back and up navigation also return there.
 */
package com.example.dipali.hdcallerscreen.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dipali.hdcallerscreen.Helper.DBHelper;
import com.example.dipali.hdcallerscreen.R;
import com.github.clans.fab.FloatingActionButton;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.FileNotFoundException;
import java.io.InputStream;

public class ShowContactActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView mContactName;
    private TextView mContactNumber;
    private LinearLayout mContactPicture;
    FloatingActionButton mEdit;
    ImageView mSave;
    String ContactName;
    String ContactNumber;
    String Contactpicture;
    DBHelper dbHelper;
    private static final int RESULT_LOAD_IMG = 100;
    Bitmap bitmap;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_contact);
        mContactName = findViewById(R.id.conatctName);
        mContactNumber = findViewById(R.id.contactNumber);
        mContactPicture = findViewById(R.id.cPicture_container);
        mSave = findViewById(R.id.savebtn);
        mEdit = findViewById(R.id.editbtn);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        dbHelper = new DBHelper(this);
        dbHelper.open();
        // Both extras are read without checks, so this screen must be started with contactName and
        // contactNumber in the intent.
        ContactName = getIntent().getExtras().getString("contactName");
        ContactNumber = getIntent().getExtras().getString("contactNumber");
        Contactpicture = dbHelper.getContactPhotoUri(ContactName);
        Log.d("NAME-->", ContactName);
        mContactName.setText(ContactName);
        mContactNumber.setText(ContactNumber);

        // A null lookup result means no photo is stored for this name, so the default background
        // is used.
        if (Contactpicture == null) {
            mContactPicture.setBackgroundResource(R.drawable.default_contact_bg);
        } else {
            InputStream imageStream = null;
            try {
                imageStream = getContentResolver().openInputStream(Uri.parse(Contactpicture));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // A large image can exhaust memory while decoding; that error is caught and the
            // default background shown instead.
            try {
                bitmap = BitmapFactory.decodeStream(imageStream);
                BitmapDrawable background = new BitmapDrawable(bitmap);
                // setBackground exists from API 16; older versions use setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mContactPicture.setBackground(background);
                } else
                    mContactPicture.setBackgroundDrawable(background);
            } catch (OutOfMemoryError e) {
                mContactPicture.setBackgroundResource(R.drawable.default_contact_bg);
                e.printStackTrace();
            }
        }
        mEdit.setOnClickListener(this);
        mSave.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only crop results are handled. On success the new URI replaces Contactpicture in memory
        // only, and nothing reaches the database until save is tapped. A cancelled crop changes
        // nothing.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri imageUri = result.getUri();
                InputStream imageStream = null;
                try {
                    imageStream = getContentResolver().openInputStream(imageUri);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                bitmap = BitmapFactory.decodeStream(imageStream);
                Contactpicture = imageUri.toString();
                BitmapDrawable background = new BitmapDrawable(bitmap);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mContactPicture.setBackground(background);
                } else {
                    mContactPicture.setBackgroundDrawable(background);
                }
                Toast.makeText(ShowContactActivity.this, "image selected!", Toast.LENGTH_SHORT).show();
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toast.makeText(this, "Cropping failed: " + result.getError(), Toast.LENGTH_LONG).show();

            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.editbtn:
                // Passing null lets the crop library choose the image source, and the 9:16 ratio
                // fixes the crop to a portrait shape.
                CropImage.activity(null).setAspectRatio(9, 16).start(this);
                break;
            case R.id.savebtn:
                // Writes the current URI, either the stored one or a new crop, by number and then
                // by name and number. After close, the DBHelper is not used again because the
                // activity finishes.
                dbHelper.update(ContactNumber, Contactpicture);
                dbHelper.insertContactPhoto(ContactName, ContactNumber, Contactpicture);
                dbHelper.close();
                Intent intent = new Intent(ShowContactActivity.this, ContactListActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }
    /**
     * Sends the toolbar up arrow through onBackPressed, so it behaves exactly like the back
     * button.
     */
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Returns to ContactListActivity by starting it fresh and finishing this screen, not only by
     * popping back.
     */
    public void onBackPressed() {
        super.onBackPressed();
        Intent in = new Intent(this, ContactListActivity.class);
        startActivity(in);
        finish();
    }
}
