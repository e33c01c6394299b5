/*
 * Binds two native methods from native-lib, which is loaded when the class is initialized.
 */
package vchat.common.keep_alive;

public class Wathcer {
    static {
        System.loadLibrary("native-lib");
    }

    public native void createWatcher(String mainServiceClsName);

    public  native void connectToMonitor();
}
