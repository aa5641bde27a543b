/*
 * Sends a status value to the native provider selected by ZniBio.mType. Type 1 returns
 * ZniProvider's boolean result. Every other type calls ZniCProvider, logs a message and returns
 * true.
 */
package com.talretra.androidc100.p;

import android.util.Log;

import com.talretra.androidc100.Q.ZniCProvider;
import com.talretra.androidc100.Q.ZniProvider;
import com.talretra.androidc100.m.ZniBio;

public class SetStatusUtil {

    private SetStatusUtil() {

    }

    private final static SetStatusUtil mSetStatus = new SetStatusUtil();

    public static SetStatusUtil getUtil() {
        return mSetStatus;
    }

    public boolean toSetStatus(int status) {
        if(ZniBio.mType==1){
            return setH1Status(status);
        }else{
            // The result of ZniCProvider.toSetStatus is not read, so this branch reports true
            // regardless of what the device did.
            setStatus(status);
            Log.e("======","toSetStatus:H1C设备 ");
            return true;
        }
    }

    //H1 设置设备状态
    private boolean setH1Status(int status) {
        return ZniProvider.toSetStatus(status);
    }

    private void setStatus(int status) {
        ZniCProvider.toSetStatus(status);
    }                   //H1C 设置设备状态
}
