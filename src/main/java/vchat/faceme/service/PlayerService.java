/*
 * A started, unbound service. It begins looping the ringtone in onCreate and stops and releases
 * the player in onDestroy, so the ring lasts exactly as long as the service runs.
 */
package vchat.faceme.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import vchat.faceme.R;

/**
 * Rings for an incoming call: the ringtone loops from start until the service is stopped.
 */
public class PlayerService extends Service {

    private MediaPlayer mPlayer;

    @Override
    public void onCreate() {
        super.onCreate();
        mPlayer = MediaPlayer.create(this, R.raw.ringtone);
        // MediaPlayer.create gives null when the resource can't be prepared; the service then runs
        // without sound.
        if (mPlayer != null) {
            mPlayer.setLooping(true);
            mPlayer.start();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Not recreated after its process is killed, so the ring does not resume on its own.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
