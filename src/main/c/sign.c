/* 原生库 "Sign"：SignUtil.getOtpSign 返回值在库内密钥下的 HMAC-SHA256（小写十六进制），经 JNI 调 javax.crypto.Mac。 */
#include <jni.h>
#include <string.h>

static const char SIGN_KEY[] = "syvolix-otp-7f3a9c2e51d84b06";

JNIEXPORT jstring JNICALL
Java_com_syvolix_react_utils_SignUtil_getOtpSign(JNIEnv *env, jobject thiz, jstring value)
{
    static const char digits[] = "0123456789abcdef";
    jstring alg = (*env)->NewStringUTF(env, "HmacSHA256");
    jclass macClass = (*env)->FindClass(env, "javax/crypto/Mac");
    jclass specClass = (*env)->FindClass(env, "javax/crypto/spec/SecretKeySpec");
    jclass stringClass = (*env)->FindClass(env, "java/lang/String");
    jobject mac, spec;
    jbyteArray key, data, digest;
    jbyte sum[32];
    char hex[65];
    jsize len = (jsize) strlen(SIGN_KEY), i;

    if (value == NULL) {
        return NULL;
    }
    mac = (*env)->CallStaticObjectMethod(env, macClass,
            (*env)->GetStaticMethodID(env, macClass, "getInstance", "(Ljava/lang/String;)Ljavax/crypto/Mac;"), alg);
    if ((*env)->ExceptionCheck(env)) {
        return NULL;
    }
    data = (*env)->CallObjectMethod(env, value,
            (*env)->GetMethodID(env, stringClass, "getBytes", "(Ljava/lang/String;)[B"), (*env)->NewStringUTF(env, "UTF-8"));
    if ((*env)->ExceptionCheck(env)) {
        return NULL;
    }
    key = (*env)->NewByteArray(env, len);
    (*env)->SetByteArrayRegion(env, key, 0, len, (const jbyte *) SIGN_KEY);
    spec = (*env)->NewObject(env, specClass,
            (*env)->GetMethodID(env, specClass, "<init>", "([BLjava/lang/String;)V"), key, alg);
    (*env)->CallVoidMethod(env, mac, (*env)->GetMethodID(env, macClass, "init", "(Ljava/security/Key;)V"), spec);
    if ((*env)->ExceptionCheck(env)) {
        return NULL;
    }
    digest = (*env)->CallObjectMethod(env, mac, (*env)->GetMethodID(env, macClass, "doFinal", "([B)[B"), data);
    if ((*env)->ExceptionCheck(env)) {
        return NULL;
    }
    (*env)->GetByteArrayRegion(env, digest, 0, 32, sum);
    for (i = 0; i < 32; i++) {
        hex[2 * i] = digits[(sum[i] >> 4) & 0xf];
        hex[2 * i + 1] = digits[sum[i] & 0xf];
    }
    hex[64] = '\0';
    return (*env)->NewStringUTF(env, hex);
}
