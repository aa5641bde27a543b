package com.welrevel.znitproject;

import com.welrevel.znitproject.main.activity.AuditOrderDetailsActivity;
import com.welrevel.znitproject.main.activity.AuditRecordsActivity;
import com.welrevel.znitproject.main.activity.IdentifyRecordActivity;
import com.welrevel.znitproject.main.bean.DiagnosisRecord;
import com.welrevel.znitproject.main.bean.IdentifyRecord;
import com.welrevel.znitproject.main.bean.InHospitalPerson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Audit records (tile 1024) and the stored identify records' upload (IdentifyRecordActivity). */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {
    static Launcher login(String name, String password) throws Exception {
        Launcher.connectServer();
        Launcher host = new Launcher();
        host.start(Launcher.launcherIntent(), -1);
        for (String a : new String[]{"type etLoginName " + name, "type etPassWorld " + password, "tap tvPassWord", "wait 2000"}) host.act(a);
        host.show("home"); // lays the home screen out at the host's screen size
        return host;
    }

    private static String step(Launcher host, String action) throws Exception {
        host.act(action);
        host.act("wait 800");
        return host.show(action);
    }

    @Test
    public void auditRecordTabsAndOrderDetails() throws Exception {
        Launcher host = login("hushi", "hushi123");
        String s = step(host, "tap 稽核情况");
        assertEquals(AuditRecordsActivity.class, host.top().getClass());
        assertTrue(s, s.contains("稽核单号") && s.contains("ZYJH2024001") && s.matches("(?s).*ZYJH2024001\\n.*\\n  (待完成|已完成)\\n.*"));
        s = step(host, "tap 慢性病");
        assertTrue(s, s.contains("身份证号码") && s.contains("钱建华\n  110101195508120055\n"));
        assertTrue(step(host, "tap 门诊").contains("姓名"));
        assertTrue(step(host, "tap 康复理疗").contains("姓名"));
        step(host, "tap 住院");
        s = step(host, "tap ZYJH2024001");
        assertEquals(AuditOrderDetailsActivity.class, host.top().getClass());
        assertTrue(s, s.contains("稽核单号：ZYJH2024001") && s.matches("(?s).*赵秀兰\\n  110101196005010043\\n  (未认证|已认证)\\n.*郑国强.*"));
    }

    private static void identify(String personId, String name, String time) {
        IdentifyRecord r = new IdentifyRecord();
        r.setPersonId(personId);
        r.setTaskId("699");
        r.setIdCard("110101195508120055");
        r.setName(name);
        r.setCheckTimeStr(time);
        r.setBiotype("1");
        r.setOperatorId("13");
        r.save();
    }

    private static void diagnosis(String type, String taskId, String recordId, String time) {
        DiagnosisRecord r = new DiagnosisRecord();
        r.setRecordType(type);
        r.setPersonId("901");
        r.setTaskId(taskId);
        r.setTreatmentRecordId(recordId);
        r.setIdCard("110101197107070033");
        r.setName("吴康复");
        r.setDisease("康复训练");
        r.setCheckTimeStr(time);
        r.setBiotype("1");
        r.save();
    }

    static void upload(Launcher host, int tab) throws Exception {
        ((IdentifyRecordActivity) host.top()).getSupportFragmentManager().getFragments().get(tab).getView().findViewById(R.id.tvUpload).performClick();
        host.act("wait 3000");
    }

    @Test
    public void storedRecordsUploadEachAcceptedOneRemoved() throws Exception {
        Launcher host = login("hushi", "hushi123");
        identify("901", "钱建华", "2024-05-02 10:00:00");
        identify("799", "查无此人", "2024-05-01 10:00:00");
        InHospitalPerson p = new InHospitalPerson();
        p.setTaskId("699");
        p.setPersonId("901");
        p.save();
        String plan = TreatmentCertificationTest.rest("/api/diaAutLog/diaautlog/saveDAL", "idCard=110101197001010019&hosDeptId=102&deptId=102&userId=13&diaIds=%5B33%5D")
                .getJSONObject("data").getJSONArray("diaAutLogIds").getString(0); // a plan of its own: the seed's open plan stays open
        diagnosis("1", "899", plan, "2024-05-01 09:00:00");
        diagnosis("3", "102", "33", "2024-05-01 09:30:00");
        String s = step(host, "start " + IdentifyRecordActivity.class.getName());
        assertTrue(s, s.contains("钱建华") && s.contains("查无此人"));
        upload(host, 0);
        s = host.show("upload inpatient records");
        assertTrue(s, s.contains("上传异常") && s.contains("人员记录不存在"));
        List<IdentifyRecord> left = LitePal.findAll(IdentifyRecord.class);
        assertEquals(1, left.size());
        assertEquals("799", left.get(0).getPersonId());
        assertTrue(LitePal.where("taskId = ?", "699").find(InHospitalPerson.class).isEmpty());
        host.act("tap ok");
        assertTrue(step(host, "tap 诊疗人员记录").contains("吴康复"));
        upload(host, 1);
        assertTrue(host.show("upload treatment records").contains("toast: 上传成功"));
        assertTrue(LitePal.findAll(DiagnosisRecord.class).isEmpty());
    }
}
