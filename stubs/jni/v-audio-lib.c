/*
 * Stand-in for libv-audio-lib, the second native library that ffmpeg.ffmpeg.LibFfmpeg loads. No
 * Java method binds to it, so it only has to load.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    return JNI_VERSION_1_6;
}
