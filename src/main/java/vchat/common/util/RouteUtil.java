package vchat.common.util;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Builds a route to a path.
 */
public class RouteUtil {

    public static Postcard build(String path) {
        return ARouter.getInstance().build(path);
    }
}
