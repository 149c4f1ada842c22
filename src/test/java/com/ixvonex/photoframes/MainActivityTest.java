/*
 * Checks the start screen under Robolectric: buttons are found by their visible text, and clicks
 * are followed by reading the intents that the shadow activity queued. Camera and gallery clicks
 * first start a permission request, which answerPermissions grants or denies by feeding results
 * back into onRequestPermissionsResult, and only a grant leads on to the capture or pick intent.
 * Results of those are delivered with receiveResult, and a successful one must start PhotoFrame
 * with the picture's URI as data. One test also renders the window into a PNG file.
 */
package com.ixvonex.photoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.ixvonex.photoframes.filters.PhotoFrame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    /**
     * Fails unless exactly one view shows the text and it is visible, so a renamed or duplicated
     * label breaks every test that uses it.
     */
    private View button(String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        assertTrue(found.get(0).isShown());
        return found.get(0);
    }

    /** Answers the permission request that the click made, as the user would. */
    private void answerPermissions(int result) {
        // The permission request appears as a started activity and must be consumed here;
        // otherwise the next getNextStartedActivity call would return it instead of the camera or
        // pick intent.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Every requested permission gets the same result; e.g. two permissions answered with
        // DENIED give {DENIED, DENIED}.
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, result);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** The start command of the README: the start screen, written to target/start-screen.png. */
    @Test
    public void startScreenShowsCameraGalleryAndInfo() throws Exception {
        button("Camera");
        button("Gallery");
        button("Info").performClick();
        assertEquals(InfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        View root = activity.getWindow().getDecorView();
        // setup() has laid the decor view out, so its width and height give the screen size; a
        // zero size would make createBitmap throw.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        // The path is relative, so the file lands in target under the working directory, which
        // must already exist or the stream fails to open.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void cameraOpensTheEditorOnTheReservedPicture() {
        button("Camera").performClick();
        answerPermissions(PackageManager.PERMISSION_GRANTED);
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri reserved = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera is told to write into a MediaStore entry reserved before the capture, not
        // into a file it chooses.
        assertTrue(reserved.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));

        // The result carries no intent, so the editor can only get the picture from the reserved
        // URI.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoFrame.class.getName(), editor.getComponent().getClassName());
        assertEquals(reserved, editor.getData());
    }

    @Test
    public void refusedCameraPermissionOpensNothing() {
        button("Camera").performClick();
        answerPermissions(PackageManager.PERMISSION_DENIED);
        // After the permission request was consumed, null means a denial started nothing further.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void galleryPickOpensTheEditorAndCancelStays() {
        button("Gallery").performClick();
        answerPermissions(PackageManager.PERMISSION_GRANTED);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // A cancel starts nothing, and the same pick intent can still be answered afterwards.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The URI is only passed along and compared, never opened, so it need not exist.
        Uri picture = Uri.parse("content://media/external/images/media/7");
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoFrame.class.getName(), editor.getComponent().getClassName());
        assertEquals(picture, editor.getData());
    }
}
