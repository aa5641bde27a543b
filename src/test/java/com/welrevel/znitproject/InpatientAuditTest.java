/*
 * Drives the inpatient audit flow end to end under Robolectric: the nurse logs in on a tablet with
 * an H1C reader, opens the audit list, opens a task and certifies its patients by photo, finger
 * vein and face, each wrong vein or face tried first and rejected. The static helpers (login,
 * auditList, tapRow, openTask, byPhoto, faceCheck) are chained in that order, and the picture and
 * finger helpers write temporary image files that the host then presents to the camera or reader.
 * Further tests cover offline task lists, the shared photo screen as each designated_type drives
 * it, and the camera view returning a recording.
 */
package com.welrevel.znitproject;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.welrevel.seetaface.IdentifyActivity;
import com.welrevel.znitproject.main.activity.CameraManualActivity;
import com.welrevel.znitproject.main.activity.ChronicManualAuthenticationActivity;
import com.welrevel.znitproject.main.activity.InpatientInspectorsActivity;
import com.welrevel.znitproject.main.bean.CertificationDetails;
import com.welrevel.znitproject.main.bean.DiagnosisRecord;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Inpatient audit (tile 16), the shared photo screen, and the camera view screen. */
@RunWith(RobolectricTestRunner.class)
public class InpatientAuditTest {
    /**
     * Toast the screens show when a vein or face check fails; the loops below wait for it to
     * confirm that the wrong finger or face was rejected.
     */
    static final String FAILED = "认证失败，请选择其他认证方式进行认证";

    @After
    public void lift() {
        // The tests otherwise pass present a finger image, so passing null here keeps one test's
        // finger from carrying into the next.
        Launcher.present(null);
    }

    /** hushi logged in on a tablet with an H1C reader, the home screen's task prompts shown. */
    static Launcher login() throws Exception {
        Launcher.attach(Launcher.H1C);
        Launcher host = HomeScreenTest.login("hushi");
        // Login is only finished once the home screen has both task prompts up; tapping a tile
        // earlier could hit a screen that is still loading.
        HomeScreenTest.until(host, () -> HomeScreenTest.taskDialogs().size() == 2);
        return host;
    }

    /** Tile 16: the audit tasks of the hospital. */
    static Launcher auditList() throws Exception {
        Launcher host = login();
        tapRow(host, "住院稽核");
        // Gives the audit list time to load before callers look up task rows.
        host.act("wait 1500");
        return host;
    }

    static String state(Launcher host, String name) {
        // Needs the name's TextView to sit directly in the row layout that holds tvState; the
        // state is read from that parent, not from the name view.
        return ((TextView) ((View) host.find(name).getParent()).findViewById(R.id.tvState)).getText().toString();
    }

    /** Taps the clickable view (a list row, a tile) that shows text, in root (laid out tall, every row shown). */
    static View tapRow(Launcher host, View root, String text) {
        // A 720x2400 layout lets the RecyclerView create every row, so rows below a normal screen
        // height can still be found by text.
        root.getRootView().measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        root.getRootView().layout(0, 0, 720, 2400);
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Takes the first match, so the text must pick out one row; with no match, get(0) throws
        // and the test fails here.
        View v = found.get(0);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
        // Lets the host handle whatever the click started (a new screen or dialog) before the
        // caller goes on.
        host.follow();
        return v;
    }

    static View tapRow(Launcher host, String text) {
        // Searches the whole window of the topmost activity.
        return tapRow(host, host.top().getWindow().getDecorView(), text);
    }

