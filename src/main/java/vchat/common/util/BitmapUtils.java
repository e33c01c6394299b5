package vchat.common.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Bitmap helpers.
 */
public class BitmapUtils {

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
