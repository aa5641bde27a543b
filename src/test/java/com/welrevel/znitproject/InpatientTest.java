/*
 * Covers admission, the inpatient list and discharge (home tiles 住院打卡 and 出院认证), plus the disease
 * picker's pinyin sort. Each test logs in through open, which attaches an H1 reader and grants
 * camera and storage permissions, and then drives screens through host.act. The card, enrol and
 * inpatient helpers put people in place by placing ID-card files on the reader, enrolling a vein
 * finger through the three-capture screen, and registering a face and patient over the REST
 * service. Per-test setup clears a static list on IdCardReader, and the vein folder is created
 * before each test and deleted after it, so tests do not see one another's readers or files.
 */
package com.welrevel.znitproject;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.example.basekt.base.network.RetrofitUtils;
import com.idcardread.t100_idcard_reader.IdCardReader;
import com.welrevel.znitproject.main.bean.InpatientInspectors;
import com.welrevel.znitproject.main.fragment.InpatientsListFragment;
import com.welrevel.znitproject.manager.DischargeRegistrationActivity;
import com.welrevel.znitproject.manager.DiseasesSelectActivity;
import com.welrevel.znitproject.manager.PersonEnrollActivity;
import com.welrevel.znitproject.manager.adapter.SortAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import static com.welrevel.znitproject.HomeScreenTest.until;
import static com.welrevel.znitproject.OutpatientCertificationTest.face;
import static com.welrevel.znitproject.OutpatientCertificationTest.identify;
import static com.welrevel.znitproject.OutpatientCertificationTest.png;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Admission, the inpatient list and discharge (tiles 2 and 4) against the stand-in server and vein reader. */
@RunWith(RobolectricTestRunner.class)
public class InpatientTest {
    /**
     * Used for its temporary folder (card files) and its finger images.
     */
    private final VeinTest vein = new VeinTest();
    private Launcher host;

    @Before
    public void folder() throws Exception {
        vein.dir.create();
        // started is a static field (read with get(null)); screens from earlier tests stay in it
        // within this sandbox, so clearing it keeps their readers from answering this test's card.
        Field readers = IdCardReader.class.getDeclaredField("started"); // those of earlier tests' screens, still open in this sandbox
        readers.setAccessible(true);
        ((List<?>) readers.get(null)).clear();
    }

    @After
    public void lift() {
        Launcher.present(null);
        vein.dir.delete();
    }

