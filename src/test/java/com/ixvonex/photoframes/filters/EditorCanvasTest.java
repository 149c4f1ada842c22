/*
 * Drives the photo editor activity PhotoFrame and its canvas view PhotoFrameView through
 * EditorHost, which opens it on a test PNG, while waitFor polls the main looper until asynchronous
 * loading settles. The tests reach into the view's item list, selected sticker, pictureRect,
 * areaSize and drawn paths, and feed results back through onActivityResult with the request codes
 * that the editor uses for gallery picks, stickers and text. Touches are built as raw
 * multi-pointer MotionEvents and dispatched to the view. The rendered bitmap from getBitmap and
 * the blurred background file written to external storage are then checked pixel by pixel.
 */
package com.ixvonex.photoframes.filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.ixvonex.mytext.BitmapItem;
import com.ixvonex.mytext.StickerItem;
import com.ixvonex.photoframes.R;
import com.ixvonex.photoframes.ShareSave;
import com.skydoves.colorpickerview.ColorPickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class EditorCanvasTest {
    private PhotoFrame pf;
    private PhotoFrameView view;

    /**
     * A 200 by 20 solid picture, wide enough that the opening shows the background above and below
     * it.
     */
    private static Uri png(String name, int color) throws Exception {
        return EditorHost.png(name, 200, 20, color);
    }

    /**
     * The blurred background is saved as the bg string plus .png in the folder named by the folder
     * string under external storage; tests treat its existence as the sign that the background is
     * ready.
     */
    private File bgFile() {
        return new File(Environment.getExternalStorageDirectory() + "/" + pf.getString(R.string.folder),
                pf.getString(R.string.bg) + ".png");
    }

    private void open() throws Exception {
        pf = EditorHost.open(png("red", Color.RED));
        view = pf.findViewById(R.id.collageView);
        // Opening is done only when a sticker is selected, the background file exists and the
        // progress bar is hidden; asserting earlier would race the loader thread.
        EditorHost.waitFor(() -> view.selectedSticker != null && bgFile().exists() && pf.progressBar.getVisibility() == View.GONE);
    }

    private void touch(int action, float... xy) {
        // Coordinates come as x, y pairs, so n pointers need 2n floats; e.g. touch(DOWN, 1, 2, 3,
        // 4) puts pointer 0 at (1, 2) and pointer 1 at (3, 4).
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            pp[i] = new MotionEvent.PointerProperties();
            pp[i].id = i;
            pc[i] = new MotionEvent.PointerCoords();
            pc[i].x = xy[2 * i];
            pc[i].y = xy[2 * i + 1];
        }
        // Pointer ids equal their indices, which the POINTER_DOWN and POINTER_UP codes below rely
        // on through their index bits.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    private BitmapItem sticker() {
        // Request 102 with an id extra adds a sticker from a drawable, and the newest item is the
        // last in the list.
        pf.onActivityResult(102, Activity.RESULT_OK, new Intent().putExtra("id", R.drawable.cancel));
        return (BitmapItem) view.images.get(view.images.size() - 1);
    }

    private static int pixel(File f) {
        Bitmap b = BitmapFactory.decodeFile(f.getPath());
        // The files are solid colour, so the centre pixel stands for the whole picture while
        // staying away from its edges.
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    @Test
    public void opensPictureCentredInOpeningOverBlurredBackground() throws Exception {
        open();
        StickerItem s = view.selectedSticker;
        // pictureRect.left and top give the point the picture is centred on, and the sticker must
        // fit within areaSize both ways.
        assertEquals(view.pictureRect.left, s.centerX, 1);
        assertEquals(view.pictureRect.top, s.centerY, 1);
        assertTrue(s.width <= view.areaSize && s.height <= view.areaSize);
        // Blurring a solid red picture leaves it red, so the saved background's centre is pure
        // red.
        assertEquals(Color.RED, pixel(bgFile()));
        // A .nomedia file keeps the folder out of Android media scans.
        assertTrue(new File(bgFile().getParentFile(), ".nomedia").exists());
        Bitmap shown = view.getBitmap();
        assertEquals(Color.RED, shown.getPixel(view.pictureRect.left, view.pictureRect.top));
        // Above the wide picture, inside the opening, the blurred copy shows.
        assertEquals(Color.RED, shown.getPixel(view.pictureRect.left, view.pictureRect.top - 40));
    }

    @Test
    public void galleryForegroundReplacesAPictureThatFailedToLoad() throws Exception {
        // A file that does not exist gives no picture, so no sticker is selected until the gallery
        // supplies one.
        pf = EditorHost.open(Uri.fromFile(new File("/nowhere/none.png")));
        view = pf.findViewById(R.id.collageView);
        pf.findViewById(R.id.imgViewGallery).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.foreground).performClick();
        // Request code 11 is the gallery pick.
        pf.onActivityResult(11, Activity.RESULT_OK, new Intent().setData(png("green", Color.GREEN)));
        EditorHost.waitFor(() -> view.selectedSticker != null);
        assertEquals(view.pictureRect.left, view.selectedSticker.centerX, 1);
    }

    @Test
    public void itemsWhoseBitmapIsNotSetYetHideNothing() throws Exception {
        open();
        // Items with a null bitmap must be skipped while drawing, so the sticker added after them
        // still shows its own centre pixel.
        StickerItem picture = new StickerItem(view.getBitmap(), pf.getResources());
        picture.bitmap = null;
        view.addItem(picture);
        view.addItem(new BitmapItem(null, pf.getResources()));
        BitmapItem next = sticker();
        Bitmap shown = view.getBitmap();
        assertEquals(next.bitmap.getPixel(next.bitmap.getWidth() / 2, next.bitmap.getHeight() / 2),
                shown.getPixel((int) next.centerX, (int) next.centerY));
    }

    @Test
    public void galleryChoiceReplacesForegroundBackgroundOrBoth() throws Exception {
        // Each choice is tried on a fresh editor, because open() rebuilds the activity in every
        // pass.
        int[] choices = {R.id.foreground, R.id.background, R.id.both};
        for (int k = 0; k < 3; k++) {
            final int c = k;
            open();
            StickerItem old = view.selectedSticker;
            pf.findViewById(R.id.imgViewGallery).performClick();
            ShadowDialog.getLatestDialog().findViewById(choices[c]).performClick();
            Intent pick = shadowOf(pf).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            // For background and both, the old background file is deleted, so its reappearance
            // signals that the new one was written.
            if (c > 0) assertTrue(bgFile().delete());
            pf.onActivityResult(11, Activity.RESULT_OK, new Intent().setData(png("green" + c, Color.GREEN)));
            // Foreground is done when the selected sticker changes; the other two choices are done
            // when the background file is back.
            EditorHost.waitFor(() -> c == 0 ? view.selectedSticker != old : bgFile().exists());
            EditorHost.waitFor(() -> pf.progressBar.getVisibility() == View.GONE);
            // Foreground (0) gives a green sticker, a red background and drops the old item;
            // background (1) keeps the red sticker and the old item with a green background; both
            // (2) turns both green and drops the old item.
            assertEquals(c == 1 ? Color.RED : Color.GREEN, view.selectedSticker.bitmap.getPixel(5, 5));
            assertEquals(c == 0 ? Color.RED : Color.GREEN, pixel(bgFile()));
            assertEquals(c == 1, view.images.contains(old));
        }
    }

    @Test
    public void dragMovesPinchScalesAndTurnsOffScreenRefused() throws Exception {
        open();
        StickerItem s = view.selectedSticker;
        float x = s.centerX, y = s.centerY;
        // A one-finger drag by (20, 10) moves the centre by the same amount.
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_MOVE, x + 20, y + 10);
        touch(MotionEvent.ACTION_UP, x + 20, y + 10);
        assertEquals(x + 20, s.centerX, 0.01);
        assertEquals(y + 10, s.centerY, 0.01);

        x += 20; y += 10;
        touch(MotionEvent.ACTION_DOWN, x - 10, y);
        // A second finger goes down at index 1, so the two fingers sit 20 px apart horizontally
        // around the centre.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - 10, y, x + 10, y);
        // Moving the fingers to 30 px apart vertically gives a scale of 30 / 20 = 1.5 and turns
        // the line between them by a quarter turn, π/2, while their midpoint stays at x.
        touch(MotionEvent.ACTION_MOVE, x, y - 15, x, y + 15);
        assertEquals(1.5f, s.scaleX, 0.01);
        assertEquals(Math.PI / 2, s.angle, 0.01);
        assertEquals(x, s.centerX, 0.01);
        // Once the second finger is lifted, a drag 5000 px away would take the picture off screen,
        // so it is refused and the centre stays put.
        touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y - 15, x, y + 15);
        touch(MotionEvent.ACTION_MOVE, x + 5000, y - 15);
        touch(MotionEvent.ACTION_UP, x + 5000, y - 15);
        assertEquals(x, s.centerX, 0.01);

        BitmapItem item = sticker();
        // The width is taken before the drag, to check that a one-finger move of a sticker only
        // translates it.
        float w = item.maxX - item.minX, cx = item.centerX, cy = item.centerY;
        touch(MotionEvent.ACTION_DOWN, cx, cy);
        touch(MotionEvent.ACTION_MOVE, cx + 30, cy);
        touch(MotionEvent.ACTION_UP, cx + 30, cy);
        assertEquals(cx + 30, item.centerX, 0.01);
        assertEquals(w, item.maxX - item.minX, 0.01);
        // No dialog appeared, so a drag is not taken as a tap.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void tapSelectsStickerAndOffersDeleteRemoveIconRemovesText() throws Exception {
        open();
        BitmapItem item = sticker();
        // A tap without movement selects the item and opens a menu whose first entry deletes it.
        tap(item.centerX, item.centerY);
        assertTrue(item.selected);
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(menu.isShowing());
        shadowOf(menu).clickOnItem(0);
        assertFalse(view.images.contains(item));

        File text = new File(png("text", Color.BLUE).getPath());
        // Request 101 with a textimgurl extra adds a text image, which arrives selected and
        // locked.
        pf.onActivityResult(101, Activity.RESULT_OK, new Intent().putExtra("textimgurl", text.getPath()));
        BitmapItem t = (BitmapItem) view.images.get(view.images.size() - 1);
        assertTrue(t.selected && t.locked);
        // Rendering once lays out the remove icon's bounds, so the tap that follows has a target.
        view.getBitmap();
        tap(t.removeIconBounds.centerX(), t.removeIconBounds.centerY());
        assertFalse(view.images.contains(t));
    }

    @Test
    public void strokeDrawnUndoneRedoneWithBrushAtLeastTen() throws Exception {
        open();
        // Draw mode turns touches into paths instead of moving items.
        pf.findViewById(R.id.textview_draw).performClick();
        ((SeekBar) pf.findViewById(R.id.seekbar_brush)).setProgress(3);
        float y = view.pictureRect.top;
        touch(MotionEvent.ACTION_DOWN, 40, y);
        touch(MotionEvent.ACTION_MOVE, 120, y);
        touch(MotionEvent.ACTION_MOVE, 200, y);
        touch(MotionEvent.ACTION_UP, 200, y);
        assertEquals(1, view.paths.size());
        assertEquals(10, view.paths.get(0).paint.getStrokeWidth(), 0);
        // The default stroke is white, checked at x = 100 on the first segment, which runs from 40
        // to 120.
        assertEquals(Color.WHITE, view.getBitmap().getPixel(100, (int) y));

        pf.findViewById(R.id.textview_undo).performClick();
        assertEquals(0, view.paths.size());
        // Undo moves the path to undonePaths, and the pixel shows the picture underneath again.
        assertTrue(view.getBitmap().getPixel(100, (int) y) != Color.WHITE);
        pf.findViewById(R.id.textview_redo).performClick();
        assertEquals(1, view.paths.size());
        // Redo moves the path back, leaving undonePaths empty.
        assertEquals(0, view.undonePaths.size());

        // The colour picker's choice colours the next stroke.
        pf.findViewById(R.id.textview_color).performClick();
        androidx.appcompat.app.AlertDialog picker = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Runs queued main-thread work so the dialog is ready before the picker is driven.
        shadowOf(Looper.getMainLooper()).idle();
        ((ColorPickerView) picker.findViewById(com.skydoves.colorpickerview.R.id.colorPickerView)).selectByHsvColor(Color.BLUE);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        touch(MotionEvent.ACTION_DOWN, 40, y + 30);
        // A down and an up alone still make a stroke, the second path.
        touch(MotionEvent.ACTION_UP, 200, y + 30);
        assertEquals(Color.BLUE, view.paths.get(1).paint.getColor());
    }

    @Test
    public void saveWritesShownPictureAndOpensShare() throws Exception {
        open();
        // Save writes into the app_name folder under external storage and passes the file path
        // under the extra named by the name string; the saved file must decode identical to the
        // rendered view.
        pf.findViewById(R.id.textview_save).performClick();
        Intent share = shadowOf(pf).getNextStartedActivity();
        assertEquals(ShareSave.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra(pf.getString(R.string.name)));
        assertEquals(new File(Environment.getExternalStorageDirectory(), pf.getString(R.string.app_name)), saved.getParentFile());
        assertTrue(BitmapFactory.decodeFile(saved.getPath()).sameAs(view.getBitmap()));
    }

    @Test
    public void backLeavesDrawModeThenAsks() throws Exception {
        open();
        pf.findViewById(R.id.textview_draw).performClick();
        // The first back press only leaves draw mode: the draw bar hides, no dialog shows, and
        // later touches no longer draw.
        pf.onBackPressed();
        assertEquals(View.GONE, pf.findViewById(R.id.layout_draw).getVisibility());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        float y = view.pictureRect.top;
        touch(MotionEvent.ACTION_DOWN, 40, y);
        touch(MotionEvent.ACTION_UP, 40, y);
        assertEquals(0, view.paths.size());

        pf.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button keeps the editor open; after another back press, the positive button
        // finishes it.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(pf.isFinishing());
        pf.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pf.isFinishing());
    }
}
