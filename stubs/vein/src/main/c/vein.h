/* Stand-in for the finger-vein reader (H1 / H1C) and its driver: the core shared by libH1Provider and
 * libH1CProvider. The finger on the reader is the PGM (P5, 8-bit) file named by the system property
 * "vein.finger"; a capture is that image scaled to a 200x100 grey frame. A template is a header and a
 * COLS x ROWS grid of the frame's normalised vein response; templates match by the best
 * correlation over small shifts. Include after defining COLS, ROWS, HDR and KIND. */
#include <jni.h>
#include <ctype.h>
#include <math.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define FW 200
#define FH 100
#define FRAME (FW * FH)
#define N (COLS * ROWS)
#define TLEN (HDR + N)
#define B 5  /* frame border left out of the grid */
#define SX 3 /* shifts tried, in cells */
#define SY 2
enum { OK = 0, ERR = -1, BAD = -2, TIMEOUT = -3, CANCELLED = -4 };

static volatile int opened, cancelled;

static void nap(int ms) { struct timespec t = {ms / 1000, (ms % 1000) * 1000000L}; nanosleep(&t, NULL); }
static long now_ms(void) { struct timespec t; clock_gettime(CLOCK_MONOTONIC, &t); return t.tv_sec * 1000L + t.tv_nsec / 1000000; }

static void call(JNIEnv *env, jobject o, const char *name, const char *sig, jvalue v) {
  jclass c = (*env)->GetObjectClass(env, o);
  (*env)->CallVoidMethodA(env, o, (*env)->GetMethodID(env, c, name, sig), &v);
  (*env)->DeleteLocalRef(env, c);
}
static void set_int(JNIEnv *env, jobject o, const char *name, jint i) { jvalue v; v.i = i; call(env, o, name, "(I)V", v); }
static void set_str(JNIEnv *env, jobject o, const char *name, const char *s) {
  jvalue v; v.l = (*env)->NewStringUTF(env, s); call(env, o, name, "(Ljava/lang/String;)V", v); (*env)->DeleteLocalRef(env, v.l);
}
static void set_bytes(JNIEnv *env, jobject o, const char *name, const void *b, int n) {
  jvalue v; v.l = (*env)->NewByteArray(env, n);
  (*env)->SetByteArrayRegion(env, v.l, 0, n, b); call(env, o, name, "([B)V", v); (*env)->DeleteLocalRef(env, v.l);
}
static void set_ints(JNIEnv *env, jobject o, const char *name, const jint *b, int n) {
  jvalue v; v.l = (*env)->NewIntArray(env, n);
  (*env)->SetIntArrayRegion(env, v.l, 0, n, b); call(env, o, name, "([I)V", v); (*env)->DeleteLocalRef(env, v.l);
}

