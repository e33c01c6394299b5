package vchat.common.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.blankj.utilcode.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Saving and joining pictures.
 */
public class BitmapUtils {

    /**
     * Writes bitmap as a JPEG into the app's pictures folder (under its files) and gives its
     * absolute path, or "" when it could not be written.
     */
    public static String saveBitmap(Bitmap bitmap) {
        File dir = new File(Utils.getApp().getFilesDir(), "pictures");
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return "";
        }
        try (OutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                return "";
            }
        } catch (IOException e) {
            return "";
        }
        return file.getAbsolutePath();
    }

    /**
     * The two pictures side by side, left then right. With isBaseMax the lower one is scaled up to
     * the taller one's height, else the taller one down to the lower's. A missing picture gives
     * the other one.
     */
    public static Bitmap mergeBitmap_LR(Bitmap left, Bitmap right, boolean isBaseMax) {
        if (left == null || left.isRecycled()) {
            return right;
        }
        if (right == null || right.isRecycled()) {
            return left;
        }
        int height = isBaseMax ? Math.max(left.getHeight(), right.getHeight())
                : Math.min(left.getHeight(), right.getHeight());
        Bitmap scaledLeft = scaleToHeight(left, height);
        Bitmap scaledRight = scaleToHeight(right, height);
        Bitmap result = Bitmap.createBitmap(scaledLeft.getWidth() + scaledRight.getWidth(), height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(scaledLeft, 0, 0, null);
        canvas.drawBitmap(scaledRight, scaledLeft.getWidth(), 0, null);
        return result;
    }

    private static Bitmap scaleToHeight(Bitmap bitmap, int height) {
        if (bitmap.getHeight() == height) {
            return bitmap;
        }
        int width = Math.round(bitmap.getWidth() * (float) height / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
