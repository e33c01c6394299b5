package vchat.common.util;

import android.graphics.Bitmap;

import com.blankj.utilcode.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Saving pictures.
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
}
