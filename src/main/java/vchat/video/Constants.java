/*
 * Video defaults: uid 0, a room-name key, and six profile values. DEFAULT_PROFILE_IDX 3 selects
 * the value 30.
 */
package vchat.video;

public class Constants {

    public static final int UID = 0;

    public static final String ACTION_KEY_ROOM_NAME = "ecHANEL";

    public static final int DEFAULT_PROFILE_IDX = 3;

    public static int[] VIDEO_PROFILES = new int[]{
            0,
            10,
            20,
            30,
            40,
            50
    };
}
