/*
 * Exposes FaceVideoActivity's call state through the routed VideoService provider by reading that
 * Activity's static isCalling and currentChannelId fields.
 */
package vchat.video.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;

import vchat.video.view.FaceVideoActivity;

/**
 * 实现接口
 */

@Route(path = "/video/service",name = "videoService")
public class VideoServiceImpl implements VideoService {
    @Override
    public boolean getCallStatus() {
        return FaceVideoActivity.isCalling;
    }

    @Override
    public String getChannelId() {
        return FaceVideoActivity.currentChannelId;
    }

    /**
     * Nothing to set up, because both getters read static fields directly.
     */
    @Override
    public void init(Context context) {

    }
}
