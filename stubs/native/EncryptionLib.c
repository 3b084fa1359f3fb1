/*
 * Stand-in for the native library "EncryptionLib" that com.peldevia.paypkg.cipher.DESEncry loads;
 * the library is not in the tree. It answers the one method the app calls: the DES/CBC vector of
 * the package files, the same vector that the backend stand-in (stubs/backend/CourseApi) seals with.
 * Built by build/resources.sh with the machine's C compiler.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_peldevia_paypkg_cipher_DESEncry_stringFroIvParameterSpec(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "12345678");
}
