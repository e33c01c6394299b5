/*
 * Checks the keep-alive watcher. Starting ProcessService must leave a live child process and a
 * socket file in the temp folder named after the app's pid. When an app process that connected to
 * its watcher ends, the watcher must run the command in KEEP_ALIVE_RESTART with the service name.
 * If that variable is unset, the watcher must only log that nothing was started. The app process
 * is this class's own main, run as a separate JVM with the same class and library paths. The tests
 * poll its stderr log and the files it writes.
 */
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

@RunWith(RobolectricTestRunner.class)
public class ProcessServiceTest {

    /**
     * Passed to the watcher, and expected back both as the restart command's first argument and
     * inside the log lines.
     */
    private static final String SERVICE = "vchat.common.keep_alive.ProcessService";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void startingTheServiceConnectsToALiveWatcher() {
        Robolectric.buildService(ProcessService.class).create().startCommand(0, 1);

        // Any live child of the test JVM counts as the watcher here.
        assertTrue(ProcessHandle.current().children().anyMatch(ProcessHandle::isAlive));
        assertTrue(socket(ProcessHandle.current().pid()).exists());
    }

    @Test
    public void watcherRunsTheRestartCommandWhenTheAppGoesAway() throws Exception {
        File restarted = folder.newFile();
        // The restart command writes its first argument into restarted, so that file's text shows
        // what the watcher passed.
        File log = runAppThatEnds("echo \"$1\" > " + restarted);

        assertEquals(SERVICE + "\n", waitFor(restarted, "\n"));
        assertTrue(waitFor(log, "went away").contains("the app's side went away, restarting " + SERVICE));
    }

    @Test
    public void watcherWithoutRestartCommandLogsAndEnds() throws Exception {
        File log = runAppThatEnds(null);

        assertTrue(waitFor(log, "no restart command here").contains("not started: " + SERVICE));
    }

    /** Runs {@link #main} as an app process that connects to its watcher and ends; returns its log. */
    private File runAppThatEnds(String restartCommand) throws Exception {
        File log = folder.newFile();
        ProcessBuilder builder = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-Djava.library.path=" + System.getProperty("java.library.path"),
                "-cp", System.getProperty("java.class.path"), ProcessServiceTest.class.getName()).redirectError(log);
        // The variable is removed first, so a value inherited from the test's own environment
        // can't reach the child when restartCommand is null.
        builder.environment().remove("KEEP_ALIVE_RESTART");
        if (restartCommand != null) {
            builder.environment().put("KEEP_ALIVE_RESTART", restartCommand);
        }
        Process app = builder.start();
        // main returns normally, so the exit status is 0. The watcher outlives the app and logs
        // that the app went away.
        assertEquals(0, app.waitFor());
        waitFor(log, "went away");
        // The app's socket file must be gone once the app has ended.
        assertFalse(socket(app.pid()).exists());
        return log;
    }

    /** The file's text once it holds the given text, or after ten seconds. */
    private static String waitFor(File file, String text) throws Exception {
        String content = "";
        // 200 reads 50 ms apart give the ten seconds. The last content read is returned even if
        // the text never appears, so the caller's assertion shows what the log held.
        for (int i = 0; i < 200 && !content.contains(text); i++) {
            Thread.sleep(50);
            content = new String(Files.readAllBytes(file.toPath()));
        }
        return content;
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
