package com.welrevel.znitproject.setting.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.fy.quickdev.mvp.MvpBasePresenter;
import com.welrevel.znitproject.App;
import com.welrevel.znitproject.DB.DatabaseService;
import com.welrevel.znitproject.manager.bean.Admin;
import com.welrevel.znitproject.manager.bean.NoTemplates;
import com.welrevel.znitproject.setting.InitActivity;
import com.welrevel.znitproject.setting.view.InitView;
import com.welrevel.znitproject.utils.ThreadPoolUtils;
import com.welrevel.znitproject.utils.ThreadUtils;
import com.welrevel.znitproject.veindriver.CommonUtils;
import com.welrevel.znitproject.veindriver.IdentifyResult;
import com.welrevel.znitproject.veindriver.VeinDriver;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class InitPresenter extends MvpBasePresenter<InitView> {

    public InitPresenter(InitView view) {
        super(view);
    }

    /**
     * Looks the administrator of the set-up screen up on the server: his app id and ID number by
     * his login name (getUserAndLogin) go into admin, then the operators of that app bound to this
     * device (getUserTmpsByS100) give his templates, which he identifies with (request REQUESTCODE_IDENTIFY). A
     * server message comes back as ERROR3; no template for this reader type as MSG_ERROR_1/2.
     */
    public void init(InitActivity activity, Handler handler, String adminName, Admin admin) {
        ThreadPoolUtils.execute(() -> {
            String getReturn = SettingPresenter.getUserRoles(adminName, admin);
            admin.setAppID(StringUtils.substringBetween(admin.getResultData(), "<appId>", "</appId>"));
            admin.setIdCard(StringUtils.substringBetween(admin.getResultData(), "<idCard>", "</idCard>"));
            admin.setDeviceS100ID(App.getDeviceS100ID());
            ArrayList<Admin> admins = new ArrayList<>();
            if ("".equals(getReturn)) getReturn = SettingPresenter.getUserTmpsByS100(admins, admin);
            if (!"".equals(getReturn)) {
                sendReturn(handler, InitActivity.ERROR3, getReturn);
                return;
            }
            List<String> templates = new ArrayList<>();
            for (Admin a : admins) {
                if (adminName.equals(a.getLoginName())) for (NoTemplates t : a.getLt()) templates.add(t.getVeinTemplate());
            }
            ThreadUtils.runOnUiThread(() -> VeinDriver.doIdentify(templates, activity, handler, CommonUtils.REQUESTCODE_IDENTIFY));
        });
    }

    /**
     * Handles the administrator's vein identification (VeinDriver request REQUESTCODE_IDENTIFY): a match (one or
     * several) posts SUCC, so the activity saves the entered values; anything else posts ERROR with
     * the driver's message under "getReturn". Other requests are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data, InitActivity activity,
                                 Handler handler, App app, String deviceNumber, DatabaseService dbservice) {
        if (requestCode != CommonUtils.REQUESTCODE_IDENTIFY) {
            return;
        }
        IdentifyResult result = VeinDriver.getIdentifyResult(activity, data);
        if (result.isSuccess() || result.isRecursive()) {
            handler.sendEmptyMessage(InitActivity.SUCC);
        } else {
            sendReturn(handler, InitActivity.ERROR, result.getMessage());
        }
    }

    /** Posts message what with the text under "getReturn", as the activity's handler reads it. */
    private static void sendReturn(Handler handler, int what, String getReturn) {
        Message m = handler.obtainMessage(what);
        Bundle bundle = new Bundle();
        bundle.putString("getReturn", getReturn);
        m.setData(bundle);
        handler.sendMessage(m);
    }
}
