package com.ixvonex.photoframes.filters;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Opens the editor on a picture the test writes, as the start screen does. */
public final class EditorHost {
    /**
     * This holds only static helpers.
     */
    private EditorHost() {
    }

    /** A solid PNG in the files dir (the editor clears the loader's cache dir). */
    public static Uri png(String name, int width, int height, int color) throws Exception {
        // A second call with the same name overwrites the file.
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name + ".png");
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(f);
    }

    /** The picture arrives after the first layout, as the first frame comes first on a device. */
    public static PhotoFrame open(Uri picture) {
        // The loader is initialised on every open and paused, so the picture cannot load before
        // the first layout.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        ImageLoader.getInstance().pause();
        PhotoFrame pf = Robolectric.buildActivity(PhotoFrame.class, new Intent().setData(picture)).setup().get();
        // 100 ms of main-looper time lets the first layout run while the loader is paused.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ImageLoader.getInstance().resume();
        return pf;
    }

    /**
     * This waits up to 1000 rounds, each 20 ms of looper time plus a 20 ms real sleep, about 20 s
     * in all. The sleep gives the loader's background threads time to work. The final assert fails
     * the test on timeout.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }
}
