// Stand-in for the SeetaFace SDK (not served by any registry). Rule: a face is a 4-connected blob of skin-coloured
// pixels (R>95, G>40, B>20, R>G, R>B, |R-G|>15, max-min>15) whose bounding box is at least minFaceSize wide and high.
package com.seeta.sdk;

import java.util.ArrayList;
import java.util.List;

public class FaceDetector {
    private static final int[] DX = {1, -1, 0, 0}, DY = {0, 0, 1, -1};
    private int minFaceSize = 40;

    public void setMinFaceSize(int minFaceSize) {
        this.minFaceSize = minFaceSize;
    }

    /** Faces in an ARGB image, largest first. */
    public SeetaRect[] detect(int[] argb, int width, int height) {
        int n = width * height;
        boolean[] seen = new boolean[n];
        int[] queue = new int[n];
        List<SeetaRect> faces = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            if (seen[i] || !isSkin(argb[i])) continue;
            int head = 0, tail = 0, x0 = width, y0 = height, x1 = -1, y1 = -1;
            seen[i] = true;
            queue[tail++] = i;
            while (head < tail) {
                int p = queue[head++], x = p % width, y = p / width;
                x0 = Math.min(x0, x); x1 = Math.max(x1, x);
                y0 = Math.min(y0, y); y1 = Math.max(y1, y);
                for (int k = 0; k < 4; k++) {
                    int nx = x + DX[k], ny = y + DY[k], q = ny * width + nx;
                    if (nx >= 0 && ny >= 0 && nx < width && ny < height && !seen[q] && isSkin(argb[q])) {
                        seen[q] = true;
                        queue[tail++] = q;
                    }
                }
            }
            if (x1 - x0 + 1 >= minFaceSize && y1 - y0 + 1 >= minFaceSize) {
                SeetaRect r = new SeetaRect();
                r.x = x0; r.y = y0; r.width = x1 - x0 + 1; r.height = y1 - y0 + 1;
                faces.add(r);
            }
        }
        faces.sort((a, b) -> b.width * b.height - a.width * a.height);
        return faces.toArray(new SeetaRect[0]);
    }

    static boolean isSkin(int c) {
        int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
        return r > 95 && g > 40 && b > 20 && r > g && r > b && r - g > 15 && r - Math.min(g, b) > 15;
    }
}
