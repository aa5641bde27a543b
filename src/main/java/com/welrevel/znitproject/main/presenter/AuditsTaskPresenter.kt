/*
 * Adds nothing to MvpBasePresenter; it only ties the base to AuditsTaskView.
 */
package com.welrevel.znitproject.main.presenter

import com.fy.quickdev.mvp.MvpBasePresenter
import com.welrevel.znitproject.main.view.AuditsTaskView

class AuditsTaskPresenter(mView: AuditsTaskView) : MvpBasePresenter<AuditsTaskView>(mView)
