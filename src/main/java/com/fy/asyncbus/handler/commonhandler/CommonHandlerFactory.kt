/*
 * Builds a CommonHandler for any owner and reports CommonHandler as its type.
 */
package com.fy.asyncbus.handler.commonhandler

import com.fy.asyncbus.handler.Handler
import com.fy.asyncbus.handler.HandlerFactory

class CommonHandlerFactory : HandlerFactory<CommonHandler> {

    override val handlerType: Class<CommonHandler>
        get() = CommonHandler::class.java

    override fun createHandler(any: Any): Handler {
        // Any object is accepted here as the owner.
        return CommonHandler(any)
    }
}
