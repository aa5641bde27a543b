/*
 * Delivers each matched message on its own to callable1 on the main thread.
 */
package com.fy.asyncbus.handler.commonhandler

import com.fy.asyncbus.handler.Handler
import com.fy.asyncbus.wrapper.CallableWrapper
import com.fy.asyncbus.wrapper.MessageWrapper

class CommonHandler(owner: Any) :Handler(owner) {

    /**
     * receiveSize drops here at once, before the posted callback actually runs.
     */
    override fun handlerMessage(callableWrapper: CallableWrapper, messageWrapper: MessageWrapper) {
        //接收到一条消息就减1
        messageWrapper.receiveSize--
        mHandler.post {
            //通用Handler逻辑就是收到一条消息直接交给回调处理
            callableWrapper.callable1!!.invoke(messageWrapper.any)
        }
    }
}
