package com.welrevel.znitproject.main.bean

/** Reply of the upload file service; code "0" = ok. */
class ResponseBean {
    var code: String? = null
}
