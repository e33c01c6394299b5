/*
 * Routing provider interface that reports whether a call is active and gives its channel id.
 */
package vchat.video.service;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface VideoService extends IProvider {
    boolean getCallStatus();
    String getChannelId();
}
