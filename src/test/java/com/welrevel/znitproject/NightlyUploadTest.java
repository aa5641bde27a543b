/*
 * Checks the nightly upload alarm and what it does when it fires. The alarm is read first from
 * Robolectric's AlarmManager shadow. Then an inpatient audit and a treatment sign-in are recorded
 * while the network is off, and the test asserts the LitePal rows they leave. With the network
 * back on the alarm is fired, and the test expects empty local tables and both records on the
 * server. Screen steps are borrowed from HospitalAuditsTest, InpatientAuditTest and
 * TreatmentCertificationTest.
 */
package com.welrevel.znitproject;

import android.app.AlarmManager;

import com.alibaba.fastjson.JSONObject;
import com.welrevel.znitproject.main.bean.DiagnosisRecord;
import com.welrevel.znitproject.main.bean.IdentifyRecord;
import com.welrevel.znitproject.main.bean.InHospitalPerson;
import com.welrevel.znitproject.main.bean.MedicalRecords;
import com.welrevel.znitproject.main.fragment.PendingInspectorsFragment;
import com.welrevel.znitproject.main.receiver.AutoUploadReceiver;
import com.welrevel.znitproject.model.WebServiceModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static com.welrevel.znitproject.HomeScreenTest.until;
import static com.welrevel.znitproject.TreatmentCertificationTest.shows;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NightlyUploadTest {
    static final String KONG = "11010119580303001X"; // the seed's inpatient of task ZYJH2024005, audited by this test only
    /**
     * Built by TreatmentCertificationTest.id from a 17-character prefix.
     */
    static final String YAN = TreatmentCertificationTest.id("11010119630707002");

    @Test
    public void theNightlyAlarmUploadsTheChecksKeptWithTheNetworkOff() throws Exception {
        // The alarm is read before any screen is opened, so the test expects it to be set while
        // the application starts; peekNextScheduledAlarm does not remove it.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
        // Expected trigger is 00:00:00 two days ahead: run on the 10th at 15:00 and it becomes the
        // 12th at midnight. set leaves milliseconds untouched, which the 1000 ms tolerance
        // absorbs.
        Calendar midnight = Calendar.getInstance();
        midnight.add(Calendar.DAY_OF_MONTH, 2);
        midnight.set(midnight.get(Calendar.YEAR), midnight.get(Calendar.MONTH), midnight.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(midnight.getTimeInMillis(), alarm.triggerAtTime, 1000);
        // A daily repeat, with its PendingIntent aimed at AutoUploadReceiver.
        assertEquals(24 * 3600 * 1000L, alarm.interval);
        assertEquals(AutoUploadReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        Launcher host = HospitalAuditsTest.openAudits("hushi", 2);
        host.act("network off"); // his 住院稽核 check by photo, kept locally with his task's person row
        // The audit by photo is kept locally; the on-screen notice must be found before ok
        // dismisses it.
        InpatientAuditTest.tapRow(host, HospitalAuditsTest.page(host, PendingInspectorsFragment.class), "孔德明");
        host.act("wait 500");
        InpatientAuditTest.byPhoto(host, "在床");
        host.find("认证记录已保存到本地,请在认证记录界面及时上传");
        host.act("tap ok");
        host.act("network on"); // page 2 of 诊疗认证 downloads 血液透析's designated persons
        host.act("back");
        // Back on the main screen, the designated person is downloaded while still online, because
        // the sign-in that follows is done offline.
        TreatmentCertificationTest.lay(host.top().getWindow().getDecorView());
        host.act("tap 诊疗认证");
        host.act("tap 指定人员");
        until(host, () -> shows(host, "llOfficeChoose"));
        TreatmentCertificationTest.download(host, "血液透析", "31", YAN, "严华");
        host.act("network off"); // his sign-in by photo with a remark, kept locally
        TreatmentCertificationTest.tapDesignated(host, "严华");
        // Camera sign-in with a photo and a remark, saved locally since the network is off.
        for (String a : new String[]{"tap rbCamera", "tap tvOk", "tap ivAddPic", "take photo " + InpatientAuditTest.photo(), "type etRemark 手指受伤", "tap tvUpload"}) host.act(a);
        until(host, () -> shows(host, "认证记录本地保存成功"));
        // Local state before the upload: an IdentifyRecord with biotype 4, task 605's
        // InHospitalPerson in state 4, and a DiagnosisRecord holding the remark.
        assertEquals("4", LitePal.where("idCard = ?", KONG).findFirst(IdentifyRecord.class).getBiotype());
        assertEquals(4, LitePal.where("taskId = ?", "605").findFirst(InHospitalPerson.class).getState());
        assertEquals("手指受伤", LitePal.where("idCard = ?", YAN).findFirst(DiagnosisRecord.class).getRemarks());

        host.act("network on");
        host.act("alarm"); // the clock reaches it
        // showedToast matches any toast shown so far, not only the latest, so the two uploads may
        // finish in either order.
        until(host, () -> ShadowToast.showedToast("上传住院记录完成") && ShadowToast.showedToast("上传诊疗记录完成"));
        // A successful upload deletes the local records and task 605's person rows.
        assertTrue(LitePal.findAll(IdentifyRecord.class).isEmpty());
        assertTrue(LitePal.findAll(DiagnosisRecord.class).isEmpty());
        assertTrue(LitePal.where("taskId = ?", "605").find(InHospitalPerson.class).isEmpty());
        // The server's task 605 must list KONG first with auditStatus 1.
        JSONObject audited = TreatmentCertificationTest.rest("/api/inpatientTask/gtTskDlistBytskId", "taskId=605").getJSONArray("data").getJSONObject(0);
        assertEquals(KONG + "/1", audited.getString("idCard") + "/" + audited.getString("auditStatus"));
        // The sign-in is looked up through WebServiceModel under hospital 101 and must carry a
        // photo and the remark.
        MedicalRecords signed = WebServiceModel.INSTANCE.getHospitalPersonInfo(WebServiceModel.INSTANCE.getHospitalPerson("101", YAN).get(0).getId()).get(0);
        assertFalse(signed.getInPhoto().isEmpty());
        assertEquals("手指受伤", signed.getRemarksIn());
    }
}
