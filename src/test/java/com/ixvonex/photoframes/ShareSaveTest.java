/*
 * Tests the share screen, which is opened on a PNG that the setup writes to external storage and
 * passes by path in the imagePath extra. List rows are clicked by position, and the intent they
 * start is inspected: some positions send to a named package and the last one opens a chooser.
 * Shared pictures go out as FileProvider content URIs under the app's own authority.
 */
package com.ixvonex.photoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ShareSaveTest {
    private File saved;
    private ShareSave activity;

    @Before
    public void openOnASavedPicture() throws Exception {
        // FileProvider keeps the roots it found first, and each test has its own storage folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // The field is static, so it is read with get(null) after access is opened.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // The picture sits in PhotoFrames under external storage, which the expected content URI
        // mirrors as external/PhotoFrames/1.png.
        saved = new File(Environment.getExternalStorageDirectory(), "PhotoFrames/1.png");
        saved.getParentFile().mkdirs();
        // The width of 40 is what the shown drawable's intrinsic width is later checked against.
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(saved)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent().putExtra("imagePath", saved.getAbsolutePath());
        activity = Robolectric.buildActivity(ShareSave.class, intent).setup().get();
    }

    private Intent share(int position) {
        ((ListView) activity.findViewById(R.id.share)).performItemClick(null, position, position);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsTheSavedPictureAndSixTargets() throws Exception {
        ImageView save = activity.findViewById(R.id.save);
        // The picture loads off the main thread, so the loop polls up to 100 times with 50 ms
        // sleeps, about 5 seconds, and runs queued main-looper tasks each time until a drawable is
        // set.
        for (int i = 0; i < 100 && save.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(save.getDrawable());
        assertEquals(40, save.getDrawable().getIntrinsicWidth());
        assertEquals(6, ((ListView) activity.findViewById(R.id.share)).getAdapter().getCount());
    }

    @Test
    public void installedAppGetsThePictureAndAMissingOneAToast() {
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // Only com.whatsapp is installed in the shadow package manager, so position 2 finds its
        // app and position 1 does not.
        shadowOf(activity.getPackageManager()).installPackage(whatsapp);

        Intent send = share(2);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.whatsapp", send.getPackage());
        // The stream must equal a URI built from the same authority and file, so the activity has
        // to share through FileProvider.
        assertEquals(FileProvider.getUriForFile(activity, "com.ixvonex.photoframes.fileprovider", saved),
                send.getParcelableExtra(Intent.EXTRA_STREAM));

        // A missing app starts nothing and shows a toast instead.
        assertNull(share(1));
        assertEquals("Application not installed!!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void instagramGetsAContentUriAndOtherAChooser() {
        // Instagram is not installed here, yet an intent is still started, so position 0 does not
        // take the installed check that position 1 shows.
        Intent send = share(0);
        assertEquals("com.instagram.android", send.getPackage());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.ixvonex.photoframes.fileprovider/external/PhotoFrames/1.png", stream.toString());

        // The last position wraps a send intent in a chooser that carries the same stream URI.
        Intent chooser = share(5);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent other = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(stream, other.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
