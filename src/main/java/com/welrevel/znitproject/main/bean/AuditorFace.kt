package com.welrevel.znitproject.main.bean

import org.litepal.crud.LitePalSupport

/** Cached face of an auditor (LitePal). */
class AuditorFace : LitePalSupport() {
    var personId: String? = null
    var faceInfo: String? = null
}
