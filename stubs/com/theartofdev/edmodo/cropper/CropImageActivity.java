// Stand-in for the edmodo Android Image Cropper (not served by any registry): with no source it
// lets the user pick an image, then crops the image's centre to the asked aspect ratio, writes it
// to a file in the app's cache and returns that file's Uri. An image that can't be read comes back
// under CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE with its error.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {
    private static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        Uri source = getIntent().getParcelableExtra(CropImage.EXTRA_SOURCE);
        if (source == null) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE);
        } else {
            crop(source);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            crop(data.getData());
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void crop(Uri source) {
        int[] aspectRatio = getIntent().getIntArrayExtra(CropImage.EXTRA_ASPECT_RATIO);
        try {
            InputStream in = getContentResolver().openInputStream(source);
            Bitmap picked = BitmapFactory.decodeStream(in);
            in.close();
            if (picked == null) {
                throw new IOException("Not an image: " + source);
            }
            // The largest centred frame of the asked ratio that fits inside the picked image.
            int width = Math.min(picked.getWidth(), picked.getHeight() * aspectRatio[0] / aspectRatio[1]);
            int height = width * aspectRatio[1] / aspectRatio[0];
            Bitmap cropped = Bitmap.createBitmap(picked, (picked.getWidth() - width) / 2, (picked.getHeight() - height) / 2, width, height);
            File file = File.createTempFile("cropped", ".jpg", getCacheDir());
            OutputStream out = new FileOutputStream(file);
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            setResult(RESULT_OK, new Intent().putExtra(CropImage.EXTRA_RESULT_URI, Uri.fromFile(file)));
        } catch (IOException | SecurityException e) {
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, new Intent().putExtra(CropImage.EXTRA_ERROR, e));
        }
        finish();
    }
}
