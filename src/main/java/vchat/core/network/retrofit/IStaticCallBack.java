/*
 * Declares a single no-argument hook, onKickOut, with no result.
 */
package vchat.core.network.retrofit;

public interface IStaticCallBack {
    void onKickOut();
}
