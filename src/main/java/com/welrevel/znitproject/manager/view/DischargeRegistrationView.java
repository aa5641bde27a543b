/*
 * Callbacks, extending BaseView, that deliver face images and vein records, report success with
 * two int ids, and signal a completed discharge.
 */
package com.welrevel.znitproject.manager.view;

import com.fy.quickdev.mvp.BaseView;
import com.welrevel.znitproject.main.bean.Face;
import com.welrevel.znitproject.main.bean.Vein;

import java.util.List;

public interface DischargeRegistrationView extends BaseView {
    void centerationSuccess(int id1, int id2);

    void getFaceImg(List<Face> list);

    void receiverVeinEntitiy(List<Vein> vineEntities);

    void dischargeWasSuccessful();
}
