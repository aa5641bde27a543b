/*
 * Drives one android.hardware.Camera: it opens and configures the camera, shows the preview and
 * passes each frame to a listener as an upright Bitmap plus the raw bytes. Call initCamera first,
 * then startPreView to attach frames, stopPreView to detach them and onDestory to release the
 * camera. The listener field is shared by the camera callback and the posted main-thread tasks.
 * The static current field lets initCamera release any earlier instance.
 */
package com.welrevel.seetaface.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * 相机封装：预览显示在 SurfaceHolder 上，预览帧（NV21, 640x480）转成 Bitmap 在主线程回调
 */
public class CameraModel implements SurfaceHolder.Callback {
    private static final String TAG = "CameraModel";
    /** 同一时间只开一个相机，新的初始化先释放旧的 */
    private static CameraModel current;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Camera camera;
    private SurfaceHolder holder;
    private int width, height, rotation;
    private onPreviewFrameListener listener;

    public interface onPreviewFrameListener {
        void onGetBitmap(Bitmap bitmap, byte[] data);
    }

    /**
     * @param rotation 帧旋转角度，-1 按相机安装方向和屏幕方向计算
     */
    public void initCamera(SurfaceHolder holder, Activity activity, int cameraId, int rotation) {
        if (current != null) {
            current.onDestory();
        }
        current = this;
        this.holder = holder;
        camera = Camera.open(cameraId);
        Camera.Parameters params = camera.getParameters();
        // If 640x480 is not offered, the camera keeps its default size; the size is read back
        // below so that width and height match the frames actually delivered.
        for (Camera.Size s : params.getSupportedPreviewSizes()) {
            if (s.width == 640 && s.height == 480) {
                params.setPreviewSize(640, 480);
            }
        }
        params.setPreviewFormat(ImageFormat.NV21);
        camera.setParameters(params);
        Camera.Size size = camera.getParameters().getPreviewSize();
        width = size.width;
        height = size.height;
        boolean front = false;
        // Automatic rotation comes from the sensor mounting and the screen turn. A front camera at
        // 270 with the screen at 90 gives (270+90)%360 = 0. A back camera at 90 with the screen at
        // 0 gives 90. A cameraId outside the camera count leaves 0.
        if (rotation < 0) {
            rotation = 0;
            if (cameraId < Camera.getNumberOfCameras()) {
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(cameraId, info);
                int degrees = activity.getWindowManager().getDefaultDisplay().getRotation() * 90;
                front = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
                rotation = front ? (info.orientation + degrees) % 360 : (info.orientation - degrees + 360) % 360;
            }
        }
        this.rotation = rotation;
        // The front preview is mirrored, so the display uses the inverse angle: rotation 90 is
        // shown as 270.
        camera.setDisplayOrientation(front ? (360 - rotation) % 360 : rotation);
        holder.addCallback(this);
        Surface surface = holder.getSurface();
        // A surface that already exists fires no surfaceCreated for a newly added callback, so
        // preview is started directly.
        if (surface != null && surface.isValid()) {
            surfaceCreated(holder);
        }
    }

    public void startPreView(onPreviewFrameListener listener) {
        this.listener = listener;
        if (camera == null) {
            return;
        }
        // Frames reach the listener only from here on; the preview started in surfaceCreated runs
        // without a callback.
        camera.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera cam) {
                onFrame(data);
            }
        });
        camera.startPreview();
    }

    public void stopPreView() {
        listener = null;
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
        }
    }

    public void onDestory() {
        if (camera == null) {
            return;
        }
        // Clearing the listener first makes frames already queued drop at the check in onFrame.
        stopPreView();
        holder.removeCallback(this);
        camera.release();
        camera = null;
        if (current == this) {
            current = null;
        }
    }

    private void onFrame(final byte[] data) {
        // The listener is read once into l, so the posted task can tell whether stopPreView or a
        // new startPreView has changed it in the meantime.
        final onPreviewFrameListener l = listener;
        if (l == null) {
            return;
        }
        final Bitmap bitmap = toBitmap(data);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            l.onGetBitmap(bitmap, data);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener == l) {
                        l.onGetBitmap(bitmap, data);
                    }
                }
            });
        }
    }

    /** NV21 -> ARGB（JFIF 全范围 YUV），再按 rotation 旋转 */
    private Bitmap toBitmap(byte[] nv21) {
        int[] argb = new int[width * height];
        for (int j = 0; j < height; j++) {
            // NV21 stores width*height luma bytes, then one V,U byte pair per 2x2 block. At width
            // 640, row 3 column 5 reads V at 307844 and U at 307845.
            int uv = width * height + (j >> 1) * width;
            for (int i = 0; i < width; i++) {
                int y = nv21[j * width + i] & 0xff;
                int v = (nv21[uv + (i & ~1)] & 0xff) - 128;
                int u = (nv21[uv + (i & ~1) + 1] & 0xff) - 128;
                // Converts full-range YUV to RGB, with each channel clamped to 0..255.
                int r = clamp(y + 1.402f * v), g = clamp(y - 0.344136f * u - 0.714136f * v), b = clamp(y + 1.772f * u);
                argb[j * width + i] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
        if (rotation == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        // A 90 or 270 degree turn swaps the sides, so 640x480 becomes 480x640.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        bitmap.recycle();
        return rotated;
    }

    private static int clamp(float c) {
        return c < 0 ? 0 : c > 255 ? 255 : (int) c;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Surface events that come before initCamera or after onDestory are ignored.
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            Log.e(TAG, "setPreviewDisplay", e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
