/*
 * Listener told when a web page starts and finishes loading.
 */
package vchat.common.web.client;

public interface IWebClient {

    void onPageLoadStart();

    void onPageLoadEnd();
}
