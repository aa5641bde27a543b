/*
 * Robolectric tests of the login screen. Each test drives a Launcher through text commands, then
 * checks toasts, the activity on top, the App's session values, shared preferences and LitePal
 * rows. open runs before every test: it connects the stub server and starts the launcher intent.
 * lift clears the presented finger afterwards so the next test starts with an empty reader. Tests
 * that need a second login screen replace host with a new Launcher and call open again by hand, so
 * stored login state from the earlier login carries over.
 */
package com.welrevel.znitproject;

import android.content.Context;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.basekt.base.network.RetrofitUtils;
import com.example.basekt.base.network.Service;
import com.jaydenxiao.common.commonutils.SPUtils;
import com.welrevel.znitproject.DB.DatabaseService;
import com.welrevel.znitproject.login.LoginActivity;
import com.welrevel.znitproject.main.activity.MainActivity;
import com.welrevel.znitproject.main.bean.LoginInformation;
import com.welrevel.znitproject.manager.bean.Admin;
import com.welrevel.znitproject.widget.CommonAlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import okhttp3.MediaType;
import okhttp3.RequestBody;

import static com.welrevel.znitproject.HomeScreenTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The login screen's jobs: password login, offline login, finger-vein login. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * The Robolectric application, used as the Context for shared preferences and the database
     * helper.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Not final, because several tests swap in a new Launcher and call open again to get back to a
     * login screen.
     */
    private Launcher host = new Launcher();

    @Before
    public void open() throws Exception {
        // Connects before the activity starts; passwordLogin later calls connectServer again after
        // overwriting the serverip preference.
        Launcher.connectServer();
        host.start(Launcher.launcherIntent(), -1);
    }

    @After
    public void lift() {
        // present is static, so a finger left on the reader would outlive this test's Launcher
        // without this reset.
        Launcher.present(null);
    }

    /**
     * Fills both fields and taps the password-login button; callers read the outcome from
     * ShadowToast or from the activity on top.
     */
    private void login(String name, String password) throws Exception {
        host.act("type etLoginName " + name);
        host.act("type etPassWorld " + password);
        host.act("tap tvPassWord");
    }

    /**
     * The name checked is the display name the main screen shows, not the login name typed.
     */
    private void assertMainOpensFor(String name) throws Exception {
        until(host, () -> host.top() instanceof MainActivity);
        assertEquals(name, ((TextView) host.find("tvAdminName")).getText().toString());
    }

    @Test
    public void passwordLogin() throws Exception {
        // No until precedes this assertion, so the refusal of an empty password is shown
        // synchronously on the tap.
        login("caiji", "");
        assertEquals("请输入用户名或密码", ShadowToast.getTextOfLatestToast());
        // With the serverip preference overwritten, a non-empty password gets the toast asking to
        // configure the IP in system settings instead.
        SPUtils.setSharedStringData(app, "serverip", "");
        login("caiji", "wrong");
        assertEquals("请点击系统设置按钮，配置IP地址", ShadowToast.getTextOfLatestToast());
        // After connectServer the fields still hold the wrong password, so tapping the button
        // alone retries it; the error toast is awaited because it follows a server round trip.
        Launcher.connectServer();
        host.act("tap tvPassWord");
        until(host, () -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(LoginActivity.class, host.top().getClass());

        // A correct login must fill the App's user, sub-user, hospital and role ids from this
        // account's response.
        login("caiji", "caiji123");
        assertMainOpensFor("王采集");
        assertEquals("11", App.getUserID());
        assertEquals("21", App.getSubUserId());
        assertEquals("101", App.getHospitalId());
        assertEquals("1001", App.getRoles());
        // The password is kept both in preferences and in the first collector row, whose getLt
        // list must hold two entries.
        assertEquals("caiji123", SPUtils.getSharedStringData(app, "password"));
        Admin row = new DatabaseService(app).getCollector().get(0);
        assertEquals("caiji123", row.getPassWorld());
        assertEquals(2, row.getLt().size());
        // The cached LoginInformation row carries the same token as the preferences and the
        // response data; the offline test logs in against such a row.
        LoginInformation cached = LitePal.where("loginName = ?", "caiji").findFirst(LoginInformation.class);
        assertEquals(SPUtils.getSharedStringData(app, "token"), cached.getToken());
        assertTrue(cached.getData().contains("王采集"));
    }

    @Test
    public void offlineLoginUsesTheCachedLogin() throws Exception {
        // The first login is online, which leaves a cached row for hushi.
        login("hushi", "hushi123");
        assertMainOpensFor("张护士");
        // With the network off before the new screen opens, a wrong password still gets the error
        // toast and the right one still opens the main screen.
        host.act("network off");
        host = new Launcher();
        open();
        login("hushi", "wrong");
        until(host, () -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(LoginActivity.class, host.top().getClass());
        login("hushi", "hushi123");
        assertMainOpensFor("张护士");
    }

    @Test
    public void fingerVeinLogin() throws Exception {
        // Two fingers are enrolled on the H1 reader only to obtain their templates for the server.
        VeinTest reader = new VeinTest();
        reader.dir.create();
        reader.open(Launcher.H1);
        String a = reader.finger(1), b = reader.finger(2);
        String ta = reader.enrol(a).getTemplate(), tb = reader.enrol(b).getTemplate();
        // Logs in through the API and stores the token, so the veinAdd request that follows runs
        // with a token in the preferences.
        Service service = RetrofitUtils.getInstance().getService();
        SPUtils.setSharedStringData(app, "token", service.login("hushi", "hushi123").blockingGet().getString("token"));
        // Template a is filed under two different id cards and template b under the second id card
        // only.
        JSONArray veins = new JSONArray();
        veins.add(new JSONObject().fluentPut("idCard", "110101198502020022").fluentPut("fingerNo", "9").fluentPut("template", ta));
        veins.add(new JSONObject().fluentPut("idCard", "110101199003030036").fluentPut("fingerNo", "8").fluentPut("template", ta));
        veins.add(new JSONObject().fluentPut("idCard", "110101199003030036").fluentPut("fingerNo", "9").fluentPut("template", tb));
        service.veinAdd(RequestBody.create(MediaType.parse("application/json"), veins.toJSONString())).blockingGet();
        // Both yisheng and hushi log in once by password before any vein login is tried.
        login("yisheng", "yisheng123");
        assertMainOpensFor("李医生");
        host = new Launcher();
        open();
        login("hushi", "hushi123");
        assertMainOpensFor("张护士");

        host = new Launcher();
        open();
        // A third finger, never enrolled, must fail with the vein-authentication-failed toast.
        Launcher.present(reader.finger(3));
        host.act("tap tvLogin");
        until(host, () -> "指静脉认证失败！".equals(ShadowToast.getTextOfLatestToast()));
        // Finger a matches templates under two id cards. A CommonAlertDialog appears, and
        // confirming it ends in a failure toast, not a login.
        Launcher.present(a);
        host.act("tap tvLogin");
        until(host, () -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof CommonAlertDialog && d.isShowing())); // hushi's task prompts may show too
        host.act("tap 确定");
        until(host, () -> "认证失败".equals(ShadowToast.getTextOfLatestToast()));
        // Finger b is stored under one id card only and logs in as hushi.
        Launcher.present(b);
        host.act("tap tvLogin");
        assertMainOpensFor("张护士");
    }

    @Test
    public void fingerVeinLoginWithTheSeededTemplatesOfAnOperatorLoggedInBefore() throws Exception {
        // caiji logs in by password first, so the device holds a cached login for the operator the
        // seeded finger belongs to.
        login("caiji", "caiji123");
        assertMainOpensFor("王采集");
        // The reader is attached before the new login screen opens.
        Launcher.attach(Launcher.H1);
        host = new Launcher();
        open();
        host.act("present finger ../stubs/server/fingers/wangcaiji.pgm"); // the seed's finger of 王采集
        host.act("tap tvLogin");
        assertMainOpensFor("王采集");
    }

    @Test
    public void aFingerVeinLoginSavesTheIdentifiedOperatorsLogin() throws Exception {
        // caiji and then hushi log in by password, so the next login screen is prefilled with
        // hushi's credentials.
        login("caiji", "caiji123");
        assertMainOpensFor("王采集");
        host = new Launcher();
        open();
        login("hushi", "hushi123"); // the next login screen shows his name and password
        assertMainOpensFor("张护士");
        Launcher.attach(Launcher.H1);
        host = new Launcher();
        open();
        // Identifying caiji's seeded finger must overwrite the stored username and password with
        // caiji's, not leave hushi's in place.
        host.act("present finger ../stubs/server/fingers/wangcaiji.pgm");
        host.act("tap tvLogin");
        assertMainOpensFor("王采集");
        assertEquals("caiji", SPUtils.getSharedStringData(app, "username"));
        assertEquals("caiji123", SPUtils.getSharedStringData(app, "password"));
    }
}
