/*
 * Runs VeinDriver's enrol, verify, identify, capture and server-reference jobs end to end against
 * the reader plugged in through Launcher.attach. Each job helper presents a generated finger image
 * and starts the job from the host's top activity. It then opens the capture page the driver
 * started and hands that page's result intent back to VeinDriver. Waiting is done by a local until
 * that runs the main looper's pending tasks between short sleeps. Each test ends with
 * Launcher.present(null).
 */
package com.welrevel.znitproject;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.util.SimpleArrayMap;
import android.view.View;

import com.talretra.androidc100.m.ZniIometricActivity;
import com.talretra.androidc100.o.ZniBioEnrollTemplateBean;
import com.tool.wpn.mylibrary.R;
import com.welrevel.znitproject.veindriver.EnrollResult;
import com.welrevel.znitproject.veindriver.IdentifyResult;
import com.welrevel.znitproject.veindriver.VeinDriver;
import com.welrevel.znitproject.veindriver.reference.OnGetReferenceResult;
import com.welrevel.znitproject.webservice.WebServiceManager;

import org.dom4j.Element;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The finger-vein jobs through VeinDriver and the capture screens, against the stand-in reader (stubs/vein). */
@RunWith(RobolectricTestRunner.class)
public class VeinTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    private final Launcher host = new Launcher();

    @After
    public void lift() {
        Launcher.present(null);
    }

    /** A finger as PGM: dark curved veins, shaped by seed, across a bright band. */
    String finger(int seed) throws IOException {
        int w = 240, h = 120;
        Random r = new Random(seed);
        double[][] v = new double[5][];
        // Each of the five veins gets a centre row of 20–99, a wobble of 5–24, a frequency of
        // 0.01–0.05 and a phase of 0–6. The same seed gives the same image, so finger(1) made
        // twice matches for verify and identify.
        for (int i = 0; i < v.length; i++) v[i] = new double[]{20 + r.nextInt(80), 5 + r.nextInt(20), 0.01 + r.nextDouble() * 0.04, r.nextDouble() * 6};
        byte[] px = new byte[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                double d = (y - h / 2.0) / (h / 2.0), g = 220 - 120 * d * d;
                // A pixel within 2.5 of any vein's curve loses 90 per vein, starting from the band
                // brightness (220 in the middle row, 100 at the edges).
                for (double[] c : v) if (Math.abs(y - c[0] - c[1] * Math.sin(c[2] * x + c[3])) < 2.5) g -= 90;
                px[y * w + x] = (byte) Math.max(0, g);
            }
        }
        File f = dir.newFile();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // The P5 header, then the raw pixels; try-with-resources closes the file even if a
            // write fails.
            out.write(("P5\n" + w + " " + h + "\n255\n").getBytes());
            out.write(px);
        }
        return f.getPath();
    }

    /** Plugs in the reader and opens the login screen, whose start initialises the driver. */
    void open(int[] reader) {
        // The reader is attached before the login screen starts, since that start initialises the
        // driver.
        Launcher.attach(reader);
        host.start(Launcher.launcherIntent(), -1);
    }

    private void until(BooleanSupplier done) throws InterruptedException {
        // t counts milliseconds in 20 ms steps; a condition that never holds throws after 751
        // rounds, when t reaches 15020.
        for (int t = 0; !done.getAsBoolean(); t += 20) {
            if (t > 15000) throw new AssertionError("timed out");
            // Idling the main looper runs the tasks posted to it, which is how the app's callbacks
            // and page results progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Opens the page the app has started, as the host does. */
    private Activity follow() throws InterruptedException {
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        // The one-element array carries the started intent out of the lambda. Polling continues
        // until an intent started for a result names a component.
        until(() -> (next[0] = shadowOf(host.top()).getNextStartedActivityForResult()) != null && next[0].intent.getComponent() != null);
        // Starting the page with its request code lets its result reach the caller later.
        host.start(next[0].intent, next[0].requestCode);
        return host.top();
    }

    /** The page's result once it has finished. */
    private Intent result(Activity page) throws InterruptedException {
        // Waits for the page to call finish, then host.follow passes its result on before the
        // result intent is read.
        until(page::isFinishing);
        host.follow();
        return shadowOf(page).getResultIntent();
    }

    /** Enrols finger f on ZniEnrollActivity (three captures), as PersonEnrollActivity does. */
    EnrollResult enrol(String f) throws Exception {
        Launcher.present(f);
        // doEnroll is called from the top activity, so open must have run first.
        VeinDriver.doEnroll(host.top());
        Activity page = follow();
        View capture = page.findViewById(R.id.zni_captureBtn);
        for (int i = 0; i < 3; i++) {
            until(() -> capture.isShown() && capture.isEnabled());
            capture.performClick();
        }
        // getEnrollResult parses the result intent of the page that did the three captures.
        return VeinDriver.getEnrollResult(host.top(), result(page));
    }

    private boolean verify(String template, String f) throws Exception {
        Launcher.present(f);
        VeinDriver.doVerify(template, host.top());
        // The verify page is followed and its result read; the boolean is isVerifySuccess's
        // verdict.
        return VeinDriver.isVerifySuccess(host.top(), result(follow()));
    }

    private IdentifyResult identify(String f, String... templates) throws Exception {
        Launcher.present(f);
        VeinDriver.doIdentify(templates, host.top());
        // Templates are matched in the order given, and getIndex reports positions in that array.
        return VeinDriver.getIdentifyResult(host.top(), result(follow()));
    }

    @Test
    public void settingsScreenReadsTheReadersSerial() throws Exception {
        open(Launcher.H1);
        host.act("tap tvSetting");
        // The serial number is read from the reader when the settings screen opens.
        assertEquals("H1-000001", App.getDeviceS100ID());
        open(Launcher.H1C);
        host.act("tap tvSetting");
        assertEquals("H1C_D_H1C-000001", App.getDeviceS100ID());
        open(new int[]{0x1234, 1}); // another USB device that shares the H1C's product id
        host.act("tap tvSetting");
        // A device that is not a reader gives this error toast.
        assertEquals("读取设备序列号失败，错误码为：-31009", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void enrolsAFingerInThreeCaptures() throws Exception {
        open(Launcher.H1);
        EnrollResult h1 = enrol(finger(1));
        assertTrue(h1.isSuccess());
        // Template length depends on the reader model, and only the H1C result is checked for a
        // vein image.
        assertEquals(VeinDriver.Vein_Template_Length_H1, h1.getTemplate().length());
        open(Launcher.H1C);
        EnrollResult h1c = enrol(finger(1));
        assertEquals(VeinDriver.Vein_Template_Length_H1C, h1c.getTemplate().length());
        assertTrue(h1c.getVeinImage().length() > 0);
    }

    @Test
    public void verifiesTheEnrolledFingerOnly() throws Exception {
        for (int[] reader : new int[][]{Launcher.H1, Launcher.H1C}) {
            open(reader);
            String a = finger(1), template = enrol(a).getTemplate();
            assertTrue(verify(template, a));
            // The same template must reject a finger made from another seed.
            assertFalse(verify(template, finger(2)));
        }
    }

    @Test
    public void identifiesAmongTemplates() throws Exception {
        for (int[] reader : new int[][]{Launcher.H1, Launcher.H1C}) {
            open(reader);
            String a = finger(1), b = finger(2);
            String ta = enrol(a).getTemplate(), tb = enrol(b).getTemplate();
            // Finger a matches ta, which is at position 1 of {tb, ta}.
            assertArrayEquals(new int[]{1}, identify(a, tb, ta).getIndex());
            // An unenrolled finger fails.
            assertFalse(identify(finger(3), ta, tb).isSuccess());
            IdentifyResult twice = identify(b, tb, ta, tb);
            // With tb given twice, both positions match: isRecursive is true and getIndex holds
            // two entries.
            assertTrue(twice.isRecursive());
            assertEquals(2, twice.getIndex().length);
        }
    }

    @Test
    public void cancelsACapture() throws Exception {
        open(Launcher.H1C);
        VeinDriver.doEnroll(host.top());
        Activity page = follow();
        // The capture is started and, 300 ms later, cancelled; the enrolment result then carries
        // this code.
        host.act("tap zni_captureBtn");
        Thread.sleep(300);
        host.act("tap zni_capturingCancelBtn");
        assertEquals(-31013, ((ZniBioEnrollTemplateBean) result(page).getSerializableExtra("resultEnroll")).getResultCode());
        // One template made of 960 'A' characters: the char array starts as 960 NULs, and replace
        // turns each into 'A'.
        VeinDriver.doIdentify(new String[]{new String(new char[960]).replace('\0', 'A')}, host.top());
        page = follow();
        Thread.sleep(300);
        // back during identification gives the 已取消 message.
        host.act("back");
        assertEquals("已取消", VeinDriver.getIdentifyResult(host.top(), result(page)).getMessage());
        host.start(new Intent(host.top(), ZniIometricActivity.class).putExtra("timeout", 10000), -1);
        page = host.top();
        Thread.sleep(300);
        // onBackPressed is called directly, and the exit code is read from the result that finish
        // passes on.
        page.onBackPressed(); // the result as finish() hands it on
        assertEquals(-31013, shadowOf(page).getResultIntent().getIntExtra("exitCode", 0));
    }

    @Test
    public void capturesAnImage() throws Exception {
        open(Launcher.H1C);
        Launcher.present(finger(1));
        // Started directly with a 10000 ms timeout, without VeinDriver.
        host.start(new Intent(host.top(), ZniIometricActivity.class).putExtra("timeout", 10000), -1);
        Intent data = result(host.top());
        assertEquals(0, data.getIntExtra("exitCode", -1));
        Bitmap image = data.getParcelableExtra("resultBitmap");
        // The returned bitmap is 200 by 100 pixels, not the 240 by 120 of the presented image.
        assertEquals(200, image.getWidth());
        assertEquals(100, image.getHeight());
    }

    /** The server's verdict on finger f through ZniReferenceActivity: the matched id card, "fail" or the error. */
    private String reference(String f) throws Exception {
        Launcher.present(f);
        // doReference takes "0" and starts the reference page, whose result is followed below.
        VeinDriver.doReference(host.top(), "0");
        Intent data = result(follow());
        final String[] outcome = new String[1];
        VeinDriver.getReferenceResult(host.top(), data, new OnGetReferenceResult() {
            public void onException(String message) { outcome[0] = message; }
            public void onIdentifyFail() { outcome[0] = "fail"; }
            public void onIdentifySuccess(String id, String wiegandNo, String name, String fingerNo) { outcome[0] = id; }
        });
        // Waits because the callback can come after getReferenceResult returns.
        until(() -> outcome[0] != null);
        return outcome[0];
    }

    @Test
    public void verifiesOnTheServer() throws Exception {
        Launcher.connectServer();
        open(Launcher.H1C);
        String a = finger(1);
        SimpleArrayMap<String, String> vein = new SimpleArrayMap<>();
        vein.put("idCard", "110101199001011234");
        // The value stored under key "1" is a fixed prefix, a comma, then the template just
        // enrolled.
        vein.put("veinTemplates", "{\"1\":\"B-Welrevel-050-S1C," + enrol(a).getTemplate() + "\"}");
        final boolean[] stored = new boolean[1];
        // Stores the template on the server by importVeinData. A server error or exception throws
        // an AssertionError from the callback; success sets the flag awaited below.
        new WebServiceManager(WebServiceManager.getNameSpaceVein(), WebServiceManager.getEndPointVein(), "importVeinData", vein, new WebServiceManager.OnWebServiceResponse() {
            public void onSuccess(Element element) { stored[0] = true; }
            public void onServerError(String flag, String message) { throw new AssertionError(message); }
            public void onException(Exception e) { throw new AssertionError(e); }
        }).call();
        until(() -> stored[0]);
        // The enrolled finger returns the stored ID card, and a finger from another seed gets
        // "fail".
        assertEquals("110101199001011234", reference(a));
        assertEquals("fail", reference(finger(2)));
    }
}
