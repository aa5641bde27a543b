/*
 * Tests of the outpatient certification screen, with image helpers that build camera input. open
 * grants camera and storage permissions and logs in as yisheng to that screen. face draws a
 * synthetic face; png turns it into base64 for the server, and nv21 turns it into a camera preview
 * frame. identify pushes that frame into the face-check activity's camera through reflection and
 * returns once a verdict is ready. The tests cover validation messages, photo certification, local
 * and server face checks, and an agent's vein check.
 */
package com.welrevel.znitproject;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.widget.TextView;

import com.welrevel.seetaface.IdentifyActivity;
import com.welrevel.znitproject.main.activity.OutpatientCertificationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import static com.welrevel.znitproject.HomeScreenTest.until;
import static com.welrevel.znitproject.TreatmentCertificationTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OutpatientCertificationTest {
    static Launcher open() throws Exception {
        // Granted before the screen opens, so the camera and photo steps do not meet a denied
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Launcher host = TreatmentCertificationTest.open("yisheng", "门诊认证");
        assertTrue(host.top() instanceof OutpatientCertificationActivity);
        return host;
    }

    static String text(Launcher host, String id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    /** A face in front of the camera: a skin-coloured oval, its eyes and mouth darker, or (other) half of it darker. */
    static Bitmap face(boolean other) {
        // other picks the half-darker picture (1), otherwise face 0; neither is shifted.
        return face(other ? 1 : 0, 0);
    }

    /** The face of who (0 蒋芳's, 1 half darker, 2 赵秀兰's, 3 周明's, as the seed holds them) moved dx to the right. */
    static Bitmap face(int who, int dx) {
        // The background is painted before translate, so only the face moves by dx.
        Bitmap b = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.rgb(30, 40, 90));
        c.translate(dx, 0);
        Paint p = new Paint();
        // The oval spans x 220..420 and y 120..380; a dx of 60 moves it to 280..480.
        p.setColor(Color.rgb(225, 170, 140));
        c.drawOval(220, 120, 420, 380, p);
        p.setColor(Color.rgb(160, 100, 80));
        // Feature patterns: 1 darkens the box right of x 320; 0 draws round eyes and a thin mouth;
        // 2 draws oval eyes and a vertical bar; any other value draws a horizontal band and a
        // round mouth.
        if (who == 1) c.drawRect(320, 120, 420, 380, p);
        else if (who == 0) { c.drawCircle(280, 210, 18, p); c.drawCircle(360, 210, 18, p); c.drawRect(290, 310, 350, 325, p); }
        else if (who == 2) { c.drawOval(245, 240, 279, 262, p); c.drawOval(361, 240, 395, 262, p); c.drawRect(312, 230, 328, 310, p); }
        else { c.drawRect(250, 180, 390, 196, p); c.drawCircle(320, 310, 30, p); }
        return b;
    }

    static String png(Bitmap b) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect.
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        // NO_WRAP keeps the base64 on one line so it can be URL-encoded into a single form field.
        return android.util.Base64.encodeToString(out.toByteArray(), android.util.Base64.NO_WRAP);
    }

    /** The camera frame (NV21) of a picture. */
    static byte[] nv21(Bitmap b) {
        int w = b.getWidth(), h = b.getHeight();
        int[] px = new int[w * h];
        b.getPixels(px, 0, w, 0, 0, w, h);
        // NV21 holds w*h luma bytes followed by w*h/2 bytes of interleaved chroma; 640x480 gives
        // 307200 + 153600 = 460800 bytes.
        byte[] d = new byte[w * h * 3 / 2];
        for (int j = 0; j < h; j++) for (int i = 0; i < w; i++) {
            int c = px[j * w + i], r = (c >> 16) & 255, g = (c >> 8) & 255, bl = c & 255;
            // BT.601 luma from the pixel's RGB; alpha is ignored.
            d[j * w + i] = (byte) Math.round(0.299 * r + 0.587 * g + 0.114 * bl);
            // Chroma is written only on even rows and columns, one pair per 2x2 block, taken from
            // its top-left pixel, not averaged.
            if ((i & 1) == 0 && (j & 1) == 0) {
                // Each chroma row is w bytes and i is even. For w=640, j=10, i=4 the pair starts
                // at 307200 + 5*640 + 4 = 310404.
                int uv = w * h + (j >> 1) * w + i;
                // V (Cr) comes before U (Cb), as NV21 orders them, each offset by 128.
                d[uv] = (byte) Math.round(0.5 * r - 0.4187 * g - 0.0813 * bl + 128);
                d[uv + 1] = (byte) Math.round(-0.1687 * r - 0.3313 * g + 0.5 * bl + 128);
            }
        }
        return d;
    }

    /**
     * getDeclaredField finds only fields declared on the runtime class itself, not inherited ones.
     */
    static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Face check screen: start capturing, the face before the camera, wait for the verdict, return. */
    static void identify(Launcher host, Bitmap face) throws Exception {
        until(host, () -> host.top() instanceof IdentifyActivity);
        host.act("tap iface_rz");
        // The preview frame is injected into the shadow camera reached through the activity's
        // cameraModel.camera fields.
        shadowOf((Camera) field(field(host.top(), "cameraModel"), "camera")).invokePreviewCallback(nv21(face));
        // The return button becomes enabled once a verdict is ready.
        until(host, () -> host.find("iface_fh").isEnabled());
        host.act("tap iface_fh");
    }

    @Test
    public void outpatientByPhotoWithTypeAndDepartmentMissingChoicesGiveTheirMessages() throws Exception {
        Launcher host = open();
        // With nothing filled in, confirming asks for the id card and name; tapping sex without an
        // id reports it empty or invalid.
        host.act("tap btnOk");
        assertEquals("请输入身份证号码和姓名", ShadowToast.getTextOfLatestToast());
        host.act("tap rlSex");
        assertEquals("身份证号码为空或不正确", ShadowToast.getTextOfLatestToast());
        host.act("tap rlType");
        host.act("tap 购药");
        assertEquals("购药", text(host, "tvType"));
        // A seeded id fills the name from a lookup; tapping sex then offers the departments.
        host.act("type etIdCard 110101196511110098");
        until(host, () -> text(host, "etName").equals("郑国强"));
        host.act("tap rlSex");
        until(host, () -> shows(host, "内科"));
        host.act("tap 内科");
        assertEquals("内科", text(host, "tvKeshi"));
        // Confirming before certification is refused; after photo certification it succeeds and
        // the form is cleared.
        host.act("tap btnOk");
        assertEquals("请先完成信息认证", ShadowToast.getTextOfLatestToast());
        host.act("tap rlCertificationStatus");
        photo(host); // type 5
        assertEquals("已认证", text(host, "certificationStatus"));
        host.act("tap btnOk"); // saveOPL, then saveOPLdetail
        until(host, () -> "认证成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(host, "etIdCard"));
    }

    @Test
    public void localFaceCheckPassesTheSameFaceAndFailsAnother() throws Exception {
        Launcher host = open();
        String idCard = id("11010119930405005");
        // Registers a new person's face on the server, with the synthetic face as a URL-encoded
        // base64 PNG and a percent-encoded name.
        rest("/api/bio/faceAdd", "idCard=" + idCard + "&name=%E8%92%8B%E8%84%B8&faceImg=" + URLEncoder.encode(png(face(false)), StandardCharsets.UTF_8));
        host.act("type etIdCard " + idCard);
        until(host, () -> text(host, "etName").equals("蒋脸"));
        // The half-darker face must fail against the stored one, then the same face must pass; the
        // status is reread each round.
        for (boolean other : new boolean[]{true, false}) {
            host.act("tap rlCertificationStatus");
            host.act("tap rbFace");
            host.act("tap tvOk");
            identify(host, face(other)); // type "0": against the stored face
            assertEquals(other ? "认证失败" : "已认证", text(host, "certificationStatus"));
        }
    }

    @Test
    public void agentPurchaseCloudFaceCheckOnTheServer() throws Exception {
        Launcher host = open();
        host.act("tap rlType");
        host.act("tap 代理人购药");
        host.act("type etIdCard 11010119700606008X");
        until(host, () -> text(host, "etName").equals("吴芳"));
        // Both faces are drawn 60 px right; only 3 must pass, and the save afterwards succeeds.
        for (int who : new int[]{0, 3}) { // another face, then her agent 周明's, further right than in the seed's picture
            host.act("tap rlCertificationStatus");
            host.act("tap rbFace");
            host.act("tap tvOk"); // type "1": POST faceAuthentication over http to the serverip
            identify(host, face(who, 60));
            assertEquals(who == 3 ? "已认证" : "认证失败", text(host, "certificationStatus"));
        }
        host.act("tap btnOk");
        until(host, () -> "认证成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void agentPurchaseByTheVeinOfOneOfTheAgents() throws Exception {
        // The reader is attached before the screen opens so that vein certification can be chosen.
        Launcher.attach(Launcher.H1);
        Launcher host = open();
        host.act("tap rlType");
        host.act("tap 代理人购药");
        host.act("type etIdCard 110101197507080070");
        until(host, () -> text(host, "etName").equals("陈门诊"));
        // The finger is on the reader before vein certification starts.
        host.act("present finger " + InpatientAuditTest.finger(0)); // the seed's agent 卫东 (524)
        host.act("tap rlCertificationStatus");
        host.act("tap rbZni");
        host.act("tap tvOk"); // all agents' templates, one identify
        until(host, () -> text(host, "certificationStatus").equals("已认证"));
        Launcher.present(null);
        // The matched agent's id is held in autPersonId until the save.
        assertEquals("524", field(host.top(), "autPersonId"));
        host.act("tap btnOk");
        until(host, () -> "认证成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful save empties autPersonId.
        assertEquals("", field(host.top(), "autPersonId")); // the next patient is not sent with 卫东
    }
}
