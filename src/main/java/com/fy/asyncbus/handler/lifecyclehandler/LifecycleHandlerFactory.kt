/*
 * Builds a LifecycleHandler for an owner and reports LifecycleHandler as its type.
 */
package com.fy.asyncbus.handler.lifecyclehandler

import android.arch.lifecycle.LifecycleOwner
import com.fy.asyncbus.handler.Handler
import com.fy.asyncbus.handler.HandlerFactory

class LifecycleHandlerFactory : HandlerFactory<LifecycleHandler> {

    override fun createHandler(any: Any): Handler {
        // The cast throws ClassCastException when the owner is not a LifecycleOwner.
        return LifecycleHandler(any as LifecycleOwner)
    }

    override val handlerType: Class<LifecycleHandler>
        get() = LifecycleHandler::class.java

}
