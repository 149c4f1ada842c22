/*
 * Tests the editor's frame and filter strips; each test opens PhotoFrame on a 240 by 60 picture
 * and waits until backgroundUri is set and loading has ended. Rows of a RecyclerView are reached
 * by scrolling to a position and idling the looper so that the view holder is bound. Tapping a
 * frame thumbnail changes frameIndex and recentres the picture. Tapping a filter preview filters
 * either backgroundItem's bitmap or blurredBitmap, depending on which tab was chosen last.
 */
package com.ixvonex.photoframes.filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvonex.photoframes.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The frames tab and the filter tabs of the editor. */
@RunWith(RobolectricTestRunner.class)
public class FramesFiltersTest {
    private PhotoFrame pf;
    private PhotoFrameView view;

    @Before
    public void open() throws Exception {
        // Wide, so that the background shows above and below it in the opening.
        pf = EditorHost.open(EditorHost.png("in", 240, 60, Color.rgb(100, 150, 200)));
        view = pf.findViewById(R.id.collageView);
        EditorHost.waitFor(() -> pf.backgroundUri != null && pf.progressBar.getVisibility() == View.GONE);
    }

    private ImageView row(int recycler, int position, int image) {
        RecyclerView rv = pf.findViewById(recycler);
        rv.scrollToPosition(position);
        // Half a second of looper time lets layout and binding finish; before that the view holder
        // for the position can be null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(image);
    }

    @Test
    public void tapOnFrameThumbnailSwitchesFrameAndRecentresPicture() {
        Bitmap before = view.getBitmap();
        row(R.id.thumbnailsframe, 1, R.id.thumbnail_frame).performClick();
        assertEquals(1, view.frameIndex);
        // The rendered canvas must change, so the new frame is actually drawn.
        assertFalse(before.sameAs(view.getBitmap()));
        assertEquals(view.pictureRect.left, view.selectedSticker.centerX, 1);
        assertEquals(view.pictureRect.top, view.selectedSticker.centerY, 1);
    }

    @Test
    public void sixPreviewsAreBuiltAndFadeIn() {
        pf.findViewById(R.id.txt_foreground).performClick();
        assertEquals(6, ((RecyclerView) pf.findViewById(R.id.thumbnailsfilter)).getAdapter().getItemCount());
        Bitmap[] previews = new Bitmap[6];
        // Rows are read from last to first, and each preview must differ from every later one, so
        // all six are distinct.
        for (int i = 5; i >= 0; i--) {
            ImageView preview = row(R.id.thumbnailsfilter, i, R.id.thumbnail);
            // Full alpha means the fade-in has finished.
            assertEquals(1f, preview.getAlpha(), 0f);
            previews[i] = ((BitmapDrawable) preview.getDrawable()).getBitmap();
            for (int j = 5; j > i; j--) {
                assertFalse(previews[i].sameAs(previews[j]));
            }
        }
        // The first preview must match the plain ic_filter drawable at its centre.
        Bitmap source = BitmapFactory.decodeResource(pf.getResources(), R.drawable.ic_filter);
        int mid = previews[0].getWidth() / 2;
        assertEquals(source.getPixel(32, 32), previews[0].getPixel(mid, mid));
    }

    @Test
    public void tapOnPreviewFiltersForegroundOrBackgroundByTab() throws Exception {
        // backgroundItem.bitmap holds the picture that the foreground tab filters, and a filter
        // replaces this bitmap object rather than changing it in place.
        Bitmap foreground = pf.backgroundItem.bitmap;
        Bitmap drawn = view.getBitmap();
        pf.findViewById(R.id.txt_foreground).performClick();
        row(R.id.thumbnailsfilter, 1, R.id.thumbnail).performClick();
        EditorHost.waitFor(() -> pf.backgroundItem.bitmap != foreground && pf.progressBar.getVisibility() == View.GONE);
        int filtered = pf.backgroundItem.bitmap.getPixel(10, 10);
        // Starting from rgb(100, 150, 200), filter 1 must push red below 90 and blue above 210.
        assertTrue(Color.red(filtered) < 90 && Color.blue(filtered) > 210);
        Bitmap filteredDrawn = view.getBitmap();
        assertFalse(drawn.sameAs(filteredDrawn));

        Bitmap kept = pf.backgroundItem.bitmap;
        pf.findViewById(R.id.txt_background).performClick();
        row(R.id.thumbnailsfilter, 2, R.id.thumbnail).performClick();
        // The background filter leaves backgroundItem alone, so a change in the drawn canvas is
        // the only signal to wait for.
        EditorHost.waitFor(() -> pf.progressBar.getVisibility() == View.GONE && !filteredDrawn.sameAs(view.getBitmap()));
        // On the background tab the foreground bitmap stays the same object, and only
        // blurredBitmap changes.
        assertSame(kept, pf.backgroundItem.bitmap);
        int sepia = pf.blurredBitmap.getPixel(10, 10);
        // Filter 2 must order the channels with red over green over blue.
        assertTrue(Color.red(sepia) > Color.green(sepia) && Color.green(sepia) > Color.blue(sepia));
    }
}
