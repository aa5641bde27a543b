// Stand-in for the cjt2325 camera view (a device): holds the callbacks; takePhoto(Bitmap) is a capture on every
// resumed view, reported through captureSuccess on the main looper.
package com.cjt2325.cameralibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import com.cjt2325.cameralibrary.listener.ClickListener;
import com.cjt2325.cameralibrary.listener.ErrorListener;
import com.cjt2325.cameralibrary.listener.JCameraListener;
import java.util.ArrayList;
import java.util.List;

public class JCameraView extends FrameLayout {
    private static final List<JCameraView> resumed = new ArrayList<>();
    private String saveVideoPath;
    private int features;
    private int mediaQuality;
    private ErrorListener errorListener;
    private JCameraListener jCameraListener;
    private ClickListener leftClickListener;
    private ClickListener rightClickListener;

    public JCameraView(Context context) {
        super(context);
    }

    public JCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSaveVideoPath(String path) {
        saveVideoPath = path;
    }

    public void setFeatures(int state) {
        features = state;
    }

    public void setMediaQuality(int quality) {
        mediaQuality = quality;
    }

    public void setErrorLisenter(ErrorListener l) {
        errorListener = l;
    }

    public void setJCameraLisenter(JCameraListener l) {
        jCameraListener = l;
    }

    public void setLeftClickListener(ClickListener l) {
        leftClickListener = l;
    }

    public void setRightClickListener(ClickListener l) {
        rightClickListener = l;
    }

    public void onResume() {
        if (!resumed.contains(this)) resumed.add(this);
    }

    public void onPause() {
        resumed.remove(this);
    }

    public static void takePhoto(final Bitmap bitmap) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (JCameraView v : new ArrayList<>(resumed)) if (v.jCameraListener != null) v.jCameraListener.captureSuccess(bitmap);
            }
        });
    }
}
