package com.welrevel.znitproject;

import android.app.AlarmManager;
import android.os.Looper;

import com.welrevel.znitproject.main.bean.DiagnosisRecord;
import com.welrevel.znitproject.main.bean.IdentifyRecord;
import com.welrevel.znitproject.main.bean.InHospitalPerson;
import com.welrevel.znitproject.main.bean.MedicalRecords;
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
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NightlyUploadTest {
    static IdentifyRecord inpatientCheck(String personId, String time) {
        IdentifyRecord r = new IdentifyRecord();
        r.setPersonId(personId);
        r.setTaskId("9602");
        r.setIdCard("110101196511110098");
        r.setName("郑国强");
        r.setCheckTimeStr(time);
        r.setBiotype("1");
        r.save();
        return r;
    }

    static DiagnosisRecord treatmentCheck(String type, String personId, String officeOrTask, String idCard, String recordOrItem) {
        DiagnosisRecord r = new DiagnosisRecord();
        r.setRecordType(type);
        r.setPersonId(personId);
        r.setTaskId(officeOrTask);
        r.setIdCard(idCard);
        r.setName("钱建华");
        r.setTreatmentRecordId(recordOrItem);
        r.setCheckTimeStr("2024-01-01 08:00:0" + type);
        r.setBiotype("1");
        r.save();
        return r;
    }

    @Test
    public void theNightlyAlarmUploadsTheStoredChecksAndKeepsARefusedOne() throws Exception {
        Launcher.connectServer();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
        Calendar midnight = Calendar.getInstance();
        midnight.add(Calendar.DAY_OF_MONTH, 2);
        midnight.set(midnight.get(Calendar.YEAR), midnight.get(Calendar.MONTH), midnight.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(midnight.getTimeInMillis(), alarm.triggerAtTime, 1000);
        assertEquals(24 * 3600 * 1000L, alarm.interval);
        assertEquals(AutoUploadReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        inpatientCheck("702", "2024-01-01 08:00:00");
        IdentifyRecord refused = inpatientCheck("799", "2024-01-01 08:01:00"); // no such inpatient
        InHospitalPerson pending = new InHospitalPerson();
        pending.setPersonId("702");
        pending.setTaskId("9602");
        pending.save();
        treatmentCheck("1", "901", "9802", "110101195508120055", "911");
        DiagnosisRecord photo = treatmentCheck("3", null, "1", "110101200001010011", "33"); // a designated treatment by photo: office 1, item 33
        java.io.File picture = java.io.File.createTempFile("sign", ".jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            OutpatientCertificationTest.face(false).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        photo.setBiotype("4");
        photo.setPhoto(picture.getPath());
        photo.setRemarks("手指受伤");
        photo.save();
        new Launcher().act("alarm"); // the clock reaches it
        for (int i = 0; i < 200 && !(ShadowToast.showedToast("上传诊疗记录完成") && ShadowToast.showedToast("人员记录不存在")); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(ShadowToast.showedToast("上传诊疗记录完成") && ShadowToast.showedToast("人员记录不存在"));
        assertTrue(LitePal.findAll(DiagnosisRecord.class).isEmpty());
        List<IdentifyRecord> left = LitePal.findAll(IdentifyRecord.class);
        assertEquals(1, left.size());
        assertEquals(refused.getPersonId(), left.get(0).getPersonId());
        assertTrue(LitePal.findAll(InHospitalPerson.class).isEmpty());
        MedicalRecords signed = WebServiceModel.INSTANCE.getHospitalPersonInfo(WebServiceModel.INSTANCE.getHospitalPerson("1", "110101200001010011").get(0).getId()).get(0);
        assertFalse(signed.getInPhoto().isEmpty());
        assertEquals("手指受伤", signed.getRemarksIn());
    }
}
