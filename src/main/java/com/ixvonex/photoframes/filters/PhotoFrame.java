/*
 * Runs a photo-frame editing screen. A picture from the launching intent or the gallery is scaled
 * to fit the square collage view and placed as a sticker over a frame, and a half-scale blurred
 * copy of the same picture is drawn behind it. Three tabs choose which layer the filter strip acts
 * on: the frames list, the foreground or the background. applyFilter reloads that layer's URI in
 * LoadImageTask and sends the filtered bitmap to the layer that was chosen when the task was made.
 * Results from the text and sticker screens come back through onActivityResult and become
 * BitmapItems placed at the view's centre. Freehand drawing keeps two path lists for undo and
 * redo. The callbacks, both AsyncTasks and the image loader read and overwrite shared fields such
 * as blurredBitmap, sourceUri, backgroundUri and tabMode in turn.
 */
package com.ixvonex.photoframes.filters;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvonex.mytext.AddText;
import com.ixvonex.mytext.BitmapItem;
import com.ixvonex.mytext.StickerItem;
import com.ixvonex.mytext.StickerSelection;
import com.ixvonex.photoframes.ChoiceDialog;
import com.ixvonex.photoframes.R;
import com.ixvonex.photoframes.ShareSave;
import com.ixvonex.photoframes.photofilters.points.CurvePoint;
import com.ixvonex.photoframes.photofilters.imageprocessors.FilterChain;
import com.ixvonex.photoframes.photofilters.imageprocessors.effects.Grayscale;
import com.ixvonex.photoframes.photofilters.imageprocessors.effects.Sepia;
import com.ixvonex.photoframes.photofilters.imageprocessors.effects.ToneCurve;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.skydoves.colorpickerview.ColorPickerDialog;
import com.skydoves.colorpickerview.ColorEnvelope;
import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Editing screen that acts as the listener for the choice dialog, the collage view, the frame
 * thumbnails and the filter previews, so every user action ends up in one of its callbacks.
 */
