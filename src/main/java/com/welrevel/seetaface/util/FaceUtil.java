/*
 * Shares one SeetaFace detector and one recognizer across the app through a lazily made singleton.
 * Each call first copies the Bitmap into an int pixel array. faceDetect then counts faces,
 * getFeature extracts one feature vector per face rectangle, and CalcSimilarity compares two
 * vectors.
 */
package com.welrevel.seetaface.util;

import android.app.Activity;
import android.graphics.Bitmap;

import com.seeta.sdk.FaceDetector;
import com.seeta.sdk.FaceRecognizer;
import com.seeta.sdk.SeetaRect;

import java.util.ArrayList;
import java.util.List;

/**
 * 人脸检测/特征提取/比对（SeetaFace 封装）
 */
public class FaceUtil {
    private static FaceUtil instance;
    private final FaceDetector detector = new FaceDetector();
    private final FaceRecognizer recognizer = new FaceRecognizer();

    public static synchronized FaceUtil getInstance(Activity activity) {
        if (instance == null) {
            instance = new FaceUtil();
        }
        return instance;
    }

    /**
     * @return 人脸数，无人脸返回 -1
     */
    public int faceDetect(Bitmap bitmap, int minFaceSize) {
        // The minimum size stays set on the shared detector, so it also applies to later detect
        // runs inside getFeature.
        detector.setMinFaceSize(minFaceSize);
        int count = detector.detect(pixels(bitmap), bitmap.getWidth(), bitmap.getHeight()).length;
        return count == 0 ? -1 : count;
    }

    /**
     * @param face 人脸区域，为 null 时先检测（最大的人脸在前）
     */
    public List<float[]> getFeature(Bitmap bitmap, SeetaRect face) {
        int[] px = pixels(bitmap);
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        List<float[]> features = new ArrayList<>();
        // With no face given and none detected, the list is empty.
        for (SeetaRect r : face != null ? new SeetaRect[]{face} : detector.detect(px, w, h)) {
            features.add(recognizer.extract(px, w, h, r));
        }
        return features;
    }

    public float CalcSimilarity(float[] feature1, float[] feature2) {
        return recognizer.similarity(feature1, feature2);
    }

    private static int[] pixels(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] px = new int[w * h];
        // A stride of w packs the rows back to back as ARGB ints.
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        return px;
    }
}
