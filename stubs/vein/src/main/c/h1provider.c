/* Stand-in for the H1 finger-vein reader's driver libH1Provider (natives of fvas.lib.h1provider.H1Provider);
 * see vein.h. Templates: 16-byte header + 32x16 grid = 528 bytes. Security level 0 (low) .. -4 (high);
 * verify result 1 = match, 0 = no match. */
#define COLS 32
#define ROWS 16
#define HDR 16
#define KIND '1'
#include "vein.h"

#define F(name) JNICALL Java_fvas_lib_h1provider_H1Provider_##name

JNIEXPORT jint F(jniOpenDevice)(JNIEnv *env, jobject thiz, jobject dev) {
  if (!dev) return BAD;
  opened = 1; cancelled = 0;
  return OK;
}
JNIEXPORT jint F(jniCloseDevice)(JNIEnv *env, jobject thiz, jobject dev) {
  if (!dev) return BAD;
  opened = 0;
  return OK;
}
JNIEXPORT jint F(jniReadSerialNumber)(JNIEnv *env, jobject thiz, jobject dev, jstring unused) {
  char s[256] = "H1-000001";
  if (!dev || !opened) return BAD;
  prop(env, "vein.serial", s, sizeof s);
  set_str(env, thiz, "setH1SerialNumber", s);
  return OK;
}
JNIEXPORT jint F(jniControlLed)(JNIEnv *env, jobject thiz, jobject dev, jbyte led, jbyte mode, jbyte p1, jbyte p2) { return dev ? OK : BAD; }
JNIEXPORT jint F(jniControlBuzzer)(JNIEnv *env, jobject thiz, jobject dev, jbyte on, jbyte off, jbyte count) { return dev ? OK : BAD; }
JNIEXPORT jint F(jniCapture)(JNIEnv *env, jobject thiz, jobject dev, jint timeout) { return capture(env, thiz, dev, timeout, "setCapturedData"); }
JNIEXPORT jint F(jniCancel)(JNIEnv *env, jobject thiz) { cancelled = 1; return OK; }
JNIEXPORT jint F(jniSetDecodingParameterForCmnKey)(JNIEnv *env, jobject thiz) { return OK; }

/* (cmnKey, captured frames) -> setCmnTemplateData(528 bytes) */
JNIEXPORT jint F(jniCreateTemplate)(JNIEnv *env, jobject thiz, jbyteArray key, jobjectArray imgs) {
  float g[N];
  unsigned char t[TLEN];
  int q = 0, r = enrol(env, imgs, g, &q);
  if (r < 0) return r;
  pack(t, q, (*env)->GetArrayLength(env, imgs), 1, g);
  set_bytes(env, thiz, "setCmnTemplateData", t, TLEN);
  return OK;
}

static int probe(JNIEnv *env, jbyteArray img, jint level, float *p) {
  unsigned char fr[FRAME];
  if (level > 0 || level < -4 || bytes(env, img, fr, FRAME)) return BAD;
  return features(fr, p) < 0 ? ERR : OK;
}

/* (cmnKey, level, captured frame, template) -> setVerifyResult(1 match / 0 not) */
JNIEXPORT jint F(jniVerifyMatch)(JNIEnv *env, jobject thiz, jbyteArray key, jint level, jbyteArray img, jbyteArray tmpl) {
  float p[N], g[N];
  int r = probe(env, img, level, p);
  if (r || (r = unpack(env, tmpl, g))) return r;
  set_int(env, thiz, "setVerifyResult", best(p, g, NULL, NULL) >= threshold(-level));
  return OK;
}

/* (cmnKey, level, captured frame, templates) -> setIdentifyResult(matching indexes) */
JNIEXPORT jint F(jniIdentifyMatch)(JNIEnv *env, jobject thiz, jbyteArray key, jint level, jbyteArray img, jobjectArray ts) {
  float p[N];
  int r = probe(env, img, level, p);
  return r ? r : identify(env, thiz, p, ts, -level);
}
