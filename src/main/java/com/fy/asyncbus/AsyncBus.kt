/*
 * Serves as an in-process message bus: messages go to every registered handler, and registrations
 * and removals are grouped by owner object. Every change to the handler list and to the message
 * cache runs as a task on one single-thread executor, so the plain lists need no locking and tasks
 * run in the order they were submitted. After a message has been offered to all handlers, it is
 * cached while its receiveSize is still above zero. Handlers that register later are offered the
 * cached messages.
 */
package com.fy.asyncbus

import com.fy.asyncbus.handler.Handler
import com.fy.asyncbus.handler.HandlerFactory
import com.fy.asyncbus.wrapper.CallableWrapper
import com.fy.asyncbus.wrapper.MessageWrapper

import java.util.concurrent.Executors

object AsyncBus {

    /**
     * Holds at most one handler per pair of handler class and owner, because registerCallable
     * reuses a matching handler instead of adding another one.
     */
    private val mHandlers: MutableList<Handler> = ArrayList()
    private val mSingleThread = Executors.newSingleThreadExecutor()
    /**
     * Holds messages whose receiveSize stayed positive after dispatch; only dispatchCacheMessage
     * trims this list.
     */
    private val mCacheMessageWrapper: MutableList<MessageWrapper> = ArrayList()

    fun putMessage(messageWrapper: MessageWrapper) {
        mSingleThread.execute {
            for (handler in mHandlers) {
                handler.handler(messageWrapper)
            }
            // Messages still expecting receivers are kept for handlers registered later
            if (messageWrapper.receiveSize > 0) {
                mCacheMessageWrapper.add(messageWrapper)
            }
        }
    }

    fun unRegister(owner: Any) {
        mSingleThread.execute {
            // Matches are collected first and removed afterwards, so mHandlers is not changed
            // while the loop is iterating over it.
            val releaseHandler = ArrayList<Handler>()
            for (handler in mHandlers) {
                if (handler.owner == owner) {
                    handler.release()
                    releaseHandler.add(handler)
                }
            }
            mHandlers.removeAll(releaseHandler)
            releaseHandler.clear()
        }
    }

    fun registerCallable(any: Any, callableWrapper: CallableWrapper, handlerFactory: HandlerFactory<out Handler>) {
        mSingleThread.execute {
            for (handler in mHandlers) {
                // Matching uses the exact handler class and an owner that compares equal.
                if (handler.javaClass == handlerFactory.handlerType && handler.owner == any) {
                    handler.putCallable(callableWrapper)
                    dispatchCacheMessage(handler, callableWrapper.dealClass)
                    // Returns only from the executor task, so no second handler is created for
                    // this owner and type.
                    return@execute
                }
            }
            val handler = handlerFactory.createHandler(any)
            handler.putCallable(callableWrapper)
            mHandlers.add(handler)
            // With no dealClass given, the new handler is offered every cached message.
            dispatchCacheMessage(handler)
        }
    }

    /**
     * Must run on mSingleThread. Replays cached messages to the new handler, or only those of
     * dealClass to a handler that already had the others, then drops the ones whose receiveSize
     * is zero or below.
     */
    internal fun dispatchCacheMessage(handler: Handler, dealClass: Class<*>? = null) {
        for (messageWrapper in mCacheMessageWrapper) {
            // The exact runtime class is compared, so a message whose class is a subclass of
            // dealClass is not replayed.
            if (dealClass == null || messageWrapper.any.javaClass == dealClass) handler.handler(messageWrapper)
        }
        mCacheMessageWrapper.removeAll { it.receiveSize <= 0 }
    }
}
