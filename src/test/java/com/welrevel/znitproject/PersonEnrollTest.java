/*
 * Robolectric tests of the person enrolment form. They cover id lookup by typed number or card, id
 * validation, vein enrolment and verification, online and offline saves, face modelling by camera
 * or album, and the leave prompt. Each test first calls login, as caiji with an H1C reader
 * attached, and then sends Launcher commands through run. finger draws a seeded vein image and
 * steps through the capture button; picture draws face PNGs; shows compares a view's background
 * with a resource to read each finger's state. Offline cases check the LitePal Vein, Face and
 * Inspectors rows the form leaves.
 */
package com.welrevel.znitproject;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrevel.znitproject.main.activity.MainActivity;
import com.welrevel.znitproject.main.bean.Face;
import com.welrevel.znitproject.main.bean.Inspectors;
import com.welrevel.znitproject.main.bean.Vein;
import com.welrevel.znitproject.manager.PersonEnrollActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;

import static com.welrevel.znitproject.HomeScreenTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Person enrolment (tile 1): lookup, fingers, save, face model, leaving. */
@RunWith(RobolectricTestRunner.class)
public class PersonEnrollTest {
    private static final String ZHAO = "110101196005010043"; // seed: fingers 22 and 12 and a face on the server
    /**
     * Set by login; every test calls login before using run, text or shows.
     */
    private Launcher host;

    @After
    public void lift() {
        // Removes any presented finger so the next test's reader starts empty.
        Launcher.present(null);
    }

    private void run(String... actions) throws Exception {
        // Commands run in order, and the first that throws ends the test.
        for (String a : actions) host.act(a);
    }

    /** Logs in as the collector, with an H1C vein reader plugged in; the main screen is on top. */
    private void login() throws Exception {
        host = HomeScreenTest.login("caiji");
        run("attach H1C");
    }

    /** Opens the form for a person, as the admission form (10022) or the work-injury persons (10) do. */
    private PersonEnrollActivity openFor(int request, String idCard, String name) throws Exception {
        // Opened for a result from the current top activity, which receives the form's result
        // code.
        host.top().startActivityForResult(new Intent(host.top(), PersonEnrollActivity.class)
                .putExtra("idcardfromadmiss", idCard).putExtra("namefromadmiss", name), request);
        run("wait 1000");
        // The cast throws ClassCastException if after the one-second wait the form is not on top.
        return (PersonEnrollActivity) host.top();
    }

    /** Taps a finger with the veins of seed on the reader: an enrolment takes three captures, a verify none. */
    private void finger(String button, int seed, int captures) throws Exception {
        // The finger goes on the reader before the tap. Each capture waits until the capture
        // button is shown and enabled; a count of 0 only waits for the form to return.
        run("present finger " + veins(seed), "tap " + button);
        for (int i = 0; i < captures; i++) {
            View capture = host.top().findViewById(com.tool.wpn.mylibrary.R.id.zni_captureBtn);
            until(host, () -> capture.isShown() && capture.isEnabled());
            run("tap zni_captureBtn");
        }
        until(host, () -> host.top() instanceof PersonEnrollActivity);
    }

    private String text(String id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    private boolean shows(String id, int drawable) {
        View v = host.find(id);
        // Drawables loaded from the same resource share one ConstantState, so identity shows which
        // resource the background came from.
        return v.getBackground().getConstantState() == v.getContext().getDrawable(drawable).getConstantState();
    }

    /** A finger as PGM: dark wavy veins, shaped by seed, across a bright band. */
    private static File veins(int seed) throws Exception {
        // Brightness falls parabolically from 220 on the middle row to 100 on the top and bottom
        // rows; at y=0, (0-60)/60 = -1 gives 220-120 = 100.
        int w = 240, h = 120;
        Random r = new Random(seed);
        double[][] v = new double[5][];
        // Each of the five veins gets a base row 20..99, an amplitude 5..24, a frequency
        // 0.01..0.05 and a phase 0..6; the same seed always gives the same image.
        for (int i = 0; i < v.length; i++) v[i] = new double[]{20 + r.nextInt(80), 5 + r.nextInt(20), 0.01 + r.nextDouble() * 0.04, r.nextDouble() * 6};
        byte[] px = new byte[w * h];
        for (int i = 0; i < px.length; i++) {
            int x = i % w, y = i / w;
            double g = 220 - 120 * Math.pow((y - h / 2.0) / (h / 2.0), 2);
            // Pixels within 2.5 rows of a vein curve lose 90 per vein, so crossings stack; max
            // clamps at 0, and values over 127 still write the right unsigned byte.
            for (double[] c : v) if (Math.abs(y - c[0] - c[1] * Math.sin(c[2] * x + c[3])) < 2.5) g -= 90;
            px[i] = (byte) Math.max(0, g);
        }
        File f = File.createTempFile("finger", ".pgm");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Binary PGM header: P5, width and height, maximum 255, then the raw row-major bytes.
            out.write(("P5\n" + w + " " + h + "\n255\n").getBytes());
            out.write(px);
        }
        return f;
    }