    /** Logs in as the nurse with a vein reader and a camera and taps the tile. */
    private void open(String tile) throws Exception {
        Launcher.attach(Launcher.H1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        host = TreatmentCertificationTest.open("hushi", tile);
    }

    private String text(String id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    /** Taps what shows this text once it is shown. */
    private void row(String text) throws Exception {
        // Waits until the text is on screen, because lists and dialogs load asynchronously.
        until(host, () -> TreatmentCertificationTest.shows(host, text));
        host.act("tap " + text);
    }

    private void toast(String text) throws Exception {
        until(host, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Lays an ID card on the reader. */
    private void card(String number, String name) throws Exception {
        File card = vein.dir.newFile();
        // The card file is plain UTF-8 lines of number= and name=, so Chinese names survive.
        Files.write(card.toPath(), ("number=" + number + "\nname=" + name).getBytes(StandardCharsets.UTF_8));
        host.act("place card " + card);
    }

    /** On the open enrolment screen: enrols one finger on the reader and saves. */
    private void enrol(int seed) throws Exception {
        // Presents the finger before the capture screen opens, and it stays presented after
        // enrolment, so a later vein check in the same test sees the same finger.
        Launcher.present(vein.finger(seed));
        host.act("tap btnRight");
        View capture = host.top().findViewById(com.tool.wpn.mylibrary.R.id.zni_captureBtn);
        // Enrolment takes three captures; each waits until the button is shown and enabled again.
        for (int i = 0; i < 3; i++) {
            until(host, () -> capture.isShown() && capture.isEnabled());
            capture.performClick();
        }
        until(host, () -> host.top() instanceof PersonEnrollActivity);
        host.act("tap btnSave");
        // Saving is confirmed only once the enrolment screen has left the top.
        until(host, () -> !(host.top() instanceof PersonEnrollActivity));
    }

    /** An inpatient of department 101 registered on the server, with a face and one finger enrolled. */
    private void inpatient(String idCard, String name, int seed) throws Exception {
        // Registers the patient in department 101 (parent 100) and blocks until the server
        // answers, so the steps that follow can find the patient.
        RetrofitUtils.Companion.getInstance().getService().addInPatient(RequestBody.create(MediaType.parse("application/json"),
                "{\"idCard\":\"" + idCard + "\",\"name\":\"" + name + "\",\"hosDeptId\":101,\"parentId\":100,\"disease\":\"1\"}")).blockingGet();
        // The stored face is face(false); tests that later show face(true) expect the face check
        // to fail.
        TreatmentCertificationTest.rest("/api/bio/faceAdd", "idCard=" + idCard + "&name=x&faceImg=" + URLEncoder.encode(png(face(false)), StandardCharsets.UTF_8));
        host.start(new Intent(host.top(), PersonEnrollActivity.class).putExtra("idcardfromadmiss", idCard).putExtra("namefromadmiss", name), -1);
        enrol(seed);
    }

    private InpatientsListFragment list() {
        // Finds the list fragment among the top activity's fragments; get() throws if that screen
        // does not host one.
        return (InpatientsListFragment) ((FragmentActivity) host.top()).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof InpatientsListFragment).findFirst().get();
    }

    @Test
    public void admitsAPersonFromTheCardAfterEnrolmentAndVeinCertification() throws Exception {
        open("住院打卡");
        host.act("type etIdCard 110101196005010043");
        // A valid known ID fills in the patient's balance, name, department, disease and
        // uncertified status from the server.
        until(host, () -> text("Balance").equals("3200.50"));
        assertEquals("赵秀兰 内科 高血压 未认证", text("etName") + " " + text("tvKeshi") + " " + text("tvBingZhong") + " " + text("certificationStatus"));
        host.act("tap btnOk");
        assertEquals("请先完成信息认证", ShadowToast.getTextOfLatestToast());
        // The last digit is changed from the accepted number, and the screen rejects the result as
        // not a valid ID.
        host.act("type etIdCard 110101196005010044");
        assertEquals("请输入合法的身份证号", ShadowToast.getTextOfLatestToast());
        card("110101195505050012", "刘新");
        // A card unknown to the server fills in only the name, with a zero balance.
        until(host, () -> text("Balance").equals("0.00"));
        assertEquals("刘新", text("etName"));
        host.act("tap btnOk");
        assertEquals("请选择科室", ShadowToast.getTextOfLatestToast());
        host.act("tap rlKeshi");
        row("康复医学科");
        host.act("tap rlBirthday");
        row("高血压");
        row("脑梗死");
        host.act("tap tvOk");
        // Two diseases are picked and shown joined by a comma.
        assertEquals("康复医学科 高血压,脑梗死", text("tvKeshi") + " " + text("tvBingZhong"));
        host.act("tap rlCentration");
        enrol(21);
        assertEquals("已采集", text("tvCentration"));
        host.act("tap rlCertificationStatus");
        host.act("tap rbZni");
        host.act("tap tvOk");
        // Vein certification uses the finger enrolled just before.
        until(host, () -> text("certificationStatus").equals("已认证"));
        host.act("tap btnOk");
        toast("入院成功");
        InpatientsListFragment list = list();
        // The admitted person must appear in the list with inStatus "1".
        until(host, () -> list.getMAdapter().getMData().stream().anyMatch(i -> "刘新".equals(i.getName()) && "1".equals(i.getInStatus())));
        host.act("type etIdCard 110101195505050012");
        // Typing the same ID again shows the department and diseases saved at admission.
        until(host, () -> text("tvKeshi").equals("康复医学科"));
        assertEquals("刘新 高血压,脑梗死", text("etName") + " " + text("tvBingZhong"));
    }

    @Test
    public void certifiesAnAdmissionByACameraPhoto() throws Exception {
        open("住院打卡");
        host.act("type etIdCard 110101193303030030");
        until(host, () -> text("Balance").equals("0.00"));
        host.act("type etName 王拍");
        host.act("tap rlKeshi");
        row("骨科");
        host.act("tap rlBirthday");
        row("2型糖尿病");
        host.act("tap tvOk");
        host.act("tap rlCertificationStatus");
        host.act("tap rbCamera");
        host.act("tap tvOk");
        host.act("tap tvUpload");
        assertEquals("请填写备注或者拍摄一张照片", ShadowToast.getTextOfLatestToast());
        // The photo picker needs mounted external storage before it starts the camera.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        host.find("ivAddPic").performClick(); // the camera app writes the photo where it is asked to
        ShadowActivity.IntentForResult camera = shadowOf(host.top()).getNextStartedActivityForResult();
        // The camera intent's EXTRA_OUTPUT URI has the path /external/<relative path>.
        String shared = ((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(); // /external/<path>, the provider's root
        // substring(10) drops the ten characters of "/external/", so "/external/a.jpg" becomes
        // "a.jpg" under the external storage directory.
        try (OutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), shared.substring(10)))) {
            face(false).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Hands back RESULT_OK as if the camera had saved the JPEG at that location.
        shadowOf(host.top()).receiveResult(camera.intent, Activity.RESULT_OK, null);
        host.act("tap tvUpload");
        assertEquals("已认证", text("certificationStatus"));
        host.act("tap btnOk");
        toast("入院成功");
        until(host, () -> list().getMAdapter().getMData().stream().anyMatch(i -> "王拍".equals(i.getName()) && "1".equals(i.getInStatus())));
    }

    /** On 住院人员, once listed: the row of this inpatient, scrolled into view. */
    private View listed(String name) throws Exception {
        row("住院人员");
        InpatientsListFragment list = list();
        // Reloads the list, so rows registered during the test appear.
        list.getData();
        until(host, () -> list.getMAdapter().getMData().stream().anyMatch(i -> name.equals(i.getName())));
        List<InpatientInspectors> rows = list.getMAdapter().getMData();
        // The adapter position is needed to scroll the row into view and fetch its holder.
        int at = rows.indexOf(rows.stream().filter(i -> name.equals(i.getName())).findFirst().get());
        RecyclerView rv = host.top().findViewById(R.id.auditSheetList);
        ((LinearLayoutManager) rv.getLayoutManager()).scrollToPositionWithOffset(at, 0);
        // Gives the RecyclerView time to lay out after scrolling; otherwise the holder lookup can
        // return no holder.
        host.waitFor(100);
        return rv.findViewHolderForAdapterPosition(at).itemView.findViewById(R.id.item);
    }

    @Test
    public void verifiesAnInpatientOfTheListByFaceAndVein() throws Exception {
        open("住院打卡");
        inpatient("110101194404040021", "陈列", 22);
        View row = listed("陈列");
        InpatientsListFragment list = list();
        row.performClick();
        host.act("tap rbFace");
        host.act("tap tvOk");
        // face(true) differs from the registered face, so inStatus must stay "0".
        identify(host, face(true));
        host.waitFor(500);
        assertEquals("0", list.getMAdapter().getMData().stream().filter(i -> "陈列".equals(i.getName())).findFirst().get().getInStatus());
        row.performClick();
        host.act("tap rbZni");
        host.act("tap tvOk");
        // The vein check uses the finger still presented since enrolment (seed 22), so it
        // succeeds.
        until(host, () -> list.getMAdapter().getMData().stream().anyMatch(i -> "陈列".equals(i.getName()) && "1".equals(i.getInStatus())));
    }

    @Test
    public void verifiesASeededInpatientByHerStoredFace() throws Exception {
        open("住院打卡");
        listed("赵秀兰").performClick();
        host.act("tap rbFace");
        host.act("tap tvOk");
        // Shows the seeded face offset to the right, so the match must tolerate a shifted face.
        identify(host, face(2, 60)); // her face, further right than in the seed's picture
        until(host, () -> list().getMAdapter().getMData().stream().anyMatch(i -> "赵秀兰".equals(i.getName()) && "1".equals(i.getInStatus())));
    }

    @Test
    public void dischargesAnInpatientFoundByCardAfterFaceAndVeinIdentify() throws Exception {
        open("出院认证");
        host.act("type etIdcard 110101197803150061");
        host.act("tap btnOk");
        // An ID with no inpatient record gives a not-found toast.
        toast("未查询到相关人员数据");
        inpatient("110101197707070029", "何出", 23);
        card("110101197707070029", "何出");
        host.act("tap btnOk");
        until(host, () -> host.top() instanceof DischargeRegistrationActivity);
        assertEquals("何出 内科", text("etName") + " " + text("tvKeshi"));
        host.act("tap btn_OK");
        // Discharge is refused while neither vein nor face certification has been done and no
        // reason has been given.
        assertEquals("必须进行指静脉或人脸认证，如无法认证请输入原因", ShadowToast.getTextOfLatestToast());
        host.act("tap rlCurrentPerson");
        host.act("tap btn_OK");
        // After rlCurrentPerson is tapped once, confirming only asks for certification; a second
        // tap is needed before the face check below.
        assertEquals("请先完成信息认证", ShadowToast.getTextOfLatestToast());
        host.act("tap rlCurrentPerson");
        host.act("tap rl_background_rely");
        // face(true) is not the stored face, so the screen must mark the face check as failed.
        identify(host, face(true));
        until(host, () -> host.top() instanceof DischargeRegistrationActivity && text("tvFace").equals("认证失败"));
        host.act("tap rlVein");
        // The finger from enrolment (seed 23) is still presented, so vein certification succeeds
        // after the failed face.
        until(host, () -> host.top() instanceof DischargeRegistrationActivity && text("tvCentration").equals("已认证"));
        host.act("tap btn_OK");
        toast("出院登记成功");
        // Passes if the discharge screen is closing or has already left the top.
        assertTrue(host.top().isFinishing() || !(host.top() instanceof DischargeRegistrationActivity));
    }

    @Test
    public void diseaseListIsSortedByPinyinAndTheSideBarJumpsToALetter() throws Exception {
        host = new Launcher();
        host.start(new Intent(RuntimeEnvironment.getApplication(), DiseasesSelectActivity.class), -1);
        View screen = host.top().getWindow().getDecorView();
        Runnable layout = () -> {
            // A 720x480 layout makes the list lay out, so first-visible positions and holders
            // exist.
            screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 720, 480);
        };
        layout.run();
        RecyclerView rv = host.top().findViewById(R.id.rvSelect);
        SortAdapter adapter = (SortAdapter) rv.getAdapter();
        assertEquals("耳鼻喉科", adapter.getItem(0).getName());
        // Letters must never decrease down the list, which shows it is sorted by pinyin letter.
        for (int i = 1; i < adapter.getItemCount(); i++) assertTrue(adapter.getItem(i - 1).getLetters().compareTo(adapter.getItem(i).getLetters()) <= 0);
        View bar = host.find("sideBar");
        // A touch at 10.5/27 of the bar's height falls in the middle of slot 10 of 27 equal slots,
        // counting from 0 at the top, and the inline comment labels that slot K.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 10.5f / 27, 0)); // K
        // Lays out again so the touch's scroll and the letter dialog take effect.
        layout.run();
        assertEquals("K", text("dialog"));
        int x = adapter.getPositionForSection('K');
        // The side bar must scroll the first row of section K to the top of the list.
        assertEquals(x, ((LinearLayoutManager) rv.getLayoutManager()).findFirstVisibleItemPosition());
        rv.findViewHolderForAdapterPosition(x).itemView.performClick();
        // Tapping a disease row shows its name as a toast.
        assertEquals(adapter.getItem(x).getName(), ShadowToast.getTextOfLatestToast());
    }
}
