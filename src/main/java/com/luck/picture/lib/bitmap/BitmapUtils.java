/*
 * Static helpers for decoding, rotating, scaling, rounding and encoding Bitmaps, and for drawing a
 * RecyclerView's items onto one tall image. The helpers chain in a few places: rotateImageFile
 * decodes, calls rotateBitmap and rewrites the file through saveAsJpeg; scaleToByteLimitBytes
 * shrinks and then encodes through bitmapToJpegBytes; screenshotRecyclerView renders items, may
 * call scaleBitmap, then writes through saveBitmapWithQuality. No state is shared apart from the
 * log tag. Ownership differs by method: scaleBitmap and the methods that write files recycle what
 * they create, while most other methods leave the caller's input alone.
 */
package com.luck.picture.lib.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.util.SparseArray;
import android.view.ViewGroup.MarginLayoutParams;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.R;
import com.calvelin.android.framework.ui.load.LoadAdapter2;
import com.calvelin.android.framework.ui.load.ItemViewHolder;
import com.calvelin.android.framework.ui.widget.ShotGridLayoutManager;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.android.framework.log.UiUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import xhey.com.common.utils.FileProxy;

public class BitmapUtils {
    /**
     * Log tag passed to Logger when a file save fails.
     */
    private static String tag = "BitmapUtils";

    public static Bitmap decodeFile(String path) {
        return BitmapFactory.decodeFile(path);
    }

    public static boolean hasAlpha(Bitmap bitmap) {
        return bitmap.hasAlpha();
    }

    /** EXIF orientations 3, 6 and 8 are turns of 180, 90 and 270 degrees; any other is none. */
    public static int exifOrientationToDegrees(int orientation) {
        return orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90 : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180 : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
    }

