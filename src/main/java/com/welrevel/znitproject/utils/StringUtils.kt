/*
 * Replaces one exact reply text, only for request type 3563; all other input passes through
 * unchanged.
 */
package com.welrevel.znitproject.utils

const val CODE_FOR_ADMIN_GETUSER = 3563

// 对获取操作员请求返回的“采集员数据不存在”提示改写为更明确的文字
fun AdminDataAdmin(type: Int, data: String): String {
    return if (type == CODE_FOR_ADMIN_GETUSER) {
        if ("该采集员数据不存在" == data)
            "操作员名称输入错误"
        else data
    } else data
}
