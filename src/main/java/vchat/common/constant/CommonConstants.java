/*
 * Integer codes that tell a video call (1) from an audio call (2).
 */
package vchat.common.constant;

public class CommonConstants {

    //视频通话
    public final static int CALL_VIDEO = 1;
    //音频通话
    public final static int CALL_AUDIO = 2;

}