public class PhotoFrame extends AppCompatActivity implements ChoiceDialog.OnChoiceListener,
        PhotoFrameView.ActionListener, ThumbnailAdapter.OnThumbnailSelectListener, FilterListener {
    private TextView backgroundTab;
    private LinearLayout drawLayout;
    private LinearLayout toolsLayout;
    private TextView foregroundTab;
    private TextView framesTab;
    RecyclerView filterRecycler;
    private RecyclerView frameRecycler;
    private AdView adView;
    private InterstitialAd interstitialAd;
    private SeekBar brushSeekBar;
    PhotoFrameView collageView;
    /**
     * Sticker that holds the main picture. Despite its name it is the layer the foreground tab
     * filters: LoadImageTask with target 1 swaps its bitmap. It stays null until a picture has
     * been placed by onCreate's load or by a gallery pick with target 0 or 2.
     */
    StickerItem backgroundItem;
    /**
     * Text item opened for editing by onEditRequest. The request-103 result removes it from the
     * view and clears it.
     */
    private BitmapItem editingItem;
    ProgressBar progressBar;
    /**
     * Holds this activity so that the runnable posted in onCreate can pass it on as the filter and
     * thumbnail listener.
     */
    Activity activity;

    /**
     * Creates an empty ".nomedia" file by appending that name to dest, so dest has to end with a
     * path separator; BlurBackgroundTask passes its folder path plus "/". By Android convention
     * the media scanner skips a folder that holds this file, which keeps the saved background out
     * of gallery apps. If the file already exists, createNewFile returns false and nothing
     * happens; an IOException is printed and swallowed.
     */
    public static void createNoMediaFile(String dest) {
        File nomedia = new File(dest + ".nomedia");
        try {
            nomedia.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns a rendered text image saved at path into a BitmapItem on the collage. If the file
     * can't be decoded, nothing is added. The item is locked and can't be rotated, so
     * onBackgroundTap offers no Delete option for it; onEditRequest is how it gets replaced.
     */
    private void addTextImage(String path) {
        Bitmap bitmap_sticker = BitmapFactory.decodeFile(path);
        if (bitmap_sticker != null) {
            BitmapItem item = new BitmapItem(bitmap_sticker, getResources());
            item.rotatable = false;
            // Only the first text item added during this activity's life starts out selected;
            // later ones are added unselected.
            if (firstTextPending) {
                item.selected = true;
                firstTextPending = false;
            }
            item.locked = true;
            // AddText.lastSavedText is static state shared with the text screen. The item keeps a
            // reference to it so that onEditRequest can hand the same view back to AddText later.
            item.textView = AddText.lastSavedText;
            collageView.addItem(item);
            // Copies the text only when the saved view holds some. With no saved view, or empty
            // text, item.text keeps whatever BitmapItem's constructor gave it.
            if (AddText.lastSavedText != null && !AddText.lastSavedText.getText().equals("")) {
                item.text = AddText.lastSavedText.getText().toString();
            }
            int cx = (collageView.getWidth() / 2);
            int cy = (collageView.getHeight() / 2);

            // The rectangle is centred horizontally on the view and runs from one image height
            // above the centre to one below it. For a 1080x1080 view and a 400x100 image, cx and
            // cy are 540, so the rect is (340, 440, 740, 640). Integer division drops half pixels:
            // a width of 401 still gives half-width 200.
            RectF sticker_rect = new RectF(cx - (bitmap_sticker.getWidth() / 2), cy - (bitmap_sticker.getHeight()), cx + (bitmap_sticker.getWidth() / 2), cy + bitmap_sticker.getHeight());
            item.color = getResources().getColor(R.color.colorTab);
            item.editIcon = BitmapFactory.decodeResource(getResources(), R.drawable.edit);
            item.removeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.cancel);
            collageView.renderTopSticker(PhotoFrame.this, sticker_rect);
            collageView.invalidate();
        }
    }

    /**
     * Stores the dialog's choice (0 foreground, 1 background, 2 both, as onActivityResult reads
     * it) and opens the system image picker. The pick comes back under request code 11, and
     * onActivityResult uses pickTarget then to decide which layer the picture goes to.
     */
    @Override
    public final void onChoice(int which) {
        pickTarget = which;
        Intent i = new Intent(Intent.ACTION_PICK);
        i.setType("image/*");
        startActivityForResult(i, 11);
    }

    /**
     * Active tab, set in onClick: 0 for frames, 1 for foreground, 2 for background. applyFilter
     * reads it, and each LoadImageTask copies it when it is made.
     */
    private int tabMode;
    /**
     * First the picked gallery URI. BlurBackgroundTask then replaces it, from its worker thread,
     * with the file URI of the saved blurred PNG, so later background filters start from the
     * blurred picture.
     */
    Uri backgroundUri;
    /**
     * URI of the foreground picture: the launching intent's data, or a gallery pick with target 0
     * or 2. Foreground filtering reloads from it.
     */
    Uri sourceUri;
    int pickTarget;
    /**
     * Most recently started blur task. Only this one is cancelled in onDestroy.
     */
    protected BlurBackgroundTask blurTask;

    /**
     * Filter-strip callback. It reloads the active tab's source picture from its URI and runs the
     * chain over it off the UI thread. Each call starts a new task; an earlier task that is still
     * running is not cancelled and still delivers its result.
     */
    @Override
    public final void applyFilter(FilterChain filter) {
        // Both loader caches are emptied so the reload decodes the file again. The blurred
        // background is rewritten under one fixed file name, so a copy cached under that URI could
        // be an older picture.
        imageLoader.clearDiskCache();
        imageLoader.clearMemoryCache();

        // Example: with the foreground tab active (tabMode 1), sourceUri is reloaded and filtered.
        // The frames tab (0) does nothing, so filters chosen there are ignored.
        switch (tabMode) {
            case 0: {
                break;
            }
            case 1: {
                // Process Foreground
                loadTask = new LoadImageTask(filter);
                loadTask.execute(sourceUri.toString());
                break;
            }
            case 2: {
                // Process Background
                loadTask = new LoadImageTask(filter);
                loadTask.execute(backgroundUri.toString());
                break;
            }
        }
    }

    /**
     * Holds only the latest task. The field is never read back, so it does not limit how many
     * tasks run at once.
     */
    private LoadImageTask loadTask;

    /**
     * Shared instance of the image loader, configured in onCreate. It has to be initialised there
     * before applyFilter or any gallery pick uses it.
     */
    private ImageLoader imageLoader;
    /**
     * Options used for every load: memory and disk caching, EXIF orientation, and power-of-two
     * subsampling during decode.
     */
    private DisplayImageOptions loaderOptions;

    /**
     * Loads an image URI, prepares it and runs a FilterChain over it off the UI thread, then hands
     * the result to the tab that was active when it started.
     */
    final class LoadImageTask extends AsyncTask<String, Void, Bitmap> {
        /**
         * Holds each stage of the bitmap in turn: loaded, prepared, then filtered.
         */
        private Bitmap filteredBitmap;
        private FilterChain filter;
        private final int target = tabMode;

        public LoadImageTask(FilterChain filter) {
            this.filter = filter;
        }

        @Override
        protected final void onPreExecute() {
            // Runs on the UI thread before the work starts, so the progress bar is shown before
            // any loading begins.
            progressBar.setVisibility(View.VISIBLE);
        }

        /**
         * Does the whole job on the worker thread: a synchronous load of the first URI,
         * BitmapTools.prepare, then the chain. If a processor throws
         * UnsupportedOperationException, the task returns null instead of a partial image.
         */
        private Bitmap loadFilteredBitmap(final String... params) {
            ImageSize vs = new ImageSize(0, 0);

            // load synchronously on this background thread
            filteredBitmap = imageLoader.loadImageSync(params[0], vs, loaderOptions);

            // prepare runs before the chain, so the filters always get the prepared bitmap rather
            // than the decoder's raw output.
            try {
                filteredBitmap = BitmapTools.prepare(filteredBitmap);
                filteredBitmap = filter.apply(filteredBitmap);
                return filteredBitmap;

            } catch (UnsupportedOperationException e) {
                return null;
            }
        }

        @Override
        protected final Bitmap doInBackground(String[] params) {
            return loadFilteredBitmap(params);
        }

        @Override
        protected final void onPostExecute(Bitmap result) {
            // The result is stored even when it is null. A failed filter therefore clears
            // blurredBitmap but leaves both layers on screen as they were.
            blurredBitmap = result;
            progressBar.setVisibility(View.GONE);
            if (result != null) {
                // The tab taken when the task was made picks the target, so a tab switched during
                // the run does not send the result to the other layer.
                switch (target) {
                    // Foreground: the sticker keeps its position and transform, and only its
                    // pixels are replaced. This needs backgroundItem to have been set by an
                    // earlier placement.
                    case 1: {
                        backgroundItem.bitmap = blurredBitmap;
                        collageView.invalidate();
                        break;
                    }
                    // Background: the filtered image becomes the view's blurred backdrop.
                    case 2: {
                        collageView.setBlurImage(blurredBitmap);
                        break;
                    }
                }


            }
        }
    }

    @Override
    public final void onBackgroundTap(Object item) {
        if (item != null) {
            // Clears the selection on every BitmapItem first, so that at most one item stays
            // selected after the tap.
            for (int i = 0; i < collageView.getImages().size(); i++) {
                if (collageView.getImages().get(i) instanceof BitmapItem) {
                    ((BitmapItem) collageView.getImages().get(i)).selected = false;
                    collageView.invalidate();
                }
            }

            if (item instanceof BitmapItem) {
                BitmapItem bi = (BitmapItem) item;
                if (!bi.selected) {
                    ((BitmapItem) item).selected = true;
                    collageView.invalidate();
                }
            }
            // Only unlocked items get a Delete menu. Stickers from request 102 are added unlocked,
            // while text items from addTextImage are locked, so tapping text only selects it.
            if (item instanceof BitmapItem) {
                if (!((BitmapItem) item).locked) {
                    String[] options = {"Delete"};
                    AlertDialog.Builder builder = new AlertDialog.Builder(PhotoFrame.this);
                    builder.setItems(options, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                // Runs later, when the menu entry is picked; item is the tapped
                                // object captured by this listener.
                                collageView.removeItem((BitmapItem) item);
                                collageView.invalidate();
                            }

                        }
                    });
                    builder.create().show();
                }

                collageView.invalidate();
            }
        } else {
            // Tap on empty space: no item ends up selected.
            for (int i = 0; i < collageView.getImages().size(); i++) {
                if (collageView.getImages().get(i) instanceof BitmapItem) {
                    ((BitmapItem) collageView.getImages().get(i)).selected = false;
                    collageView.invalidate();
                }
            }
        }
    }

    @Override
    public final void setCollageBackground(int position) {
        switch (position) {
            case 0:
                collageView.setBackground(0);
                break;
            case 1:
                collageView.setBackground(1);
                break;
            case 2:
                collageView.setBackground(2);
                break;
            case 3:
                collageView.setBackground(3);
                break;
            case 4:
                collageView.setBackground(4);
                break;
            case 5:
                collageView.setBackground(5);
                break;
            case 6:
                collageView.setBackground(6);
                break;
            case 7:
                collageView.setBackground(7);
                break;
            case 8:
                collageView.setBackground(8);
                break;
            case 9:
                collageView.setBackground(9);
                break;
            case 10:
                collageView.setBackground(10);
                break;
            case 11:
                collageView.setBackground(11);
                break;
            case 12:
                collageView.setBackground(12);
                break;
            case 13:
                collageView.setBackground(13);
                break;
            case 14:
                collageView.setBackground(14);
                break;
            case 15:
                collageView.setBackground(15);
                break;
            case 16:
                collageView.setBackground(16);
                break;
            case 17:
                collageView.setBackground(17);
                break;
            case 18:
                collageView.setBackground(18);
                break;
            case 19:
                collageView.setBackground(19);
                break;
            case 20:
                collageView.setBackground(20);
                break;
            case 21:
                collageView.setBackground(21);
                break;
            case 22:
                collageView.setBackground(22);
                break;
            case 23:
                collageView.setBackground(23);
                break;
            case 24:
                collageView.setBackground(24);
                break;
            case 25:
                collageView.setBackground(25);
                break;
            case 26:
                collageView.setBackground(26);
                break;
            case 27:
                collageView.setBackground(27);
                break;
            case 28:
                collageView.setBackground(28);
                break;
        }
    }

    @Override
    public final void onRemoveRequest(Object item) {
        BitmapItem bi = (BitmapItem) item;
        if (bi.selected) {
            collageView.removeItem(bi);
            collageView.invalidate();
        }
    }

    @Override
    public final void onEditRequest(Object item) {
        BitmapItem bi = (BitmapItem) item;
        if (bi.selected) {
            editingItem = bi;
            for (int i = 0; i < collageView.getImages().size(); i++) {
                if (collageView.getImages().get(i) instanceof BitmapItem) {
                    ((BitmapItem) collageView.getImages().get(i)).selected = false;
                    collageView.invalidate();
                }
            }

            // Hands the item's saved text view back to AddText through its static field, so the
            // editor opens with that text.
            AddText.lastSavedText = editingItem.textView;

            Intent i = new Intent(PhotoFrame.this, AddText.class);
            i.putExtra("EDIT", true);
            // The EDIT flag and request code 103 mark this as an edit; the result handler removes
            // editingItem before adding the new image.
            startActivityForResult(i, 103);
        }
    }

    /**
     * True until addTextImage has added its first text item.
     */
    private boolean firstTextPending = true;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            case 11: {
                // Ignores a cancelled picker or an empty path. The picked image is loaded
                // asynchronously, and the listener below does the placement once it has the
                // bitmap.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Uri uri = data.getData();
                    if (!TextUtils.isEmpty(uri.getPath())) {
                        ImageSize vs = new ImageSize(0, 0);
                        imageLoader.loadImage(uri.toString(), vs, loaderOptions,
                                new SimpleImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {
                                        progressBar.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, final Bitmap bitmap) {
                                        progressBar.setVisibility(View.GONE);
                                        // The loaded bitmap goes into the shared field first. A
                                        // null bitmap ends the handler with no change to the view.
                                        blurredBitmap = bitmap;
                                        if (blurredBitmap == null) {
                                            return;
                                        } else {
                                            // pickTarget chooses the layer. 0 places the picture
                                            // as the foreground sticker, 1 only rebuilds the
                                            // blurred background, 2 does both from the same
                                            // picture.
                                            switch (pickTarget) {
                                                case 0: {
                                                    sourceUri = uri;
                                                    // Fits the image inside an areaSize by areaSize
                                                    // square before it becomes a sticker.
                                                    blurredBitmap = BitmapTools.resize(blurredBitmap, collageView.areaSize, collageView.areaSize, BitmapTools.Mode.FIT);
                                                    collageView.reloadFrame();
                                                    // This local shadows the field of the same name, so
                                                    // the field is set at the end through
                                                    // PhotoFrame.this.
                                                    StickerItem backgroundItem = new StickerItem(blurredBitmap, getResources());
                                                    collageView.selectedSticker = backgroundItem;
                                                    collageView.images.add(collageView.selectedSticker);

                                                    Rect rect = collageView.pictureRect;
                                                    // Puts the image's centre at the picture rectangle's
                                                    // top-left corner. Example: pictureRect.left 100 and
                                                    // a 600-pixel-wide image give x = 100 - 300 = -200.
                                                    // The division is done in int before the value
                                                    // widens to float.
                                                    float x = rect.left - blurredBitmap.getWidth() / 2;
                                                    float y = rect.top - blurredBitmap.getHeight() / 2;


                                                    collageView.ready = false;
                                                    Resources res = getResources();
                                                    // The sticker was appended just above, so the last
                                                    // element is that sticker and this check passes.
                                                    if (collageView.images.get((collageView.images.size() - 1)) instanceof StickerItem) {
                                                        StickerItem item = (StickerItem) collageView.images.get((collageView.images.size() - 1));
                                                        int[] position = {(int) x, (int) y};
                                                        item.init(res);
                                                        item.position = position;
                                                        item.width = item.bitmap.getWidth();
                                                        item.height = item.bitmap.getHeight();
                                                        // A centred sticker takes the computed position at
                                                        // scale 1 and rotation 0. Otherwise its current x is
                                                        // clamped: example, with maxWidth 1000 and right at
                                                        // 950, x1 becomes 900, and a left under 100 pins x1
                                                        // to 100.
                                                        if (item.centered) {
                                                            item.setTransform(item.position[0], item.position[1], 1, 1, 0);
                                                        } else {
                                                            float x1 = item.x;
                                                            float y1 = item.y;
                                                            if (item.left < 100)
                                                                x1 = 100;
                                                            else if (item.right > item.maxWidth - 100)
                                                                x1 = item.maxWidth - 100;

                                                            if (item.top > 100)
                                                                y1 = 100;
                                                            else if (item.bottom > item.maxHeight - 100)
                                                                y1 = item.maxHeight - 100;

                                                            item.setTransform(x1, y1, item.scaleX, item.scaleY, 0);
                                                        }
                                                    }
                                                    // Decodes the current frame drawable again and
                                                    // rebuilds the frame after the new sticker is added,
                                                    // so the frame stays matched to it.
                                                    collageView.frameBitmap = BitmapFactory.decodeResource(collageView.getResources(), collageView.frameDrawables[collageView.frameIndex]);
                                                    collageView.rebuildFrame();
                                                    collageView.invalidate();
                                                    PhotoFrame.this.backgroundItem = backgroundItem;
                                                    break;
                                                }
                                                // Background only: the foreground sticker stays as
                                                // it is, and the new picture is handed straight to
                                                // the blur task.
                                                case 1: {
                                                    backgroundUri = uri;
                                                    blurTask = new BlurBackgroundTask();
                                                    blurTask.execute(blurredBitmap);
                                                    break;
                                                }
                                                // Both layers come from one pick. The placement
                                                // matches case 0, and the blur task then receives
                                                // the resized bitmap.
                                                case 2: {
                                                    backgroundUri = uri;
                                                    sourceUri = uri;
                                                    blurredBitmap = BitmapTools.resize(blurredBitmap, collageView.areaSize, collageView.areaSize, BitmapTools.Mode.FIT);
                                                    if (blurredBitmap != null) {
                                                        collageView.reloadFrame();
                                                        StickerItem backgroundItem = new StickerItem(blurredBitmap, getResources());
                                                        collageView.selectedSticker = backgroundItem;
                                                        collageView.images.add(collageView.selectedSticker);

                                                        Rect rect = collageView.pictureRect;
                                                        float x = rect.left - blurredBitmap.getWidth() / 2;
                                                        float y = rect.top - blurredBitmap.getHeight() / 2;


                                                        collageView.ready = false;
                                                        Resources res = getResources();
                                                        if (collageView.images.get((collageView.images.size() - 1)) instanceof StickerItem) {
                                                            StickerItem item = (StickerItem) collageView.images.get((collageView.images.size() - 1));
                                                            int[] position = {(int) x, (int) y};
                                                            item.init(res);
                                                            item.position = position;
                                                            item.width = item.bitmap.getWidth();
                                                            item.height = item.bitmap.getHeight();
                                                            if (item.centered) {
                                                                item.setTransform(item.position[0], item.position[1], 1, 1, 0);
                                                            } else {
                                                                float x1 = item.x;
                                                                float y1 = item.y;
                                                                if (item.left < 100)
                                                                    x1 = 100;
                                                                else if (item.right > item.maxWidth - 100)
                                                                    x1 = item.maxWidth - 100;

                                                                if (item.top > 100)
                                                                    y1 = 100;
                                                                else if (item.bottom > item.maxHeight - 100)
                                                                    y1 = item.maxHeight - 100;

                                                                item.setTransform(x1, y1, item.scaleX, item.scaleY, 0);
                                                            }
                                                        }
                                                        collageView.frameBitmap = BitmapFactory.decodeResource(collageView.getResources(), collageView.frameDrawables[collageView.frameIndex]);
                                                        collageView.rebuildFrame();
                                                        collageView.invalidate();
                                                        PhotoFrame.this.backgroundItem = backgroundItem;
                                                    }
                                                    blurTask = new BlurBackgroundTask();
                                                    blurTask.execute(blurredBitmap);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                });
                    }
                }
                break;

            }
            case 101: {
                // The tools panel is shown again whether or not text was returned.
                toolsLayout.setVisibility(View.VISIBLE);
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        String path = data.getStringExtra("textimgurl");
                        if (path != null) {
                            addTextImage(path);
                        }
                    }
                }
                break;
            }
            case 103: {
                // Replaces the edited item with the newly rendered text image, then clears
                // editingItem so a later result can't remove it again.
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        String path = data.getStringExtra("textimgurl");
                        if (path != null) {
                            if (editingItem != null)
                                collageView.removeItem(editingItem);

                            addTextImage(path);
                            editingItem = null;
                        }
                    }
                }
                // no break: continues with the sticker handling below
            }
            case 102: {
                // Sticker result. The sticker arrives as a drawable resource id under "id", with 0
                // when the extra is missing. The decoded bitmap is placed with the same centred
                // rectangle as text.
                toolsLayout.setVisibility(View.VISIBLE);
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        int path = data.getIntExtra("id", 0);
                        Bitmap bitmap_sticker = BitmapFactory.decodeResource(getResources(), path);
                        if (bitmap_sticker != null) {
                            BitmapItem item = new BitmapItem(bitmap_sticker, getResources());
                            // Left unlocked so that tapping the sticker offers the Delete menu.
                            item.locked = false;
                            collageView.addItem(item);

                            int cx = (collageView.getWidth() / 2);
                            int cy = (collageView.getHeight() / 2);

                            RectF sticker_rect = new RectF(cx - (bitmap_sticker.getWidth() / 2), cy - (bitmap_sticker.getHeight()), cx + (bitmap_sticker.getWidth() / 2), cy + bitmap_sticker.getHeight());

                            collageView.renderTopSticker(PhotoFrame.this, sticker_rect);
                            collageView.invalidate();
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Latest bitmap produced by a load, a filter or a blur. Gallery callbacks, both AsyncTasks
     * (including the blur task's worker thread) and onDestroy all overwrite it, so it only holds
     * the intended image right after the step that set it.
     */
    public Bitmap blurredBitmap;

    @Override
    public void onBackPressed() {
        if (drawLayout.getVisibility() == View.VISIBLE) {
            drawLayout.setVisibility(View.GONE);
            collageView.setFreHandDrawMode(false);
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.exit).setCancelable(false).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                finish();
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    /**
     * Screen size in pixels, taken once in onCreate. Its width sizes the square collage view.
     */
    private Point screenSize;

    /**
     * Single click handler for the screen's buttons and tabs. The three tabs differ only in which
     * strip is visible, which tab is highlighted, and the tabMode that applyFilter later reads.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            // Frames tab: shows the frame strip and sets tabMode 0, so filter picks are ignored
            // while it is active.
            case R.id.txt_frames: {
                frameRecycler.setVisibility(View.VISIBLE);
                filterRecycler.setVisibility(View.GONE);

                foregroundTab.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                backgroundTab.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                framesTab.setBackgroundColor(getResources().getColor(R.color.colorTab));

                foregroundTab.setTextColor(getResources().getColor(R.color.colorBlack));
                backgroundTab.setTextColor(getResources().getColor(R.color.colorBlack));
                framesTab.setTextColor(getResources().getColor(R.color.colorWhite));

                tabMode = 0;
                break;
            }
            // Background tab: shows the filter strip, and filters then reload backgroundUri
            // (tabMode 2).
            case R.id.txt_background: {
                frameRecycler.setVisibility(View.GONE);
                filterRecycler.setVisibility(View.VISIBLE);

                foregroundTab.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                backgroundTab.setBackgroundColor(getResources().getColor(R.color.colorTab));
                framesTab.setBackgroundColor(getResources().getColor(R.color.colorWhite));

                foregroundTab.setTextColor(getResources().getColor(R.color.colorBlack));
                backgroundTab.setTextColor(getResources().getColor(R.color.colorWhite));
                framesTab.setTextColor(getResources().getColor(R.color.colorBlack));

                tabMode = 2;
                break;
            }
            // Foreground tab: shows the filter strip, and filters then reload sourceUri (tabMode
            // 1).
            case R.id.txt_foreground: {
                frameRecycler.setVisibility(View.GONE);
                filterRecycler.setVisibility(View.VISIBLE);

                foregroundTab.setBackgroundColor(getResources().getColor(R.color.colorTab));
                backgroundTab.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                framesTab.setBackgroundColor(getResources().getColor(R.color.colorWhite));

                foregroundTab.setTextColor(getResources().getColor(R.color.colorWhite));
                backgroundTab.setTextColor(getResources().getColor(R.color.colorBlack));
                framesTab.setTextColor(getResources().getColor(R.color.colorBlack));

                tabMode = 1;
                break;
            }
            case R.id.imageview_eraser: {
                break;
            }
            // The dialog reports its choice to onChoice. The transparent window background lets
            // the dialog layout's own shape show.
            case R.id.imgViewGallery: {
                final ChoiceDialog dialog = new ChoiceDialog(PhotoFrame.this, PhotoFrame.this);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();

                break;
            }
            case R.id.textview_color: {
                ColorPickerDialog.Builder builder = new ColorPickerDialog.Builder(this)
                        .setTitle("ColorPicker Dialog");
                if (builder.getColorPickerView() != null) {
                    builder.getColorPickerView().setPreferenceName("MyColorPickerDialog");
                }
                builder = builder
                        .setPositiveButton(getString(R.string.confirm), new ColorEnvelopeListener() {
                            @Override
                            public void onColorSelected(ColorEnvelope envelope, boolean fromUser) {
                                collageView.setDrawColor(envelope.getColor());
                            }
                        })
                        .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                builder.attachAlphaSlideBar(true);
                builder.attachBrightnessSlideBar(true);
                builder.create().show();
                break;
            }
            case R.id.textview_done: {
                // Leaves drawing mode and brings the tools panel back.
                collageView.setFreHandDrawMode(false);
                drawLayout.setVisibility(View.GONE);
                toolsLayout.setVisibility(View.VISIBLE);
                break;
            }
            case R.id.textview_draw: {
                // Turns drawing on and shows the brush panel; the tools panel is left as it is.
                collageView.setFreHandDrawMode(true);
                drawLayout.setVisibility(View.VISIBLE);
                break;
            }
            case R.id.textview_redo: {
                // Redo moves the most recently undone path back onto the drawn paths. Undo below
                // does the reverse, so the two lists act as a pair of stacks.
                if (collageView.undonePaths.size() > 0) {
                    collageView.paths.add(collageView.undonePaths.remove(collageView.undonePaths.size() - 1));
                    collageView.invalidate();
                }
                break;
            }
            case R.id.textview_save: {
                // The interstitial is shown only if one has already loaded. Saving goes ahead
                // either way.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
                // Output folder named after the app, in external storage root; mkdirs creates any
                // missing parent folders.
                File myDir = new File(Environment.getExternalStorageDirectory() + "/"
                        + getString(R.string.app_name) + "/");

                if (!myDir.exists()) {
                    myDir.mkdirs();
                }

                // Uses the current time in milliseconds as the name, so each save writes a new
                // file instead of replacing an earlier one.
                String name = System.currentTimeMillis() + ".png";
                File file = new File(myDir, name);

                try (FileOutputStream out = new FileOutputStream(file)) {
                    final Bitmap b = Bitmap.createBitmap(collageView.getBitmap());

                    try {
                        // PNG is lossless, so the quality value 100 has no effect on the output.
                        b.compress(Bitmap.CompressFormat.PNG, 100, out);
                        out.flush();
                        out.close();

                        // Asks the media scanner to index the new file, so gallery apps list it.
                        MediaScannerConnection.scanFile(this, new String[]
                                {
                                        file.getPath()
                                }, new String[]{"image/png"}, null);

                        // Passes the saved file's absolute path to the share screen under the key
                        // held in R.string.name.
                        Intent i = new Intent(PhotoFrame.this, ShareSave.class);
                        i.putExtra(getString(R.string.name), file.getAbsolutePath());
                        startActivity(i);
                        Toast.makeText(PhotoFrame.this, file.getAbsolutePath(), Toast.LENGTH_LONG).show();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            }
            case R.id.textview_sticker: {
                // Drawing is turned off before the sticker picker opens; its result comes back as
                // request 102.
                collageView.setFreHandDrawMode(false);
                drawLayout.setVisibility(View.GONE);
                Intent i = new Intent(PhotoFrame.this, StickerSelection.class);
                startActivityForResult(i, 102);
                break;
            }
            case R.id.textview_text: {
                // Drawing is turned off before the text editor opens; its result comes back as
                // request 101.
                collageView.setFreHandDrawMode(false);
                drawLayout.setVisibility(View.GONE);
                Intent i = new Intent(PhotoFrame.this, AddText.class);
                startActivityForResult(i, 101);
                break;
            }
            case R.id.textview_undo: {
                if (collageView.paths.size() > 0) {
                    collageView.undonePaths.add(collageView.paths.remove(collageView.paths.size() - 1));
                    collageView.invalidate();
                }
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView; Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_photo_frame);

        activity = this;

        filterRecycler = findViewById(R.id.thumbnailsfilter);
        frameRecycler = findViewById(R.id.thumbnailsframe);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        layoutManager.scrollToPosition(0);
        filterRecycler.setLayoutManager(layoutManager);
        filterRecycler.setHasFixedSize(true);

        final Application app = getApplication();
        // A Handler created here uses the main looper. The runnable is queued and runs on the UI
        // thread after onCreate returns, so the filter previews are built after the rest of setup.
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {

                Bitmap sourceBitmap = BitmapFactory.decodeResource(app.getResources(), R.drawable.ic_filter);
                // One 640x640 copy of the preview drawable serves as the source for all six
                // preview items.
                sourceBitmap = Bitmap.createScaledBitmap(sourceBitmap, 640, 640, false);

                FilterItem item1 = new FilterItem();
                FilterItem item2 = new FilterItem();
                FilterItem item3 = new FilterItem();
                FilterItem item4 = new FilterItem();
                FilterItem item5 = new FilterItem();
                FilterItem item6 = new FilterItem();

                item1.bitmap = sourceBitmap;
                item2.bitmap = sourceBitmap;
                item3.bitmap = sourceBitmap;
                item4.bitmap = sourceBitmap;
                item5.bitmap = sourceBitmap;
                item6.bitmap = sourceBitmap;

                // Clears the registry before refilling it, so a recreated activity does not add
                // the six items a second time. item1 gets no chain.
                FilterRegistry.reset();
                FilterRegistry.add(item1);


                // add items
                CurvePoint[] RGB = new CurvePoint[8];
                // Each curve is a list of points from (0,0) to (255,255). item2 uses eight points
                // in ToneCurve's first argument and null for the other three.
                RGB[0] = new CurvePoint(0, 0);
                RGB[1] = new CurvePoint(34, 6);
                RGB[2] = new CurvePoint(69, 23);
                RGB[3] = new CurvePoint(100, 58);
                RGB[4] = new CurvePoint(150, 154);
                RGB[5] = new CurvePoint(176, 196);
                RGB[6] = new CurvePoint(207, 233);
                RGB[7] = new CurvePoint(255, 255);
                FilterChain chain = new FilterChain();
                chain.add(new ToneCurve(RGB, null, null, null));
                item2.chain = chain;

                FilterRegistry.add(item2);

                RGB = new CurvePoint[8];
                RGB[0] = new CurvePoint(0, 0);
                RGB[1] = new CurvePoint(86, 34);
                RGB[2] = new CurvePoint(117, 41);
                RGB[3] = new CurvePoint(146, 80);
                RGB[4] = new CurvePoint(170, 151);
                RGB[5] = new CurvePoint(200, 214);
                RGB[6] = new CurvePoint(225, 242);
                RGB[7] = new CurvePoint(255, 255);
                chain = new FilterChain();
                // item3 runs three steps in order: a curve in ToneCurve's second argument, then
                // Grayscale, then Sepia.
                chain.add(new ToneCurve(null, RGB, null, null));
                chain.add(new Grayscale());
                chain.add(new Sepia());
                item3.chain = chain;

                FilterRegistry.add(item3);

                CurvePoint[] RGB1 = new CurvePoint[5];
                RGB1[0] = new CurvePoint(0, 0);
                RGB1[1] = new CurvePoint(80, 43);
                RGB1[2] = new CurvePoint(149, 102);
                RGB1[3] = new CurvePoint(201, 173);
                RGB1[4] = new CurvePoint(255, 255);
                CurvePoint[] RGB2 = new CurvePoint[5];
                RGB2[0] = new CurvePoint(0, 0);
                RGB2[1] = new CurvePoint(125, 147);
                RGB2[2] = new CurvePoint(177, 199);
                RGB2[3] = new CurvePoint(213, 228);
                RGB2[4] = new CurvePoint(255, 255);
                CurvePoint[] RGB3 = new CurvePoint[6];
                RGB3[0] = new CurvePoint(0, 0);
                RGB3[1] = new CurvePoint(57, 76);
                RGB3[2] = new CurvePoint(103, 130);
                RGB3[3] = new CurvePoint(167, 192);
                RGB3[4] = new CurvePoint(211, 229);
                RGB3[5] = new CurvePoint(255, 255);
                CurvePoint[] RGB4 = new CurvePoint[7];
                RGB4[0] = new CurvePoint(0, 0);
                RGB4[1] = new CurvePoint(38, 62);
                RGB4[2] = new CurvePoint(75, 112);
                RGB4[3] = new CurvePoint(116, 158);
                RGB4[4] = new CurvePoint(171, 204);
                RGB4[5] = new CurvePoint(212, 233);
                RGB4[6] = new CurvePoint(255, 255);

                chain = new FilterChain();
                // item4 fills all four ToneCurve arguments, with five, five, six and seven points.
                chain.add(new ToneCurve(RGB1, RGB2, RGB3, RGB4));
                item4.chain = chain;
                FilterRegistry.add(item4);


                RGB = new CurvePoint[3];
                RGB[0] = new CurvePoint(0, 0);
                RGB[1] = new CurvePoint(165, 114);
                RGB[2] = new CurvePoint(255, 255);

                chain = new FilterChain();
                // item5 passes a single three-point curve in ToneCurve's fourth argument.
                chain.add(new ToneCurve(null, null, null, RGB));
                item5.chain = chain;
                FilterRegistry.add(item5);

                RGB1 = new CurvePoint[3];
                RGB1[0] = new CurvePoint(0, 0);
                RGB1[1] = new CurvePoint(174, 109);
                RGB1[2] = new CurvePoint(255, 255);
                RGB2 = new CurvePoint[4];
                RGB2[0] = new CurvePoint(0, 0);
                RGB2[1] = new CurvePoint(70, 114);
                RGB2[2] = new CurvePoint(157, 145);
                RGB2[3] = new CurvePoint(255, 255);
                RGB3 = new CurvePoint[3];
                RGB3[0] = new CurvePoint(0, 0);
                RGB3[1] = new CurvePoint(109, 138);
                RGB3[2] = new CurvePoint(255, 255);
                RGB4 = new CurvePoint[3];
                RGB4[0] = new CurvePoint(0, 0);
                RGB4[1] = new CurvePoint(113, 152);
                RGB4[2] = new CurvePoint(255, 255);

                chain = new FilterChain();
                // item6 again fills all four arguments, with three, four, three and three points.
                chain.add(new ToneCurve(RGB1, RGB2, RGB3, RGB4));
                item6.chain = chain;
                FilterRegistry.add(item6);

                // The registry builds the list shown in the strip. The adapter reports the user's
                // pick to this activity as a FilterListener.
                List<FilterItem> filters = FilterRegistry.getFilters(app);

                RecyclerView.Adapter adapter = new FilterPreviewAdapter(filters, (FilterListener) activity);


                filterRecycler.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        });

        // Frame thumbnails 1 to 28. Their order in thumbsArray sets each one's position in the
        // strip.
        ThumbnailItem t1 = new ThumbnailItem(R.drawable.thumb1);
        ThumbnailItem t2 = new ThumbnailItem(R.drawable.thumb2);
        ThumbnailItem t3 = new ThumbnailItem(R.drawable.thumb3);
        ThumbnailItem t4 = new ThumbnailItem(R.drawable.thumb4);
        ThumbnailItem t5 = new ThumbnailItem(R.drawable.thumb5);
        ThumbnailItem t6 = new ThumbnailItem(R.drawable.thumb6);
        ThumbnailItem t7 = new ThumbnailItem(R.drawable.thumb7);
        ThumbnailItem t8 = new ThumbnailItem(R.drawable.thumb8);
        ThumbnailItem t9 = new ThumbnailItem(R.drawable.thumb9);
        ThumbnailItem t10 = new ThumbnailItem(R.drawable.thumb10);
        ThumbnailItem t11 = new ThumbnailItem(R.drawable.thumb11);
        ThumbnailItem t12 = new ThumbnailItem(R.drawable.thumb12);
        ThumbnailItem t13 = new ThumbnailItem(R.drawable.thumb13);
        ThumbnailItem t14 = new ThumbnailItem(R.drawable.thumb14);
        ThumbnailItem t15 = new ThumbnailItem(R.drawable.thumb15);
        ThumbnailItem t16 = new ThumbnailItem(R.drawable.thumb16);
        ThumbnailItem t17 = new ThumbnailItem(R.drawable.thumb17);
        ThumbnailItem t18 = new ThumbnailItem(R.drawable.thumb18);
        ThumbnailItem t19 = new ThumbnailItem(R.drawable.thumb19);
        ThumbnailItem t20 = new ThumbnailItem(R.drawable.thumb20);
        ThumbnailItem t21 = new ThumbnailItem(R.drawable.thumb21);
        ThumbnailItem t22 = new ThumbnailItem(R.drawable.thumb22);
        ThumbnailItem t23 = new ThumbnailItem(R.drawable.thumb23);
        ThumbnailItem t24 = new ThumbnailItem(R.drawable.thumb24);
        ThumbnailItem t25 = new ThumbnailItem(R.drawable.thumb25);
        ThumbnailItem t26 = new ThumbnailItem(R.drawable.thumb26);
        ThumbnailItem t27 = new ThumbnailItem(R.drawable.thumb27);
        ThumbnailItem t28 = new ThumbnailItem(R.drawable.thumb28);

        ThumbnailItem[] thumbsArray = {t1, t2, t3, t4, t5, t6, t7, t8, t9, t10, t11, t12, t13, t14, t15, t16, t17
                , t18, t19, t20, t21, t22, t23, t24, t25, t26, t27, t28};

        ThumbnailAdapter framesAdapter = new ThumbnailAdapter(thumbsArray,
                (ThumbnailAdapter.OnThumbnailSelectListener) activity);

        LinearLayoutManager frameLayoutManager = new LinearLayoutManager(this);
        frameLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        frameLayoutManager.scrollToPosition(0);
        frameRecycler.setLayoutManager(frameLayoutManager);
        frameRecycler.setHasFixedSize(true);
        frameRecycler.setAdapter(framesAdapter);

        // The library's single shared loader. It is initialised with default settings before any
        // load below or in the callbacks.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.considerExifParams(true);
        builder.cacheOnDisk(true);
        // Decoding subsamples by powers of two, which reduces memory use for large photos.
        builder.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2);
        loaderOptions = builder.build();


        // Both caches start empty, so no bitmaps cached by an earlier session are reused.
        imageLoader.clearMemoryCache();
        imageLoader.clearDiskCache();

        // Example: a 1080x2340 display gives screenSize (1080, 2340).
        Point point = new Point();
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        point.x = displaymetrics.widthPixels;
        point.y = displaymetrics.heightPixels;

        screenSize = point;


        adView = findViewById(R.id.adViewFrame);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);


        // Interstitial used by the save button. It loads asynchronously.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interSave));

        AdRequest adRequest1 = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest1);

        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }

        // The view's callbacks (taps, remove and edit requests) come back to this activity.
        collageView = findViewById(R.id.collageView);
        collageView.setOnActionListener(this);
        progressBar = findViewById(R.id.progressBar1);
        backgroundTab = findViewById(R.id.txt_background);
        foregroundTab = findViewById(R.id.txt_foreground);
        framesTab = findViewById(R.id.txt_frames);
        drawLayout = findViewById(R.id.layout_draw);
        toolsLayout = findViewById(R.id.layout_tools);

        // Makes the collage view square at the screen width. With the example above it becomes
        // 1080x1080.
        ViewGroup.LayoutParams params = collageView.getLayoutParams();
        params.width = screenSize.x;
        params.height = screenSize.x;
        collageView.setLayoutParams(params);

        // The picture to edit comes in as the intent's data URI. Its placement is the same as a
        // gallery pick with target 2.
        Intent i = getIntent();
        if (i != null) {
            sourceUri = i.getData();

            if (!TextUtils.isEmpty(sourceUri.getPath())) {

                ImageSize vs = new ImageSize(0, 0);
                imageLoader.loadImage(sourceUri.toString(), vs, loaderOptions,
                        new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                progressBar.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, final Bitmap bitmap) {
                                progressBar.setVisibility(View.GONE);
                                blurredBitmap = bitmap;

                                // Resized before the null check; resize gives null back for a
                                // failed load.
                                blurredBitmap = BitmapTools.resize(blurredBitmap, collageView.areaSize, collageView.areaSize, BitmapTools.Mode.FIT);

                                if (blurredBitmap != null) {
                                    StickerItem backgroundItem = new StickerItem(blurredBitmap, getResources());
                                    collageView.selectedSticker = backgroundItem;
                                    collageView.images.add(collageView.selectedSticker);

                                    Rect rect = collageView.pictureRect;
                                    float x = rect.left - blurredBitmap.getWidth() / 2;
                                    float y = rect.top - blurredBitmap.getHeight() / 2;

                                    // From here the sticker placement, frame rebuild and
                                    // background field update match the gallery path.
                                    collageView.ready = false;
                                    Resources res = getResources();
                                    if (collageView.images.get((collageView.images.size() - 1)) instanceof StickerItem) {
                                        StickerItem item = (StickerItem) collageView.images.get((collageView.images.size() - 1));
                                        int[] position = {(int) x, (int) y};
                                        item.init(res);
                                        item.position = position;
                                        item.width = item.bitmap.getWidth();
                                        item.height = item.bitmap.getHeight();
                                        if (item.centered) {
                                            item.setTransform(item.position[0], item.position[1], 1, 1, 0);
                                        } else {
                                            float x1 = item.x;
                                            float y1 = item.y;
                                            if (item.left < 100)
                                                x1 = 100;
                                            else if (item.right > item.maxWidth - 100)
                                                x1 = item.maxWidth - 100;

                                            if (item.top > 100)
                                                y1 = 100;
                                            else if (item.bottom > item.maxHeight - 100)
                                                y1 = item.maxHeight - 100;

                                            item.setTransform(x1, y1, item.scaleX, item.scaleY, 0);
                                        }
                                    }


                                    collageView.frameBitmap = BitmapFactory.decodeResource(collageView.getResources(), collageView.frameDrawables[collageView.frameIndex]);
                                    collageView.rebuildFrame();
                                    collageView.invalidate();
                                    PhotoFrame.this.backgroundItem = backgroundItem;
                                    // The blurred background is built from the same picture.
                                    blurTask = new BlurBackgroundTask();
                                    blurTask.execute(blurredBitmap);
                                }
                            }
                        });
            }
        }

        // Starting brush size 50 and white colour, matching the seek bar's starting progress of
        // 50.
        collageView.setBrushSize(50);
        collageView.setDrawColor(Color.WHITE);
        // Setup
        brushSeekBar = findViewById(R.id.seekbar_brush);
        brushSeekBar.setMax(100);
        brushSeekBar.setProgress(50);
        brushSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // The brush never gets smaller than 10: progress 4 sets size 10, while progress 60
            // sets 60.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                progress = progress < 10 ? 10 : progress;
                collageView.setBrushSize(progress);
            }
        });
    }

    /**
     * Builds the blurred background from a bitmap. The picture is scaled to half size, blurred
     * with RenderScript, resized to fill the view, and written to a fixed PNG file whose URI
     * becomes backgroundUri; the view receives it on the UI thread.
     */
    final class BlurBackgroundTask extends AsyncTask<Bitmap, Void, Void> {
        int viewWidth;
        int viewHeight;

        @Override
        protected final void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);

            // The view size is read here on the UI thread, so the worker thread never touches the
            // view.
            viewWidth = collageView.getWidth();
            viewHeight = collageView.getHeight();
        }

        /**
         * Runs on the worker thread. params[0] has to be a non-null bitmap; a failed file write is
         * only printed, but the blurred bitmap still reaches the view.
         */
        private Void blurAndSave(Bitmap... params) {

            Bitmap input = params[0];

            // Blurring
            float scale = 0.5f;
            // A 1000x800 input is shrunk to 500x400 before blurring, so the fixed 5-pixel blur
            // below covers twice as much of the original image.
            input = Bitmap.createScaledBitmap(input, Math.round(input.getWidth() * scale), Math.round(input.getHeight() * scale), false);

            // Output bitmap for the blur, made from the scaled input; the blur result is copied
            // into it.
            Bitmap outputBitmap = Bitmap.createBitmap(input);

            // A RenderScript context is created for each run and destroyed once the output has
            // been copied back.
            RenderScript rs = RenderScript.create(PhotoFrame.this);

            // The blur runs on 4-byte-per-pixel elements, matching the ARGB_8888 layout that
            // Allocation.createFromBitmap takes from the bitmap.
            ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            Allocation tmpIn = Allocation.createFromBitmap(rs, input);
            Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);
            // Radius 5 is measured in pixels of the half-size image.
            theIntrinsic.setRadius(5);
            theIntrinsic.setInput(tmpIn);
            theIntrinsic.forEach(tmpOut);
            tmpOut.copyTo(outputBitmap);
            rs.destroy();

            blurredBitmap = outputBitmap;
            // FILL makes the blurred image cover the whole view, whose size was captured in
            // onPreExecute.
            blurredBitmap = BitmapTools.resize(blurredBitmap, viewWidth, viewHeight, BitmapTools.Mode.FILL);

            // The file name comes from a resource, so each run overwrites the previous background
            // file.
            String name = getString(R.string.bg);

            File myDir = new File(Environment.getExternalStorageDirectory() + "/"
                    + getString(R.string.folder) + "/");

            if (!myDir.exists()) {
                myDir.mkdirs();
            }

            File file = new File(myDir, name + ".png");

            try (FileOutputStream out = new FileOutputStream(file)) {
                blurredBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            File mediaStorageDir = new File(Environment.getExternalStorageDirectory() + "/"
                    + getString(R.string.folder) + "/");

            File image = new File(mediaStorageDir, getString(R.string.bg) + ".png");
            // From now on, filtering the background tab reloads this saved blurred file.
            backgroundUri = Uri.fromFile(image);

            // Adds the .nomedia marker next to the saved background, so it doesn't show up in
            // gallery apps.
            PhotoFrame.createNoMediaFile(mediaStorageDir.getAbsolutePath() + "/");
            return null;
        }

        @Override
        protected final Void doInBackground(Bitmap[] params) {
            return blurAndSave(params);
        }

        @Override
        protected final void onPostExecute(Void result) {
            progressBar.setVisibility(View.GONE);
            // Runs on the UI thread. It hands the blurred bitmap that blurAndSave left in the
            // shared field to the view.
            collageView.setBlurImage(blurredBitmap);
        }
    }

    static {
        // Loads the native library when the class is first initialised, before any instance
        // exists. If the library is missing, UnsatisfiedLinkError stops the class from loading.
        System.loadLibrary("NativeImageProcessor");
    }

    @Override
    public void onDestroy() {
        // cancel(true) also interrupts the worker thread if it is running; any earlier blur tasks
        // are not tracked.
        if (blurTask != null && !blurTask.isCancelled())
            blurTask.cancel(true);

        // Recycles whichever bitmap the shared field last held and drops the reference.
        if (blurredBitmap != null && !blurredBitmap.isRecycled()) {
            blurredBitmap.recycle();
            blurredBitmap = null;
            System.gc();
        }

        if (adView != null) {
            adView.destroy();
        }
        collageView.actionListener = null;

        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }
}
