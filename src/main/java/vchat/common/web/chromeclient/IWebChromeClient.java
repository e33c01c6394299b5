/*
 * Receives page titles and load progress forwarded by WebChromeClientImpl.
 */
package vchat.common.web.chromeclient;

public interface IWebChromeClient {

    void onReceiveTitle(String title);

    void onLoadPageProgress(int progress);
}
