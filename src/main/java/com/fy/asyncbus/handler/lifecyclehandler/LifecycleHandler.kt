/*
 * Delivers messages to callable2 as lists, and only while the owner is resumed. A message that
 * arrives in the resumed state is sent alone. In any other state short of destroyed it is cached,
 * and the ON_RESUME observer flushes the cache grouped by wrapper. Messages that reach a destroyed
 * owner are dropped. The cache is guarded by its own lock, and release empties it before the base
 * cleanup.
 */
package com.fy.asyncbus.handler.lifecyclehandler

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.OnLifecycleEvent
import com.fy.asyncbus.handler.Handler
import com.fy.asyncbus.wrapper.CallableWrapper
import com.fy.asyncbus.wrapper.MessageWrapper

class LifecycleHandler(owner: LifecycleOwner) : Handler(owner) {

    /**
     * Pairs wait here in arrival order until the next resume.
     */
    private val cacheMessageWait = mutableListOf<Pair<CallableWrapper, MessageWrapper>>()

    init {
        val lifecycleObserver = object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
            fun onResume(owner: LifecycleOwner) {
                dispatchCacheMessage()
            }
        }
        addLifecycleObserver(lifecycleObserver)
    }

    override fun handlerMessage(callableWrapper: CallableWrapper, messageWrapper: MessageWrapper) {
        val lifecycle = (owner as LifecycleOwner).lifecycle
        val currentState = lifecycle.currentState
        // Dropped without decrementing receiveSize.
        if (currentState == Lifecycle.State.DESTROYED)
            return
        else if (currentState == Lifecycle.State.RESUMED) {
            executeMessage(callableWrapper, listOf(messageWrapper))
        } else {
            synchronized(cacheMessageWait) { cacheMessageWait.add(callableWrapper to messageWrapper) }
        }
    }

    private fun dispatchCacheMessage() = synchronized(cacheMessageWait) {
        while (cacheMessageWait.isNotEmpty()) {
            //将接收的消息进行分类收集
            val cacheMessage = mutableMapOf<CallableWrapper, MutableList<Pair<CallableWrapper, MessageWrapper>>>()
            for (item in cacheMessageWait) {
                val list = cacheMessage.getOrPut(item.first, { mutableListOf() })
                list.add(item)
            }
            for (item in cacheMessage) {
                this.executeMessage(item.key, item.value.map {
                    it.second
                })
            }
            // The cache is cleared under the same lock, so the loop body runs once per call.
            cacheMessageWait.clear()
        }
    }

    private fun executeMessage(callableWrapper: CallableWrapper, messageList: List<MessageWrapper>) {
        for (item in messageList)
            // Counts drop at once, before the posted callback runs.
            item.receiveSize--
        mHandler.post {
            //可生命周期感知Handler逻辑就是把收集到的所有消息一次交给回调处理
            callableWrapper.callable2!!.invoke(messageList.map { it.any })
        }
    }

    override fun release() {
        synchronized(cacheMessageWait) { cacheMessageWait.clear() }
        super.release()
    }
}
