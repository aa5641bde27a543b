/*
 * End-to-end Robolectric tests of inpatient auditing through the Launcher harness and a connected
 * server. setUp configures the device on the settings screen with a chosen reader and downloads
 * the operators, openAudits then logs a nurse in and confirms her inpatient task prompt, and page
 * looks up a fragment's view on the audits screen. The tests check people by photo, face, vein and
 * manual entry, online and with the network off, and verify the local LitePal rows, the records
 * screen's upload and the server's task data. The @After step clears the reader so no test
 * inherits another's finger.
 */
package com.welrevel.znitproject;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.welrevel.znitproject.main.activity.AuditsManualAuthenticationActivity;
import com.welrevel.znitproject.main.activity.HospitalAuditsActivity;
import com.welrevel.znitproject.main.activity.IdentifyRecordActivity;
import com.welrevel.znitproject.main.activity.MainActivity;
import com.welrevel.znitproject.main.bean.Auditor;
import com.welrevel.znitproject.main.bean.AuditorFace;
import com.welrevel.znitproject.main.bean.AuditorTemplate;
import com.welrevel.znitproject.main.bean.DiagnosisRecord;
import com.welrevel.znitproject.main.bean.IdentifyRecord;
import com.welrevel.znitproject.main.bean.InHospitalPerson;
import com.welrevel.znitproject.main.dialog.AuditTaskDialog;
import com.welrevel.znitproject.main.fragment.HospitalizedPersonnelFragment2;
import com.welrevel.znitproject.main.fragment.PendingInspectorsFragment;
import com.welrevel.znitproject.manager.PersonEnrollActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** HospitalAuditsActivity from the home screen's task prompt: the check-in page, the pending page (its check kept offline, then uploaded from the records screen), and the manual record screen. */
@RunWith(RobolectricTestRunner.class)
public class HospitalAuditsTest {
    @After
    public void lift() {
        // Takes away anything Launcher.present left on the reader, so the next test starts with
        // none.
        Launcher.present(null);
    }

    /** The finger of the seed's administrator 王采集 (caiji). */
    static final String ADMIN_FINGER = "../stubs/server/fingers/wangcaiji.pgm";

    /** On the settings screen: 初始化设置 with the administrator caiji, his finger on the reader, saved. */
    static void initialize(Launcher host) throws Exception {
        host.act("tap rlInit");
        host.act("type etAdmin caiji");
        // The administrator's finger must be on the reader before btnOk, which reads it.
        host.act("present finger " + ADMIN_FINGER);
        host.act("tap btnOk");
        // Success is the settings screen back on top together with the 初始化成功 toast.
        HomeScreenTest.until(host, () -> host.top() instanceof com.welrevel.znitproject.setting.SettingActivity && "初始化成功".equals(ShadowToast.getTextOfLatestToast()));
        // Lifts the finger, so later vein steps do not read the administrator's.
        Launcher.present(null);
    }

