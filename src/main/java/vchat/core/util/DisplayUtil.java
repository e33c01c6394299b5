/*
 * Converts density-independent pixels to pixels through SizeUtils.
 */
package vchat.core.util;

import android.content.Context;

import com.blankj.utilcode.util.SizeUtils;

public class DisplayUtil {

    public static int dip2px(Context context, float dipValue) {
        return SizeUtils.dp2px(dipValue);
    }
}
