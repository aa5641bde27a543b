/*
 * Provides the public entry points to AsyncBus: sending messages, registering typed callbacks on
 * an owner object, and removing everything that owner registered. Plain receivers share one lazily
 * created common handler factory, and LifecycleOwner receivers share one lifecycle handler
 * factory.
 */
package com.fy.asyncbus

import android.arch.lifecycle.LifecycleOwner

import com.fy.asyncbus.handler.commonhandler.CommonHandlerFactory
import com.fy.asyncbus.handler.lifecyclehandler.LifecycleHandlerFactory
import com.fy.asyncbus.wrapper.CallableWrapper
import com.fy.asyncbus.wrapper.MessageWrapper

/**
 * The default receiveSize of -1 is not above zero, so AsyncBus does not cache the message for
 * receivers that register later.
 */
fun sendFyMessage(message: Any, tag: String? = null, receiveSize: Int = -1) {
    AsyncBus.putMessage(MessageWrapper(message, tag, receiveSize))
}

val mDefaultCommonHandlerFactory: CommonHandlerFactory by lazy {
    CommonHandlerFactory()
}

val mDefaultLifecycleHandlerFactory: LifecycleHandlerFactory by lazy {
    LifecycleHandlerFactory()
}

/**
 * D::class.java becomes the wrapper's class key, and this object becomes the owner that
 * removeAllFyReceiver matches.
 */
inline fun <reified D : Any> Any.registerFyReceiver(tags: Array<String>? = null, noinline onReceive: (D) -> (Unit)) {
    AsyncBus.registerCallable(this, CallableWrapper(D::class.java, tags,
    { it: Any -> onReceive(it as D) }), mDefaultCommonHandlerFactory)
}

/**
 * The callback receives a List of D rather than a single value, and the registration goes through
 * the lifecycle handler factory.
 */
inline fun <reified D : Any> LifecycleOwner.registerFyResumeReceiver(tags: Array<String>? = null, noinline onReceive: (List<D>) -> (Unit)) {
    AsyncBus.registerCallable(this, CallableWrapper(D::class.java, tags)
    { it: List<Any> -> onReceive(it as List<D>) }, mDefaultLifecycleHandlerFactory)
}

fun Any.removeAllFyReceiver() {
    AsyncBus.unRegister(this)
}