    /** The device set up on the screen (this reader), its operators and offices downloaded in the settings; the settings screen on top. */
    static Launcher setUp(int[] reader) throws Exception {
        Launcher.connectServer();
        // The reader is attached before the app starts, so the app finds this reader.
        Launcher.attach(reader);
        Launcher host = new Launcher();
        host.start(Launcher.launcherIntent(), -1);
        // Opens the settings screen from the login screen, where setUp starts.
        host.act("tap tvSetting");
        initialize(host);
        host.act("tap rlUpdateAdmin");
        // Waits for the 下载成功 toast, which ends the operator download.
        HomeScreenTest.until(host, () -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));
        return host;
    }

    /** The device set up with an H1C reader, the nurse logged in, her task prompts shown, the inpatient one confirmed. */
    static Launcher openAudits(String nurse, int prompts) throws Exception {
        Launcher host = setUp(Launcher.H1C);
        // "back" leaves the settings for the login screen; the password is the nurse's name plus
        // "123".
        for (String a : new String[]{"back", "type etLoginName " + nurse, "type etPassWorld " + nurse + "123", "tap tvPassWord"}) host.act(a);
        // prompts is the number of task dialogs the nurse's login raises: huli gets 1 and hushi 2
        // in the tests below.
        HomeScreenTest.until(host, () -> HomeScreenTest.taskDialogs().size() == prompts);
        for (AuditTaskDialog dialog : HomeScreenTest.taskDialogs())
            if (((TextView) dialog.findViewById(R.id.tvContent)).getText().toString().contains("住院")) dialog.findViewById(R.id.tvConfirm).performClick();
        host.follow();
        host.act("wait 1000");
        return host;
    }

    static View page(Launcher host, Class<? extends Fragment> cls) {
        // Returns the view of the first fragment of that class; fails with an AssertionError
        // naming the class when the audits screen has none.
        for (Fragment f : ((HospitalAuditsActivity) host.top()).getSupportFragmentManager().getFragments()) if (cls.isInstance(f)) return f.getView();
        throw new AssertionError(cls);
    }

    @Test
    public void pendingInpatientsByPhotoFaceAndVeinTheOneKeptOfflineUploadedFromTheRecords() throws Exception {
        // huli has a single prompt, the inpatient one.
        Launcher host = openAudits("huli", 1);
        View pending = page(host, PendingInspectorsFragment.class);
        View row = InpatientAuditTest.tapRow(host, pending, "褚红");
        assertEquals("401/3", ((TextView) row.findViewById(R.id.tvInHospitalInfo)).getText().toString());
        host.act("wait 500");
        // A photo check with remark 在床; the upload dialog's message confirms it reached the
        // server.
        InpatientAuditTest.byPhoto(host, "在床");
        host.find("认证记录已成功上传");
        host.act("tap ok");
        host.act("wait 500");
        // After the uploaded check, person 705's local row has state 4.
        assertEquals(4, LitePal.where("personId = ?", "705").findFirst(InHospitalPerson.class).getState());
        InpatientAuditTest.tapRow(host, pending, "褚红");
        // Tapping a person already checked is refused with a toast rather than a new check.
        assertEquals("该人员已稽查", ShadowToast.getTextOfLatestToast());

        // The face must be shown before the row is tapped, so the face check sees it.
        host.act("show face " + InpatientAuditTest.picture(false));
        InpatientAuditTest.tapRow(host, pending, "蒋芳");
        host.act("wait 500");
        host.act("tap 人脸认证");
        host.act("tap 确定");
        InpatientAuditTest.faceCheck(host);
        HomeScreenTest.until(host, () -> "上传记录成功".equals(ShadowToast.getTextOfLatestToast()));
        // After an uploaded face check, the local row for person 707 on task 604 is deleted.
        assertNull(LitePal.where("personId = ? and taskId = ?", "707", "604").findFirst(InHospitalPerson.class));

        host.act("network off"); // a refused upload is kept
        // finger(0) goes on the reader before the vein check starts.
        host.act("present finger " + InpatientAuditTest.finger(0));
        InpatientAuditTest.tapRow(host, pending, "卫东");
        host.act("wait 500");
        host.act("tap 指静脉认证");
        host.act("tap 确定");
        // A local record appearing is the sign the refused upload was kept.
        HomeScreenTest.until(host, () -> LitePal.where("personId = ?", "706").findFirst(IdentifyRecord.class) != null);
        // Biotype "1" for this vein check; the photo check in the next test keeps "4".
        assertEquals("1", LitePal.where("personId = ?", "706").findFirst(IdentifyRecord.class).getBiotype());
        // The task row stays at state 2, unlike the state 4 reached after an uploaded check.
        assertEquals(2, LitePal.where("personId = ? and taskId = ?", "706", "604").findFirst(InHospitalPerson.class).getState());

        host.act("network on"); // the records screen's inpatient tab uploads it, and his task's row goes with it
        // Opens the records screen directly through the harness's start action.
        host.act("start " + IdentifyRecordActivity.class.getName());
        host.act("wait 800");
        assertTrue(host.show("records").contains("卫东"));
        RecordsTest.upload(host, 0);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        // The upload empties the local records and deletes the task row it belonged to.
        assertTrue(LitePal.findAll(IdentifyRecord.class).isEmpty());
        assertNull(LitePal.where("personId = ? and taskId = ?", "706", "604").findFirst(InHospitalPerson.class));
        // Asks the server for task 604's people and requires the vein-checked person's ID number
        // with auditStatus "1".
        assertTrue(TreatmentCertificationTest.rest("/api/inpatientTask/gtTskDlistBytskId", "taskId=604").getJSONArray("data").stream()
                .anyMatch(p -> TreatmentCertificationTest.WEI.equals(((JSONObject) p).getString("idCard")) && "1".equals(((JSONObject) p).getString("auditStatus"))));
    }

    @Test
    public void checkInPageOnlineThenOfflineThenTheSettingsClearItsDownloadAndCache() throws Exception {
        // hushi has two prompts; openAudits confirms only the inpatient one.
        Launcher host = openAudits("hushi", 2);
        // Switches to the 住院人员 tab and waits for its list.
        InpatientAuditTest.tapRow(host, "住院人员");
        host.act("wait 1500");
        View checkIn = page(host, HospitalizedPersonnelFragment2.class);
        View row = InpatientAuditTest.tapRow(host, checkIn, "郑国强");
        assertEquals("3", ((TextView) row.findViewById(R.id.tvChuangHao)).getText().toString());
        InpatientAuditTest.byPhoto(host, "在床");
        host.find("认证记录已成功上传");
        host.act("tap ok");
        // An uploaded check fills the row's date field.
        assertFalse(((TextView) row.findViewById(R.id.tvDate)).getText().toString().trim().isEmpty());

        // Flipping the page's switch and searching offers the download confirmed next; its result
        // is one template and one face row for person 701.
        checkIn.findViewById(R.id.sw).performClick();
        checkIn.findViewById(R.id.tvSearch).performClick();
        host.act("wait 500");
        host.act("tap 下载");
        host.act("wait 2000");
        host.find("更新成功");
        host.act("tap ok");
        host.act("wait 500");
        assertEquals(1, LitePal.where("personId = ?", "701").find(AuditorTemplate.class).size());
        assertEquals(1, LitePal.where("personId = ?", "701").find(AuditorFace.class).size());
        InpatientAuditTest.tapRow(host, checkIn, "赵秀兰");
        // After the switch, the same kind of photo check is kept locally, not uploaded, with
        // biotype "4" and the typed remark 离床.
        InpatientAuditTest.byPhoto(host, "离床");
        host.find("认证记录已保存到本地,请在认证记录界面及时上传");
        host.act("tap ok");
        IdentifyRecord kept = LitePal.where("personId = ?", "701").findFirst(IdentifyRecord.class);
        assertEquals("4", kept.getBiotype());
        assertEquals("离床", kept.getRemarks());
        // Back leaves the audits screen for the home screen.
        host.act("back");
        assertTrue(host.top() instanceof MainActivity);

        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        assertTrue(cache.list().length > 0); // Glide's disk cache of the photo's preview
        // Two taps reach the login screen, whose settings hold the clean-up entry.
        host.act("tap llBack"); // 退出 twice: the login screen, and its settings' 清理缓存
        host.act("tap llBack");
        host.act("tap tvSetting");
        host.act("tap rlClearTrashData");
        // Confirms the clean-up; afterwards the cache folder and the Auditor, AuditorTemplate and
        // AuditorFace tables must all be empty.
        host.act("tap 确定");
        assertEquals("数据清理成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, cache.list().length);
        assertTrue(LitePal.findAll(Auditor.class).isEmpty() && LitePal.findAll(AuditorTemplate.class).isEmpty() && LitePal.findAll(AuditorFace.class).isEmpty());
    }

    @Test
    public void refusedManualUploadIsKeptLocally() throws Exception {
        // Only the server connection is set up here; the manual screen is started directly,
        // without login or task prompts.
        Launcher.connectServer();
        Launcher host = new Launcher();
        Context app = RuntimeEnvironment.getApplication();
        // identify_source 2 with person "0" on task 604 produces an inpatient IdentifyRecord.
        host.start(new Intent(app, AuditsManualAuthenticationActivity.class).putExtra("identify_source", 2)
                .putExtra("data_person_id", "0").putExtra("data_task_id", "604").putExtra("data_id_card", "110101197509090046"), -1);
        host.act("type etRemark 不在床");
        host.act("tap tvUpload");
        host.act("wait 1000");
        // The server refuses this upload, so the record is stored locally with the typed remark.
        host.find("认证记录已保存到本地,请在认证记录界面及时上传");
        assertEquals("不在床", LitePal.where("personId = ?", "0").findFirst(IdentifyRecord.class).getRemarks());
        // identify_source 3 with person 901 produces a DiagnosisRecord instead, also kept locally
        // after the refusal.
        host.start(new Intent(app, AuditsManualAuthenticationActivity.class).putExtra("identify_source", 3)
                .putExtra("data_person_id", "901").putExtra("data_task_id", "0").putExtra("data_checkid", "0"), -1);
        host.act("type etRemark 未到");
        host.act("tap tvUpload");
        host.act("wait 1000");
        host.find("认证记录已保存到本地,请在认证记录界面及时上传");
        assertEquals("0", LitePal.where("personId = ?", "901").findFirst(DiagnosisRecord.class).getTreatmentRecordId());
    }

    @Test
    public void checkInPageByVeinAndOnlineFace() throws Exception {
        Launcher host = openAudits("hushi", 2);
        // Opens enrolment for this person through intent extras carrying his ID number and name.
        host.act("start com.welrevel.znitproject.manager.PersonEnrollActivity idcardfromadmiss=110101196511110098 namefromadmiss=郑国强");
        host.act("present finger " + InpatientAuditTest.finger(1)); // enrolled and uploaded first
        host.act("tap btnRight");
        // Three captures, each waiting until the capture button is shown and enabled again.
        for (int i = 0; i < 3; i++) {
            View capture = host.top().findViewById(com.tool.wpn.mylibrary.R.id.zni_captureBtn);
            HomeScreenTest.until(host, () -> capture.isShown() && capture.isEnabled());
            capture.performClick();
        }
        // After the last capture the enrolment screen returns; saving it uploads the enrolment and
        // brings back the audits screen.
        HomeScreenTest.until(host, () -> host.top() instanceof PersonEnrollActivity);
        host.act("tap btnSave");
        HomeScreenTest.until(host, () -> host.top() instanceof HospitalAuditsActivity);
        InpatientAuditTest.tapRow(host, "住院人员");
        host.act("wait 1500");
        View checkIn = page(host, HospitalizedPersonnelFragment2.class);
        InpatientAuditTest.tapRow(host, checkIn, "郑国强");
        host.act("tap 指静脉认证");
        host.act("tap 确定");
        // Success shows as the audits screen on top with a toast naming the person.
        HomeScreenTest.until(host, () -> host.top() instanceof HospitalAuditsActivity && "郑国强，认证成功".equals(ShadowToast.getTextOfLatestToast()));
        host.act("wait 1000");
        host.find("认证记录已成功上传");
        host.act("tap ok");

        for (int who : new int[]{0, 2}) { // online: the server's face check, with 蒋芳's face, then with her own
            host.act("show face " + InpatientAuditTest.picture(who));
            InpatientAuditTest.tapRow(host, checkIn, "赵秀兰");
            host.act("tap 人脸认证");
            host.act("tap 确定");
            // Starts the online face check; the back button becomes enabled once the server's
            // verdict is in.
            host.act("tap iface_rz");
            HomeScreenTest.until(host, () -> host.find("iface_fh").isEnabled());
            String verdict = who == 2 ? "认证成功" : "认证失败";
            host.find(verdict); // the server's verdict, not 异常或超时
            host.act("tap iface_fh");
            // The toast puts the name first only on success.
            assertEquals((who == 2 ? "赵秀兰，" : "") + verdict, ShadowToast.getTextOfLatestToast());
        }
        host.act("wait 1000");
        // Only the successful face check leads to an uploaded record, confirmed by this dialog.
        host.find("认证记录已成功上传");
        host.act("tap ok");
    }
}
