/*
 * View contract extending BaseView with one accessor returning a SettingView.
 */
package com.welrevel.znitproject.setting.view;

import com.fy.quickdev.mvp.BaseView;

public interface SettingView extends BaseView {

    SettingView getInstance();

}