/* System.getProperty(name) into buf; 0 when unset or empty */
static int prop(JNIEnv *env, const char *name, char *buf, int n) {
  jclass sys = (*env)->FindClass(env, "java/lang/System");
  jstring k = (*env)->NewStringUTF(env, name);
  jstring v = (*env)->CallStaticObjectMethod(env, sys, (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;"), k);
  int got = 0;
  if (v) {
    const char *s = (*env)->GetStringUTFChars(env, v, NULL);
    if (*s) { snprintf(buf, n, "%s", s); got = 1; }
    (*env)->ReleaseStringUTFChars(env, v, s); (*env)->DeleteLocalRef(env, v);
  }
  (*env)->DeleteLocalRef(env, k); (*env)->DeleteLocalRef(env, sys);
  return got;
}

static int pgm_num(FILE *f) {
  int c, v = 0, any = 0;
  while ((c = fgetc(f)) != EOF && (isspace(c) || c == '#')) if (c == '#') while ((c = fgetc(f)) != EOF && c != '\n');
  for (; c != EOF && isdigit(c); c = fgetc(f)) { v = v * 10 + c - '0'; any = 1; }
  return any ? v : -1;
}

/* The PGM file scaled (box means) to the frame */
static int read_finger(const char *path, unsigned char *fr) {
  FILE *f = fopen(path, "rb");
  if (!f) return ERR;
  int w = -1, h = -1, mx = -1, r = ERR;
  if (fgetc(f) == 'P' && fgetc(f) == '5') { w = pgm_num(f); h = pgm_num(f); mx = pgm_num(f); }
  unsigned char *px = w > 0 && h > 0 && mx > 0 && mx < 256 ? malloc((size_t)w * h) : NULL;
  if (px && fread(px, 1, (size_t)w * h, f) == (size_t)w * h) {
    for (int y = 0; y < FH; y++) for (int x = 0; x < FW; x++) {
      int x0 = x * w / FW, x1 = (x + 1) * w / FW, y0 = y * h / FH, y1 = (y + 1) * h / FH;
      if (x1 <= x0) x1 = x0 + 1;
      if (y1 <= y0) y1 = y0 + 1;
      long s = 0;
      for (int j = y0; j < y1; j++) for (int i = x0; i < x1; i++) s += px[j * w + i];
      fr[y * FW + x] = (unsigned char)(s * 255 / ((long)mx * (x1 - x0) * (y1 - y0)));
    }
    r = OK;
  }
  free(px); fclose(f);
  return r;
}

/* Waits for a finger (polling the property) until timeout or cancel; sets the frame through setter */
static jint capture(JNIEnv *env, jobject thiz, jobject dev, jint timeout, const char *setter) {
  if (!dev || !opened) return BAD;
  char path[4096];
  unsigned char fr[FRAME];
  long end = now_ms() + timeout;
  jint r;
  for (;;) {
    if (cancelled) { nap(50); r = CANCELLED; break; } /* lets the caller mark its cancel before we return */
    if (prop(env, "vein.finger", path, sizeof path)) { r = read_finger(path, fr); break; }
    if (now_ms() >= end) { r = TIMEOUT; break; }
    nap(20);
  }
  cancelled = 0;
  if (r == OK) set_bytes(env, thiz, setter, fr, FRAME);
  return r;
}

static int bytes(JNIEnv *env, jbyteArray a, void *buf, int len) {
  if (!a || (*env)->GetArrayLength(env, a) != len) return BAD;
  (*env)->GetByteArrayRegion(env, a, 0, len, buf);
  return OK;
}
static int frame_at(JNIEnv *env, jobjectArray arr, int i, unsigned char *fr) {
  jbyteArray a = (*env)->GetObjectArrayElement(env, arr, i);
  int r = bytes(env, a, fr, FRAME);
  if (a) (*env)->DeleteLocalRef(env, a);
  return r;
}

static int normalise(float *g, double minstd) {
  double m = 0, s = 0;
  for (int k = 0; k < N; k++) m += g[k];
  m /= N;
  for (int k = 0; k < N; k++) s += (g[k] - m) * (g[k] - m);
  s = sqrt(s / N);
  if (s < minstd) return ERR;
  for (int k = 0; k < N; k++) g[k] = (float)((g[k] - m) / s);
  return OK;
}

/* Grid of cell means of the frame's valley (vein) response: how much darker a pixel is than both of its
 * neighbours at 3 or 5 px across, in 4 directions (a plain edge gives none). Returns the quality 0..100, or
 * ERR for a featureless image. */
static int features(const unsigned char *fr, float *g) {
  static const int dirs[4][2] = {{1, 0}, {0, 1}, {1, 1}, {1, -1}};
  float *s = malloc(sizeof(float) * FRAME);
  float wt[N] = {0};
  double e = 0;
  for (int y = 0; y < FH; y++) for (int x = 0; x < FW; x++) {
    int n = 0, t = 0;
    for (int j = y - 1; j <= y + 1; j++) for (int i = x - 1; i <= x + 1; i++) if (j >= 0 && j < FH && i >= 0 && i < FW) { t += fr[j * FW + i]; n++; }
    s[y * FW + x] = (float)t / n;
  }
  for (int k = 0; k < N; k++) g[k] = 0;
  for (int y = B; y < FH - B; y++) for (int x = B; x < FW - B; x++) {
    float v = 0;
    for (int d = 0; d < 4; d++) for (int k = 3; k <= 5; k += 2) {
      int o = k * (dirs[d][1] * FW + dirs[d][0]);
      float a = s[y * FW + x + o], b = s[y * FW + x - o], m = (a < b ? a : b) - s[y * FW + x];
      if (m > v) v = m;
    }
    /* spread over the 4 nearest cell centres (bilinear), so that a shift within a cell changes the grid smoothly */
    float cx = (x - B + 0.5f) * COLS / (FW - 2 * B) - 0.5f, cy = (y - B + 0.5f) * ROWS / (FH - 2 * B) - 0.5f;
    int i = (int)floorf(cx), j = (int)floorf(cy);
    for (int jj = j; jj <= j + 1; jj++) for (int ii = i; ii <= i + 1; ii++) if (ii >= 0 && ii < COLS && jj >= 0 && jj < ROWS) {
      float w = (1 - fabsf(cx - ii)) * (1 - fabsf(cy - jj));
      g[jj * COLS + ii] += w * v; wt[jj * COLS + ii] += w;
    }
    e += v * v;
  }
  free(s);
  for (int k = 0; k < N; k++) g[k] /= wt[k];
  if (normalise(g, 0.5)) return ERR;
  double q = sqrt(e / ((FW - 2 * B) * (FH - 2 * B))) * 6;
  return q > 100 ? 100 : (int)q;
}

static void pack(unsigned char *t, int q, int n, int mode, const float *g) {
  memset(t, 0, HDR);
  memcpy(t, "FVT", 3);
  t[3] = KIND; t[4] = 1; t[5] = COLS; t[6] = ROWS; t[7] = (unsigned char)q; t[8] = (unsigned char)n; t[9] = (unsigned char)mode;
  for (int k = 0; k < N; k++) { float v = g[k] * 32; t[HDR + k] = (unsigned char)(signed char)(v > 127 ? 127 : v < -127 ? -127 : lrintf(v)); }
}
static int unpack(JNIEnv *env, jbyteArray a, float *g) {
  unsigned char t[TLEN];
  if (bytes(env, a, t, TLEN) || memcmp(t, "FVT", 3) || t[3] != KIND || t[5] != COLS || t[6] != ROWS) return BAD;
  for (int k = 0; k < N; k++) g[k] = (signed char)t[HDR + k];
  return OK;
}

/* b at (x, y) in cells, bilinear; NAN outside */
static float at(const float *b, float x, float y) {
  if (x < 0 || y < 0 || x > COLS - 1 || y > ROWS - 1) return NAN;
  int i = (int)x, j = (int)y, i1 = i + 1 < COLS ? i + 1 : i, j1 = j + 1 < ROWS ? j + 1 : j;
  float fx = x - i, fy = y - j;
  return (1 - fy) * ((1 - fx) * b[j * COLS + i] + fx * b[j * COLS + i1]) + fy * ((1 - fx) * b[j1 * COLS + i] + fx * b[j1 * COLS + i1]);
}
/* Pearson correlation of a with b moved by (dx, dy) cells, over their overlap */
static double corr(const float *a, const float *b, float dx, float dy) {
  double sa = 0, sb = 0, saa = 0, sbb = 0, sab = 0;
  int n = 0;
  for (int y = 0; y < ROWS; y++) for (int x = 0; x < COLS; x++) {
    double u = a[y * COLS + x], v = at(b, x - dx, y - dy);
    if (isnan(v)) continue;
    sa += u; sb += v; saa += u * u; sbb += v * v; sab += u * v; n++;
  }
  double ca = saa - sa * sa / n, cb = sbb - sb * sb / n;
  return ca > 0 && cb > 0 ? (sab - sa * sb / n) / sqrt(ca * cb) : 0;
}
/* best correlation over shifts of up to SX x SY cells in half cells */
static double best(const float *a, const float *b, float *bx, float *by) {
  double m = -2;
  for (float dy = -SY; dy <= SY; dy += 0.5f) for (float dx = -SX; dx <= SX; dx += 0.5f) {
    double c = corr(a, b, dx, dy);
    if (c > m) { m = c; if (bx) { *bx = dx; *by = dy; } }
  }
  return m;
}
/* strictness 0 (loose) .. 4 (strict) */
static double threshold(int s) { return 0.70 + 0.025 * s; }

/* Enrolment: the frame agreeing best with the others is the reference, the others are averaged onto it
 * at their best shift; ERR when a frame is featureless or not of the same finger. Sets *q; returns the
 * reference index. */
static int enrol(JNIEnv *env, jobjectArray imgs, float *out, int *q) {
  int n = imgs ? (*env)->GetArrayLength(env, imgs) : 0, ref = 0, r = OK, cnt[N];
  if (n < 1) return BAD;
  float *gs = malloc(sizeof(float) * N * n);
  int *qs = malloc(sizeof(int) * n);
  unsigned char fr[FRAME];
  for (int i = 0; i < n && r == OK; i++)
    if ((r = frame_at(env, imgs, i, fr)) == OK && (qs[i] = features(fr, gs + i * N)) < 0) r = ERR;
  double top = -1e9;
  for (int i = 0; i < n && r == OK; i++) {
    double s = 0;
    for (int j = 0; j < n; j++) if (j != i) s += best(gs + i * N, gs + j * N, NULL, NULL);
    if (s > top) { top = s; ref = i; }
  }
  for (int k = 0; k < N; k++) { out[k] = r == OK ? gs[ref * N + k] : 0; cnt[k] = 1; }
  for (int j = 0; j < n && r == OK; j++) {
    float dx, dy, v;
    if (j == ref) continue;
    if (best(gs + ref * N, gs + j * N, &dx, &dy) < threshold(0)) { r = ERR; break; }
    for (int y = 0; y < ROWS; y++) for (int x = 0; x < COLS; x++)
      if (!isnan(v = at(gs + j * N, x - dx, y - dy))) { out[y * COLS + x] += v; cnt[y * COLS + x]++; }
  }
  if (r == OK) {
    for (int k = 0; k < N; k++) out[k] /= cnt[k];
    r = normalise(out, 1e-6);
    *q = qs[ref];
  }
  free(gs); free(qs);
  return r == OK ? ref : r;
}

/* Sets the indexes of the templates in ts that match probe p at strictness s, best first */
static jint identify(JNIEnv *env, jobject thiz, const float *p, jobjectArray ts, int s) {
  if (!ts || s < 0 || s > 4) return BAD;
  int n = (*env)->GetArrayLength(env, ts), m = 0;
  jint *idx = malloc(sizeof(jint) * (n + 1));
  double *sc = malloc(sizeof(double) * (n + 1));
  float g[N];
  for (int i = 0; i < n; i++) {
    jbyteArray a = (*env)->GetObjectArrayElement(env, ts, i);
    int r = unpack(env, a, g);
    if (a) (*env)->DeleteLocalRef(env, a);
    if (r) { free(idx); free(sc); return BAD; }
    double c = best(p, g, NULL, NULL);
    if (c < threshold(s)) continue;
    int j = m++;
    for (; j > 0 && sc[j - 1] < c; j--) { sc[j] = sc[j - 1]; idx[j] = idx[j - 1]; }
    sc[j] = c; idx[j] = i;
  }
  set_ints(env, thiz, "setIdentifyResult", idx, m);
  free(idx); free(sc);
  return OK;
}
