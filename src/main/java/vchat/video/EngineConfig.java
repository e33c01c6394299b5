/*
 * Mutable call settings. reset clears only the channel and keeps profile, role and uid; only
 * classes in this package can construct it.
 */
package vchat.video;

public class EngineConfig {
    public int mVideoProfile;

    public int mClientRole;

    public int mUid;

    public String mChannel;

    public void reset() {
        mChannel = null;
    }

    EngineConfig() {
    }
}
