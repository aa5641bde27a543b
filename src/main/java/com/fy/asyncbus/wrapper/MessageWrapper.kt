/*
 * Holds one message object with an optional tag and a mutable receiveSize count.
 */
package com.fy.asyncbus.wrapper

open class MessageWrapper(val any: Any,val tag:String?=null,var receiveSize:Int)
