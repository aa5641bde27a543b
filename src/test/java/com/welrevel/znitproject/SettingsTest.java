/*
 * Exercises the settings screens reached from the login page. Before each test a fresh host starts
 * the launcher activity and taps tvSetting. The set-up test runs the InitActivity form through its
 * validation toasts and a failed, then a successful, finger check, and reads the saved values back
 * from shared preferences. The download test checks the DatabaseService tables filled after
 * HospitalAuditsTest.setUp, and another test logs a downloaded operator in by finger with the
 * network off and on. Asynchronous outcomes are awaited with HomeScreenTest.until.
 */
package com.welrevel.znitproject;

import android.content.Context;
import android.widget.TextView;

import com.jaydenxiao.common.commonutils.SPUtils;
import com.welrevel.znitproject.DB.DatabaseService;
import com.welrevel.znitproject.login.LoginActivity;
import com.welrevel.znitproject.main.bean.HospitalItem;
import com.welrevel.znitproject.manager.bean.Admin;
import com.welrevel.znitproject.main.activity.MainActivity;
import com.welrevel.znitproject.setting.InitActivity;
import com.welrevel.znitproject.setting.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.welrevel.znitproject.HomeScreenTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screens: server set-up, operator download, update check (HospitalAuditsTest clears the cache after its offline download). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test method, so each test gets its own host and a fresh
     * launcher start.
     */
    private final Launcher host = new Launcher();

    @Before
    public void open() throws Exception {
        Launcher.connectServer();
        host.start(Launcher.launcherIntent(), -1);
        host.act("tap tvSetting");
    }

    /**
     * Finds the view by its id name and casts it; a view that is not a TextView raises
     * ClassCastException.
     */
    private String text(String id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    @Test
    public void setUpSavesTheValuesWhenTheNamedAdministratorsFingerMatches() throws Exception {
        host.act("attach H1C");
        host.act("tap rlInit");
        String address = "127.0.0.1:" + Launcher.server.getPort();
        assertEquals(address, text("etServiceIp"));
        host.act("tap XL");
        host.act("tap 203.0.113.10:8010");
        assertEquals("203.0.113.10:8010", text("etServiceIp"));
        // Nothing after the id clears the field, so btnOk stops at the 请填写服务器地址 toast.
        host.act("type etServiceIp ");
        host.act("tap btnOk");
        assertEquals("请填写服务器地址", ShadowToast.getTextOfLatestToast());
        host.act("type etServiceNumber S100C-0001");
        // ivClear empties the device number, so it is typed again below with the address.
        host.act("tap ivClear");
        assertEquals("", text("etServiceNumber"));
        host.act("type etServiceIp " + address);
        host.act("type etServiceNumber S100C-0001");
        // An administrator name the server does not know ends the set-up with the not-found toast.
        host.act("type etAdmin nobody");
        host.act("tap btnOk");
        until(host, () -> "未查询到数据数据不存在".equals(ShadowToast.getTextOfLatestToast()));
        host.act("type etAdmin caiji");
        // A finger that does not match the administrator leaves InitActivity on top with the
        // failure toast, and appid stays empty: nothing is saved.
        host.act("present finger " + InpatientAuditTest.finger(1));
        host.act("tap btnOk");
        until(host, () -> host.top() instanceof InitActivity && "指静脉认证失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", SPUtils.getSharedStringData(app, "appid"));
        // With the administrator's finger, set-up returns to SettingActivity and all five values
        // below are saved.
        host.act("present finger " + HospitalAuditsTest.ADMIN_FINGER);
        host.act("tap btnOk");
        until(host, () -> host.top() instanceof SettingActivity && "初始化成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(address, SPUtils.getSharedStringData(app, "serverip"));
        assertEquals("APP001", SPUtils.getSharedStringData(app, "appid"));
        // adminid holds the administrator's ID card number and adminname the login name typed in
        // etAdmin.
        assertEquals("110101198001010010", SPUtils.getSharedStringData(app, "adminid"));
        assertEquals("caiji", SPUtils.getSharedStringData(app, "adminname"));
        assertEquals("S100C-0001", SPUtils.getSharedStringData(app, "devicenumber"));
        Launcher.present(null);
    }

    @Test
    public void downloadOperatorsAndHospitalDataAfterTheSetUp() throws Exception {
        host.act("tap rlUpdateAdmin");
        // Before set-up the operator download is refused with 请先进行初始化.
        until(host, () -> "请先进行初始化".equals(ShadowToast.getTextOfLatestToast()));
        // This local host shadows the field; from here on the host returned by setUp is the one
        // used.
        Launcher host = HospitalAuditsTest.setUp(Launcher.H1);
        DatabaseService db = new DatabaseService(app);
        // The download is awaited through its hospital items; the other tables are then checked
        // with no further wait.
        until(host, () -> db.getHospitalItem().size() == 3);
        assertEquals(3, db.getCollector().size());
        Admin caiji = db.getCollector().stream().filter(a -> "caiji".equals(a.getLoginName())).findFirst().get();
        // caiji has two getLt entries, and his result data keeps the raw XML of his post.
        assertEquals(2, caiji.getLt().size());
        assertTrue(caiji.getResultData().contains("<postCode>1001</postCode>"));
        // Groups are looked up by the operator's ID card, not his login name.
        assertEquals(3, db.getGroupList(caiji.getIdCard()).size());
        assertEquals(5, db.getOffidList().size());
        HospitalItem item = db.getHospitalItem().stream().filter(i -> "31".equals(i.getId())).findFirst().get();
        assertEquals("血液透析治疗", item.getTotalName());
    }

    /** A downloaded operator who never logged in here comes in by finger offline by name; after a password login, by finger online. */
    @Test
    public void aDownloadedOperatorLogsInByFingerOfflineAndOnline() throws Exception {
        HospitalAuditsTest.setUp(Launcher.H1C);
        // The first pass is offline. The online pass first logs in by password and restarts the
        // launcher, so the finger login starts from a new login screen.
        for (boolean online : new boolean[]{false, true}) {
            Launcher host = new Launcher();
            host.start(Launcher.launcherIntent(), -1);
            host.act(online ? "network on" : "network off");
            if (online) {
                host.act("type etLoginName caiji");
                host.act("type etPassWorld caiji123");
                host.act("tap tvPassWord");
                until(host, () -> host.top() instanceof MainActivity);
                host.start(Launcher.launcherIntent(), -1);
            }
            host.act("present finger " + HospitalAuditsTest.ADMIN_FINGER);
            host.act("tap tvLogin");
            until(host, () -> host.top() instanceof MainActivity && "王采集".contentEquals(((TextView) host.find("tvAdminName")).getText())
                    && host.find("人员采集") != null && host.find("工伤鉴定") != null); // the tiles of his post
            // A single window means only the home screen is open.
            assertEquals(1, host.windows().size()); // no 错误提示 above the home screen
            Launcher.present(null);
        }
    }

    @Test
    public void checkUpdateStaysOnTheSettingsScreen() throws Exception {
        // Storage write permission is granted first; the update check must leave SettingActivity
        // on top, and llBack returns to LoginActivity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        host.act("tap rlUpdate");
        assertEquals(SettingActivity.class, host.top().getClass());
        host.act("tap llBack");
        assertEquals(LoginActivity.class, host.top().getClass());
    }
}
