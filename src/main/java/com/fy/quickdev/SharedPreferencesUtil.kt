/*
 * Typed put and get overloads over one private SharedPreferences file named at construction. Each
 * put opens a new editor and commits synchronously, returning whether the write reached storage;
 * each get returns the stored value or the given default.
 */
package com.fy.quickdev

import android.content.Context
import android.content.SharedPreferences

class SharedPreferencesUtil(context: Context, filename: String) {
    val sharedPreferences: SharedPreferences = context.getSharedPreferences(filename, Context.MODE_PRIVATE)


    fun put(key: String, value: Int): Boolean {
        // commit writes on the calling thread, so calls from the main thread wait for disk.
        return sharedPreferences.edit().putInt(key, value).commit()
    }


    fun put(key: String, value: Float): Boolean {

        return sharedPreferences.edit().putFloat(key, value).commit()
    }

    fun put(key: String, value: Boolean): Boolean {
        return sharedPreferences.edit().putBoolean(key, value).commit()
    }

    fun put(key: String,value:String): Boolean {
        return sharedPreferences.edit().putString(key, value).commit()
    }


    fun put(key: String,value:Long): Boolean {
        return sharedPreferences.edit().putLong(key, value).commit()
    }




    /**
     * Reading a key stored under a different type throws ClassCastException from the underlying
     * getter.
     */
    fun get(key: String,defValue:Int):Int{
        return sharedPreferences.getInt(key, defValue)
    }

    fun get(key: String,defValue:Float):Float{
        return sharedPreferences.getFloat(key, defValue)
    }

    fun get(key:String,defValue: Long):Long{
        return sharedPreferences.getLong(key, defValue)
    }

    fun get(key: String,defValue: Boolean):Boolean{
        return sharedPreferences.getBoolean(key, defValue)
    }

    fun get(key: String,defValue: String):String{
        // defValue is non-null, so a missing key yields it; !! asserts the platform-nullable
        // result.
        return sharedPreferences.getString(key, defValue)!!
    }


}
