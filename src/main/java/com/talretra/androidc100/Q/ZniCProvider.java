/*
 * Wraps one static CProviderUtil for a USB device, with open and close bookkeeping and byte-array
 * adapters for capture, template building and matching. Callers set mUsbManager and mUsbDevice,
 * then call toPrepare to build the helper, then toOpenDevice. Every other method dereferences
 * utils, so toPrepare must run first. The init and open flags are static and process-wide, and
 * this class shares its init flag with ZniProvider: each class's toClose clears the other's
 * mIsInit.
 */
package com.talretra.androidc100.Q;

import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.util.Log;

import com.talretra.androidc100.o.ZniBioBiometricTemplateBean;
import com.talretra.androidc100.o.ZniBioEnrollTemplateBean;
import com.talretra.androidc100.p.BiometricBitmapUtil;

import fvas.appc.common.device.CProviderUtil;

import java.util.List;

public class ZniCProvider {

    /**
     * Set by toPrepare and cleared by toClose here or in ZniProvider. While it is true, toPrepare
     * keeps the existing helper instead of building a new one.
     */
    public static boolean mIsInit = false;
    /**
     * Stops toOpenDevice from reopening an open device, and makes toClose refuse a device that was
     * never opened.
     */
    private static boolean mIsOpenDevice = false;
    public static UsbManager mUsbManager = null;       //- Usb管理者
    public static UsbDevice mUsbDevice = null;         //- Usb设备

    private static CProviderUtil utils;

    public static boolean ismIsOpenDevice() {
        return mIsOpenDevice;
    }

    public static void toPrepare(int type) {
        if (!mIsInit) {
            if (mUsbDevice == null) {
                Log.i("======", "mUsbDevice-C null");
            } else {
                Log.i("======", "mUsbDevice-C name:" + mUsbDevice.getDeviceName() + " id:" + mUsbDevice.getDeviceId() + " musbService-C " + mUsbDevice);
            }
            // The helper keeps the manager and device set at this moment. Later changes to the
            // static fields take effect only after a close clears mIsInit and toPrepare runs
            // again.
            utils = new CProviderUtil(mUsbManager, mUsbDevice);
            mIsInit = true;
        }
    }

    public static int toOpenDevice() {
        if (!mIsOpenDevice) {
            // Any nonzero open result is reported as -31010 and leaves the flag false, so a later
            // call tries the open again.
            int arg = utils.open();
            if (arg != 0) {
                return -31010;
            }
            mIsOpenDevice = true;
        }
        return 0;
    }

    public static String toReadSerialNumber() {
        return utils.readSerialNumber();
    }

