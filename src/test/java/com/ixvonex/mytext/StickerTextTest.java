/*
 * Drives the photo editor under Robolectric. Each test opens the editor through EditorHost,
 * follows each screen the editor starts for a result, works that screen's views, and hands the
 * result back. It then checks the canvas items, the saved text image or the preview's state. open
 * stores the request in req and giveBack reuses its intent, so each giveBack must follow the open
 * of the same screen. Every UI step is followed by idle so posted work runs before the next
 * assertion.
 */
package com.ixvonex.mytext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvonex.photoframes.R;
import com.ixvonex.photoframes.filters.EditorHost;
import com.ixvonex.photoframes.filters.PhotoFrame;
import com.ixvonex.photoframes.filters.PhotoFrameView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StickerTextTest {
    /**
     * The last request taken by open; giveBack and the edit test read it.
     */
    private IntentForResult req;

    private static void idle() {
        // Runs main-looper tasks due within the next 100 ms, so clicks, results and posted updates
        // land before the assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static PhotoFrame editor() throws Exception {
        PhotoFrame pf = EditorHost.open(EditorHost.png("in", 120, 90, Color.BLUE));
        return pf;
    }

    private static PhotoFrameView canvas(PhotoFrame pf) {
        return pf.findViewById(R.id.collageView);
    }

    private static List<BitmapItem> items(PhotoFrame pf) {
        List<BitmapItem> list = new ArrayList<>();
        for (Object o : canvas(pf).getImages()) {
            if (o instanceof BitmapItem) list.add((BitmapItem) o);
        }
        return list;
    }

    /** Follows the activity the editor started, checking its class and request code. */
    private <T extends Activity> T open(Activity from, Class<T> cls, int code) {
        // Takes the next started-for-result request off the queue, so each started screen can be
        // followed only once.
        req = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(cls.getName(), req.intent.getComponent().getClassName());
        assertEquals(code, req.requestCode);
        // Built with the request's own intent so its extras reach the new screen.
        T a = Robolectric.buildActivity(cls, req.intent).setup().get();
        idle();
        return a;
    }

    private void giveBack(Activity to, Activity from) {
        // The child must have finished before its result is delivered.
        assertTrue(from.isFinishing());
        // Delivers the child's result code and intent to the editor's onActivityResult, matched by
        // the stored request intent.
        shadowOf(to).receiveResult(req.intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        idle();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /** Taps the "Save text" bar, the first view of the screen. */
    private static void save(Activity a) {
        ((ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
        idle();
    }

    /** Taps swatch pos of a colour list. */
    private static void swatch(Activity a, int listId, int pos) {
        RecyclerView rv = a.findViewById(listId);
        // findViewHolderForAdapterPosition gives null for rows that are not laid out, so pos must
        // be a row already on screen.
        rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.thumbnail_text_color).performClick();
        idle();
    }

    private static void seek(Activity a, int id, int progress) {
        ((SeekBar) a.findViewById(id)).setProgress(progress);
    }

    private AddText typed(PhotoFrame pf, String text) {
        AddText at;
        // Without an editor, AddText is started alone with no intent; otherwise the text button is
        // tapped and request code 101 is followed.
        if (pf == null) {
            at = Robolectric.buildActivity(AddText.class).setup().get();
        } else {
            click(pf, R.id.textview_text);
            at = open(pf, AddText.class, 101);
        }
        ((EditText) at.findViewById(R.id.edit_text)).setText(text);
        return at;
    }

    /** Counts the pixels close to the given colour. */
    private static int count(Bitmap b, int color) {
        int n = 0;
        for (int x = 0; x < b.getWidth(); x++)
            for (int y = 0; y < b.getHeight(); y++) {
                int p = b.getPixel(x, y);
                // Sums the absolute channel differences and counts pixels under 24: against red
                // (255,0,0), a pixel of (250,10,10) sums to 25 and is not counted.
                if (Math.abs(Color.red(p) - Color.red(color)) + Math.abs(Color.green(p) - Color.green(color))
                        + Math.abs(Color.blue(p) - Color.blue(color)) < 24) n++;
            }
        return n;
    }

    private static File textDir() {
        // The saved text images' paths are expected to start with this directory.
        return new File(Environment.getExternalStorageDirectory(), "PhotoFrameText");
    }

    @Test
    public void pickedStickerIsAddedUnlockedAndCentred() throws Exception {
        PhotoFrame pf = editor();
        click(pf, R.id.textview_sticker);
        StickerSelection sel = open(pf, StickerSelection.class, 102);
        // Back ends the picker without a sticker, and the editor must add no item.
        sel.onBackPressed();
        giveBack(pf, sel);
        assertEquals(0, items(pf).size());
        click(pf, R.id.textview_sticker);
        sel = open(pf, StickerSelection.class, 102);
        GridView grid = (GridView) ((ViewGroup) sel.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(grid.getCount() > 1);
        // Clicks grid position 1, which the picker maps to the second entry of its id array.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        int id = shadowOf(sel).getResultIntent().getIntExtra("id", 0);
        // The returned id must be a drawable whose entry name starts with "sticker".
        assertTrue(sel.getResources().getResourceEntryName(id).startsWith("sticker"));
        giveBack(pf, sel);

        List<BitmapItem> added = items(pf);
        assertEquals(1, added.size());
        BitmapItem item = added.get(0);
        assertFalse(item.locked);
        // The item keeps the full decoded width of the chosen drawable.
        assertEquals(BitmapFactory.decodeResource(pf.getResources(), id).getWidth(), item.bitmapWidth);
        // Centred on the canvas within 1 px.
        assertEquals(canvas(pf).getWidth() / 2f, item.centerX, 1);
        assertEquals(canvas(pf).getHeight() / 2f, item.centerY, 1);
    }

    @Test
    public void styledTextIsSavedCroppedAndAddedLocked() throws Exception {
        PhotoFrame pf = editor();
        AddText at = typed(pf, "hello art");
        click(at, R.id.textView_Upper);
        // The Upper button changes the preview text itself to capitals.
        assertEquals("HELLO ART", AddText.previewText.getText().toString());
        click(at, R.id.image_color);
        swatch(at, R.id.textgradientcolor, 3);
        click(at, R.id.strokecolor_title);
        // Swatch 2 of the stroke list is expected to be entry 2 of the color array.
        int stroke = Color.parseColor(at.getResources().getStringArray(R.array.color)[2]);
        swatch(at, R.id.thumbnailscolor, 2);
        click(at, R.id.shadowcolor_title);
        swatch(at, R.id.shadowlistcolor, 1);
        seek(at, R.id.seekbar_stroke, 6);
        seek(at, R.id.seekbar_text_shadow, 4);
        seek(at, R.id.seekbar_text_dx, 3);
        seek(at, R.id.seekbar_text_letter_space, 5);
        seek(at, R.id.seekbar_text_line_space, 3);
        // Letter-space progress 5 is expected to give a spacing of 0.5.
        assertEquals(0.5f, AddText.previewText.getLetterSpacing(), 1e-6);
        save(at);

        // The saved image's path comes back in the "textimgurl" extra.
        String path = shadowOf(at).getResultIntent().getStringExtra("textimgurl");
        assertTrue(path.startsWith(textDir().getPath()));
        Bitmap png = BitmapFactory.decodeFile(path);
        // The image is smaller than the preview in both directions, so it was cropped.
        assertTrue(png.getWidth() < AddText.previewText.getWidth());
        assertTrue(png.getHeight() < AddText.previewText.getHeight());
        // More than 200 pixels in the stroke colour show that the stroke was drawn.
        assertTrue(count(png, stroke) > 200);
        giveBack(pf, at);

        BitmapItem item = items(pf).get(0);
        // Text items arrive locked, unlike the sticker in the first test.
        assertTrue(item.locked);
        assertEquals(png.getWidth(), item.bitmap.getWidth());
        assertEquals("HELLO ART", item.text);
    }

    @Test
    public void blankTextIsNotSaved() throws Exception {
        AddText at = typed(null, "   ");
        String[] before = textDir().list();
        save(at);
        // For text that is only spaces, the screen stays open and the folder's file count is
        // unchanged; a missing folder counts as zero files.
        assertFalse(at.isFinishing());
        assertEquals(before == null ? 0 : before.length, textDir().list() == null ? 0 : textDir().list().length);
    }

    @Test
    public void editIconReopensTextWithItsSettingsAndReplacesIt() throws Exception {
        PhotoFrame pf = editor();
        AddText at = typed(pf, "first");
        click(at, R.id.textView_Lower);
        seek(at, R.id.seekbar_stroke, 7);
        save(at);
        giveBack(pf, at);
        BitmapItem old = items(pf).get(0);

        PhotoFrameView view = canvas(pf);
        // Draws the canvas once off-screen before editIconBounds is read.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        RectF icon = old.editIconBounds;
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms later at the icon centre form a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, icon.centerX(), icon.centerY(), 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, icon.centerX(), icon.centerY(), 0));
        idle();

        // Editing uses request code 103 and sets the EDIT extra.
        AddText edit = open(pf, AddText.class, 103);
        assertTrue(req.intent.getBooleanExtra("EDIT", false));
        assertEquals("first", ((EditText) edit.findViewById(R.id.edit_text)).getText().toString());
        assertEquals(7, ((SeekBar) edit.findViewById(R.id.seekbar_stroke)).getProgress());
        // Font case 1 is what the earlier Lower tap is expected to restore.
        assertEquals(1, AddText.previewText.getFontCase());
        ((EditText) edit.findViewById(R.id.edit_text)).setText("second one");
        save(edit);
        giveBack(pf, edit);

        List<BitmapItem> now = items(pf);
        // There is still one item, but it is a different object with the new text, so the old item
        // was replaced rather than joined by a second one.
        assertEquals(1, now.size());
        assertNotSame(old, now.get(0));
        assertEquals("second one", now.get(0).text);
    }

    @Test
    public void fontFromListChangesPreviewTypeface() throws Exception {
        AddText at = typed(null, "font");
        click(at, R.id.image_font);
        ListView fonts = at.findViewById(R.id.lstFonts);
        fonts.getChildAt(1).findViewById(R.id.textViewFont).performClick();
        String path = at.getResources().getStringArray(R.array.font_path)[1];
        // FontCache keeps one typeface per path, so assertSame shows the preview uses the cached
        // instance.
        assertSame(FontCache.get(at, path), AddText.previewText.getTypeface());
        assertEquals(1, AddText.previewText.getFontFaceSpinnerPosition());
    }

    @Test
    @Config(qualifiers = "de")
    public void fontListFillsInAnotherLanguage() throws Exception {
        // With German resources the font list must still show one row per font_names entry.
        AddText at = typed(null, "Schrift");
        assertEquals(at.getResources().getStringArray(R.array.font_names).length,
                ((ListView) at.findViewById(R.id.lstFonts)).getAdapter().getCount());
    }

    @Test
    public void transparentStrokeStaysOffWhenTheAlphaMoves() throws Exception {
        AddText at = typed(null, "edge");
        click(at, R.id.image_color);
        click(at, R.id.strokecolor_title);
        swatch(at, R.id.strokegradientcolor, 1);
        seek(at, R.id.seekbar_text_alpha, 100);
        // Alpha progress 100 is expected to give the stroke an alpha of 155.
        assertEquals(155, Color.alpha(AddText.previewText.getStrokeColor()));
        click(at, R.id.layout_stroke_trans);
        seek(at, R.id.seekbar_text_alpha, 50);
        // After the transparent-stroke option, moving the alpha keeps the stroke colour at 0 and
        // sets the gradient index to -1.
        assertEquals(0, AddText.previewText.getStrokeColor());
        assertEquals(-1, AddText.previewText.getStrokeGradientIndex());
    }

    @Test
    public void solidTextColourReplacesGradient() throws Exception {
        AddText at = typed(null, "mix");
        click(at, R.id.image_color);
        swatch(at, R.id.textgradientcolor, 0);
        // A gradient swatch sets a shader; picking a solid colour must drop it and clear the
        // gradient index.
        assertNotNull(AddText.previewText.getTextShader());
        swatch(at, R.id.textcolor, 4);
        assertNull(AddText.previewText.getTextShader());
        assertEquals(-1, AddText.previewText.getTextGradientIndex());
        assertEquals(Color.parseColor(at.getResources().getStringArray(R.array.color)[4]), AddText.previewText.getCurrentTextColor());
    }
}
