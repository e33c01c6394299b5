package vchat.common.keep_alive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ProcessServiceTest {

    private static final String SERVICE = "vchat.common.keep_alive.ProcessService";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void startingTheServiceConnectsToALiveWatcher() {
        Robolectric.buildService(ProcessService.class).create().startCommand(0, 1);

        assertTrue(ProcessHandle.current().children().anyMatch(ProcessHandle::isAlive));
        assertTrue(socket(ProcessHandle.current().pid()).exists());
    }

    @Test
    public void watcherRunsTheRestartCommandWhenTheAppGoesAway() throws Exception {
        File restarted = folder.newFile();
        String log = runAppThatEnds("echo \"$1\" > " + restarted);

        assertTrue(log, log.contains("the app's side went away, restarting " + SERVICE));
        assertEquals(SERVICE + "\n", new String(Files.readAllBytes(restarted.toPath())));
    }

    @Test
    public void watcherWithoutRestartCommandLogsAndEnds() throws Exception {
        String log = runAppThatEnds(null);

        assertTrue(log, log.contains("no restart command here"));
    }

    /**
     * Runs {@link #main} as an app process that connects to its watcher and ends; returns the log
     * once the watcher, which shares the app's stderr, has ended too.
     */
    private String runAppThatEnds(String restartCommand) throws Exception {
        ProcessBuilder builder = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-Djava.library.path=" + System.getProperty("java.library.path"),
                "-cp", System.getProperty("java.class.path"), ProcessServiceTest.class.getName());
        builder.environment().remove("KEEP_ALIVE_RESTART");
        if (restartCommand != null) {
            builder.environment().put("KEEP_ALIVE_RESTART", restartCommand);
        }
        Process app = builder.start();
        String log = CompletableFuture.supplyAsync(() -> {
            try {
                return new String(app.getErrorStream().readAllBytes());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }).get(30, TimeUnit.SECONDS);
        assertEquals(log, 0, app.waitFor());
        assertFalse(socket(app.pid()).exists());
        return log;
    }

    private static File socket(long pid) {
        return new File(System.getProperty("java.io.tmpdir"), "keep_alive_" + pid + ".sock");
    }

    public static void main(String[] args) {
        Wathcer wathcer = new Wathcer();
        wathcer.createWatcher(SERVICE);
        wathcer.connectToMonitor();
    }
}
