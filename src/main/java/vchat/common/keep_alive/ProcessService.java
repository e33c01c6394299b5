package vchat.common.keep_alive;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The keep-alive service that HomeActivity starts: when created it forks the native watcher
 * through {@link Wathcer} and connects the app to it; the watcher starts this service again when
 * the app's side of the connection goes away.
 */
public class ProcessService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        Wathcer wathcer = new Wathcer();
        wathcer.createWatcher(ProcessService.class.getName());
        wathcer.connectToMonitor();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
