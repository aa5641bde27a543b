/*
 * Robolectric tests drive the app's work-injury screens through Launcher against a backend started
 * at each login. They check what the app caches in LitePal and what the server reports back over
 * REST. login swaps Launcher.server for a fresh server and keeps the one it replaced in the static
 * shared array; lift, run after every test, restores that server and rebuilds RetrofitUtils so
 * later tests reach it again. tasks opens the task screen and waits until task 501, its person and
 * ZHOU's agent are cached. The helpers collect, upload, uploadFace and byFace then enrol or sign
 * in, and the tests assert on toasts, list rows and cached status fields.
 */
package com.welrevel.znitproject;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.idcardread.CardInfo;

import com.example.basekt.base.network.RetrofitUtils;
import com.fy.quickdev.emptyadapter.EmptyAdapter;
import com.welrevel.stubserver.Server;
import com.welrevel.znitproject.main.activity.AddAgentActivity;
import com.welrevel.znitproject.main.activity.AgentListActivity;
import com.welrevel.znitproject.main.activity.IdentificationOfWorkInjuriesActivity;
import com.welrevel.znitproject.main.activity.InspectorsListActivity;
import com.welrevel.znitproject.main.bean.Agent;
import com.welrevel.znitproject.main.bean.CertificationDetails;
import com.welrevel.znitproject.main.bean.DoctorSWorkRelatedInjuryAppraisalAudit;
import com.welrevel.znitproject.main.bean.Face;
import com.welrevel.znitproject.main.bean.Inspectors;
import com.welrevel.znitproject.main.bean.Vein;
import com.welrevel.znitproject.veindriver.VeinDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.welrevel.znitproject.HomeScreenTest.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Work-injury appraisal: task sync and upload, the persons of a task, the agents of a person. */
@RunWith(RobolectricTestRunner.class)
public class WorkInjuryTest {
    /**
     * Card numbers used as keys in LitePal lookups and uploads. SUN is the person of task 501.
     * ZHOU is an agent the sync caches for her. NEW is an agent that only the tests add.
     */
    static final String SUN = "110101197803150061", ZHOU = "110101198209200075", NEW = "110101199001011234";

    /** A server of its own on the seed (these jobs appraise the seed's only injured person) and the operator's home screen. */
    static Launcher login(String user) throws Exception {
        // Only the first login in this class records the server in use, because shared is static
        // and is never reset. Later logins therefore never overwrite it, and lift always returns
        // to that first server.
        if (shared == null) shared = new Server[]{Launcher.server};
        // Every login gets a server of its own, so sign-ins and uploads from earlier steps don't
        // carry over. The face test relies on this when it calls tasks again to find the person
        // not yet appraised.
        Launcher.server = Server.start(0, null);
        Launcher.connectServer();
        new RetrofitUtils(); // the app's REST client takes the new address
        return HomeScreenTest.login(user);
    }

    private static Server[] shared; // the server of the other tests

    @After
    public void lift() throws Exception {
        // Withdraws whatever present(finger) put on the reader, so a finger from this test is not
        // offered in the next one.
        Launcher.present(null);
        // Nothing in this class has logged in yet, so there is no server to restore.
        if (shared == null) return;
        Launcher.server = shared[0];
        Launcher.connectServer();
        // Stores Launcher.server as it stands after connectServer, so the next restore uses that
        // same object.
        shared[0] = Launcher.server;
        // Rebuilt for the same reason as in login: the REST client must take the restored address.
        new RetrofitUtils();
    }

