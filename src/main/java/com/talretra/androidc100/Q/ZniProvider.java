/*
 * Wraps one static ProviderUtil for a USB device and passes comma-split licence strings and
 * security levels to its template and matching calls. Callers set mUsbManager and mUsbDevice and
 * call toPrepare first, because every other method uses utils. Unlike ZniCProvider, prepare and
 * open do their work again on every call, and close resets the init flags of both classes.
 */
package com.talretra.androidc100.Q;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.util.Base64;
import android.util.Log;

import com.talretra.androidc100.o.ZniBioEnrollTemplateBean;

import fvas.app.common.usb.ProviderUtil;

import java.util.List;

public class ZniProvider {



    public static boolean mIsInit = false;
    private static boolean mIsOpenDevice = false;
    public static UsbManager mUsbManager = null;       //- Usb管理者
    public static UsbDevice mUsbDevice = null;         //- Usb设备
    private static ProviderUtil utils;

    public static boolean ismIsOpenDevice() {
        return mIsOpenDevice;
    }

    public static void toPrepare(int type) {
        if (mUsbDevice == null) {
            Log.i("======", "mUsbDevice null");
        } else {
            Log.i("======", "mUsbDevice name:" + mUsbDevice.getDeviceName() + " id:" + mUsbDevice.getDeviceId() + " musbService " + mUsbDevice);
        }
        // Builds a new helper on every call, replacing any earlier one, from the manager and
        // device set at that moment.
        utils = new ProviderUtil(mUsbManager, mUsbDevice);
        mIsInit = true;
    }

    public static int toOpenDevice() {
        // Opens again even if the device is already open. A nonzero result maps to -31010 and
        // leaves the open flag as it was.
        int arg = utils.open();
        Log.i("====== ", "c 层utils_open()，返回码" + arg);
        if (arg != 0) {
            return -31010;
        }
        mIsOpenDevice = true;
        return 0;
    }

    public static String toReadSerialNumber() {
        return utils.readSerialNumber();
    }

    public static boolean toSetStatus(int status) {
        // One try covers every case, so any throwable returns false. Values outside 0 to 3 return
        // true with no device call.
        try {

            switch (status) {
                case 0:
                    utils.setStatusZero();
                    break;
                case 1:
                    utils.setStatusOne();
                    break;
                case 2:
                    utils.setStatusTwo();
                    break;
                case 3:
                    // Status three reaches the device only after a successful open; otherwise it
                    // is skipped and the method still returns true.
                    if (mIsOpenDevice) {
                        utils.setStatusThree();
                    }
                    break;
            }

            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    public static byte[] toCapture(int status) {
        return utils.capture(status);

    }

    public static int toCancel() {
        return utils.cancel() == 0 ? 0 : -1;
    }

    public static int toClose() {
        // The flags are cleared before closing, so the device counts as closed even when
        // closeDevice fails and -15 is returned.
        mIsOpenDevice = false;
        mIsInit = false;
        ZniCProvider.mIsInit = false;
        int arg = utils.closeDevice();
        Log.e("======", "toClose: 关闭设备返回码为" + arg);
        return (arg == 0 ? 0 : -15);
    }

    public static byte[] toGetEnrollTemplate(String licENC, List<byte[]> imgs) {
        byte[][] bImgs = new byte[imgs.size()][0];
        imgs.toArray(bImgs);
        // The licence text is split on commas, so "a,b" becomes two entries.
        String[] lics = licENC.split(",");
        byte[] bRef = utils.toGetEnrollTemplate(lics, bImgs);
        return bRef == null ? null : bRef;
    }

    public static int toVerify(String licENC, int level, byte[] data1, byte[] data2) {
        String[] lics = licENC.split(",");
        return utils.verifyMatch(lics, level, data1, data2);
    }

    public static int toVerify(String licence, String level, byte[] bytes1, String data2) {
        String[] lics = licence.split(",");
        // The string overloads decode templates from Base64 without line wrapping and convert the
        // level name through SecurityLevelUtils.parse, for example "middle" to -2.
        byte[] bytes2 = Base64.decode(data2, Base64.NO_WRAP);
        return utils.verifyMatch(lics, SecurityLevelUtils.parse(level), bytes1, bytes2);
    }

    public static int[] toIdentify(String licence, int level, byte[] data1, List<ZniBioEnrollTemplateBean> templates) {
        String[] lics = licence.split(",");
        // Each preallocated 512-byte row is replaced by the template's own array, so stored
        // templates keep their own lengths.
        byte[][] identifyTemplates = new byte[templates.size()][512];
        for (int i = 0; i < templates.size(); i++) {
            identifyTemplates[i] = templates.get(i).getData();
        }
        return utils.identifyMatch(lics, level, data1, identifyTemplates);
    }

    public static int[] toIdentify(String licence, String level, byte[] bytes1, String[] data2) {
        String[] lics = licence.split(",");
        byte[][] identifyTemplates = new byte[data2.length][512];
        for (int i = 0; i < data2.length; i++) {
            identifyTemplates[i] = Base64.decode(data2[i], Base64.NO_WRAP);
        }
        return utils.identifyMatch(lics, SecurityLevelUtils.parse(level), bytes1, identifyTemplates);
    }

    public static int validateCmnKey(String[] str) {
        // Any nonzero validation result is reported as -31002.
        if (utils.validateCmnKey(str) != 0) {
            return -31002;
        } else {
            return 0;
        }
    }
}
