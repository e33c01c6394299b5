/*
 * Looks up a string resource by id through the given context.
 */
package vchat.common.util;

import android.content.Context;

import androidx.annotation.StringRes;

public class ResUtil {

    public static String getString(Context context, @StringRes int resId) {
        return context.getString(resId);
    }
}
