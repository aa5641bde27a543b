/*
 * Callback contract, extending BaseView, through which a presenter hands results to a screen:
 * account balance, common diseases, departments, face images, vein records and templates, and
 * inpatient JSON. It also signals that an inpatient was added and that the form should be reset.
 */
package com.welrevel.znitproject.manager.view;

import com.alibaba.fastjson.JSONObject;
import com.fy.quickdev.mvp.BaseView;
import com.welrevel.znitproject.main.bean.Face;
import com.welrevel.znitproject.main.bean.Vein;
import com.welrevel.znitproject.manager.bean.DepartmentBean;

import java.util.List;

public interface AdmissionRegistrationView extends BaseView {

    void getBalance(String balance);

    void getCommonDiseaseList(List<JSONObject> commonDiseaseList);

    void getFaceImg(List<Face> list);

    //获取部门信息
    void getHosDeptListByUser(List<DepartmentBean> result);

    void getInpatientInfoAndVeinInfo(JSONObject json);

    void addInPatient();

    void getPersonalFingerVeins(List<Vein> vineEntities);

    void getVeinTemplates(List<Vein> list);

    void clearDataAndViews();
}