    public static void toSetStatus(int status) {
        // Each device failure is printed and swallowed, so the method returns nothing either way;
        // status values other than 0 to 4 do nothing.
        switch (status) {
            case 0:
                try {
                    utils.setStatusZero();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                try {
                    utils.setStatusOne();
                } catch (Throwable e) {
                    e.printStackTrace();
                    // A failed status one stops here and does not go on to status four.
                    break;
                }
                // on success, status one continues with status four
            case 4:
                try {
                    utils.setStatusFour();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    utils.setStatusTwo();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                try {
                    utils.setStatusThree();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                break;

        }
    }

    public static byte[] toCapture(int area) {
        return utils.capture(area);

    }

    public static int toCancel() {
        // Any nonzero cancel result becomes -1.
        return utils.cancel() == 0 ? 0 : -1;
    }

    public static int toClose() {
        if (mIsOpenDevice) {
            // The open flag is cleared before closing, so a close that fails, reported as -15,
            // still leaves the device marked closed. Calling this when the device is not open
            // returns -31014 without a device call.
            mIsOpenDevice = false;
            int arg = utils.closeDevice();
            mIsInit = false;
            ZniProvider.mIsInit = false;
            return (arg == 0) ? 0 : -15;
        }
        return -31014;
    }

    public static byte[] toGetEnrollTemplate(List<byte[]> imgs, int[] qualityscore, int[] areascore) {
        // Copies the list, in order, into the array form the helper takes.
        byte[][] bImgs = new byte[imgs.size()][];
        for (int i = 0; i < imgs.size(); i++) {
            bImgs[i] = imgs.get(i);
        }
        return utils.toGetEnrollTemplate(bImgs, qualityscore, areascore);
    }

    public static byte[] toGetVerifyTemplate(byte[] imgs, int[] qualityscore) {
        byte[][] bImgs = new byte[1][];
        bImgs[0] = imgs;
        return utils.toGetVerifyTemplate(bImgs, qualityscore);
    }

    public static byte[] toGetHVerifyTemplate(byte[] imgs, int[] qualityscore) {
        byte[][] bImgs = new byte[1][];
        bImgs[0] = imgs;
        try {
            // Unlike toGetVerifyTemplate, this passes the current time in milliseconds as an extra
            // argument, and it turns any throwable into a logged null.
            return utils.toVerifyTemplate(bImgs, qualityscore, System.currentTimeMillis());
        } catch (Throwable e) {
            Log.e("======", "H1转换成 H1C 时发生错误：\n" + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] toGetBiometricBitmapBytes(byte[] data) {
        byte[][] bImgs = new byte[1][];
        bImgs[0] = data;
        int[] qualities = new int[]{-1};
        return utils.toBiometricBitmap(bImgs, qualities);
    }

    public static ZniBioBiometricTemplateBean toGetBiometricBitmap(byte[] data) {
        byte[][] bImgs = new byte[1][];
        bImgs[0] = data;
        // The quality array starts at -1 and is read back after the call, so any value the helper
        // writes there becomes the bean's quality; otherwise the quality stays -1.
        int[] qualities = new int[]{-1};
        Bitmap img = BiometricBitmapUtil.createBitmapData(utils.toBiometricBitmap(bImgs, qualities));
        // A null bitmap yields a bean with code -1, no image and quality -1.
        if (img != null)
            return new ZniBioBiometricTemplateBean(0, img, qualities[0]);
        else
            return new ZniBioBiometricTemplateBean(-1, null, -1);
    }

    public static int toVerify(int level, byte[] data1, byte[] data2) {
        // Drops the first 54 bytes of each template before matching, so a 566-byte input gives a
        // 512-byte copy. data1 is not length-checked, and fewer than 54 bytes makes the allocation
        // throw. A null data2, or one of 54 bytes or fewer, returns -31008 without matching.
        byte[] verifyTemplate1 = new byte[data1.length - 52 - 2];
        System.arraycopy(data1, 54, verifyTemplate1, 0, verifyTemplate1.length);
        byte[] verifyTemplate2 = null;
        if (data2 != null && data2.length > 54) {
            verifyTemplate2 = new byte[data2.length - 2 - 52];
            System.arraycopy(data2, 54, verifyTemplate2, 0, verifyTemplate2.length);
            return utils.verifyMatch(level, verifyTemplate1, verifyTemplate2);
        } else
            return -31008;
    }

    public static int[] toIdentify(int level, byte[] data1, List<ZniBioEnrollTemplateBean> templates) {
        // Strips the same 54 leading bytes from the probe and from each stored template. One null
        // or too-short stored template makes the whole call return null before any matching.
        byte[] verifyTemplate1 = new byte[data1.length - 52 - 2];
        System.arraycopy(data1, 54, verifyTemplate1, 0, verifyTemplate1.length);
        byte[] temp = null;
        byte[][] identifyTemplates = new byte[templates.size()][];
        for (int i = 0; i < templates.size(); i++) {
            temp = templates.get(i).getData();
            if (temp == null || temp.length <= 54)
                return null;
            byte[] identifyTemplate = new byte[temp.length - 52 - 2];
            System.arraycopy(temp, 54, identifyTemplate, 0, identifyTemplate.length);
            identifyTemplates[i] = identifyTemplate;
        }
        return utils.identifyMatch(level, verifyTemplate1, identifyTemplates);
    }

}
