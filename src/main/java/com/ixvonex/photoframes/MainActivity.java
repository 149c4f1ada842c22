/*
 * Acts as the start screen that obtains a photo and hands it to the PhotoFrame screen. The camera
 * and gallery buttons first request permissions; onRequestPermissionsResult then starts either a
 * capture into a new MediaStore entry or an image picker, and onActivityResult passes the
 * resulting URI to PhotoFrame as the intent data. The capture URI is kept in a field between those
 * callbacks, because the capture result is read from that field rather than from the returned
 * intent. The settings button opens InfoActivity, and a banner ad follows the activity lifecycle.
 */
package com.ixvonex.photoframes;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import androidx.core.app.ActivityCompat;

import com.ixvonex.photoframes.filters.PhotoFrame;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class MainActivity extends Activity {

    /**
     * Request codes for startActivityForResult, matched in onActivityResult.
     */
    private final static int PHOTO_SELECTED = 2;
    private final static int PHOTO_CAPTURED = 1;
    /**
     * Request codes for the permission requests, matched in onRequestPermissionsResult.
     */
    private static final int CALLBACK_SELECTED = 202;
    private static final int CALLBACK_CAPTURED = 203;
    /**
     * Set when a capture starts and read when its result arrives; a null value or one with an
     * empty path makes onActivityResult skip opening PhotoFrame.
     */
    private Uri mImageCaptureUri;
    private AdView adView;

    /*
     * (non-Javadoc)
     *
     * @see
     * android.app.Activity#onActivityResult(int,
     * int, android.content.Intent) this method opens the photo frame
     * screen with the captured or picked image.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PHOTO_CAPTURED:
                if (resultCode == RESULT_OK) {
                    // Uses the stored URI rather than data, since the photo is written to the URI
                    // given to the capture intent.
                    if (this.mImageCaptureUri != null && !TextUtils.isEmpty(this.mImageCaptureUri.getPath())) {
                        Intent intent = new Intent(this, PhotoFrame.class);
                        intent.setData(mImageCaptureUri);
                        startActivity(intent);
                    }
                }
                break;

            case PHOTO_SELECTED:
                // A picked image arrives as the URI in data; a cancelled pick gives a result other
                // than RESULT_OK, and nothing opens.
                if (resultCode == RESULT_OK && data != null) {
                    Uri imageUri = data.getData();

                    if (imageUri != null && !TextUtils.isEmpty(imageUri.getPath())) {
                        Intent intent = new Intent(this, PhotoFrame.class);
                        intent.setData(imageUri);
                        startActivity(intent);
                    }
                }
                break;
        }
    }

    /**
     * on click to open camera,
     * requests the needed permissions first
     */
    public void onCamera(View view) {
        // The result handler checks only grantResults[0], here the CAMERA permission, so the
        // capture can start even if the storage permissions are denied.
        String[] permissions = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
        ActivityCompat.requestPermissions(MainActivity.this, permissions, CALLBACK_CAPTURED);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     * this method called on activity initialize, sets up the layout and
     * loads the banner ad.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate and setContentView, since window features must be requested
        // before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        adView = findViewById(R.id.adViewMain);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onDestroy() this method called on activity
     * destroy, releases the banner ad.
     */
    @Override
    public void onDestroy() {
        if (adView != null)
            adView.destroy();
        super.onDestroy();
    }

    public void onGallery(View view) {
        // Only grantResults[0], the write-storage permission here, decides whether the picker
        // opens.
        String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
        ActivityCompat.requestPermissions(MainActivity.this, permissions, CALLBACK_SELECTED);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onPause() called when application
     * goes to pause mode.
     */
    @Override
    public void onPause() {
        if (adView != null)
            adView.pause();
        super.onPause();
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.app.Activity
     * #onRequestPermissionsResult(int, java.lang.String[], int[]) opens the
     * camera or the gallery once the requested permissions are granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case CALLBACK_CAPTURED:
                // An empty grantResults array, which the platform returns when the request is
                // interrupted, falls through with no action.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ContentValues values = new ContentValues();
                    values.put(getString(R.string.title), getString(R.string.titlevalue));
                    values.put(getString(R.string.des), getString(R.string.desvalue));
                    // Inserts an image row in external storage, titled and described from string
                    // resources; the returned URI, which can be null if the insert fails, is where
                    // the capture is written.
                    mImageCaptureUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    // The action and the output extra key come from string resources;
                    // FLAG_GRANT_READ_URI_PERMISSION gives the receiving app access to the URI.
                    Intent intent = new Intent(getString(R.string.action));
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(getString(R.string.output), mImageCaptureUri);
                    startActivityForResult(intent, PHOTO_CAPTURED);
                }
                break;
            case CALLBACK_SELECTED:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(intent, PHOTO_SELECTED);
                }
                break;
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onResume() called when application
     * maximize from pause mode.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (adView != null)
            adView.resume();
    }

    public void onSettingsClick(View view) {
        Intent intent = new Intent(this, InfoActivity.class);
        startActivity(intent);
    }
}
