/*
 * Base for per-owner message handlers: putCallable stores an owner's callbacks, and handler()
 * passes each callback that matches a message's payload class and tag to the subclass's
 * handlerMessage. For a LifecycleOwner, a destroy observer unregisters the owner from AsyncBus.
 * Lifecycle observers are attached and detached by posts to the main looper. release() drops the
 * callbacks, cancels this handler's pending posts and schedules observer removal.
 */
package com.fy.asyncbus.handler

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.OnLifecycleEvent
import android.os.Looper
import com.fy.asyncbus.AsyncBus
import com.fy.asyncbus.wrapper.CallableWrapper
import com.fy.asyncbus.wrapper.MessageWrapper

/**
 * 提供观察者基本数据条件，包括观察对象及其注册的观察回调
 */
abstract class Handler(val owner: Any) {

    /**
     * Holds at most one wrapper per dealClass, which putCallable enforces.
     */
    private val mCallableList = mutableListOf<CallableWrapper>()

    private val mLifecycleObserverList = mutableListOf<LifecycleObserver>()

    protected val mHandler = android.os.Handler(Looper.getMainLooper())

    init {
        if (owner is LifecycleOwner) {
            val lifecycleObserver = object : LifecycleObserver {
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                fun onDestroy(owner: LifecycleOwner) {
                    AsyncBus.unRegister(this@Handler.owner)
                }
            }
            addLifecycleObserver(lifecycleObserver)
        }
    }

    protected fun addLifecycleObserver(lifecycleObserver: LifecycleObserver) {
        mLifecycleObserverList.add(lifecycleObserver)
        val lifecycle = (owner as LifecycleOwner).lifecycle
        // Attaching is deferred to the main thread; release cancels an attachment that is still
        // pending.
        mHandler.post { lifecycle.addObserver(lifecycleObserver) }
    }

    fun handler(messageWrapper: MessageWrapper) {
        for (callableWrapper in this.mCallableList) {
            // The payload class must equal dealClass exactly. An untagged message matches any such
            // wrapper, but a tagged one matches only wrappers listing that tag, so a wrapper with
            // null tags never matches it.
            if (callableWrapper.dealClass == messageWrapper.any.javaClass
                    && (messageWrapper.tag == null || callableWrapper.tags?.contains(messageWrapper.tag) == true)) {
                handlerMessage(callableWrapper, messageWrapper)
            }
        }
    }

    fun putCallable(callableWrapper: CallableWrapper) {
        //每一个Handler添加观察者，同一种类型只能注册一次
        for (callable in mCallableList) {
            if (callable.dealClass == callableWrapper.dealClass) {
                throw RuntimeException("实例${owner}重复注册观察类型${callableWrapper.dealClass}")
            }
        }
        mCallableList.add(callableWrapper)
    }

    open fun release() {
        mCallableList.clear()
        mHandler.removeCallbacksAndMessages(null)
        if (mLifecycleObserverList.isNotEmpty()) {
            val lifecycle = (owner as LifecycleOwner).lifecycle
            val observers = mLifecycleObserverList.toList()
            // This is posted after removeCallbacksAndMessages, so it survives. It uses a snapshot
            // because the list is cleared on the next line.
            mHandler.post {
                for (lifecycleObserver in observers) {
                    lifecycle.removeObserver(lifecycleObserver)
                }
            }
            mLifecycleObserverList.clear()
        }
    }

    protected abstract fun handlerMessage(callableWrapper: CallableWrapper, messageWrapper: MessageWrapper)
}
