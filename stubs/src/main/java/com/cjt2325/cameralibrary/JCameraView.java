// Stand-in for the cjt2325 camera view (a device): holds the callbacks; takePhoto(Bitmap) is a capture on every
// resumed view, reported through captureSuccess; record(File) is a recording on every resumed view that records
// (features): the video is saved under saveVideoPath and reported through recordSuccess; both on the main looper.
package com.cjt2325.cameralibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import com.cjt2325.cameralibrary.listener.ClickListener;
import com.cjt2325.cameralibrary.listener.ErrorListener;
import com.cjt2325.cameralibrary.listener.JCameraListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class JCameraView extends FrameLayout {
    public static final int BUTTON_STATE_ONLY_CAPTURE = 0x101, BUTTON_STATE_BOTH = 0x103;
    private static final List<JCameraView> resumed = new ArrayList<>();
    private String saveVideoPath;
    private int features = BUTTON_STATE_BOTH;
    /**
     * Stored but never read in this stub, whereas the library applies it to the quality of what it
     * records.
     */
    private int mediaQuality;
    private ErrorListener errorListener;
    private JCameraListener jCameraListener;
    /**
     * The left and right listeners are only stored here; the library calls them from its on-screen
     * buttons.
     */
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

    /**
     * Only makes this view one that takePhoto and record reach; the library's onResume starts the
     * camera preview.
     */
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

    public static void record(final File video) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (JCameraView v : new ArrayList<>(resumed)) {
                    if (v.jCameraListener == null || v.features == BUTTON_STATE_ONLY_CAPTURE) continue;
                    File saved = new File(v.saveVideoPath, "video_" + System.currentTimeMillis() + ".mp4");
                    try {
                        Files.createDirectories(saved.getParentFile().toPath());
                        Files.copy(video.toPath(), saved.toPath());
                    } catch (IOException e) {
                        if (v.errorListener != null) v.errorListener.onError();
                        continue;
                    }
                    MediaMetadataRetriever frames = new MediaMetadataRetriever();
                    frames.setDataSource(saved.getPath());
                    v.jCameraListener.recordSuccess(saved.getPath(), frames.getFrameAtTime());
                }
            }
        });
    }
}
