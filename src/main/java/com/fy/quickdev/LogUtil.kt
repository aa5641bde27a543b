/*
 * Wraps android.util.Log with two filters: a per-instance level and the shared globalLevel in the
 * companion object. Each print method first returns when its own level is below globalLevel. It
 * then logs only when the instance level is at or below its own level, so raising either setting
 * silences lower messages, for one instance or for all of them.
 */
package com.fy.quickdev

import android.util.Log

/**
 * android中log级别打印的封装
 */
class LogUtil private constructor(var level: Level,var defaultTag:String){


    @JvmOverloads
    fun printError(msg: String,tag:String=defaultTag){
        if(Level.Error.ordinal<globalLevel.ordinal){
            return
        }
        if(level.ordinal<=Level.Error.ordinal)
            Log.e(tag,msg)
    }


    @JvmOverloads
    fun printVerBose(msg: String,tag:String=defaultTag){
        if(Level.Verbose.ordinal<globalLevel.ordinal){
            return
        }
        if(level.ordinal<=Level.Verbose.ordinal)
            Log.v(tag,msg)
    }

    @JvmOverloads
    fun printDebug(msg: String,tag:String=defaultTag){
        // Example: with globalLevel Warn (ordinal 3), Debug's ordinal 1 is lower, so nothing
        // prints whatever the instance level.
        if(Level.Debug.ordinal<globalLevel.ordinal){
            return
        }
        if(level.ordinal<=Level.Debug.ordinal)
            Log.d(tag,msg)
    }


    @JvmOverloads
    fun printInfo(msg: String,tag:String=defaultTag){
        if(Level.Info.ordinal<globalLevel.ordinal){
            return
        }
        if(level.ordinal<=Level.Info.ordinal)
            Log.i(tag,msg)
    }

    @JvmOverloads
    fun printWarn(msg: String,tag:String=defaultTag){
        if(Level.Warn.ordinal<globalLevel.ordinal){
            return
        }
        if(level.ordinal<=Level.Warn.ordinal)
            Log.w(tag,msg)
    }



    companion object {
        /**
         * 全局打印，值为log最低等级，低于该等级的不允许打印,默认允许全部打印
         */
        var globalLevel = Level.Verbose
        @JvmOverloads
        fun getInstance(level: Level=Level.Debug,defaultTag: String="androidAppTag"): LogUtil {
            return LogUtil(level,defaultTag)
        }
    }

    enum class Level {
        /**
         * Comparisons use declaration order, Verbose lowest; Assert has no print method.
         */
        Verbose, Debug, Info, Warn, Error, Assert
    }
}
