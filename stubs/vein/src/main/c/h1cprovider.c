/* Stand-in for the H1C (S100C) finger-vein reader's driver libH1CProvider (natives of
 * fvas.lib.s100cprovider.S100CProvider); see vein.h. Templates: 18-byte header + 36x18 grid = 666 bytes.
 * Security level 0 (loose) .. 2 (strict). */
#define COLS 36
#define ROWS 18
#define HDR 18
#define KIND 'C'
#include "vein.h"

#define F(name) JNICALL Java_fvas_lib_s100cprovider_S100CProvider_##name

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
  char s[256] = "H1C-000001";
  if (!dev || !opened) return BAD;
  prop(env, "vein.serial", s, sizeof s);
  set_str(env, thiz, "setS100CSerialNumber", s);
  return OK;
}
JNIEXPORT jint F(jniReadFirmwareNumber)(JNIEnv *env, jobject thiz, jobject dev, jstring unused) {
  if (!dev || !opened) return BAD;
  set_str(env, thiz, "setS100CFirmwareNumber", "1.0.0");
  return OK;
}
JNIEXPORT jint F(jniControlLed)(JNIEnv *env, jobject thiz, jobject dev, jbyte led, jbyte mode, jbyte on, jbyte off) { return dev ? OK : BAD; }
JNIEXPORT jint F(jniControlBuzzer)(JNIEnv *env, jobject thiz, jobject dev, jbyte on, jbyte off, jbyte count) { return dev ? OK : BAD; }
JNIEXPORT jint F(jniCapture)(JNIEnv *env, jobject thiz, jobject dev, jint timeout) { return capture(env, thiz, dev, timeout, "setCapturedData"); }
JNIEXPORT jint F(jniCancel)(JNIEnv *env, jobject thiz) { cancelled = 1; return OK; }

/* (frames, mode): 1 enrol template (666 B) + quality + selected frame; 2 verify template (666 B) + quality;
 * 3 the first frame as 200x100 grey, bottom row first */
JNIEXPORT jint F(jniCreateTemplateGb)(JNIEnv *env, jobject thiz, jobjectArray imgs, jint mode) {
  float g[N];
  unsigned char t[TLEN], fr[FRAME];
  int q = 0, r;
  if (mode == 1) {
    if ((r = enrol(env, imgs, g, &q)) < 0) return r;
    set_int(env, thiz, "setSelectedNum", r);
  } else if (mode == 2 || mode == 3) {
    if (!imgs || (*env)->GetArrayLength(env, imgs) < 1 || frame_at(env, imgs, 0, fr)) return BAD;
    if (mode == 3) {
      unsigned char flip[FRAME];
      for (int y = 0; y < FH; y++) memcpy(flip + y * FW, fr + (FH - 1 - y) * FW, FW);
      set_bytes(env, thiz, "setResultTemplateData", flip, FRAME);
      return OK;
    }
    if ((q = features(fr, g)) < 0) return ERR;
  } else return BAD;
  pack(t, q, mode == 1 ? (*env)->GetArrayLength(env, imgs) : 1, mode, g);
  set_bytes(env, thiz, "setResultTemplateData", t, TLEN);
  set_int(env, thiz, "setQuality", q);
  return OK;
}

/* (level, probe template, enrolled templates), FVCBIR headers already stripped -> setIdentifyResult */
JNIEXPORT jint F(jniIdentifyMatchGb)(JNIEnv *env, jobject thiz, jint level, jbyteArray probe, jobjectArray ts) {
  float p[N];
  if (level < 0 || level > 2 || unpack(env, probe, p)) return BAD;
  return identify(env, thiz, p, ts, level * 2);
}
