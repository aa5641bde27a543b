/*
 * Process-wide helper, reached through getInstance, that asks UsbManager for access to one device
 * and reports the user's answer to a GetUsbPermissionCallBack. Each getPermission call registers
 * its own receiver for ACTION_USB_PERMISSION before sending the request. The request carries a
 * PendingIntent that broadcasts that action, and the receiver removes itself on the first reply it
 * gets.
 */
package com.talretra.androidc100.p;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.talretra.androidc100.l.GetUsbPermissionCallBack;

/**
 * 申请USB授权，单例模式
 */
public class GetUSBPermissionUtil {
    private static final String ACTION_USB_PERMISSION = "com.talretra.androidc100.USB_PERMISSION";
    private static final GetUSBPermissionUtil mUtil = new GetUSBPermissionUtil();

    /**
     * Protected rather than private so the class can be subclassed.
     */
    protected GetUSBPermissionUtil() {
    }

    public static GetUSBPermissionUtil getInstance() {
        return mUtil;
    }

    /**
     * Asks the system (user dialog) for access to the device; the answer reaches callBack once,
     * on the main thread.
     */
    public void getPermission(final Context context, UsbManager usbManager, UsbDevice usbDevice, final GetUsbPermissionCallBack callBack) {
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                context.unregisterReceiver(this);
                // A reply without the granted extra counts as refused.
                if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                    callBack.getPermissionOk();
                } else {
                    callBack.getPermissionError();
                }
            }
        }, new IntentFilter(ACTION_USB_PERMISSION));
        usbManager.requestPermission(usbDevice, PendingIntent.getBroadcast(context, 0, new Intent(ACTION_USB_PERMISSION), 0));
    }
}
