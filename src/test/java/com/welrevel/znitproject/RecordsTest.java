/*
 * Drives the audit-records screens for a user logged in by password: it opens the 稽核情况 tile,
 * switches the record tabs and opens one audit order, checking the screen text after each step.
 * The static helpers are used by other tests too. login connects the server, starts the launcher
 * activity and submits the login form. upload needs an IdentifyRecordActivity on top and clicks
 * the upload control on one of its fragments.
 */
package com.welrevel.znitproject;

import com.welrevel.znitproject.main.activity.AuditOrderDetailsActivity;
import com.welrevel.znitproject.main.activity.AuditRecordsActivity;
import com.welrevel.znitproject.main.activity.IdentifyRecordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Audit records (tile 1024); upload taps 上传 on a tab of the kept records' screen (IdentifyRecordActivity). */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {
    static Launcher login(String name, String password) throws Exception {
        Launcher.connectServer();
        Launcher host = new Launcher();
        host.start(Launcher.launcherIntent(), -1);
        // Fills the name and password fields, then taps the login control, in that order; the 2000
        // ms wait gives the login time to finish before the home screen is shown.
        for (String a : new String[]{"type etLoginName " + name, "type etPassWorld " + password, "tap tvPassWord", "wait 2000"}) host.act(a);
        host.show("home"); // lays the home screen out at the host's screen size
        return host;
    }

    /**
     * Each action is followed by an 800 ms wait so the new screen can load; the text returned by
     * show is what the assertions search.
     */
    private static String step(Launcher host, String action) throws Exception {
        host.act(action);
        host.act("wait 800");
        return host.show(action);
    }

    @Test
    public void auditRecordTabsAndOrderDetails() throws Exception {
        Launcher host = login("hushi", "hushi123");
        String s = step(host, "tap 稽核情况");
        assertEquals(AuditRecordsActivity.class, host.top().getClass());
        // (?s) lets "." cross line breaks, so the regex needs the order number, then any one line,
        // then a line with two spaces of indent holding either status.
        assertTrue(s, s.contains("稽核单号") && s.contains("ZYJH2024001") && s.matches("(?s).*ZYJH2024001\\n.*\\n  (待完成|已完成)\\n.*"));
        s = step(host, "tap 慢性病");
        assertTrue(s, s.contains("身份证号码") && s.contains("钱建华\n  110101195508120055\n"));
        assertTrue(step(host, "tap 门诊").contains("姓名"));
        assertTrue(step(host, "tap 康复理疗").contains("姓名"));
        step(host, "tap 住院");
        s = step(host, "tap ZYJH2024001");
        assertEquals(AuditOrderDetailsActivity.class, host.top().getClass());
        assertTrue(s, s.contains("稽核单号：ZYJH2024001") && s.matches("(?s).*赵秀兰\\n  110101196005010043\\n  (未认证|已认证)\\n.*郑国强.*"));
    }

    static void upload(Launcher host, int tab) throws Exception {
        ((IdentifyRecordActivity) host.top()).getSupportFragmentManager().getFragments().get(tab).getView().findViewById(R.id.tvUpload).performClick();
        host.act("wait 3000");
    }
}
