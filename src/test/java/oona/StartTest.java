/*
 * Checks that launching through the splash screen ends on MainActivity.
 */
package oona;

import static org.junit.Assert.assertTrue;

import oona.mobile.activity.MainActivity;

import org.junit.Test;

public class StartTest extends AppTest {
    @Test
    public void launcherReachesMainScreen() {
        assertTrue(startApp() instanceof MainActivity);
    }
}