    /**
     * Returns a new bitmap. Filtering is on, and a turn of 90 or 270 degrees swaps width and
     * height. The input is not recycled, so the caller still owns it.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int rotateDegrees)
    {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotateDegrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Overwrites the file at path with a rotated JPEG. Because inSampleSize is 2, the decode is at
     * half width and half height, so a 4000x3000 photo is rewritten at 2000x1500 after the turn.
     * Any failure is printed and the file is left as it was.
     */
    public static void rotateImageFile(int degrees, String path) {
        // rotate only if degrees > 0
        if (degrees > 0) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 2;
                File imgFile = new FileProxy(path);
                Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
                Bitmap rotatedBmp = BitmapUtils.rotateBitmap(bitmap, degrees);
                if (rotatedBmp != null) {
                    saveAsJpeg(rotatedBmp, imgFile);
                    rotatedBmp.recycle();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The stream is closed by try-with-resources. Errors are only printed, so the caller cannot
     * tell whether the write succeeded.
     */
    public static void saveAsJpeg(Bitmap bitmap, File file)
    {
        try (BufferedOutputStream fos=new BufferedOutputStream(new FileOutputStream(file))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG,100,fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void saveAsPng(Bitmap bitmap, File file)
    {
        try (BufferedOutputStream fos=new BufferedOutputStream(new FileOutputStream(file))) {
            bitmap.compress(Bitmap.CompressFormat.PNG,100,fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void recycleBitmap(Bitmap bitmap){
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    public static boolean isBitmapUsable(Bitmap bitmap){
        return (bitmap != null && !bitmap.isRecycled());
    }

    /**
     * 返回一个png图片
     */
    public static File saveBitmapAsPng(Bitmap bitmap, String filePath) {
         FileOutputStream fileOutputStream = null;
         try {
             fileOutputStream = new FileOutputStream(filePath);
             bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
         } catch (Exception e) {
            Logger.instance.logError(tag, e);
             return null;
        } finally {
             if (null != fileOutputStream) {
                 try {
                     fileOutputStream.close();
                 } catch (IOException e) {
                     e.printStackTrace();
                 }
             }
         }
         return new FileProxy(filePath);
     }

    /**
     * save bitmap to file
     * @param quality  0~100
     */
    public static File saveBitmapWithQuality(Bitmap bitmap, String filePath, Bitmap.CompressFormat format, int quality) {

        // Clamps quality to the 0..100 range that compress accepts; for example, 150 becomes 100
        // and -5 becomes 0.
        if (quality > 100) {
            quality = 100;
        } else if (quality < 0) {
            quality = 0;
        }
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(filePath);
            bitmap.compress(format, quality, fileOutputStream);
        } catch (Exception e) {
            Logger.instance.logError(tag, e);
            return null;
        } finally {
            if (null != fileOutputStream) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return new FileProxy(filePath);
    }

    /**
     * bitmap转数组byte[]
     */
    public static byte[] bitmapToJpegBytes(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = null;
        byte[] bytes = null;
        if (bitmap != null && !bitmap.isRecycled()) {
            try {
                byteArrayOutputStream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                //捕捉异常的根源
                if (byteArrayOutputStream.toByteArray() == null) {
                    Logger.instance.logFatal("BitmapUtils", "bitmap2Bytes byteArrayOutputStream toByteArray=null");
                }
                bytes = byteArrayOutputStream.toByteArray();
            } catch (Exception e) {
                Logger.instance.logFatal("BitmapUtils", e.toString());
            }
            finally {
                if (byteArrayOutputStream != null){
                    try {
                        byteArrayOutputStream.close();
                    } catch (IOException e) {
                        return null;
                    }
                }
            }
        }else{
            Logger.instance.logFatal("BitmapUtils", "bitmap2Bytes bitmap == null or bitmap.isRecycled()");
        }
        return bytes;
    }

    /**
     * Sizes the scale from a budget of uncompressed pixel bytes, not from the JPEG size. Each
     * pixel is counted as 4 bytes, or 2 bytes for RGB_565 and ARGB_4444. For example, a limit of
     * 400000 on an ARGB_8888 1000x1000 bitmap gives 100000 pixels, a ratio of 0.1 and a scale of
     * sqrt(0.1) ≈ 0.316, so the result is about 316x316.
     */
    public static byte[] scaleToByteLimitBytes(Bitmap bitmap, int maxByteCount) {
        Bitmap.Config config = bitmap.getConfig();
        if(null == config){
            config = Bitmap.Config.ARGB_8888;
        }

        // Integer division happens before the value is widened to double, so any remainder is
        // dropped.
        double quality = maxByteCount/4;
        if(config == Bitmap.Config.RGB_565 || config == Bitmap.Config.ARGB_4444){
            quality = maxByteCount/2;
        }
        double scaleRatio = quality*1.0/(bitmap.getWidth() * bitmap.getHeight());
        // Takes the square root because the ratio is in pixels, which is an area, while the matrix
        // scales each side.
        scaleRatio = Math.sqrt(scaleRatio);
        Matrix matrix = new Matrix();
        matrix.setScale((float) scaleRatio, (float) scaleRatio);

        Bitmap compressedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        return bitmapToJpegBytes(compressedBitmap);
    }

    /**
     * bitamp to byte with compress format
     */
    public static byte[] bitmapToBytes(Bitmap bitmap, Bitmap.CompressFormat format) {
        ByteArrayOutputStream byteArrayOutputStream = null;
        byte[] bytes = null;
        if (bitmap != null && !bitmap.isRecycled()) {
            try {
                byteArrayOutputStream = new ByteArrayOutputStream();
                bitmap.compress(format, 100, byteArrayOutputStream);// quality 100
                //捕捉异常的根源
                if (byteArrayOutputStream.toByteArray() == null) {
                    Logger.instance.logFatal("BitmapUtils", "bitmap2Bytes byteArrayOutputStream toByteArray=null");
                }
                bytes = byteArrayOutputStream.toByteArray();
            } catch (Exception e) {
                Logger.instance.logFatal("BitmapUtils", e.toString());
            }
            finally {
                if (byteArrayOutputStream != null){
                    try {
                        byteArrayOutputStream.close();
                    } catch (IOException e) {
                        return null;
                    }
                }
            }
        }else{
            Logger.instance.logFatal("BitmapUtils", "bitmap2Bytes bitmap == null or bitmap.isRecycled()");
        }
        return bytes;
    }

    /**
     * Input at or under the limit, or null input, is returned unchanged. Larger input is decoded
     * and re-encoded as JPEG at qualities 100*0.8^i for i = 1..10, which gives 80, 64, 51, 40, 32,
     * 26, 20, 16, 13 and 10. The loop stops at the first result strictly under maxByteCount.
     */
    public static byte[] compressBytesToLimit(byte[] bytes, int maxByteCount) {
        if(null!= bytes && bytes.length > maxByteCount) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            Bitmap bm = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            int quality = 100;
            boolean success = false;
            int i = 1;
            do{
                quality = (int)(100*Math.pow(0.8, i));
                bm.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                if(baos.size() < maxByteCount){
                    success = true;
                }
                else{
                    // The stream is cleared before each retry but not after the tenth attempt, so
                    // that attempt's bytes remain for the result.
                    if (i < 10) baos.reset();//重置baos即清空baos
                    i++;
                }
            }while(!success && i <= 10);

            // If even quality 10 is too big, the stream keeps that last try, so the returned
            // array exceeds the limit.
            byte[] result = baos.toByteArray();
            // The decoded bitmap is local to this method and never leaves it, so it is recycled
            // here.
            if (!bm.isRecycled()) {
                bm.recycle();
            }

            if(result.length > maxByteCount){
                Logger.instance.logFatal("BitmapUtils", "compressBitmap cannot compress to " + maxByteCount
                        + ", after compress size=" + result.length);
            }
            return result;
        }
        else{
            return bytes;
        }
    }

    /**
     * Returns the same instance when the input is null or already within byteCount; otherwise it
     * returns a new scaled copy and does not recycle the original. Each side is divided by
     * sqrt(current/limit). For example, 4000000 bytes with a limit of 1000000 gives a scale of 2,
     * so 1000x1000 becomes 500x500.
     */
    public static Bitmap shrinkToByteCount(Bitmap originalBitmap, int byteCount) {
        Bitmap targetBitmap = originalBitmap;
        if(null != originalBitmap && originalBitmap.getByteCount() > byteCount){
            double scale = Math.sqrt(originalBitmap.getByteCount()*1.0/byteCount);
            targetBitmap = Bitmap.createScaledBitmap(originalBitmap,
                    (int)(originalBitmap.getWidth()/scale),
                    (int)(originalBitmap.getHeight()/scale),
                    true);
        }
        return targetBitmap;
    }

    /**
     * Returns true only after compress, flush and close all finish without throwing. Deleting any
     * existing file first means a failed write leaves no stale file behind. The boolean from
     * compress is not consulted.
     */
    public static boolean saveBitmapToFile(Bitmap bitmap, String filePath, Bitmap.CompressFormat compressFormat) {
        File itemscreenShotFile = new FileProxy(filePath);
        // 如果文件存在先删除
        if (itemscreenShotFile.exists()) {
            itemscreenShotFile.delete();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(itemscreenShotFile);
            bitmap.compress(compressFormat, 100, out);
            out.flush();
            out.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The limits are in dp and are converted to pixels. A null bitmap leaves the view unchanged.
     */
    public static void showBitmapInView(AppCompatImageView imageView, Bitmap bitmap, float maxWidthDp, float maxHeightDp){
        if(null == bitmap)
            return ;


        float maxWidth = UiUtils.dpToPx(maxWidthDp);
        float maxHeight = UiUtils.dpToPx(maxHeightDp);

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // This branch is taken only when the longer side fits within the smaller limit, so the
        // bitmap fits either way it is oriented.
        if(Math.max(width, height) <= Math.min(maxWidth, maxHeight)) {
            imageView.setImageBitmap(bitmap);
        }
        else{
            Matrix matrix = new Matrix();
            float sx = maxWidth / width;
            float sy = maxHeight / height;
            // Uses the smaller of the two factors so that both sides fit and the aspect ratio is
            // kept. For example, 800x400 with limits of 300x300 px gives sx 0.375 and sy 0.75;
            // using 0.375 yields 300x150. The factor can exceed 1 when the box is not square, and
            // then the bitmap is enlarged.
            if(sx < sy){
                matrix.postScale(sx, sx);
            }
            else{
                matrix.postScale(sy, sy);
            }
            Bitmap resizedImage = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
            imageView.setImageBitmap(resizedImage);
        }
    }

    /**
     * First fills a rounded rectangle of the full size in a resource colour. It then draws the
     * bitmap with SRC_IN, limited to a rectangle inset by strokeWidth on every side. The inset
     * band keeps the fill colour and forms the border. Inside it the bitmap replaces the fill,
     * with the fill's alpha applied, and the corners outside the rounded shape stay transparent.
     */
    public static Bitmap toRoundedBitmap(Bitmap bitmap, int pixels, int strokeWidth) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        int color = UiUtils.getColor(R.color.picture_color_half_white);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        final RectF rectF = new RectF(rect);

        final float roundPx = pixels;

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The same rect is used as source and destination, so the bitmap is cropped in place
        // rather than scaled into the inset.
        Rect destRect = new Rect(strokeWidth, strokeWidth, bitmap.getWidth()-strokeWidth, bitmap.getHeight()-strokeWidth);
        canvas.drawBitmap(bitmap, destRect, destRect, paint);
        return output;
    }

    /**
     * Drawable转换成Bitmap
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size, which report -1 or 0, are rendered into a 1x1 bitmap
        // so that createBitmap gets positive dimensions.
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }


    /**
     * rv截屏
     */
    public static File screenshotRecyclerView(RecyclerView rv, String outputPath, int totalHeight, int startPosition, int endPosition, boolean showName, int nameMargin) throws Exception {
        // Output taller than this many pixels is scaled down before saving.
        final int maxHeight = 9400;

        int itemCount = rv.getAdapter().getItemCount();

        int width;
        int height;
        //原始图片高度
        height = totalHeight;
        width = rv.getMeasuredWidth();

        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.WHITE);

        Paint paint = new Paint();

        final LoadAdapter2 adapter = (LoadAdapter2) rv.getAdapter();

        int x, y;
        y = 0;
        x = 0;

        int viewType;

        // Holders and layout params are cached by view type. Each view type is created, measured
        // and laid out once, and its holder is then re-bound for every later item of that type.
        SparseArray<MarginLayoutParams> layoutParams = new SparseArray<>();
        ItemViewHolder vh;

        SparseArray<ItemViewHolder> holders = new SparseArray<ItemViewHolder>();


        if(!(rv.getLayoutManager() instanceof ShotGridLayoutManager)){
            throw new Exception("only support ShotGridLayoutManager for screenshot RecycleView");
        }

        int preItemSpanSize = -1;
        int itemSpanSize;
        ShotGridLayoutManager layoutManager = (ShotGridLayoutManager)rv.getLayoutManager();
        int lastItemSpanSize = layoutManager.getItemSpanSize(itemCount-1);

        // the position is advanced inside the loop body
        for (int i = startPosition; i < endPosition; ) {
            viewType = adapter.getItemViewType(i);
            vh = holders.get(viewType);
            if (vh == null) {
                vh = (ItemViewHolder) adapter.createViewHolder(rv, viewType);
                holders.put(viewType, vh);
            }
            adapter.bind(vh, i);
            MarginLayoutParams lp = layoutParams.get(viewType);
            if (lp == null) {
                // This is the view's own params object. Writing the measured size back into it
                // fixes the size used for every later item of this type.
                lp = (MarginLayoutParams)vh.itemView.getLayoutParams();
                layoutManager.measureChild(vh.itemView, 0, 0);
                layoutManager.layoutDecorated(vh.itemView, 0, 0, vh.itemView.getMeasuredWidth(), vh.itemView.getMeasuredHeight());
                layoutParams.put(viewType, lp);
                int inlineWidth = lp.width > 0 ? lp.width : vh.itemView.getMeasuredWidth();
                int inlineHeight = lp.height > 0 ? lp.height : vh.itemView.getMeasuredHeight();
                lp.width = inlineWidth;
                lp.height = inlineHeight;
            }
            final Bitmap inCanvasBmp = Bitmap.createBitmap(lp.width, lp.height, Bitmap.Config.ARGB_8888);
            Canvas inCanvas = new Canvas(inCanvasBmp);
            int srcHeight = lp.height;
            itemSpanSize = layoutManager.getItemSpanSize(i);
            vh.itemView.draw(inCanvas);
            // A change in span size from the previous item starts a new row group, so the top
            // margin is added and x restarts at the left margin. Within the same span size, the
            // left margin is added to the running x.
            if(itemSpanSize != preItemSpanSize){
                y+=lp.topMargin;
                x = lp.leftMargin;
            }
            else{
                x+=lp.leftMargin;
            }
            canvas.drawBitmap(inCanvasBmp, x, y, paint);

            preItemSpanSize = itemSpanSize;
            inCanvasBmp.recycle();
            i++;

            // After advancing i, this looks at the next item's span size to decide where the next
            // item goes. A different span moves y down one item height plus the bottom margin. The
            // same span as the last item's is also treated as one item per row, so y moves down
            // and x resets. Any other span places the next item to the right, adding the cached
            // width and right margin.
            itemSpanSize = layoutManager.getItemSpanSize(i);
            if (itemSpanSize != preItemSpanSize){
                y+=srcHeight+lp.bottomMargin;
            }else{
                if(itemSpanSize == lastItemSpanSize){
                    y+=srcHeight+lp.bottomMargin;
                    x = 0;
                }else{
                    x += layoutParams.get(viewType).width + layoutParams.get(viewType).rightMargin;
                }
            }
        }

        if(showName){
            // append the name item below the list
            viewType = Integer.MIN_VALUE;
            vh = (ItemViewHolder) adapter.createViewHolder(rv, viewType);
            adapter.bind(vh, -1);
            MarginLayoutParams lp = (MarginLayoutParams)vh.itemView.getLayoutParams();

            layoutManager.measureChild(vh.itemView, 0, 0);
            layoutManager.layoutDecorated(vh.itemView, 0, 0, vh.itemView.getMeasuredWidth(), vh.itemView.getMeasuredHeight());

            int inlineWidth = lp.width > 0 ? lp.width : vh.itemView.getMeasuredWidth();
            int inlineHeight = lp.height > 0 ? lp.height : vh.itemView.getMeasuredHeight();
            final Bitmap inCanvasBmp = Bitmap.createBitmap(inlineWidth, inlineHeight, Bitmap.Config.ARGB_8888);
            Canvas inCanvas = new Canvas(inCanvasBmp);
            vh.itemView.draw(inCanvas);

            canvas.drawBitmap(inCanvasBmp, 0, y+nameMargin, paint);
            inCanvasBmp.recycle();
        }

        int quality = 100;
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        // Scales the height to exactly maxHeight. For example, 18800 px tall gives a scale of 0.5.
        // The output then switches to PNG, for which Bitmap.compress ignores the quality value of
        // 80.
        if (height > maxHeight) {
            float scale = maxHeight*1.0f/height;
            bmp = scaleBitmap(bmp, scale);
            quality = 80;
            format = Bitmap.CompressFormat.PNG;
        }

        File ret = BitmapUtils.saveBitmapWithQuality(bmp, outputPath, format, quality);
        bmp.recycle();

        // Detaches each cached item view from the RecyclerView after rendering.
        for(int i=0;i<holders.size();i++){
            rv.removeView(holders.valueAt(i).itemView);
        }
        holders.clear();

        return ret;
    }

    /**
     * Recycles origin only when createBitmap returned a different object. With a ratio of 1 it can
     * hand back the same instance, and recycling that would destroy the result.
     */
    private static Bitmap scaleBitmap(Bitmap origin, float ratio) {
        if (origin == null) {
            return null;
        }
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        matrix.preScale(ratio, ratio);
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, false);
        if (newBM.equals(origin)) {
            return newBM;
        }
        origin.recycle();
        return newBM;
    }
}