    /** The operator's work-injury screen once the task and its persons are cached and the sync's loading has closed. */
    static Launcher tasks(String user) throws Exception {
        Launcher host = login(user);
        host.act("tap 工伤鉴定");
        // Besides the screen and its single task row, this waits until no MyProgressDialog is
        // showing. Without that check, the next act could run while the sync is still loading,
        // even though the rows it needs are already cached.
        until(host, () -> host.top() instanceof IdentificationOfWorkInjuriesActivity && rows(host, R.id.auditSheetList) == 1
                && LitePal.where("taskId = ?", "501").findFirst(Inspectors.class) != null && LitePal.where("idCard = ?", ZHOU).findFirst(Agent.class) != null
                && ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof com.fy.quickdev.dialog.MyProgressDialog && d.isShowing()));
        return host;
    }

    /** On the enrolment form the app has opened (the operator's office as the group): this finger on the reader (three captures), save. */
    static void collect(Launcher host, String finger) throws Exception {
        host.act("wait 1000");
        // The finger goes on the reader before btnLeft and the captures, because the enrolment
        // page reads the reader during those captures.
        Launcher.present(finger);
        host.act("tap btnLeft");
        captures(host);
        host.act("tap btnSave");
    }

    /** The three captures of the enrolment page on top; returns the page once it has finished. */
    static Activity captures(Launcher host) throws Exception {
        // The page and its button are taken once, before the loop. host.top() changes as soon as
        // the page finishes, but every click and the final wait must stay on this enrolment page.
        Activity page = host.top();
        View capture = page.findViewById(com.tool.wpn.mylibrary.R.id.zni_captureBtn);
        for (int i = 0; i < 3; i++) {
            // The capture button is disabled while a capture runs. Polling until it is shown and
            // enabled again before each of the three clicks keeps a click from landing
            // mid-capture.
            until(host, () -> capture.isShown() && capture.isEnabled());
            capture.performClick();
        }
        // A finishing page is the end of enrolment. upload reads this page's result intent
        // afterwards.
        until(host, page::isFinishing);
        return page;
    }

    /** Enrols this finger and uploads it as a finger of this person collected offline. */
    static void upload(Launcher host, String idCard, String name, String finger) throws Exception {
        Launcher.present(finger);
        VeinDriver.doEnroll(host.top());
        // host.follow() runs before captures so that host.top() is the enrolment page the driver
        // has just started.
        host.follow();
        Activity page = captures(host);
        Vein vein = new Vein();
        vein.setIdCard(idCard);
        vein.setName(name);
        vein.setFingerNo("1");
        // The template is decoded by the driver from the finished page's result intent, so the
        // Vein row holds what enrolment produced.
        vein.setTemplate(VeinDriver.getEnrollResult(host.top(), shadowOf(page).getResultIntent()).getTemplate());
        // isAdd "true" marks the row as collected offline. The upload removes such rows, and the
        // wait below ends on that.
        vein.setAdd("true");
        vein.save();
        host.act("tap upload");
        // Both checks matter. The first confirms every offline vein is gone. The second makes the
        // helper return only once task 501's person is in the cache again, because the callers
        // read that row right afterwards.
        until(host, () -> LitePal.where("isAdd = ?", "true").find(Vein.class).isEmpty() && LitePal.where("taskId = ?", "501").findFirst(Inspectors.class) != null);
    }

    static String finger(int seed) throws Exception {
        VeinTest fingers = new VeinTest();
        // dir.create() is called by hand because JUnit does not run this VeinTest instance, so
        // nothing else prepares it before finger(seed).
        fingers.dir.create();
        return fingers.finger(seed);
    }

    static String text(Launcher host, int id) {
        return ((TextView) host.top().findViewById(id)).getText().toString();
    }

    static int rows(Launcher host, int list) {
        // Reads the EmptyAdapter's own count for the list; a 0 here is what the search test
        // expects for no match. The cast fails if the list uses another adapter.
        return ((EmptyAdapter<?>) ((RecyclerView) host.top().findViewById(list)).getAdapter()).getFyItemCount();
    }

    /** Uploads the face the camera tests show as this person's, collected offline. */
    static void uploadFace(Launcher host, String idCard) throws Exception {
        Face face = new Face();
        face.setIdCard(idCard);
        // face(false) is the picture that byFace later shows for "not other", so a check against
        // this stored face can pass.
        face.setFaceImg(OutpatientCertificationTest.png(OutpatientCertificationTest.face(false)));
        face.setAdd("true");
        face.save();
        host.act("tap upload");
        until(host, () -> LitePal.where("isAdd = ?", "true").find(Face.class).isEmpty() && LitePal.where("taskId = ?", "501").findFirst(Inspectors.class) != null);
    }

    /** From the row's sign-in button, by face: the camera shows these faces (other: not the enrolled one), one check each. */
    static void byFace(Launcher host, String button, boolean... others) throws Exception {
        // Each flag is one full check. For true the camera shows a face that is not the enrolled
        // one, and the loop waits for the FAILED toast before the next try. For false it only runs
        // faceCheck.
        for (boolean other : others) {
            // The camera picture is set before the sign-in tap so that the check captures it.
            host.act("show face " + InpatientAuditTest.picture(other));
            host.act("tap " + button);
            host.act("tap 人脸认证");
            host.act("tap tvOk");
            InpatientAuditTest.faceCheck(host);
            if (other) until(host, () -> InpatientAuditTest.FAILED.equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    /** 孙丽's status in task 501 as the server lists it to the operator logged in. */
    static String appraisal() throws Exception {
        // With role "1001" the operator endpoint is queried by user id. Any other role queries the
        // expert endpoint by sub-user id.
        boolean operator = "1001".equals(App.getRoles());
        // Takes the first person the server lists for task 501, the task's only person. Callers
        // expect "2" once she has been signed in.
        return TreatmentCertificationTest.rest(operator ? "/api/task/getAutPersonByOperator" : "/api/task/getAutPerson",
                (operator ? "operatorId=" + App.getUserID() : "expertId=" + App.getSubUserId()) + "&taskId=501").getJSONArray("data").getJSONObject(0).getString("status");
    }

    static void appraised(Launcher host) throws Exception {
        until(host, () -> host.top() instanceof InspectorsListActivity && host.find("已鉴定").isShown());
    }

    static void persons(Launcher host) throws Exception {
        host.act("tap startTheAudit");
        // A fresh server lists her as not yet appraised, so this label confirms that state before
        // any sign-in.
        until(host, () -> host.top() instanceof InspectorsListActivity && host.find("未鉴定").isShown());
    }

    @Test
    public void tasksOfTheRoleAreCachedAndWhatWasAddedOfflineIsUploaded() throws Exception {
        Launcher host = null;
        // Both roles sync the same task. host keeps the last launcher for the upload steps, and h
        // is the effectively final copy the lambda needs.
        for (String user : new String[]{"yisheng", "caiji"}) {
            Launcher h = host = tasks(user);
            // ZHOU's face arrives with the sync too, so the loop waits for it as well before
            // asserting on the cache.
            until(host, () -> !LitePal.where("idCard = ?", ZHOU).find(Face.class).isEmpty() && h.top() instanceof IdentificationOfWorkInjuriesActivity);
            assertEquals("501", LitePal.findAll(DoctorSWorkRelatedInjuryAppraisalAudit.class).get(0).getTaskId());
            assertEquals("孙丽", LitePal.where("taskId = ?", "501").findFirst(Inspectors.class).getName());
            // isAdd "false" marks rows that came from the server, unlike the rows saved below with
            // "true".
            assertEquals("false", LitePal.where("idCard = ?", ZHOU).findFirst(Agent.class).isAdd());
        }
        // Rows saved as if collected offline: a new agent of person 511 with a vein and a face,
        // plus a certification record for SUN. A single upload must send all four kinds.
        Agent agent = new Agent();
        agent.setAutPersonId("511");
        agent.setIdCard(NEW);
        agent.setName("刘代理");
        agent.setCreateBy("王采集");
        agent.setAdd("true");
        assertTrue(agent.save());
        Vein vein = new Vein();
        vein.setIdCard(NEW);
        vein.setName("刘代理");
        vein.setFingerNo("1");
        vein.setTemplate("T");
        vein.setAdd("true");
        assertTrue(vein.save());
        Face face = new Face();
        face.setIdCard(NEW);
        face.setName("刘代理");
        face.setFaceImg("F");
        face.setAdd("true");
        assertTrue(face.save());
        CertificationDetails failed = new CertificationDetails();
        failed.setAutPersonId("511");
        failed.setTaskId("501");
        failed.setIdCard(SUN);
        failed.setName("孙丽");
        failed.setBioType("0");
        failed.setResult("2");
        failed.setCertificationType("1");
        failed.setISAddAgentId("false");
        assertTrue(failed.save());
        host.act("tap upload");
        // The wait ends only when no Agent, Vein or Face is still marked isAdd "true" and
        // CertificationDetails is empty.
        until(host, () -> LitePal.where("isAdd = ?", "true").find(Agent.class).isEmpty() && LitePal.where("isAdd = ?", "true").find(Vein.class).isEmpty()
                && LitePal.where("isAdd = ?", "true").find(Face.class).isEmpty() && LitePal.findAll(CertificationDetails.class).isEmpty());
        // A second upload with nothing left shows the no-data toast. This proves the first upload
        // removed everything it sent.
        host.act("tap upload");
        until(host, () -> "没有待上传数据".equals(ShadowToast.getTextOfLatestToast()));
        // Synchronising brings the agent back from the server, now with vein and face status "1"
        // because its vein and face were uploaded.
        host.act("tap synchronous");
        until(host, () -> LitePal.where("idCard = ?", NEW).findFirst(Agent.class) != null);
        Agent synced = LitePal.where("idCard = ?", NEW).findFirst(Agent.class);
        assertEquals("1", synced.getVeinStatus());
        assertEquals("1", synced.getFaceStatus());
        // After the uploaded record with result "2", the cached status of task 501's person is
        // "1".
        assertEquals("1", LitePal.where("taskId = ?", "501").findFirst(Inspectors.class).getStatus());
    }

    @Test
    public void aPersonOfTheTaskIsFoundAndSignedInByVein() throws Exception {
        Launcher.attach(Launcher.H1C);
        Launcher host = tasks("caiji");
        host.act("tap startTheAudit");
        until(host, () -> host.top() instanceof InspectorsListActivity && rows(host, R.id.auditSheetList) == 1);
        // A search by the agent's name finds nothing. A part of SUN's card number finds her row,
        // so the search matches within card numbers.
        host.act("type etIdCard 周明");
        host.act("tap tvFind");
        assertEquals(0, rows(host, R.id.auditSheetList));
        host.act("type etIdCard 0315006");
        host.act("tap tvFind");
        assertEquals(1, rows(host, R.id.auditSheetList));
        host.act("tap 采集");
        String finger = finger(5);
        // The finger enrolled here stays on the reader, and the online sign-in below compares
        // against it.
        collect(host, finger);
        until(host, () -> host.top() instanceof InspectorsListActivity && "已采集".equals(text(host, R.id.state)));
        host.act("network off"); // offline only the photo is offered
        host.act("tap 签到");
        // Offline, the vein option rbZni is hidden. It is looked up through rbCamera's root view
        // because both sit in the sign-in choice, not in the activity's own views.
        assertFalse(host.find("rbCamera").getRootView().findViewById(R.id.rbZni).isShown());
        host.act("tap tvCancel");
        host.act("network on");
        host.act("tap 签到");
        // Online, tvOk accepts the default option with the enrolled finger still on the reader.
        host.act("tap tvOk");
        // Online, the certification is sent at once, so no CertificationDetails row stays in the
        // cache.
        until(host, () -> host.top() instanceof InspectorsListActivity && "已鉴定".equals(text(host, R.id.identification)) && LitePal.findAll(CertificationDetails.class).isEmpty());
        host.act("back");
        // After going back, the wait expects a cached task with status "0".
        until(host, () -> LitePal.where("status = ?", "0").findFirst(DoctorSWorkRelatedInjuryAppraisalAudit.class) != null);
    }

    @Test
    public void agentsOfAPersonAreListedAddedByCardAndCertifiedByVein() throws Exception {
        Launcher.attach(Launcher.H1C);
        Launcher host = tasks("yisheng");
        String finger = finger(6);
        // ZHOU's finger is enrolled and uploaded first, so the agent can later be certified by
        // vein with the same finger.
        upload(host, ZHOU, "周明", finger);
        Inspectors sun = LitePal.where("taskId = ?", "501").findFirst(Inspectors.class);
        // AgentListActivity is started directly, with the cached person serialised by fastjson as
        // its data extra.
        host.start(new Intent(host.top(), AgentListActivity.class).putExtra("data", JSONObject.toJSONString(sun)), -1);
        assertEquals(1, rows(host, R.id.agentList));
        host.act("tap Add"); // a card on the reader (placeCard would also reach readers left started by other tests' screens)
        ((AddAgentActivity) host.top()).onCardReaded(new CardInfo(NEW, "刘代理", null));
        host.act("tap save");
        until(host, () -> host.top() instanceof AgentListActivity);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // Offline, the second agent is kept only locally. Its row has isAdd "true", and its name
        // is added to the person's cached agents text.
        host.act("network off");
        host.act("tap Add");
        ((AddAgentActivity) host.top()).onCardReaded(new CardInfo("110101199202021230", "陈代理", null));
        host.act("tap save");
        until(host, () -> host.top() instanceof AgentListActivity);
        assertEquals(2, rows(host, R.id.agentList));
        assertEquals("true", LitePal.where("idCard = ?", "110101199202021230").findFirst(Agent.class).isAdd());
        assertTrue(LitePal.where("taskId = ?", "501").findFirst(Inspectors.class).getAgents().contains("陈代理"));
        host.act("network on");
        // The agent's enrolled finger goes on the reader before the comparison.
        Launcher.present(finger);
        host.act("tap make_comparisons");
        host.act("tap tvOk");
        // Certifying an agent by vein gives the cached person status "2", and the record is sent
        // at once.
        until(host, () -> "2".equals(LitePal.where("taskId = ?", "501").findFirst(Inspectors.class).getStatus()) && LitePal.findAll(CertificationDetails.class).isEmpty());
        host.act("tap make_comparisons");
        // Once she is appraised, a second comparison only shows a toast.
        assertEquals("已鉴定", ShadowToast.getTextOfLatestToast());
        host.act("back");
        until(host, () -> LitePal.where("status = ?", "0").findFirst(DoctorSWorkRelatedInjuryAppraisalAudit.class) != null);
    }

    @Test
    public void aPersonIsSignedInByFaceOrPhotoAndOfflineOnlyByPhotoKeptForUpload() throws Exception {
        Launcher host = tasks("caiji");
        // Her face is uploaded first so the face check has a stored face to compare against.
        uploadFace(host, SUN);
        persons(host);
        // First a face that is not hers, which must fail, then her own face.
        byFace(host, "签到", true, false);
        appraised(host);
        until(host, () -> LitePal.findAll(CertificationDetails.class).isEmpty());
        assertEquals("2", appraisal());
        persons(host = tasks("caiji")); // a new server: not yet appraised
        host.act("tap 签到");
        InpatientAuditTest.byPhoto(host, "右腕");
        appraised(host); // as the server now lists it
        persons(host = tasks("caiji"));
        // Offline, the face option is hidden, so only a photo sign-in is possible. That record
        // stays in the cache with bioType "3".
        host.act("network off");
        host.act("tap 签到");
        assertFalse(host.find("rbCamera").getRootView().findViewById(R.id.rbFace).isShown());
        InpatientAuditTest.byPhoto(host, "右腕");
        appraised(host);
        assertEquals("3", LitePal.where("idCard = ?", SUN).findFirst(CertificationDetails.class).getBioType());
        host.act("network on");
        host.act("back");
        // The kept offline record is uploaded here; the server then lists her as appraised again.
        host.act("tap upload");
        until(host, () -> LitePal.findAll(CertificationDetails.class).isEmpty());
        assertEquals("2", appraisal());
    }

    @Test
    public void anAgentIsCertifiedByFaceOrByPhoto() throws Exception {
        // Runs twice, each time on a fresh server. With face true, ZHOU's face is uploaded and
        // checked by camera; with false, the agent signs in by photo.
        for (boolean face : new boolean[]{true, false}) {
            Launcher host = tasks("yisheng"); // a new server: not yet appraised
            if (face) uploadFace(host, ZHOU);
            Inspectors sun = LitePal.where("taskId = ?", "501").findFirst(Inspectors.class);
            host.start(new Intent(host.top(), AgentListActivity.class).putExtra("data", JSONObject.toJSONString(sun)), -1);
            if (face) byFace(host, "make_comparisons", false);
            else {
                host.act("tap make_comparisons");
                InpatientAuditTest.byPhoto(host, "代办");
            }
            // A face sign-in is awaited through the cached status "2", a photo sign-in through the
            // success toast.
            until(host, () -> host.top() instanceof AgentListActivity && LitePal.findAll(CertificationDetails.class).isEmpty()
                    && (face ? "2".equals(LitePal.where("taskId = ?", "501").findFirst(Inspectors.class).getStatus()) : "认证成功".equals(ShadowToast.getTextOfLatestToast())));
            assertEquals("2", appraisal());
        }
    }
}
