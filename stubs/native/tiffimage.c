/*
 * Stand-in for libtiffimage, the native TIFF decoder behind com.brirotix.extlib.TiffImage, which
 * is not here. It decodes with Debian's libtiff: pages are TIFF directories, pixels come from
 * libtiff's RGBA reading and go into the Bitmap through its own setPixels. The int field pTiff
 * holds a slot number in a table of open files (0: closed).
 */
#include <jni.h>
#include <stdlib.h>
#include <tiffio.h>

#define FN(name) JNICALL Java_com_brirotix_extlib_TiffImage_##name

static TIFF *open_[256];

static jfieldID handleField(JNIEnv *env, jobject self) {
  return (*env)->GetFieldID(env, (*env)->GetObjectClass(env, self), "pTiff", "I");
}

static TIFF *tiff(JNIEnv *env, jobject self) {
  int slot = (*env)->GetIntField(env, self, handleField(env, self));
  return slot > 0 && slot <= 256 ? open_[slot - 1] : NULL;
}

JNIEXPORT void FN(close)(JNIEnv *env, jobject self) {
  int slot = (*env)->GetIntField(env, self, handleField(env, self));
  if (slot > 0 && slot <= 256 && open_[slot - 1]) {
    TIFFClose(open_[slot - 1]);
    open_[slot - 1] = NULL;
  }
  (*env)->SetIntField(env, self, handleField(env, self), 0);
}

JNIEXPORT jboolean FN(open)(JNIEnv *env, jobject self, jstring path) {
  const char *p = (*env)->GetStringUTFChars(env, path, NULL);
  TIFF *t = TIFFOpen(p, "r");
  (*env)->ReleaseStringUTFChars(env, path, p);
  Java_com_brirotix_extlib_TiffImage_close(env, self);
  for (int i = 0; t && i < 256; i++) {
    if (__sync_bool_compare_and_swap(&open_[i], NULL, t)) {
      (*env)->SetIntField(env, self, handleField(env, self), i + 1);
      return 1;
    }
  }
  if (t) TIFFClose(t);
  return 0;
}

static jint field(JNIEnv *env, jobject self, ttag_t tag) {
  uint32_t value = 0;
  TIFF *t = tiff(env, self);
  if (t) TIFFGetField(t, tag, &value);
  return value;
}

JNIEXPORT jint FN(width)(JNIEnv *env, jobject self) { return field(env, self, TIFFTAG_IMAGEWIDTH); }
JNIEXPORT jint FN(height)(JNIEnv *env, jobject self) { return field(env, self, TIFFTAG_IMAGELENGTH); }

JNIEXPORT jint FN(numPages)(JNIEnv *env, jobject self) {
  TIFF *t = tiff(env, self);
  return t ? TIFFNumberOfDirectories(t) : 0;
}

JNIEXPORT jint FN(currentPage)(JNIEnv *env, jobject self) {
  TIFF *t = tiff(env, self);
  return t ? (jint) TIFFCurrentDirectory(t) : -1;
}

/* Gives the page now current, or -1 when there is no such page. */
JNIEXPORT jint FN(setCurrentPage)(JNIEnv *env, jobject self, jint page) {
  TIFF *t = tiff(env, self);
  return t && page >= 0 && TIFFSetDirectory(t, page) ? page : -1;
}

/* Every step-th pixel of every step-th row of the page, top row first, row by row into the
 * bitmap of width / step x height / step. */
static jboolean fill(JNIEnv *env, jobject self, jobject bitmap, int step) {
  TIFF *t = tiff(env, self);
  uint32_t w = field(env, self, TIFFTAG_IMAGEWIDTH), h = field(env, self, TIFFTAG_IMAGELENGTH);
  uint32_t *raster = t && step > 0 ? malloc((size_t) w * h * 4) : NULL;
  jmethodID setPixels = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, bitmap), "setPixels",
      "([IIIIIII)V");
  jintArray row = (*env)->NewIntArray(env, w / step);
  jboolean ok = raster && TIFFReadRGBAImageOriented(t, w, h, raster, ORIENTATION_TOPLEFT, 0);
  for (uint32_t y = 0; ok && y < h / step; y++) {
    jint *pixels = (*env)->GetIntArrayElements(env, row, NULL);
    for (uint32_t x = 0; x < w / step; x++) {
      uint32_t abgr = raster[(y * step) * w + x * step];
      pixels[x] = TIFFGetA(abgr) << 24 | TIFFGetR(abgr) << 16 | TIFFGetG(abgr) << 8 | TIFFGetB(abgr);
    }
    (*env)->ReleaseIntArrayElements(env, row, pixels, 0);
    (*env)->CallVoidMethod(env, bitmap, setPixels, row, 0, w / step, 0, y, w / step, 1);
    ok = !(*env)->ExceptionCheck(env);
  }
  free(raster);
  return ok;
}

JNIEXPORT jboolean FN(getBitmapData)(JNIEnv *env, jobject self, jobject bitmap) {
  return fill(env, self, bitmap, 1);
}

JNIEXPORT jboolean FN(getScaledBitmapData)(JNIEnv *env, jobject self, jobject bitmap, jint step) {
  return fill(env, self, bitmap, step);
}
