/*
 * Describes a Handler type and builds one bound to a given owner.
 */
package com.fy.asyncbus.handler

/**
 * 定义Handler类
 */
interface HandlerFactory<out C : Handler> {
    val handlerType: Class<out C>

    fun createHandler(any: Any) : Handler
}
