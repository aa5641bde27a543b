// Stand-in backend: the vein service's matcher for SyncVeinServer.verify. It opens the template the app sends
// (simple "111,<Base64>", or AES of "<challengeId>,<Base64>" padded with '@') and compares the grids of the
// stand-in reader's templates (stubs/vein/src/main/c/vein.h: "FVT", kind, cols, rows, the grid last) by the
// best correlation over small shifts, as the reader does.
package com.welrevel.stubserver;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

final class VeinMatch {
    /** The key ZniReferenceActivity encrypts with (its password and salt). */
    private static final byte[] KEY = "PLACEHOLDERSALT_".getBytes(StandardCharsets.UTF_8);
    private static final double THRESHOLD = 0.75; // the reader's strictness 2
    private static final int SX = 3, SY = 2;

    private VeinMatch() {}

    /** {challengeId ("" when simple), Base64 template} of what the app sent, or null when it can't be read. */
    static String[] open(String sent) {
        try {
            byte[] raw = sent.startsWith("111,") ? null : Base64.getDecoder().decode(sent);
            String text = raw == null ? sent : new String(raw, StandardCharsets.UTF_8);
            if (!text.startsWith("111,")) {
                Cipher c = Cipher.getInstance("AES/ECB/NoPadding");
                c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
                text = new String(c.doFinal(raw), StandardCharsets.UTF_8).replaceAll("@+$", "");
            } else text = "," + text.substring(4);
            int comma = text.indexOf(',');
            return comma < 0 ? null : new String[]{text.substring(0, comma), text.substring(comma + 1)};
        } catch (Exception e) {
            return null;
        }
    }

    /** The grid of a template (raw or wrapped), as {cols, rows, kind, cells...}; null when it isn't one. */
    static float[] grid(String base64) {
        byte[] t;
        try { t = Base64.getDecoder().decode(base64); } catch (RuntimeException e) { return null; }
        for (int i = 0; i + 7 <= t.length; i++) {
            if (t[i] != 'F' || t[i + 1] != 'V' || t[i + 2] != 'T') continue;
            int cols = t[i + 5] & 0xff, rows = t[i + 6] & 0xff, n = cols * rows;
            if (n == 0 || t.length - n < i + 10) return null;
            float[] g = new float[n + 3];
            g[0] = cols; g[1] = rows; g[2] = t[i + 3];
            for (int k = 0; k < n; k++) g[k + 3] = t[t.length - n + k];
            return g;
        }
        return null;
    }

    /** How well two grids agree (their best correlation); below the threshold, or of another kind, -2: not the same finger. */
    static double score(float[] a, float[] b) {
        if (a == null || b == null || a[0] != b[0] || a[1] != b[1] || a[2] != b[2]) return -2;
        double m = -2;
        for (float dy = -SY; dy <= SY; dy += 0.5f) for (float dx = -SX; dx <= SX; dx += 0.5f) m = Math.max(m, corr(a, b, dx, dy));
        return m >= THRESHOLD ? m : -2;
    }

    /** b at (x, y) in cells, bilinear; NaN outside. */
    private static double at(float[] b, float x, float y) {
        int cols = (int) b[0], rows = (int) b[1];
        if (x < 0 || y < 0 || x > cols - 1 || y > rows - 1) return Double.NaN;
        int i = (int) x, j = (int) y, i1 = Math.min(i + 1, cols - 1), j1 = Math.min(j + 1, rows - 1);
        float fx = x - i, fy = y - j;
        return (1 - fy) * ((1 - fx) * b[3 + j * cols + i] + fx * b[3 + j * cols + i1]) + fy * ((1 - fx) * b[3 + j1 * cols + i] + fx * b[3 + j1 * cols + i1]);
    }

    /** Pearson correlation of a with b moved by (dx, dy) cells, over their overlap. */
    private static double corr(float[] a, float[] b, float dx, float dy) {
        double sa = 0, sb = 0, saa = 0, sbb = 0, sab = 0;
        int n = 0, cols = (int) a[0], rows = (int) a[1];
        for (int y = 0; y < rows; y++) for (int x = 0; x < cols; x++) {
            double u = a[3 + y * cols + x], v = at(b, x - dx, y - dy);
            if (Double.isNaN(v)) continue;
            sa += u; sb += v; saa += u * u; sbb += v * v; sab += u * v; n++;
        }
        double ca = saa - sa * sa / n, cb = sbb - sb * sb / n;
        return ca > 0 && cb > 0 ? (sab - sa * sb / n) / Math.sqrt(ca * cb) : 0;
    }
}
