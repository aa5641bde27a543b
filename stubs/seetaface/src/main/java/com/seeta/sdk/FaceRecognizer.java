// Stand-in for the SeetaFace SDK (not served by any registry): a face's feature is a 16x16 grid over its box of the mean
// grey level inside the face (per row, first to last skin pixel), mean-centred and L2-normalised; similarity is the cosine.
package com.seeta.sdk;

public class FaceRecognizer {
    private static final int GRID = 16;

    public float[] extract(int[] argb, int width, int height, SeetaRect face) {
        float[] sum = new float[GRID * GRID];
        int[] count = new int[GRID * GRID];
        for (int y = face.y; y < face.y + face.height; y++) {
            int x0 = face.x + face.width, x1 = face.x - 1;
            for (int x = face.x; x < face.x + face.width; x++) {
                if (FaceDetector.isSkin(argb[y * width + x])) {
                    x0 = Math.min(x0, x);
                    x1 = x;
                }
            }
            for (int x = x0; x <= x1; x++) {
                int c = argb[y * width + x], cell = (y - face.y) * GRID / face.height * GRID + (x - face.x) * GRID / face.width;
                sum[cell] += 0.299f * ((c >> 16) & 0xff) + 0.587f * ((c >> 8) & 0xff) + 0.114f * (c & 0xff);
                count[cell]++;
            }
        }
        float mean = 0, norm = 0;
        int cells = 0;
        for (int i = 0; i < sum.length; i++) {
            if (count[i] > 0) {
                sum[i] /= count[i];
                mean += sum[i];
                cells++;
            }
        }
        mean /= Math.max(cells, 1);
        for (int i = 0; i < sum.length; i++) {
            sum[i] = count[i] > 0 ? sum[i] - mean : 0;
            norm += sum[i] * sum[i];
        }
        norm = (float) Math.sqrt(norm);
        for (int i = 0; i < sum.length; i++) sum[i] = norm > 0 ? sum[i] / norm : 0;
        return sum;
    }

    public float similarity(float[] a, float[] b) {
        float dot = 0;
        for (int i = 0; i < a.length; i++) dot += a[i] * b[i];
        return dot;
    }
}
