/*
 * Two-way contract, extending BaseView, between an enrollment presenter and its screen. The
 * presenter pushes vein templates and face data as JSONArray, ID-card data with a group type, save
 * outcomes, permission settings, control toggling and reset requests. It can also pull the hosting
 * Activity and the group TextView back from the view.
 */
package com.welrevel.znitproject.manager.view;

import android.app.Activity;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.fy.quickdev.mvp.BaseView;
import com.welrevel.znitproject.manager.bean.AppParameterModel;
import com.welrevel.znitproject.manager.bean.PersonEntity;

public interface PersonEnrollView extends BaseView {
    void getVeinTemplates(JSONArray vineEntities);

    void setControllersEnabled(boolean isEnable);

    void updatePrePersonEntity();

    void redrawHandFingers();

    void updateViewFromReadIdcard(PersonEntity idcardEntity, int groupType);

    void saveSuccess();

    void saveFail();

    void getFaceImg(JSONArray faceArray);

    void clearDatasAndViews();

    void updateRzButttonLimitPremission(AppParameterModel tRzButtonLimitPremissionModel);

    void updateIdcardView(PersonEntity tPrePersonEntity);

    Activity getContextActivity();

    TextView getGroupEdittext();

}
