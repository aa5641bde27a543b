// Stand-in for the brilavex serial ID-card reader: start() opens the device and reads its SAM id (success when a
// device is given), reported on the main looper; a started reader reads each card given to placeCard.
package com.brilavex.readcard;

import android.os.Handler;
import android.os.Looper;

public class IdCardReader {
    public interface IdCardDevice {
    }

    public enum IdCardDeviceError {success, failed}

    public interface LastErrorListener {
        void showLastError(IdCardDeviceError error);
    }

    public interface AfterOpenDeviceListener {
        void afterOpenDevice(IdCardDeviceError error);
    }

    public interface AfterGetSAMidListener {
        void afterGetSAMID(IdCardDeviceError error);
    }

    public interface ReadCardListener {
        void readCard(CardInfo cardinfo);
    }

    public static class CardInfo {
        private final String mName;

        public CardInfo(String name) {
            mName = name;
        }

        public String getmName() {
            return mName;
        }
    }

    private static IdCardReader instance;
    private static final Handler main = new Handler(Looper.getMainLooper());
    private IdCardDevice device;
    private boolean open;
    private LastErrorListener lastErrorListener;
    private AfterOpenDeviceListener afterOpenDeviceListener;
    private AfterGetSAMidListener afterGetSAMidListener;
    private ReadCardListener readCardListener;

    public static IdCardReader getInstance(IdCardDevice device) {
        if (instance == null) instance = new IdCardReader();
        instance.device = device;
        return instance;
    }

    public void setLastErrorListener(LastErrorListener l) {
        lastErrorListener = l;
    }

    public void setAfterOpenDeviceListener(AfterOpenDeviceListener l) {
        afterOpenDeviceListener = l;
    }

    public void setAfterGetSAMidListener(AfterGetSAMidListener l) {
        afterGetSAMidListener = l;
    }

    public void setReadCardListener(ReadCardListener l) {
        readCardListener = l;
    }

    public void start() {
        main.post(new Runnable() {
            @Override
            public void run() {
                open = device != null;
                IdCardDeviceError result = open ? IdCardDeviceError.success : IdCardDeviceError.failed;
                if (afterOpenDeviceListener != null) afterOpenDeviceListener.afterOpenDevice(result);
                if (!open) {
                    if (lastErrorListener != null) lastErrorListener.showLastError(result);
                } else if (afterGetSAMidListener != null) afterGetSAMidListener.afterGetSAMID(result);
            }
        });
    }

    public void stop() {
        open = false;
    }

    /** A card laid on the reader: an opened reader reads it. */
    public static void placeCard(final CardInfo card) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (instance != null && instance.open && instance.readCardListener != null) instance.readCardListener.readCard(card);
            }
        });
    }
}
