/*
 * Drives the 诊疗认证 screens for the nurse account hushi and checks what the local server records,
 * through REST calls that seed plans and faces and read the logs back. Tab 0 signs people in, tab
 * 1 lists the checked-in people and signs them out, and page 2 downloads designated persons and
 * identifies them by finger vein. open logs in, lays the window out and taps a tile. signIn fills
 * tab 0 and certifies by photo. signedInRow and tapCheckedIn find and click a person's row on tab
 * 1. designated, download and tapDesignated do the same for page 2.
 */
package com.welrevel.znitproject;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.welrevel.znitproject.main.activity.ChronicDiseaseAuditsActivity;
import com.welrevel.znitproject.main.activity.IdentifyRecordActivity;
import com.welrevel.znitproject.main.adapter.CheckedInPersonAdapter;
import com.welrevel.znitproject.main.bean.DiagnosisRecord;
import com.welrevel.znitproject.main.fragment.CheckedInPersonFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import static com.welrevel.znitproject.HomeScreenTest.until;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class TreatmentCertificationTest {
    /** An ID number with its check digit. */
    static String id(String first17) {
        // One weight for each of the 17 digits.
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int s = 0;
        // Subtracting '0' gives each digit's value, so a non-digit adds a wrong value rather than
        // failing; fewer than 17 characters throws StringIndexOutOfBoundsException.
        for (int i = 0; i < 17; i++) s += (first17.charAt(i) - '0') * w[i];
        // The weighted sum modulo 11 indexes the 11-character string: a sum of 200 gives 200 % 11
        // = 2, so 'X' is appended.
        return first17 + "10X98765432".charAt(s % 11);
    }

    /** A REST call to the stand-in server, as another client would make it. */
    static JSONObject rest(String path, String form) throws Exception {
        // A form POST to the local server's port, carrying the token saved in shared preferences
        // under "token", so it acts with the app's current login.
        HttpRequest r = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + Launcher.server.getPort() + path))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .header("token", com.jaydenxiao.common.commonutils.SPUtils.getSharedStringData(org.robolectric.RuntimeEnvironment.getApplication(), "token")).POST(HttpRequest.BodyPublishers.ofString(form)).build();
        return JSONObject.parseObject(HttpClient.newHttpClient().send(r, HttpResponse.BodyHandlers.ofString()).body());
    }

    static View lay(View v) { // laid out tall enough for every row
        // measure must come before layout. EXACTLY makes the view take 720 by 4000 whatever its
        // layout params ask, so its children have positions to be clicked.
        v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 720, 4000);
        return v;
    }

    /** Taps the tile or row showing text. */
    static void tapRow(Launcher host, String text) throws Exception {
        host.act("tap " + text);
    }

    static Launcher open(String user, String tile) throws Exception {
        Launcher host = HomeScreenTest.login(user);
        // The decor view is laid out before the tile is tapped.
        lay(host.top().getWindow().getDecorView());
        tapRow(host, tile);
        return host;
    }

    static Launcher open() throws Exception {
        Launcher host = open("hushi", "诊疗认证");
        // page() casts the top activity to ChronicDiseaseAuditsActivity, so callers rely on this
        // check having held.
        assertTrue(host.top() instanceof ChronicDiseaseAuditsActivity);
        return host;
    }

    static Fragment page(Launcher host, int i) {
        // The index picks one of three fragment classes, not a position in the fragment manager.
        // findFirst().get() throws NoSuchElementException if that fragment has not been added yet.
        return ((ChronicDiseaseAuditsActivity) host.top()).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getClass() == new Class<?>[]{com.welrevel.znitproject.main.fragment.DiagnosticAndTherapeuticCertificationFragment.class,
                        CheckedInPersonFragment.class, com.welrevel.znitproject.main.fragment.DesignatedPersonnelAuditsFragment.class}[i]).findFirst().get();
    }

    static boolean shows(Launcher host, String text) {
        // A missing view reported as IllegalArgumentException by find counts as not shown, as does
        // a null.
        try { return host.find(text) != null; } catch (IllegalArgumentException e) { return false; }
    }

    /** Certification by photo: the option dialog's camera choice, then a remark in place of a picture. */
    static void photo(Launcher host) throws Exception {
        // Camera is chosen in the option dialog, then a remark is typed and uploaded; this order
        // gives the 已认证 status.
        host.act("tap rbCamera");
        host.act("tap tvOk");
        host.act("type etRemark 本人到场");
        host.act("tap tvUpload");
    }

    /** Tab 0: the person by typed ID, the project picked, certified by photo, signed in. */
    static void signIn(Launcher host, String idCard, String name, String item) throws Exception {
        host.act("type etIdCard " + idCard);
        // The tap is repeated on each poll until the item appears; act's checked exception is
        // wrapped because the supplier cannot throw it.
        until(host, () -> { try { host.act("tap rlAuthentication"); } catch (Exception e) { throw new RuntimeException(e); } return shows(host, item); });
        host.act("tap " + item);
        host.act("tap tvOk");
        host.act("type etName " + name);
        host.act("tap rlCertificationStatus");
        photo(host);
        // Certification must read 已认证 before btnOk submits the sign-in.
        assertEquals("已认证", ((TextView) host.find("certificationStatus")).getText().toString());
        host.act("tap btnOk");
    }

    static CheckedInPersonAdapter checkedIn(Launcher host) {
        // Tab 1's list adapter; its rows are JSONObjects from getMData.
        return (CheckedInPersonAdapter) ((RecyclerView) page(host, 1).getView().findViewById(R.id.list)).getAdapter();
    }

    static boolean listed(Launcher host, String idCard) {
        // Matches on the row's idCard field only.
        return checkedIn(host).getMData().stream().anyMatch(o -> idCard.equals(o.getString("idCard")));
    }

    @Test
    public void treatmentSignInByPhotoForANewPlanAndForAnOpenPlan() throws Exception {
        Launcher host = open();
        String idCard = id("11010119910203003");
        signIn(host, idCard, "冯新", "血液透析"); // no plan yet: getZniDiaList, then saveDAL and batchcmin
        until(host, () -> "签到成功".equals(ShadowToast.getTextOfLatestToast()) && listed(host, idCard));
        JSONObject logs = rest("/api/diaAutLog/diaautlog/getDALwithdetail", "idCard=" + idCard);
        // The new person gets one log, with inStatus "1".
        assertEquals(1, logs.getJSONArray("data").size());
        assertEquals("1", logs.getJSONArray("data").getJSONObject(0).getString("inStatus"));

        signIn(host, "110101195508120055", "钱建华", "血液透析"); // the seeded open plan 911: batchcmin on it
        until(host, () -> listed(host, "110101195508120055"));
        // The sign-in goes on the seeded plan, whose visit number the server reports.
        assertEquals("V901", rest("/api/diaAutLog/getVstAndAutPersonIds", "idCard=110101195508120055").getJSONObject("data").getString("visitNo"));
    }

    @Test
    public void signingInAgainNeedsANewAuthentication() throws Exception {
        Launcher host = open();
        String idCard = id("11010119950708008");
        signIn(host, idCard, "孙再", "针灸理疗");
        until(host, () -> "签到成功".equals(ShadowToast.getTextOfLatestToast()) && listed(host, idCard));
        host.act("tap btnOk"); // the same person again, without a new certification
        assertEquals("已签到成功，如需再次签到，请重新完成签到认证", ShadowToast.getTextOfLatestToast());
    }

    /** Tab 0 signs the person in for 针灸理疗; tab 1 then lists them: their row there. */
    static int signedInRow(Launcher host, String idCard, String name) throws Exception {
        signIn(host, idCard, name, "针灸理疗");
        until(host, () -> listed(host, idCard));
        tapRow(host, "已签到人员");
        int row = 0;
        while (!idCard.equals(checkedIn(host).getMData().get(row).getString("idCard"))) row++;
        return row;
    }

    static void tapCheckedIn(Launcher host, int row) {
        ((RecyclerView) lay(page(host, 1).getView().findViewById(R.id.list))).getChildAt(row).performClick();
    }

    @Test
    public void signOutByFaceOncePerCheck() throws Exception {
        Launcher host = open();
        String idCard = id("11010119920304004");
        int row = signedInRow(host, idCard, "韩退");
        // Stores the face on the server under this ID for the face check below; the PNG string is
        // URL-encoded because it goes into the form body.
        rest("/api/bio/faceAdd", "idCard=" + idCard + "&name=x&faceImg=" + java.net.URLEncoder.encode(OutpatientCertificationTest.png(OutpatientCertificationTest.face(false)), "UTF-8"));
        // Camera and storage permissions are granted before the face option is used.
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tapCheckedIn(host, row);
        host.act("tap rbFace");
        host.act("tap tvOk"); // the person's stored face, found by the ID
        OutpatientCertificationTest.identify(host, OutpatientCertificationTest.face(false));
        // Success needs both the 签退成功 toast and the row gone from tab 1.
        until(host, () -> "签退成功".equals(ShadowToast.getTextOfLatestToast()) && !listed(host, idCard));
        host.waitFor(500); // the activity hands the same result to every fragment again: no second sign-out
        JSONObject log = rest("/api/diaAutLog/diaautlog/getDALwithdetail", "idCard=" + idCard).getJSONArray("data").getJSONObject(0);
        // The log must show one sign-out: outStatus "1" and exactly one detail with isIn "2".
        assertEquals("1", log.getString("outStatus"));
        assertEquals(1, log.getJSONArray("details").stream().filter(d -> "2".equals(((JSONObject) d).getString("isIn"))).count());
    }

    @Test
    public void aPersonSignedOutElsewhereGivesAFailedSignOut() throws Exception {
        Launcher host = open();
        String idCard = id("11010119920506001");
        int row = signedInRow(host, idCard, "韩别");
        // The first entry of autPersonIds is taken as this person's log id.
        Object logId = rest("/api/diaAutLog/getVstAndAutPersonIds", "idCard=" + idCard).getJSONObject("data").getJSONArray("autPersonIds").get(0);
        rest("/api/diaAutLog/diaautlog/saveDALdetail/batchotin", "idCard=" + idCard + "&autPersonId=" + logId + "&result=1"); // signed out at another device
        tapCheckedIn(host, row);
        photo(host);
        until(host, () -> "签退失败".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure, the 正在签退 progress text must be gone.
        assertFalse(shows(host, "正在签退"));
    }

    @Test
    public void designatedPersonsArePage2WhereThe1NKeyWorks() throws Exception {
        Launcher host = open();
        // Code 262 with a null event on tab 0 must not give the designated-persons toast; only
        // page 2 does.
        host.top().onKeyDown(262, null);
        assertNotEquals("当前没有定点稽核人员信息，请先下载", ShadowToast.getTextOfLatestToast());
        host.act("tap 指定人员");
        host.top().onKeyDown(262, null); // 1:N identify over the downloaded designated persons: none yet
        assertEquals("当前没有定点稽核人员信息，请先下载", ShadowToast.getTextOfLatestToast());
    }

    /** A finger as a PGM file: dark curved veins across a bright band. */
    static String finger() throws Exception {
        int w = 240, h = 120;
        byte[] px = new byte[w * h];
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) {
            // Brightness peaks at 220 on the middle row (d = 0) and falls to 100 at the edges (d =
            // ±1).
            double d = (y - h / 2.0) / (h / 2.0), g = 220 - 120 * d * d;
            // Each of the four veins runs along y = 25 + 22k with a sine wobble of 8 pixels;
            // pixels within 2.5 of it lose 90, so a middle-row vein pixel drops from 220 to 130.
            for (int k = 0; k < 4; k++) if (Math.abs(y - 25 - 22 * k - 8 * Math.sin(0.03 * x + k)) < 2.5) g -= 90;
            // Clamped at 0. The byte cast keeps the 0–255 gray level as its unsigned bits, so
            // values above 127 are stored as negative bytes.
            px[y * w + x] = (byte) Math.max(0, g);
        }
        java.io.File f = java.io.File.createTempFile("finger", ".pgm");
        // A binary PGM: the P5 magic, width and height, a maximum value of 255, then the raw pixel
        // bytes row by row.
        java.nio.file.Files.write(f.toPath(), concat(("P5\n" + w + " " + h + "\n255\n").getBytes(), px));
        return f.getPath();
    }

    static byte[] concat(byte[] a, byte[] b) {
        // copyOf pads a to the combined length, and b fills the tail from offset a.length.
        byte[] c = java.util.Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }

    @Test
    public void treatmentCertificationByVein() throws Exception {
        // The H1 reader is attached before login.
        Launcher.attach(Launcher.H1);
        Launcher host = HomeScreenTest.login("hushi");
        String idCard = id("11010119940506006");
        Launcher.present(finger()); // the person's finger, enrolled, its template stored on the server
        android.app.Activity main = host.top();
        // doEnroll starts the enrolment page from the home screen, and follow opens it.
        com.welrevel.znitproject.veindriver.VeinDriver.doEnroll(main);
        host.follow();
        android.app.Activity page = host.top();
        View capture = page.findViewById(com.tool.wpn.mylibrary.R.id.zni_captureBtn);
        for (int i = 0; i < 3; i++) {
            // Each of the three captures waits until the button is shown and enabled again.
            until(host, () -> capture.isShown() && capture.isEnabled());
            capture.performClick();
        }
        until(host, () -> host.top() == main);
        // The template comes from the enrolment page's result intent and is stored on the server
        // as finger 1 for this ID.
        String template = com.welrevel.znitproject.veindriver.VeinDriver.getEnrollResult(main, org.robolectric.Shadows.shadowOf(page).getResultIntent()).getTemplate();
        rest("/api/bio/veinAdd", "idCard=" + idCard + "&name=x&fingerNo=1&template=" + java.net.URLEncoder.encode(template, "UTF-8"));
        lay(main.getWindow().getDecorView());
        host.act("tap 诊疗认证");
        host.act("type etIdCard " + idCard);
        // Typing the ID must report 已采集 before authentication is tapped.
        until(host, () -> "已采集".equals(((TextView) host.find("tvCentration")).getText().toString()));
        // Either item is accepted as proof that the project list has loaded.
        until(host, () -> { try { host.act("tap rlAuthentication"); } catch (Exception e) { throw new RuntimeException(e); } return shows(host, "康复训练") || shows(host, "血液透析"); });
        host.act("tap 血液透析");
        host.act("tap tvOk");
        host.act("type etName 沈静");
        host.act("tap rlCertificationStatus");
        // rbZni chooses the vein check, which matches the finger still presented against the
        // stored template and sets 已认证.
        host.act("tap rbZni");
        host.act("tap tvOk");
        until(host, () -> "已认证".equals(((TextView) host.find("certificationStatus")).getText().toString()));
        Launcher.present(null);
    }

    /** The device set up (app id, H1 reader) and its hospital data downloaded in the settings, then page 2 for the nurse. */
    static Launcher designated() throws Exception {
        // Sets the device up with the H1 reader and downloads the hospital data before the nurse
        // logs in.
        HospitalAuditsTest.setUp(Launcher.H1);
        Launcher host = open();
        host.act("tap 指定人员");
        // Page 2 counts as open once llOfficeChoose can be found.
        until(host, () -> shows(host, "llOfficeChoose")); // the page slides in
        return host;
    }

    /** Taps the row showing text in the showing popup list, once it shows. */
    static void choose(Launcher host, String text) throws Exception {
        until(host, () -> shows(host, text));
        host.act("tap " + text);
    }

    static final String WEI = "110101198806060015"; // the seed holds his veins of InpatientAuditTest.finger(0)

    /** His plan for the item (as the hospital's system enters it), page 2 downloading the item's designated persons. */
    static Launcher designatedList(String item, String diaId) throws Exception {
        Launcher host = designated();
        // Also presents his finger, so the caller can identify him 1:N.
        download(host, item, diaId, WEI, "卫东");
        host.act("present finger " + InpatientAuditTest.finger(0));
        return host;
    }

    /** On page 2: the person's plan for the item (as the hospital's system enters it), then the item's designated persons downloaded. */
    static void download(Launcher host, String item, String diaId, String idCard, String name) throws Exception {
        // diaIds=%5B...%5D is the URL-encoded one-element array: diaId 32 gives [32]. The name is
        // URL-encoded because it is Chinese text in a form body.
        rest("/api/diaAutLog/diaautlog/saveDAL", "idCard=" + idCard + "&name=" + java.net.URLEncoder.encode(name, "UTF-8") + "&hosDeptId=101&deptId=101&userId=13&diaIds=%5B" + diaId + "%5D");
        host.act("tap llOfficeChoose");
        choose(host, item);
        until(host, () -> shows(host, "下载"));
        host.act("tap 下载"); // no offline data yet; the reader answers, so the list downloads at once
        until(host, () -> shows(host, "更新成功"));
        host.act("tap 确定");
        until(host, () -> shows(host, name));
    }

    /** Taps the person's row on page 2. */
    static void tapDesignated(Launcher host, String name) {
        // Lays page 2 out so its rows exist, then clicks each row whose tvName equals name; follow
        // opens the page that the click starts.
        RecyclerView list = lay(page(host, 2).getView()).findViewById(R.id.recycleViewList);
        for (int i = 0; i < list.getChildCount(); i++)
            if (name.contentEquals(((TextView) list.getChildAt(i).findViewById(R.id.tvName)).getText())) list.getChildAt(i).performClick();
        host.follow();
    }

    @Test
    public void designatedPersonsDownloadedThenSignedInBy1NAndTooEarlyToSignOut() throws Exception {
        Launcher host = designatedList("针灸理疗", "32");
        host.act("tap tv1N");
        until(host, () -> shows(host, "卫东签到成功"));
        // The 1:N sign-in must be logged against plan 32 with inBioType "1".
        assertTrue(rest("/api/diaAutLog/diaautlog/getDALwithdetail", "idCard=" + WEI).getJSONArray("data").stream()
                .anyMatch(l -> "32".equals(((JSONObject) l).getString("diaId")) && "1".equals(((JSONObject) l).getString("inBioType"))));
        host.act("wait 3500"); // the result closes by itself
        tapDesignated(host, "卫东"); // his row: by vein against his own templates
        host.act("tap rbZni");
        host.act("tap tvOk");
        // The plan was signed in moments ago, so the vein check on his row is refused with the
        // 25-minute wait.
        until(host, () -> shows(host, "卫东距离签到不足25分钟，还差25分钟"));
        Launcher.present(null);
    }

    @Test
    public void designatedSignInKeptLocallyWithTheNetworkOffUploadedFromTheRecordsThenByPhoto() throws Exception {
        Launcher host = designatedList("血液透析", "31");
        host.act("network off"); // no connection: the server out of reach
        host.act("tap tv1N");
        // With the network off, the 1:N sign-in is saved locally and the failure toast says so.
        until(host, () -> "上传失败：认证记录已保存到本地".equals(ShadowToast.getTextOfLatestToast()));
        DiagnosisRecord r = LitePal.where("idCard = ?", WEI).findFirst(DiagnosisRecord.class);
        // Joining the five fields with slashes checks them in one assertion.
        assertEquals("3/1/101/31/血液透析", r.getRecordType() + "/" + r.getBiotype() + "/" + r.getTaskId() + "/" + r.getTreatmentRecordId() + "/" + r.getDisease());
        Launcher.present(null);
        host.act("network on"); // the records screen lists and uploads it
        host.act("start " + IdentifyRecordActivity.class.getName());
        host.act("tap 诊疗人员记录");
        host.act("wait 800");
        assertTrue(host.show("records").contains("卫东"));
        // Fragment 1 is the tab opened by 诊疗人员记录; after a successful upload the local table must
        // be empty.
        RecordsTest.upload(host, 1);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        assertTrue(LitePal.findAll(DiagnosisRecord.class).isEmpty());
        // back must bring ChronicDiseaseAuditsActivity to the top again, since tapDesignated's
        // page() casts the top activity.
        host.act("back");
        tapDesignated(host, "卫东"); // his row, by photo: signed in by the upload, too early to sign out
        photo(host);
        // The uploaded sign-in now counts on the server, so the photo sign-out is refused with the
        // 210-minute wait.
        until(host, () -> "卫东距离签到不足210分钟，还差210分钟".equals(ShadowToast.getTextOfLatestToast()));
    }
}
