/*
 * Holds one static kick-out callback; kickOut() invokes it when set and otherwise does nothing.
 */
package vchat.core.network.retrofit;

public class CallBackProcesser {
    static IStaticCallBack cb = null;

    public static void setKickoutCallBack(IStaticCallBack kickout) {
        cb = kickout;
    }

    public static void kickOut() {
        if (null != cb) {
            cb.onKickOut();
        }
    }
}
