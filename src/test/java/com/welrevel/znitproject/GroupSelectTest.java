package com.welrevel.znitproject;

import com.welrevel.znitproject.DB.DatabaseService;
import com.welrevel.znitproject.manager.bean.Group;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The enrolment form's group field opens the group choice (widget.GroupSelectDialog). */
@RunWith(RobolectricTestRunner.class)
public class GroupSelectTest {
    @Test
    public void groupFieldChoosesAGroupOfTheOperator() throws Exception {
        Launcher host = RecordsTest.login("caiji", "caiji123");
        Group group = new Group(); // as the administrators' download stores the operator's groups
        group.setIdCard("110101198001010010");
        group.setGroupID("G2");
        group.setGroupPID("0");
        group.setGroupName("住院病人");
        new DatabaseService(RuntimeEnvironment.getApplication()).insertGroupInfo(group);
        host.act("tap 人员采集");
        host.act("type etIdCard 110101199001010015");
        host.act("wait 1000");
        host.act("tap etGroup");
        assertTrue(host.show("group choice").contains("请选择分组"));
        host.act("tap 住院病人");
        assertEquals("住院病人", ((android.widget.TextView) host.find("etGroup")).getText().toString());
    }
}
