/*
 * Calls the local server through the app's own clients: the Retrofit Service for login and user
 * data, and WebServiceModel for the SOAP calls, whose replies come back already parsed into beans.
 * Launcher.connectServer runs before each test. The login test shows the order the API needs. A
 * protected call without a token is refused with HTTP 401. getUserByLoginName returns data only
 * once the token from a successful login has been stored in shared preferences.
 */
package com.welrevel.znitproject;

import com.alibaba.fastjson.JSONObject;
import com.example.basekt.base.network.RetrofitUtils;
import com.example.basekt.base.network.Service;
import com.jaydenxiao.common.commonutils.SPUtils;
import com.welrevel.znitproject.main.bean.Auditor;
import com.welrevel.znitproject.main.bean.DesignatedPersonnelAudits;
import com.welrevel.znitproject.model.WebServiceModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import retrofit2.HttpException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The stand-in server through the app's own REST and SOAP clients. */
@RunWith(RobolectricTestRunner.class)
public class ServerTest {
    @Before
    public void connect() throws Exception {
        Launcher.connectServer();
    }

    @Test
    public void passwordLoginGivesATokenThatOpensTheApi() {
        Service service = RetrofitUtils.getInstance().getService();
        // blockingGet waits on the test thread for the single reply, so the assertions see its
        // result.
        JSONObject wrong = service.login("caiji", "wrong").blockingGet();
        assertNotEquals(0, wrong.getIntValue("code"));
        assertEquals("用户名或密码错误", wrong.getString("msg"));
        try {
            service.getUserByLoginName("caiji").blockingGet();
            // fail throws an AssertionError, which the HttpException catch below does not catch,
            // so an answered call fails the test.
            fail("no token, no data");
        } catch (HttpException e) {
            assertEquals(401, e.code());
        }
        JSONObject ok = service.login("caiji", "caiji123").blockingGet();
        assertEquals(0, ok.getIntValue("code"));
        // Stored under "token", the key the next request's token is read from; without this step
        // the call below would get the same 401 as the one above.
        SPUtils.setSharedStringData(RuntimeEnvironment.getApplication(), "token", ok.getString("token"));
        JSONObject user = service.getUserByLoginName("caiji").blockingGet().getJSONObject("data");
        assertEquals("王采集", user.getString("userName"));
        assertEquals(1, user.getJSONObject("dept").getIntValue("deptId"));
    }

    @Test
    public void soapListIsParsedIntoBeans() {
        // The ID card and "101" are given, and the four remaining filters are left empty; getData
        // yields the Auditor beans parsed from the SOAP list.
        List<Auditor> found = WebServiceModel.INSTANCE.getAuditsListPerson2("110101196511110098", "101", "", "", "", "").getData();
        assertEquals(1, found.size());
        Auditor a = found.get(0);
        assertEquals("702", a.getPersonId());
        assertEquals("郑国强", a.getName());
        assertEquals("0,100,101", a.getOfficeIds());
    }

    @Test
    public void postedTreatmentSignInIsReadBack() {
        String idCard = "110101199912120013";
        // getIn() of "1" is the success reply; the two trailing nulls leave those fields unset.
        assertEquals("1", WebServiceModel.INSTANCE.saveHospitalTreatmentRegularRecord("冯测试", "102", idCard, "33", "1",
                "2024-05-06 08:00:00", null, null).getIn());
        boolean listed = false;
        for (DesignatedPersonnelAudits d : WebServiceModel.INSTANCE.getDesignatedPersonnelAudits("102", "33").getData()) {
            // |= keeps the flag true once any row has matched; a row must match both the ID card
            // and the name.
            listed |= idCard.equals(d.getIdCard()) && "冯测试".equals(d.getName());
        }
        assertTrue(listed);
    }
}
