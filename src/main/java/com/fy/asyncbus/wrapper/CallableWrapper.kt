package com.fy.asyncbus.wrapper

/**
 * Subscriber包装类
 * @return callable1 用于callable1接收一条消息参数的回调
 * @return callable2 用于接收多条消息参数的回调
 */
open class CallableWrapper (val dealClass: Class<out Any>,val tags:Array<out String>?=null,val callable1:((any:Any) -> Unit)?=null,val callable2:((List<Any>) -> Unit)?=null)