    /** A finger (PGM); the seed holds the veins of finger(0) for 卫东 (H1 and H1C templates). */
    static String finger(int other) throws Exception {
        // Writes a binary PGM (P5) of 240x120 pixels with 8-bit grey levels; other picks the vein
        // pattern, where 0 is the pattern the seed stores.
        File f = File.createTempFile("finger", ".pgm");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write("P5\n240 120\n255\n".getBytes());
            for (int y = 0; y < 120; y++)
                for (int x = 0; x < 240; x++) {
                    // Background brightness is highest mid-finger: row 60 gives d=0 and g=220,
                    // while rows 0 and 120 give d=±1 and g=100.
                    double d = (y - 60) / 60.0, g = 220 - 120 * d * d;
                    // Each of five veins darkens a band 5 px tall by 90 around a sine wave of
                    // amplitude 8. other shifts every vein 9 px down and changes its phase, so
                    // finger(1) never matches the seed. StrictMath returns the same values on
                    // every JVM, so the image is identical on each run.
                    for (int k = 1; k <= 5; k++) if (Math.abs(y - 20 * k + 10 - other * 9 - 8 * StrictMath.sin(0.02 * k * x + k + other * k * k)) < 2.5) g -= 90;
                    // Math.max keeps crossing veins from going below 0; the top value of 220 fits
                    // the single byte that write keeps.
                    out.write((int) Math.max(0, g));
                }
        }
        return f.getAbsolutePath();
    }

    /** The camera's scene: the face the seed holds for 蒋芳, or another. */
    static String picture(boolean other) throws Exception {
        // true maps to index 1 (another face) and false to index 0 (the seeded face).
        return picture(other ? 1 : 0);
    }

    /** The camera's scene: the face of who, as OutpatientCertificationTest.face draws it. */
    static String picture(int who) throws Exception {
        File f = File.createTempFile("face", ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // PNG is lossless, so the camera gets exactly the drawn face; the quality argument has
            // no effect for PNG.
            OutpatientCertificationTest.face(who, 0).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getAbsolutePath();
    }

    /** On the face check screen: capture while the camera sees the scene, then return with the verdict. */
    static void faceCheck(Launcher host) throws Exception {
        // Waits for the face screen first, because the buttons below exist only on it.
        HomeScreenTest.until(host, () -> host.top() instanceof IdentifyActivity);
        host.act("tap iface_rz");
        // The return button is enabled only once the capture has a verdict; tapping it earlier
        // would return with nothing.
        HomeScreenTest.until(host, () -> host.find("iface_fh").isEnabled());
        host.act("tap iface_fh");
    }

    static String photo() throws Exception {
        File f = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // A blank 40x30 image; the photo screens only need a file to attach, not its content.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f.getAbsolutePath();
    }

    /** The task ZYJH2024003 of the audit list. */
    static void openTask(Launcher host) throws Exception {
        ((View) host.find("稽核单编号:ZYJH2024003").getParent()).findViewById(R.id.startTheAudit).performClick();
        // Lets the task's patient list load.
        host.act("wait 1500");
    }

    /** In the certification dialog: by photo, the host camera's picture and a remark, uploaded. */
    static void byPhoto(Launcher host, String remark) throws Exception {
        // The method picks photo certification, confirms the choice, adds the photo, types the
        // remark and uploads, in the order the dialog needs.
        host.act("tap 拍照认证");
        host.act("tap 确定");
        host.act("tap ivAddPic");
        host.act("take photo " + photo());
        host.act("type etRemark " + remark);
        host.act("tap tvUpload");
        host.act("wait 1500");
    }

    @Test
    public void patientsCertifiedByPhotoVeinAndFace() throws Exception {
        Launcher host = auditList();
        openTask(host);
        tapRow(host, "冯敏");
        byPhoto(host, "在床");
        assertEquals("认证成功", ShadowToast.getTextOfLatestToast());
        HomeScreenTest.until(host, () -> state(host, "冯敏").equals("已认证"));
        tapRow(host, "冯敏");
        assertEquals("已完成认证", ShadowToast.getTextOfLatestToast());
        // Finger 1 runs first and must be rejected; finger 0, the seeded vein, then certifies.
        for (int finger = 1; finger >= 0; finger--) {
            host.act("present finger " + finger(finger));
            tapRow(host, "卫东");
            host.act("tap 指静脉认证");
            host.act("tap 确定");
            // Only the wrong finger is waited on here; the right one is checked by the state wait
            // after the loop.
            if (finger == 1) HomeScreenTest.until(host, () -> FAILED.equals(ShadowToast.getTextOfLatestToast()));
        }
        // Success shows only once the list screen is back on top with the row marked certified.
        HomeScreenTest.until(host, () -> host.top() instanceof InpatientInspectorsActivity && state(host, "卫东").equals("已认证"));
        for (boolean other : new boolean[]{true, false}) {
            host.act("show face " + picture(other));
            tapRow(host, "蒋芳");
            host.act("tap 人脸认证");
            host.act("tap 确定");
            faceCheck(host);
            // The other face (true) runs first and must fail with the same toast as the wrong
            // finger.
            if (other) HomeScreenTest.until(host, () -> FAILED.equals(ShadowToast.getTextOfLatestToast()));
        }
        // Also requires the CertificationDetails table to be empty once the three patients are
        // certified.
        HomeScreenTest.until(host, () -> host.top() instanceof InpatientInspectorsActivity && state(host, "蒋芳").equals("已认证") && LitePal.findAll(CertificationDetails.class).isEmpty());
    }

    @Test
    public void eachAuditTaskShowsItsOwnPatientsOffline() throws Exception {
        Launcher host = auditList();
        HomeScreenTest.until(host, () -> host.windows().size() == 1); // each task's patients downloaded
        // Network goes off only after every task's patients are downloaded, so the list must come
        // from local storage.
        host.act("network off");
        openTask(host);
        String s = host.show("ZYJH2024003 offline");
        // Each offline task must show its own patient and not the patient of the other task.
        assertTrue(s.contains("冯敏") && !s.contains("赵秀兰"));
        host.act("back");
        ((View) host.find("稽核单编号:ZYJH2024001").getParent()).findViewById(R.id.startTheAudit).performClick();
        host.act("wait 1500");
        s = host.show("ZYJH2024001 offline");
        assertTrue(s.contains("赵秀兰") && !s.contains("冯敏"));
        host.act("network on");
    }

    static Activity manual(Launcher host, Object... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChronicManualAuthenticationActivity.class);
        // Reads extras as key/value pairs: an Integer value becomes an int extra and anything else
        // is cast to String. An odd count or another value type throws.
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i + 1] instanceof Integer) intent.putExtra((String) extras[i], (int) (Integer) extras[i + 1]);
            else intent.putExtra((String) extras[i], (String) extras[i + 1]);
        }
        // The request code is -1; the caller reads the screen's result through its shadow.
        host.start(intent, -1);
        return host.top();
    }

    @Test
    public void photoScreenDoesWhatEachTypeGives() throws Exception {
        Launcher host = new Launcher();
        Launcher.connectServer();
        manual(host, "name", "X");
        // An intent without designated_type is rejected with the parameter-error toast.
        assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
        Activity screen = manual(host, "designated_type", 5, "id_card", "110101197205050027");
        host.act("tap tvUpload");
        // Upload is refused while both the remark and the photo are empty.
        assertEquals("请填写备注或者拍摄一张照片", ShadowToast.getTextOfLatestToast());
        String file = photo();
        host.act("tap ivAddPic");
        host.act("take photo " + file);
        host.act("type etRemark 发热");
        host.act("tap tvUpload");
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The returned mPic path must hold the same bytes as the photo taken.
        assertArrayEquals(Files.readAllBytes(new File(file).toPath()), Files.readAllBytes(new File(shadowOf(screen).getResultIntent().getStringExtra("mPic")).toPath()));
        assertEquals("发热", shadowOf(screen).getResultIntent().getStringExtra("remark"));

        host.act("network off");
        // With the network off, types 3 and 4 carry autPersonId and taskId; type 3 must still
        // finish with RESULT_OK.
        screen = manual(host, "designated_type", 3, "id_card", "110101197803150061", "autPersonId", "511", "taskId", "501");
        host.act("type etRemark 卧床");
        host.act("tap tvUpload");
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        manual(host, "designated_type", 4, "id_card", "110101197803150061", "autPersonId", "703", "taskId", "603");
        host.act("type etRemark 在院");
        host.act("tap tvUpload");
        host.act("network on");

        manual(host, "designated_type", 2, "name", "褚红", "key_person_state", "102", "key_record_id", "110101197509090046", "id_card", "110101197509090046", "treatment_item", "99");
        host.act("type etRemark 复诊");
        host.act("tap tvUpload");
        host.act("wait 1000");
        // Type 2 saves the record locally, and the stored DiagnosisRecord gets recordType "3".
        host.find("认证记录本地保存成功");
        assertEquals("3", LitePal.where("idCard = ?", "110101197509090046").findFirst(DiagnosisRecord.class).getRecordType());
        host.act("back");
        manual(host, "id_card", "110101197509090046", "key_person_state", "1", "key_record_id", "0");
        host.act("type etRemark 复诊");
        host.act("tap tvUpload");
        host.act("wait 1000");
        // Without designated_type but with key_record_id 0, the screen reports that the treatment
        // record does not exist.
        host.find("诊疗记录不存在");
    }

    @Test
    public void cameraViewHandsTheRecordingBack() throws Exception {
        Launcher host = new Launcher();
        host.start(new Intent(RuntimeEnvironment.getApplication(), CameraManualActivity.class), -1);
        Activity camera = host.top();
        File video = File.createTempFile("video", ".mp4");
        Files.write(video.toPath(), "a recording".getBytes());
        host.act("record video " + video);
        // The screen finishes with its own camera result code, not RESULT_OK.
        assertEquals(CameraManualActivity.RESULT_CODE_CAMERA, shadowOf(camera).getResultCode());
        String saved = shadowOf(camera).getResultIntent().getStringExtra(CameraManualActivity.RESULT_CAMERA_URL);
        assertTrue(saved.contains("/JCamera/"));
        // The returned file is a copy under /JCamera/ with the recording's bytes.
        assertEquals("a recording", new String(Files.readAllBytes(new File(saved).toPath())));
    }
}
