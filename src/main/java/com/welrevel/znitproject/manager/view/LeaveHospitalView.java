/*
 * Callbacks, extending BaseView, that pass a JSON inpatient-and-vein payload and a refreshed list
 * of Auditor records.
 */
package com.welrevel.znitproject.manager.view;

import com.alibaba.fastjson.JSONObject;
import com.fy.quickdev.mvp.BaseView;
import com.welrevel.znitproject.main.bean.Auditor;

import java.util.List;

public interface LeaveHospitalView extends BaseView {

    void getInpatientInfoAndVeinInfo(JSONObject json);

    void onRefreshData(List<Auditor> auditors);
}
