/*
 * Robolectric tests of the home screen, run through the Launcher harness against a connected
 * server: each seed operator logs in, and the tests check the operator's name and tiles and the
 * screen each tile opens, the audit hints and their repeating sound, the task dialogs raised by
 * server tasks, and that a later login by an operator without audit tiles leaves no task rows
 * behind. The static helpers login, until, hint and taskDialogs are also used by
 * HospitalAuditsTest.
 */
package com.welrevel.znitproject;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fy.asyncbus.AsyncBusCallKt;
import com.welrevel.znitproject.main.activity.*;
import com.welrevel.znitproject.main.activity.MainActivity;
import com.welrevel.znitproject.main.bean.InDiagnosisPerson;
import com.welrevel.znitproject.main.bean.InDiagnosisPersonFaceInfo;
import com.welrevel.znitproject.main.bean.InHospitalPerson;
import com.welrevel.znitproject.main.bean.UserOptionBean;
import com.welrevel.znitproject.main.dialog.AuditTaskDialog;
import com.welrevel.znitproject.manager.LeaveHospitAcitivity;
import com.welrevel.znitproject.manager.PersonEnrollActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * Expected activity for each tile title; the tile test compares every started intent's class
     * against this map.
     */
    static final Map<String, Class<?>> SCREENS = Map.of("人员采集", PersonEnrollActivity.class, "住院打卡", AdmissionRegistrationActivity.class,
            "住院稽核", InpatientAuditActivity.class, "出院认证", LeaveHospitAcitivity.class, "诊疗认证", ChronicDiseaseAuditsActivity.class,
            "工伤鉴定", IdentificationOfWorkInjuriesActivity.class, "门诊认证", OutpatientCertificationActivity.class, "稽核情况", AuditRecordsActivity.class);

    /**
     * Logs in with the password built as the user name plus "123" and returns only once the home
     * screen is on top.
     */
    static Launcher login(String user) throws Exception {
        Launcher.connectServer();
        Launcher host = new Launcher();
        host.start(Launcher.launcherIntent(), -1);
        host.act("type etLoginName " + user);
        host.act("type etPassWorld " + user + "123");
        host.act("tap tvPassWord");
        // More than one item in the option list means the operator's tiles have arrived; callers
        // can then read App's option list without racing the load.
        until(host, () -> host.top() instanceof MainActivity
                && ((RecyclerView) host.top().findViewById(R.id.recycleOptionList)).getAdapter().getItemCount() > 1);
        return host;
    }

    /** Waits up to 20 s for done; a view not (yet) on screen counts as not done. */
    static void until(Launcher host, BooleanSupplier done) throws Exception {
        // 400 polls of 50 ms each make up the 20 s limit.
        for (int i = 0; i < 400 && !holds(done); i++) host.waitFor(50);
        // The last check calls done directly, so a view that never appears fails with its own
        // exception rather than a bare false.
        assertTrue(done.getAsBoolean());
    }

    private static boolean holds(BooleanSupplier done) {
        try {
            return done.getAsBoolean();
        } catch (IllegalArgumentException notShownYet) {
            return false;
        }
    }

    static String hint(int code) {
        // Message of the first option with this code, null when that option carries no hint; get()
        // throws if no option has the code at all.
        return App.getmUserOptions().stream().filter(o -> o.getCode() == code).findFirst().get().getMessage();
    }

    static List<AuditTaskDialog> taskDialogs() {
        // Robolectric remembers every dialog ever shown, so the isShowing filter drops prompts
        // that have already been confirmed.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AuditTaskDialog && d.isShowing())
                .map(d -> (AuditTaskDialog) d).collect(Collectors.toList());
    }

    @Test
    public void homeShowsTheOperatorAndTheTilesOfThePostEachOpeningItsScreen() throws Exception {
        // Each row is the login name, the expected display name, then the expected tile titles in
        // their order.
        String[][] cases = {{"caiji", "王采集", "人员采集", "工伤鉴定"}, {"yisheng", "李医生", "工伤鉴定", "门诊认证", "稽核情况"},
                {"hushi", "张护士", "人员采集", "住院打卡", "住院稽核", "出院认证", "诊疗认证", "稽核情况"}};
        Launcher host = null;
        for (String[] c : cases) {
            host = login(c[0]);
            assertEquals(c[1], ((TextView) host.top().findViewById(R.id.tvAdminName)).getText().toString());
            List<String> titles = Arrays.asList(c).subList(2, c.length);
            // App's option list must match the titles exactly, order included.
            assertEquals(titles, App.getmUserOptions().stream().map(UserOptionBean::getTitle).collect(Collectors.toList()));
            View screen = host.top().getWindow().getDecorView(); // laid out tall enough for every tile
            screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 720, 2000);
            for (String title : titles) {
                View tile = host.find(title);
                while (!tile.isClickable()) tile = (View) tile.getParent();
                tile.performClick();
                // The title is the assertion message, so a failure names the tile that opened the
                // wrong screen.
                assertEquals(title, SCREENS.get(title).getName(), shadowOf(host.top()).getNextStartedActivityForResult().intent.getComponent().getClassName());
            }
        }
        // Back twice: the first press only shows the exit toast and keeps the activity, the second
        // finishes it.
        host.top().onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(host.top().isFinishing());
        host.top().onBackPressed();
        assertTrue(host.top().isFinishing());
    }

    @Test
    public void pendingTasksMarkTheirTilesAndSoundUntilTheRefreshMessageFindsNone() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects the shadow of every MediaPlayer created, so jihe can count those made for the
        // hint sound.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        Launcher host = login("hushi");
        // Both hints (codes 16 and 32) must be set before their text is compared.
        until(host, () -> hint(16) != null && hint(32) != null);
        assertEquals("您有待稽核任务，请处理", hint(16));
        assertEquals("您有待稽核任务，请处理", hint(32));
        long played = jihe(players);
        host.waitFor(2500);
        // More hint players after 2.5 s means the sound repeats while tasks are pending.
        assertTrue(jihe(players) > played);

        InHospitalPerson audited = new InHospitalPerson();
        audited.setState(2);
        // With no conditions, updateAll sets state 2 on every local inpatient row; the next two
        // lines do the same for diagnosis rows, after which the refresh is expected to find no
        // pending task.
        audited.updateAll();
        InDiagnosisPerson checked = new InDiagnosisPerson();
        checked.setState(2);
        checked.updateAll();
        // The refresh message makes MainActivity recompute the options' states from those rows.
        AsyncBusCallKt.sendFyMessage(MainActivity.MESSAGE_REFRESH_ITEM_STATE, null, -1);
        until(host, () -> hint(16) == null && hint(32) == null);
        played = jihe(players);
        host.waitFor(2500);
        // No new hint player within 2.5 s: the sound has stopped.
        assertEquals(played, jihe(players));
    }

    static long jihe(List<ShadowMediaPlayer> players) {
        // Counts players created for the jihe_hint resource; a rising count means the hint was
        // played again.
        return players.stream().filter(p -> p.getSourceResId() == R.raw.jihe_hint).count();
    }

    @Test
    public void aNewTaskOnTheServerShowsATaskDialogOpeningItsAuditScreen() throws Exception {
        // A stale face row for task 802, saved before login; the download must remove it, which is
        // asserted below.
        InDiagnosisPersonFaceInfo stale = new InDiagnosisPersonFaceInfo();
        stale.setPersonId("901");
        stale.setTaskId("802");
        stale.setFaceInfo("old");
        assertTrue(stale.save());
        Launcher host = login("hushi");
        // Two prompts: one inpatient task and one diagnosis task.
        until(host, () -> taskDialogs().size() == 2);
        // Task 602 brings two inpatient rows and task 802 one diagnosis row.
        assertEquals(2, LitePal.where("taskId = ?", "602").find(InHospitalPerson.class).size());
        assertEquals(1, LitePal.where("taskId = ?", "802").find(InDiagnosisPerson.class).size());
        assertTrue(LitePal.where("taskId = ?", "802").find(InDiagnosisPersonFaceInfo.class).isEmpty());
        for (AuditTaskDialog dialog : taskDialogs()) {
            // The dialog's text tells its kind, which decides both the expected activity and the
            // boolean extra it must carry.
            boolean inpatient = ((TextView) dialog.findViewById(R.id.tvContent)).getText().toString().contains("住院");
            dialog.findViewById(R.id.tvConfirm).performClick();
            Intent next = shadowOf(host.top()).getNextStartedActivityForResult().intent;
            assertEquals((inpatient ? HospitalAuditsActivity.class : ChronicDiseaseAuditsActivity.class).getName(), next.getComponent().getClassName());
            assertTrue(next.getBooleanExtra(inpatient ? "key_is_check_audits" : "key_is_check_diagnosis", false));
        }
        // Confirming each prompt closes it.
        assertTrue(taskDialogs().isEmpty());
    }

    @Test
    public void anOperatorWithoutAuditRightsKeepsNoIssuedTasks() throws Exception {
        Launcher host = login("hushi"); // her login downloads her tasks' rows
        until(host, () -> taskDialogs().size() == 2);
        // Both tables hold rows before the switch, so their emptiness afterwards shows the second
        // login removed them.
        assertFalse(LitePal.findAll(InHospitalPerson.class).isEmpty() || LitePal.findAll(InDiagnosisPerson.class).isEmpty());
        for (int i = 0; i < 2; i++) { // each prompt opens its audit screen, left by its back button
            host.act("tap tvConfirm");
            host.act("wait 1000");
            host.act("tap llBack");
            until(host, () -> host.top() instanceof MainActivity);
        }
        host.act("tap llBack"); // 退出 twice: the login screen
        host.act("tap llBack");
        assertTrue(host.top() instanceof com.welrevel.znitproject.login.LoginActivity);
        for (String a : new String[]{"type etLoginName yisheng", "type etPassWorld yisheng123", "tap tvPassWord"}) host.act(a);
        // yisheng has no audit tiles (see the first case above); his login must leave both task
        // tables empty.
        until(host, () -> host.top() instanceof MainActivity && LitePal.findAll(InHospitalPerson.class).isEmpty() && LitePal.findAll(InDiagnosisPerson.class).isEmpty());
        // No service connection stays bound after the switch.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
    }
}
