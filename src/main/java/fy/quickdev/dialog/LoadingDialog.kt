package fy.quickdev.dialog

import android.app.Dialog
import android.content.Context

abstract class LoadingDialog : Dialog {

    /**
     * Only constructor, so every subclass must pass a theme resource.
     */
    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    open fun setLoadingText(msg: String) {
        // Does nothing by default; subclasses override it to show the text.
    }

}
