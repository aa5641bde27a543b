/*
 * Looks through the attached USB devices for one of two supported readers and records it in the
 * matching provider. ZniCProvider's reader (vendor 11756, product 1) gives 2, ZniProvider's reader
 * (vendor 1188, product 0x005b) gives 1, and no match gives -31003. Both providers receive the
 * UsbManager on every call, whatever the outcome.
 */
package com.talretra.androidc100.p;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.util.Log;

import com.talretra.androidc100.Q.ZniCProvider;
import com.talretra.androidc100.Q.ZniProvider;

import java.util.HashMap;
import java.util.Iterator;

public class ChoiceDeviceUtil {
    private final static ChoiceDeviceUtil mChoiceDeviceUtil = new ChoiceDeviceUtil();

    private ChoiceDeviceUtil() {
    }

    public static ChoiceDeviceUtil getUtil() {
        return mChoiceDeviceUtil;
    }

    /**
     *
     * @param context
     * @return -31003 没有检测到指定的设备,未能建立通讯
     */
    public int toChoiceDevice(Context context) {
        // Stays -31003 unless a loop pass finds a supported reader.
        int result = -31003;
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        // Set before any device check, so both providers hold the manager even when -31003 is
        // returned.
        ZniProvider.mUsbManager = usbManager;
        ZniCProvider.mUsbManager = usbManager;
        HashMap<String, UsbDevice> deviceMap = usbManager.getDeviceList();

        // An empty device list returns -31003 at once, leaving each provider's stored device
        // unchanged.
        if (deviceMap == null || deviceMap.size() == 0) {
            return result;
        }
        Iterator<UsbDevice> iterator = deviceMap.values().iterator();
        // Devices with other vendor or product ids are skipped without changing result.
        while (iterator.hasNext()) {
            UsbDevice usbDevice = iterator.next();
            Log.i("======", "usbDevice name:" + usbDevice.getDeviceName() + " id:" + usbDevice.getDeviceId() + " usbDevice " + usbDevice);
            // The first match in iteration order wins. HashMap order is not fixed, so with both
            // kinds attached either one may be chosen.
            // A reader other than the one a provider was prepared for makes it prepare again.
            if (usbDevice.getVendorId() == 11756 && usbDevice.getProductId() == 1) {
                // On the first call the stored device is null, so equals fails and mIsInit is
                // reset there as well.
                if (!usbDevice.equals(ZniCProvider.mUsbDevice)) ZniCProvider.mIsInit = false;
                ZniCProvider.mUsbDevice = usbDevice;
                result = 2;
                break;
            } else if (usbDevice.getVendorId() == 1188 && usbDevice.getProductId() == 0x005b) {
                if (!usbDevice.equals(ZniProvider.mUsbDevice)) ZniProvider.mIsInit = false;
                ZniProvider.mUsbDevice = usbDevice;
                result = 1;
                Log.i("======", "选中的H1设备为:usbDevice name:" + usbDevice.getDeviceName() + " id:" + usbDevice.getDeviceId() + " usbDevice " + usbDevice);
                break;
            }
        }
        return result;
    }
}
