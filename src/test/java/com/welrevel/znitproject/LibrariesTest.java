package com.welrevel.znitproject;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brilavex.readcard.IdCardReader;
import com.example.basekt.base.network.RetrofitUtils;
import com.fy.quickdev.LogUtil;
import com.fy.quickdev.SharedPreferencesUtil;
import com.jaydenxiao.common.commonutils.SPUtils;
import com.jaydenxiao.common.commonutils.dateSwitchUtils.DateSwitchType;
import com.jaydenxiao.common.commonutils.dateSwitchUtils.DateSwitchUtils;
import com.seeta.sdk.SeetaEyeSatate;
import com.welrevel.seetaface.BlinkDetect;
import com.welrevel.seetaface.FaceApplication;
import com.welrevel.seetaface.util.HttpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/** The reader module's own screen and the library calls nothing in the app makes yet. */
@RunWith(RobolectricTestRunner.class)
public class LibrariesTest {
    /**
     * The Robolectric application, used for preferences, resources and intents in every test.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void cardReaderScreenReadsStopsAndShowsErrors() throws Exception {
        // Launcher is used as a plain helper here; its run() is not called, so no actions file is
        // read.
        Launcher host = new Launcher();
        // Request code -1 means no result is handed back when the screen finishes; an empty stack
        // also makes start grant the requested permissions.
        host.start(new Intent().setClassName(context, "com.brilavex.LoginActivity"), -1);
        // The same view is read after each step, so every assertion sees what the screen shows at
        // that point.
        TextView text = (TextView) host.find("textView1");
        host.act("tap button1");
        assertEquals("开启：获取模块号成功", text.getText().toString());
        // A placed card is seen only on the reader's next poll; "wait 100" runs two 50 ms looper
        // ticks, each followed by a real 50 ms sleep.
        IdCardReader.placeCard(new IdCardReader.CardInfo("赵秀兰"));
        host.act("wait 100");
        assertEquals("姓名赵秀兰", text.getText().toString());
        // Null takes the card away, so the next read fails.
        IdCardReader.placeCard(null);
        host.act("wait 100");
        assertEquals("开启：读卡失败", text.getText().toString());
        // After button2, a card placed on the reader no longer changes the text.
        host.act("tap button2");
        IdCardReader.placeCard(new IdCardReader.CardInfo("郑国强"));
        host.act("wait 100");
        assertEquals("关闭", text.getText().toString());
    }

    @Test
    public void dateSwitchUtils() {
        // The seconds, fraction and zone offset are dropped, and 21:00 is kept as written.
        assertEquals("2016-11-19 21:00", DateSwitchUtils.getDetailDateTime(context, "20161119210032.500-0500", DateSwitchType.TIME_SHORT));
        assertEquals("16-07-04", DateSwitchUtils.getStandardDateByLong(context, "2016-07-04", DateSwitchType.SHORT));
        // A six-digit month gains a dash, while an input that already has one comes back as given.
        assertEquals("2016-07", DateSwitchUtils.getStandardDateByShort(context, "201607", DateSwitchType.MONTH));
        assertEquals("2016-7", DateSwitchUtils.getStandardDateByShort(context, "2016-7", DateSwitchType.MONTH));
    }

    @Test
    public void quickdevPreferencesAndLog() {
        SharedPreferencesUtil prefs = new SharedPreferencesUtil(context, "quickdev");
        prefs.put("count", 3);
        prefs.put("name", "王采集");
        assertEquals(3, prefs.get("count", 0));
        // A second instance with the same name reads the value, so the data lives in shared
        // preferences and not in the object.
        assertEquals("王采集", new SharedPreferencesUtil(context, "quickdev").get("name", ""));
        assertEquals(7L, prefs.get("none", 7L));
        // Only "shown" passes: debug is below this logger's Info level, and the warning is muted
        // by the global Error level, which is then reset to Verbose.
        LogUtil log = LogUtil.Companion.getInstance(LogUtil.Level.Info, "quickdev");
        log.printDebug("hidden");
        log.printWarn("shown");
        LogUtil.Companion.setGlobalLevel(LogUtil.Level.Error);
        log.printWarn("muted");
        LogUtil.Companion.setGlobalLevel(LogUtil.Level.Verbose);
        assertEquals(1, ShadowLog.getLogsForTag("quickdev").size());
        assertEquals("shown", ShadowLog.getLogsForTag("quickdev").get(0).msg);
    }

    @Test
    public void seetafaceHttpBlinkAndFrameHolder() throws Exception {
        Launcher.connectServer();
        // Logs in to get a token, which is stored under "token" for the following calls.
        String token = RetrofitUtils.getInstance().getService().login("caiji", "caiji123").blockingGet().getString("token");
        SPUtils.setSharedStringData(context, "token", token);
        JSONObject face = new JSONObject().fluentPut("idCard", "110101199912120012").fluentPut("name", "林眨眼").fluentPut("faceImg", OutpatientCertificationTest.png(OutpatientCertificationTest.face(false)));
        RetrofitUtils.getInstance().getService().faceAdd(RequestBody.create(MediaType.parse("application/json"), face.toJSONString())).blockingGet();
        String url = "http://127.0.0.1:" + Launcher.server.getPort() + "/api/outPatientAutLog/faceAuthentication";
        JSONObject form = new JSONObject().fluentPut("idCard", "110101199912120012").fluentPut("isAgent", 0).fluentPut("token", token);
        // success, result and msg are joined into one string, so a failed assertion shows all
        // three.
        JSONObject r = HttpUtil.doPost(url, form.fluentPut("alivePics", OutpatientCertificationTest.png(OutpatientCertificationTest.face(0, 60))));
        assertEquals("true 1 人脸比对通过", r.get("success") + " " + r.get("result") + " " + r.get("msg"));
        r = HttpUtil.doPost(url, form.fluentPut("alivePics", OutpatientCertificationTest.png(OutpatientCertificationTest.face(true))));
        assertEquals("false 0 人脸比对不通过", r.get("success") + " " + r.get("result") + " " + r.get("msg"));

        String[] frames = {"open", "close", "open", "open"};
        // A one-element array lets the anonymous eye state read the loop's current index.
        int[] at = {0};
        SeetaEyeSatate eyes = new SeetaEyeSatate() {
            @Override public String getLeftState() { return frames[at[0]]; }
        };
        BlinkDetect blink = new BlinkDetect();
        StringBuilder seen = new StringBuilder();
        for (; at[0] < frames.length; at[0]++) seen.append(blink.blinkDetect(eyes));
        // Only the fourth frame reports a blink.
        assertEquals("0001", seen.toString());

        FaceApplication.getInstance().setImgBase64("ZmFjZQ==");
        assertSame(FaceApplication.getInstance(), FaceApplication.getInstance());
        assertEquals("ZmFjZQ==", FaceApplication.getInstance().getImgBase64());
    }
}
