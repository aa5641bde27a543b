/*
 * Empty view contract that only inherits what BaseView declares.
 */
package com.welrevel.znitproject.setting.view;

import com.fy.quickdev.mvp.BaseView;

public interface InitView extends BaseView {


}
