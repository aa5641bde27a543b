// Stand-in backend: the face service's matcher for faceAuthentication. It decodes the pictures (Base64 JPEG or PNG),
// finds the largest face and its feature with the SeetaFace stand-in (stubs/seetaface), and counts a similarity
// above IdentifyActivity's threshold as the same face.
package com.welrevel.stubserver;

import com.seeta.sdk.FaceDetector;
import com.seeta.sdk.FaceRecognizer;
import com.seeta.sdk.SeetaRect;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Base64;
import javax.imageio.ImageIO;

final class FaceMatch {
    private static final float THRESHOLD = 0.65f;
    private static final FaceRecognizer RECOGNIZER = new FaceRecognizer();

    private FaceMatch() {}

    /** The feature of the largest face in the picture; null when it can't be read or shows no face. */
    static float[] feature(String base64) {
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(base64)));
            if (img == null) return null;
            int w = img.getWidth(), h = img.getHeight();
            int[] px = img.getRGB(0, 0, w, h, null, 0, w);
            FaceDetector detector = new FaceDetector();
            detector.setMinFaceSize(20);
            SeetaRect[] faces = detector.detect(px, w, h);
            return faces.length == 0 ? null : RECOGNIZER.extract(px, w, h, faces[0]);
        } catch (Exception e) {
            return null;
        }
    }

    /** The similarity of two features; at or below the threshold, or without a face, -2: not the same face. */
    static float score(float[] a, float[] b) {
        if (a == null || b == null) return -2;
        float s = RECOGNIZER.similarity(a, b);
        return s > THRESHOLD ? s : -2;
    }
}
