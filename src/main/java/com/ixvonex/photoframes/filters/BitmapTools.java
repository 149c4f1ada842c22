/*
 * Static bitmap helpers for resizing and for moving pixel data through a file. prepare copies a
 * bitmap's pixels into a memory-mapped file on external storage, recycles the original and
 * rebuilds an equal bitmap from the file. The four-argument resize gets its source region from
 * computeCropRect and its output size from computeFitRect, both keyed on a Mode value. The
 * three-argument resize fits the whole image, centred, into exactly the requested size.
 */
package com.ixvonex.photoframes.filters;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public final class BitmapTools {

    /**
     * Copies the pixels into a memory-mapped temp file, recycles the source, then rebuilds a
     * bitmap of the same size and config from the file. If the file cannot be opened or mapped,
     * the source is returned untouched and the temp file removed.
     */
    public static Bitmap prepare(Bitmap source) {
        Bitmap result = source;
        File outputFile = new File(Environment.getExternalStorageDirectory() + File.separator + "temp.tmp");
        try (RandomAccessFile randomAccessFile = new RandomAccessFile(outputFile, "rw")) {

            int width = source.getWidth();
            int height = source.getHeight();
            Bitmap.Config type = source.getConfig();

            FileChannel channel = randomAccessFile.getChannel();
            // The mapping spans getRowBytes() * height so row padding fits too, and a read-write
            // map grows the file to that size; for example, 100x50 ARGB_8888 has 400 row bytes,
            // giving 20000 bytes.
            MappedByteBuffer map = channel.map(FileChannel.MapMode.READ_WRITE, 0, source.getRowBytes() * height);
            source.copyPixelsToBuffer(map);
            // The caller's bitmap is recycled here, so after this call the caller must use only
            // the returned bitmap.
            source.recycle();
            System.gc();
            // Same width, height and config keep the row layout identical to what was written into
            // the buffer.
            result = Bitmap.createBitmap(width, height, type);
            // copyPixelsToBuffer left the position at the end, so it must be rewound or
            // copyPixelsFromBuffer would read past the data.
            map.position(0);
            result.copyPixelsFromBuffer(map);
            channel.close();
            randomAccessFile.close();
            outputFile.delete();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            outputFile.delete();
            e.printStackTrace();
        }
        return result;
    }

    /**
     * CENTER scales uniformly to fit and centres the image, and uncovered pixels stay transparent;
     * for example, 200x100 into 100x100 scales by 0.5 and draws 100x50 at y=25.
     */
    public static Bitmap resize(Bitmap bitmapImage, int width, int height)   {
        RectF src = new RectF(0, 0, bitmapImage.getWidth(), bitmapImage.getHeight());
        RectF dest = new RectF(0, 0, width, height);
        Matrix matrix = new Matrix();
        matrix.setRectToRect(src, dest, Matrix.ScaleToFit.CENTER);
        Bitmap scaledBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(scaledBitmap);
        canvas.drawBitmap(bitmapImage, matrix, null);
        return scaledBitmap;
    }

    /**
     * CROP fills width x height from a centred slice of the source, FIT shrinks one output side to
     * keep the source ratio, and any other value stretches the whole source to width x height.
     */
    public static Bitmap resize(Bitmap bitmapImage, int width, int height, final int scaleMethod)   {

        if (bitmapImage == null) {
            return null;
        }

        Rect src = computeCropRect(bitmapImage.getWidth(), bitmapImage.getHeight(), width, height, scaleMethod);
        Rect dest = computeFitRect(bitmapImage.getWidth(), bitmapImage.getHeight(), width, height, scaleMethod);

        // The output takes dest's size, so in FIT mode it can be smaller than requested along one
        // axis.
        Bitmap scaledBitmap = Bitmap.createBitmap(dest.width(), dest.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(scaledBitmap);
        canvas.drawBitmap(bitmapImage, src, dest, new Paint(Paint.FILTER_BITMAP_FLAG));
        return scaledBitmap;
    }

    /**
     * Example: 400x200 to 100x100 gives ratios 2 and 1, width 200, leftover 200, rect
     * (100,0,300,200); 200x400 takes the else branch, height 200, rect (0,100,200,300).
     */
    private static Rect computeCropRect(int currentWidth, int currentHeight, int newWidth, int newHeight, final int scaleMethod) {
        Rect outRect = new Rect(0, 0, currentWidth, currentHeight);
        if (scaleMethod == Mode.CROP)  {
            final float currentRatio = (float) currentWidth / (float) currentHeight;
            final float newRatio = (float) newWidth / (float) newHeight;

            // If the ratio of the new size is less than the current
            if (currentRatio > newRatio) {
                int width = (int) (currentHeight * newRatio);
                int leftOverSpace = currentWidth - width;
                int end = width + (leftOverSpace / 2);
                outRect = new Rect((leftOverSpace / 2), 0, end, currentHeight);
            } else {
                int height = (int) (currentWidth / newRatio);
                int leftOverSpace = currentHeight - height;
                int end = height + (leftOverSpace / 2);
                outRect = new Rect(0, (leftOverSpace / 2), currentWidth, end);
            }
        }
        return outRect;
    }

    /**
     * Example: 400x200 into 100x100 has ratio 2 > 1, so height = 50 and rect (0,0,100,50); equal
     * ratios take the else branch and give width = newWidth.
     */
    private static Rect computeFitRect(int currentWidth, int currentHeight, int newWidth, int newHeight, final int scaleMethod) {
        Rect outRect = new Rect(0, 0, newWidth, newHeight);
        if (scaleMethod == Mode.FIT) {
            float currentRatio = (float) currentWidth / (float) currentHeight;
            float newRatio = (float) newWidth / (float) newHeight;

            // If the ratio of the current size is wider than the new ratio
            if (currentRatio > newRatio)    {
                int height = (int) (newWidth / currentRatio);
                outRect = new Rect(0, 0, newWidth, height);
            } else {
                int width = (int) (newHeight * currentRatio);
                outRect = new Rect(0, 0, width, newHeight);
            }
        }
        return outRect;
    }

    /**
     * Integer values for the scaleMethod argument of resize.
     */
    public static final class Mode {
        /**
         * FILL is not checked by either rect helper, so it behaves like any unmatched value and
         * stretches the full source.
         */
        public static final int CROP = 1;
        public static final int FIT = 2;
        public static final int FILL = 3;

        private static final int[] MODES = new int[]{CROP, FIT};

        protected Mode() {
        }
    }
}
