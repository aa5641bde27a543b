/*
 * Binds a HospitalAuditsView to the base presenter and adds no requests or state of its own.
 */
package com.welrevel.znitproject.main.presenter

import com.fy.quickdev.mvp.MvpBasePresenter
import com.welrevel.znitproject.main.view.HospitalAuditsView

class HospitalAuditsPresenter(mView: HospitalAuditsView) : MvpBasePresenter<HospitalAuditsView>(mView) {
}
