package com.welrevel.znitproject.main.bean

/** Logged-in user as read from the login reply. */
class LoginResponse {
    var idCard: String? = null
    var name: String? = null
    var loginName: String? = null
    var id: String? = null
    var subUserId: String? = null
    var appId: String? = null
}
