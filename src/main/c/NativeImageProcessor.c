/*
 * Pixel loops of photofilters.imageprocessors.NativeImageProcessor. Pixels are ARGB ints as
 * Bitmap.getPixels gives them; alpha is kept. Plain C, so it builds on Arm and x86 alike.
 */
#include <jni.h>
#include <stdint.h>

#define JNI_NAME(name) Java_com_ixvonex_photoframes_photofilters_imageprocessors_NativeImageProcessor_##name

static uint32_t pack(uint32_t argb, uint32_t r, uint32_t g, uint32_t b) {
    return (argb & 0xff000000u) | ((r > 255 ? 255 : r) << 16) | ((g > 255 ? 255 : g) << 8) | (b > 255 ? 255 : b);
}

JNIEXPORT void JNICALL JNI_NAME(applyCurves)(JNIEnv *env, jclass clazz, jintArray pixels,
        jintArray rgb, jintArray red, jintArray green, jintArray blue) {
    jsize n = (*env)->GetArrayLength(env, pixels);
    jint *p = (*env)->GetIntArrayElements(env, pixels, NULL);
    jint *all = (*env)->GetIntArrayElements(env, rgb, NULL);
    jint *r = (*env)->GetIntArrayElements(env, red, NULL);
    jint *g = (*env)->GetIntArrayElements(env, green, NULL);
    jint *b = (*env)->GetIntArrayElements(env, blue, NULL);
    for (jsize i = 0; i < n; i++) {
        uint32_t c = (uint32_t) p[i];
        p[i] = (jint) pack(c, all[r[(c >> 16) & 0xff]], all[g[(c >> 8) & 0xff]], all[b[c & 0xff]]);
    }
    (*env)->ReleaseIntArrayElements(env, blue, b, JNI_ABORT);
    (*env)->ReleaseIntArrayElements(env, green, g, JNI_ABORT);
    (*env)->ReleaseIntArrayElements(env, red, r, JNI_ABORT);
    (*env)->ReleaseIntArrayElements(env, rgb, all, JNI_ABORT);
    (*env)->ReleaseIntArrayElements(env, pixels, p, 0);
}

JNIEXPORT void JNICALL JNI_NAME(grayscale)(JNIEnv *env, jclass clazz, jintArray pixels) {
    jsize n = (*env)->GetArrayLength(env, pixels);
    jint *p = (*env)->GetIntArrayElements(env, pixels, NULL);
    for (jsize i = 0; i < n; i++) {
        uint32_t c = (uint32_t) p[i];
        uint32_t y = (299 * ((c >> 16) & 0xff) + 587 * ((c >> 8) & 0xff) + 114 * (c & 0xff) + 500) / 1000;
        p[i] = (jint) pack(c, y, y, y);
    }
    (*env)->ReleaseIntArrayElements(env, pixels, p, 0);
}

JNIEXPORT void JNICALL JNI_NAME(sepia)(JNIEnv *env, jclass clazz, jintArray pixels) {
    jsize n = (*env)->GetArrayLength(env, pixels);
    jint *p = (*env)->GetIntArrayElements(env, pixels, NULL);
    for (jsize i = 0; i < n; i++) {
        uint32_t c = (uint32_t) p[i];
        uint32_t r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
        p[i] = (jint) pack(c, (393 * r + 769 * g + 189 * b) / 1000, (349 * r + 686 * g + 168 * b) / 1000,
                (272 * r + 534 * g + 131 * b) / 1000);
    }
    (*env)->ReleaseIntArrayElements(env, pixels, p, 0);
}
