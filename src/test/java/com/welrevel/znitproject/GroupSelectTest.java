package com.welrevel.znitproject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The enrolment form's group field opens the group choice (widget.GroupSelectDialog). */
@RunWith(RobolectricTestRunner.class)
public class GroupSelectTest {
    @Test
    public void groupFieldChoosesAGroupOfTheOperator() throws Exception {
        Launcher host = HospitalAuditsTest.setUp(Launcher.H1C); // the download stores the operator's groups
        for (String a : new String[]{"back", "type etLoginName caiji", "type etPassWorld caiji123", "tap tvPassWord", "wait 2000"}) host.act(a);
        host.show("home");
        host.act("tap 人员采集");
        host.act("type etIdCard 110101199001010015");
        host.act("wait 1000");
        host.act("tap etGroup");
        assertTrue(host.show("group choice").contains("请选择分组"));
        host.act("tap 市第一人民医院"); // the root group opens its children
        host.act("tap 住院病人");
        assertEquals("住院病人", ((android.widget.TextView) host.find("etGroup")).getText().toString());
    }
}