    /** A 640x480 PNG of n skin-coloured ovals with dark eyes and a mouth. */
    private static File picture(int n) throws Exception {
        Bitmap b = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(0xff3050a0);
        Paint p = new Paint();
        for (int i = 0; i < n; i++) {
            // Faces are spaced 260 px around x 320: n=1 puts one at 320, n=2 at 190 and 450, and
            // n=0 draws no face.
            float x = 320 + (i - (n - 1) / 2f) * 260;
            p.setColor(0xffe0ac8c);
            c.drawOval(x - 100, 110, x + 100, 370, p);
            p.setColor(0xff202020);
            c.drawCircle(x - 40, 200, 15, p);
            c.drawCircle(x + 40, 200, 15, p);
            c.drawRect(x - 45, 300, x + 45, 315, p);
        }
        File f = File.createTempFile("face", ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    @Test
    public void looksUpATypedNumberOrACardOnlineAndOffline() throws Exception {
        login();
        run("tap 人员采集", "type etIdCard 110101195508120055"); // seed: finger 22 only
        until(host, () -> shows("l2", R.mipmap.l2_done));
        assertTrue(shows("r2", R.mipmap.r2) && shows("btnLeftRight", R.drawable.shape_btn_yes) && shows("btnRightLeft", R.drawable.shape_btn_no));

        // The card file sits beside the photo and names it by file name only.
        File photo = picture(1), card = new File(photo.getPath() + ".card");
        Files.write(card.toPath(), ("number=" + ZHAO + "\nname=赵秀兰\nsex=女\nnation=汉\nbirth=19600501\naddress=北京市东城区\nphoto="
                + photo.getName()).getBytes(StandardCharsets.UTF_8));
        // The card's number replaces the typed one, and its lookup must load the seed's second
        // finger, its face state and its 640-wide photo.
        run("place card " + card);
        until(host, () -> shows("r2", R.mipmap.r2_done));
        assertEquals(ZHAO, text("etIdCard"));
        assertEquals("赵秀兰", text("etName"));
        assertEquals("人脸建模(已完成)", text("btnRz"));
        assertEquals(640, ((BitmapDrawable) ((ImageView) host.find("ivHead")).getDrawable()).getBitmap().getWidth());
        run("tap btnSave"); // the fingers held are filed under the card's number
        until(host, () -> host.top() instanceof MainActivity);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        // Offline, the same number is looked up from the rows the card lookup kept locally.
        run("network off"); // the rows the card's lookup kept locally
        run("tap 人员采集", "type etIdCard " + ZHAO);
        until(host, () -> shows("l2", R.mipmap.l2_done) && shows("r2", R.mipmap.r2_done));
    }

    @Test
    public void refusesAWrongLengthOrCheckAndWidensFifteenDigits() throws Exception {
        login();
        // A 16-digit number is refused on save; the 18-digit number differing from ZHAO only in
        // its check digit is refused as it is typed.
        run("tap 人员采集", "type etIdCard 1101011960050100", "type etName 赵秀兰", "tap btnSave");
        assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
        run("type etIdCard 110101196005010044");
        assertEquals("请输入合法的身份证号", ShadowToast.getTextOfLatestToast());
        // This is the 15-digit form of ZHAO's number; widened, it finds ZHAO, whose finger 22
        // marks l2 done.
        run("type etIdCard 110101600501004");
        until(host, () -> shows("l2", R.mipmap.l2_done));
    }

    @Test
    public void enrolsAFingerInThreeCapturesAndDropsOneThatFailsItsVerify() throws Exception {
        login();
        run("tap 人员采集", "type etIdCard 110102199102020024", "wait 1000", "type etName 马兰");
        // Seed 1 enrols in three captures. Verifying seed 1 then passes, while seed 2 fails, which
        // deletes the finger and resets l2.
        finger("btnLeftRight", 1, 3);
        assertEquals("恭喜！采集成功", ShadowToast.getTextOfLatestToast());
        assertTrue(shows("l2", R.mipmap.l2_done));
        finger("btnLeftRight", 1, 0);
        assertEquals("恭喜您！确认成功", ShadowToast.getTextOfLatestToast());
        finger("btnLeftRight", 2, 0);
        assertEquals("确认失败，将删除指静脉信息", ShadowToast.getTextOfLatestToast());
        assertTrue(shows("l2", R.mipmap.l2));
    }

    @Test
    public void savesOnlineOrOfflineAndAnswersTheOpeningScreen() throws Exception {
        login();
        PersonEnrollActivity form = openFor(10022, "110102199104040045", "韩梅");
        finger("btnRightLeft", 3, 3);
        run("tap btnSave");
        until(host, form::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // A save with a finger and no face returns 271 to the opening screen.
        assertEquals(271, shadowOf(form).getResultCode()); // a finger, no face
        openFor(10022, "110102199104040045", "韩梅");
        until(host, () -> shows("r2", R.mipmap.r2_done)); // the server holds it

        // The injured person exists only as a local Inspectors row, and the save runs offline.
        String id = "110102199105050050";
        Inspectors injured = new Inspectors();
        injured.setIdCard(id);
        injured.save();
        run("network off");
        form = openFor(10, id, "吴芳");
        finger("btnRight", 4, 3);
        run("tap btnSave");
        // No wait precedes this check, so the offline save sets the result at once.
        assertEquals(271, shadowOf(form).getResultCode());
        List<Vein> rows = LitePal.where("idCard = ?", id).find(Vein.class);
        // The btnRight finger is stored as finger 13, flagged for upload, and the Inspectors row's
        // veinStatus becomes "1".
        assertEquals("13", rows.get(0).getFingerNo());
        assertEquals("true", rows.get(0).isAdd()); // to upload
        assertEquals("1", LitePal.where("idCard = ?", id).find(Inspectors.class).get(0).getVeinStatus());
    }

    @Test
    public void anOfflineSecondFingerKeepsTheFirst() throws Exception {
        login();
        run("network off"); // each save keeps its finger as a local Vein row
        String id = "110102199109090092";
        run("tap 人员采集", "type etIdCard " + id, "wait 500", "type etName 周两指");
        finger("btnRight", 7, 3);
        run("tap btnSave");
        until(host, () -> host.top() instanceof MainActivity);
        // Reopening the id offline restores the first finger from its Vein row before the second
        // one is enrolled.
        run("tap 人员采集", "type etIdCard " + id);
        until(host, () -> shows("btnRight", R.drawable.shape_btn_yes));
        run("type etName 周两指");
        finger("btnRightRight", 8, 3);
        run("tap btnSave");
        until(host, () -> host.top() instanceof MainActivity);
        run("tap 人员采集", "type etIdCard " + id);
        until(host, () -> shows("btnRightRight", R.drawable.shape_btn_yes));
        assertTrue(shows("btnRight", R.drawable.shape_btn_yes));
        // The second offline save adds a row instead of replacing the first.
        assertEquals(2, LitePal.where("idCard = ?", id).find(Vein.class).size());
    }

    @Test
    public void modelsTheOneFaceTheCameraShows() throws Exception {
        login();
        run("network off"); // handed back and kept as a local Face row to upload
        String id = "110102199107070071";
        run("tap 人员采集", "type etIdCard " + id, "wait 500", "type etName 林旧", "tap btnRz",
                "show face " + picture(2), "tap face_jm", "wait 5500");
        assertEquals("检测到多张人脸，请确保只有一个人", text("ts"));
        run("show face " + picture(0), "wait 200");
        assertEquals("请面对相机", text("ts"));
        run("show face " + picture(1), "wait 200");
        assertEquals("建模成功", text("ts"));
        run("tap face_fh");
        assertEquals("人脸建模(已完成)", text("btnRz"));
        List<Face> faces = LitePal.where("idCard = ?", id).find(Face.class);
        assertEquals("true", faces.get(0).isAdd());
        // The id's 17th digit is 7, odd, which the national id number standard uses for a man.
        assertEquals("0", faces.get(0).getSex()); // a man

        run("network on"); // sent to the server
        String other = "110102199106060066";
        // Online, the model is sent to the server; retyping both ids shows it done for the second
        // one afterwards.
        run("type etIdCard " + other, "wait 500", "type etName 林新", "tap btnRz", "tap face_jm", "wait 5500");
        until(host, () -> text("ts").equals("建模成功"));
        run("tap face_fh", "type etIdCard " + id, "type etIdCard " + other);
        until(host, () -> text("btnRz").equals("人脸建模(已完成)"));
    }

    @Test
    public void modelsAFacePickedFromTheAlbum() throws Exception {
        login();
        String id = "110102199109120095";
        // A face picked from the album is modelled as a camera one would be.
        run("tap 人员采集", "type etIdCard " + id, "wait 500", "type etName 林相册", "tap btnRz", "tap face_xc", "pick photo " + picture(1));
        until(host, () -> text("ts").equals("建模成功"));
        run("tap face_fh");
        assertEquals("人脸建模(已完成)", text("btnRz"));
    }

    @Test
    public void leavingWithUnsavedChangesAsksFirst() throws Exception {
        login();
        // Without changes, back leaves at once.
        run("tap 人员采集", "back");
        assertEquals(MainActivity.class, host.top().getClass());
        // The failed save and the name edit leave unsaved data, so back asks first; cancel stays,
        // while llBack and then ok leave.
        run("tap 人员采集", "type etIdCard 110102199108080087", "wait 1000", "type etName 韩梅", "tap btnSave");
        assertEquals("数据错误", ShadowToast.getTextOfLatestToast()); // no finger to save; the name is taken
        run("type etName 韩梅梅", "back");
        assertEquals("您有未保存的信息，如果退出这些数据将丢失，您是否要退出该页面？", text("txv_content"));
        run("tap cancel");
        assertEquals(PersonEnrollActivity.class, host.top().getClass());
        run("tap llBack", "tap ok");
        assertEquals(MainActivity.class, host.top().getClass());
    }
}
