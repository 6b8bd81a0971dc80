package host;

import java.security.Permission;

/**
 * Makes Runtime.exit and System.exit throw a SecurityException instead of ending the test run.
 * It lives outside the app's packages, which Robolectric instruments, so that its checks call
 * nothing back.
 */
public class NoExit extends SecurityManager {
    @Override
    public void checkPermission(Permission permission) {
    }

    @Override
    public void checkExit(int status) {
        throw new SecurityException("exit " + status);
    }
}
