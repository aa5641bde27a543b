package com.welrevel.znitproject.setting.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.fy.quickdev.mvp.MvpBasePresenter;
import com.welrevel.znitproject.App;
import com.welrevel.znitproject.DB.DatabaseService;
import com.welrevel.znitproject.setting.InitActivity;
import com.welrevel.znitproject.setting.view.InitView;
import com.welrevel.znitproject.veindriver.IdentifyResult;
import com.welrevel.znitproject.veindriver.VeinDriver;

public class InitPresenter extends MvpBasePresenter<InitView> {

    public InitPresenter(InitView view) {
        super(view);
    }

    /**
     * Handles the administrator's vein identification (VeinDriver request 10103): a match (one or
     * several) posts SUCC, so the activity saves the entered values; anything else posts ERROR with
     * the driver's message under "getReturn". Other requests and cancelled results are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data, InitActivity activity,
                                 Handler handler, App app, String deviceNumber, DatabaseService dbservice) {
        if (requestCode != 10103 || resultCode != Activity.RESULT_OK) {
            return;
        }
        IdentifyResult result = VeinDriver.getIdentifyResult(activity, data);
        if (result.isSuccess() || result.isRecursive()) {
            handler.sendEmptyMessage(InitActivity.SUCC);
        } else {
            Message m = handler.obtainMessage(InitActivity.ERROR);
            Bundle bundle = new Bundle();
            bundle.putString("getReturn", result.getMessage());
            m.setData(bundle);
            handler.sendMessage(m);
        }
    }
}
