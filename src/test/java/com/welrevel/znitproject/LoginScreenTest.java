/*
 * Checks that the launcher intent opens LoginActivity and that its login and settings views are on
 * screen.
 */
package com.welrevel.znitproject;

import com.welrevel.znitproject.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {
    @Test
    public void launcherOpensTheLoginScreen() {
        Launcher host = new Launcher();
        host.start(Launcher.launcherIntent(), -1);
        assertEquals(LoginActivity.class, host.top().getClass());
        // Each id is passed as the assertion message, so a failure names the view that is not
        // shown.
        for (String id : new String[]{"etLoginName", "etPassWorld", "tvPassWord", "tvLogin", "tvSetting"}) {
            assertTrue(id, host.find(id).isShown());
        }
    }
}
