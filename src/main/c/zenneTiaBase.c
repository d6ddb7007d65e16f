/*
 * zenneTiaBase: native half of com.zenneTia.native_libs.NativeLib.
 *
 * Plain C, JNI and libc only (x86_64 / aarch64 / any LP64 or ILP32 Linux).
 *
 * Buffer layouts (all direct buffers, written by Java in ByteOrder.nativeOrder()):
 *
 *  - Font.charBuffer (Font.build): (charn + 1) 32-bit ints.
 *      int[0]        = charn + 1   (count word = total number of ints in the table)
 *      int[1 + i]    = (int) chars[i], i = 0 .. charn - 1
 *    The glyph id of a character is its index i in Font.chars (the index of its sprite in
 *    Font.glyphSprites), i.e. table position - 1. Characters not in the table map to -1,
 *    which every caller in TextRenderer treats as "missing glyph, advance maxGlyphWidth".
 *
 *  - BSplineCurve.knotBuffer: 32-bit floats. compute_intervalsBSpline(buf, n, t) writes the
 *    n + t + 1 knots u[0 .. n+t] of an open uniform (clamped) knot vector for n + 1 control
 *    points and order t (the Java passes t = 3 and uses the parameter range n - t + 2):
 *      u[j] = 0            for j <  t
 *      u[j] = j - t + 1    for t <= j <= n
 *      u[j] = n - t + 2    for j >  n
 *    blendBSpline(buf, k, t, v) returns the Cox-de Boor basis N(k, t)(v) of control point k
 *    (order t, degree t - 1) over those knots, with half-open spans [u[i], u[i+1]) and 0/0 = 0.
 *
 *  - VertArray.buffer: a direct ByteBuffer of floats. copyArrToDirectBuff copies floats from a
 *    float[] into it; counts and offsets are in floats (see the overload comments below).
 *
 * Native code ignores buffer position/limit and works from the buffer's base address; every
 * access is bounded by the buffer's capacity (converted to bytes) and by Java array lengths.
 */

#include <jni.h>
#include <stddef.h>
#include <stdlib.h>
#include <string.h>

/* ------------------------------------------------------------------------------------------ */
/* helpers                                                                                    */
/* ------------------------------------------------------------------------------------------ */

/* Cached global refs of the java.nio buffer classes, used to turn capacity into bytes. */
static jclass g_byteBufferClass = NULL;
static jclass g_shortBufferClass = NULL;
static jclass g_charBufferClass = NULL;
static jclass g_intBufferClass = NULL;
static jclass g_floatBufferClass = NULL;
static jclass g_longBufferClass = NULL;
static jclass g_doubleBufferClass = NULL;

static jclass globalClass(JNIEnv *env, const char *name)
{
    jclass local = (*env)->FindClass(env, name);
    jclass global = NULL;
    if (local == NULL) {
        (*env)->ExceptionClear(env);
        return NULL;
    }
    global = (jclass)(*env)->NewGlobalRef(env, local);
    (*env)->DeleteLocalRef(env, local);
    return global;
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    JNIEnv *env = NULL;
    (void)reserved;
    if ((*vm)->GetEnv(vm, (void **)&env, JNI_VERSION_1_6) != JNI_OK || env == NULL) {
        return JNI_ERR;
    }
    g_byteBufferClass = globalClass(env, "java/nio/ByteBuffer");
    g_shortBufferClass = globalClass(env, "java/nio/ShortBuffer");
    g_charBufferClass = globalClass(env, "java/nio/CharBuffer");
    g_intBufferClass = globalClass(env, "java/nio/IntBuffer");
    g_floatBufferClass = globalClass(env, "java/nio/FloatBuffer");
    g_longBufferClass = globalClass(env, "java/nio/LongBuffer");
    g_doubleBufferClass = globalClass(env, "java/nio/DoubleBuffer");
    return JNI_VERSION_1_6;
}

static void throwNew(JNIEnv *env, const char *cls, const char *msg)
{
    jclass c;
    if ((*env)->ExceptionCheck(env)) {
        return; /* keep the pending exception */
    }
    c = (*env)->FindClass(env, cls);
    if (c != NULL) {
        (*env)->ThrowNew(env, c, msg);
        (*env)->DeleteLocalRef(env, c);
    }
}

static int isInstance(JNIEnv *env, jobject obj, jclass cls)
{
    return cls != NULL && (*env)->IsInstanceOf(env, obj, cls) == JNI_TRUE;
}

/*
 * Resolves a direct buffer: returns its base address and stores its capacity in bytes.
 * GetDirectBufferCapacity counts elements of the buffer's own type (bytes for a ByteBuffer,
 * floats for a FloatBuffer view, ...). An unknown Buffer type is taken as bytes, the smallest
 * and therefore safest reading. Throws and returns NULL for a null or non-direct buffer.
 */
static unsigned char *directBuffer(JNIEnv *env, jobject buf, size_t *capBytes)
{
    void *addr;
    jlong cap;
    size_t elem = 1;

    *capBytes = 0;
    if (buf == NULL) {
        throwNew(env, "java/lang/NullPointerException", "buffer is null");
        return NULL;
    }
    addr = (*env)->GetDirectBufferAddress(env, buf);
    cap = (*env)->GetDirectBufferCapacity(env, buf);
    if (addr == NULL || cap < 0) {
        throwNew(env, "java/lang/IllegalArgumentException", "buffer is not a direct buffer");
        return NULL;
    }
    if (isInstance(env, buf, g_byteBufferClass)) {
        elem = 1;
    } else if (isInstance(env, buf, g_floatBufferClass) || isInstance(env, buf, g_intBufferClass)) {
        elem = 4;
    } else if (isInstance(env, buf, g_shortBufferClass) || isInstance(env, buf, g_charBufferClass)) {
        elem = 2;
    } else if (isInstance(env, buf, g_longBufferClass) || isInstance(env, buf, g_doubleBufferClass)) {
        elem = 8;
    }
    *capBytes = (size_t)cap * elem;
    return (unsigned char *)addr;
}

/* Unaligned-safe native-order loads and stores. */
static jint loadInt(const unsigned char *p, size_t index)
{
    jint v;
    memcpy(&v, p + index * sizeof(jint), sizeof(v));
    return v;
}

static jfloat loadFloat(const unsigned char *p, size_t index)
{
    jfloat v;
    memcpy(&v, p + index * sizeof(jfloat), sizeof(v));
    return v;
}

static void storeFloat(unsigned char *p, size_t index, jfloat v)
{
    memcpy(p + index * sizeof(jfloat), &v, sizeof(v));
}

/* ------------------------------------------------------------------------------------------ */
/* font glyph lookup                                                                          */
/* ------------------------------------------------------------------------------------------ */

/*
 * Number of character entries in a Font.charBuffer: the count word minus one, bounded by what
 * the buffer can actually hold after the count word.
 */
static size_t fontEntryCount(const unsigned char *table, size_t capBytes)
{
    size_t fit, entries;
    jint countWord;

    if (capBytes < sizeof(jint)) {
        return 0;
    }
    countWord = loadInt(table, 0);
    if (countWord <= 1) {
        return 0;
    }
    entries = (size_t)countWord - 1;
    fit = capBytes / sizeof(jint) - 1;
    return entries < fit ? entries : fit;
}

/*
 * Glyph id of character code c: its index in Font.chars, or -1 when the font lacks it.
 * The table is searched from its end, so for a character listed twice the last occurrence
 * wins -- the same answer TextRenderer's own Java search over font.chars gives (measureInt /
 * drawInt loop "for (i = chars.length; --i >= 0;)"), keeping measured and drawn ints and
 * strings consistent.
 */
static jint fontLookup(const unsigned char *table, size_t entries, jint c)
{
    size_t i = entries;
    while (i > 0) {
        if (loadInt(table, i) == c) { /* table position i holds chars[i - 1] */
            return (jint)(i - 1);
        }
        --i;
    }
    return -1;
}

JNIEXPORT jint JNICALL
Java_com_zenneTia_native_1libs_NativeLib_fontCharToID(JNIEnv *env, jclass cls, jobject chars,
                                                      jint id)
{
    size_t capBytes;
    const unsigned char *table;
    (void)cls;

    table = directBuffer(env, chars, &capBytes);
    if (table == NULL) {
        return -1;
    }
    return fontLookup(table, fontEntryCount(table, capBytes), id);
}

/*
 * Converts IDs[0 .. numChars-1] in place from character codes to glyph ids (-1 for characters
 * the font lacks). numChars is clamped to the array length; entries past it are untouched.
 */
JNIEXPORT void JNICALL
Java_com_zenneTia_native_1libs_NativeLib_fontCharToIDs(JNIEnv *env, jclass cls, jobject chars,
                                                       jintArray IDs, jint numChars)
{
    size_t capBytes, entries;
    const unsigned char *table;
    jsize len, n, i;
    jint *ids;
    (void)cls;

    table = directBuffer(env, chars, &capBytes);
    if (table == NULL) {
        return;
    }
    if (IDs == NULL) {
        throwNew(env, "java/lang/NullPointerException", "IDs is null");
        return;
    }
    if (numChars <= 0) {
        return;
    }
    len = (*env)->GetArrayLength(env, IDs);
    n = numChars < len ? numChars : len;
    if (n <= 0) {
        return;
    }
    entries = fontEntryCount(table, capBytes);

    ids = (jint *)(*env)->GetPrimitiveArrayCritical(env, IDs, NULL);
    if (ids == NULL) {
        return; /* OutOfMemoryError pending */
    }
    for (i = 0; i < n; ++i) {
        ids[i] = fontLookup(table, entries, ids[i]);
    }
    (*env)->ReleasePrimitiveArrayCritical(env, IDs, ids, 0);
}

/* ------------------------------------------------------------------------------------------ */
/* B-spline                                                                                   */
/* ------------------------------------------------------------------------------------------ */

/*
 * Writes the open uniform knot vector for n + 1 control points of order t:
 * n + t + 1 floats u[0 .. n+t]. For n >= t - 2 this is exactly
 *   0 (t times), 1, 2, ..., n - t + 1, n - t + 2 (t times)
 * with parameter range [0, n - t + 2]. For fewer control points than the order the end value
 * is clamped at 0 so the vector stays non-decreasing (all knots 0: every basis is 0).
 */
JNIEXPORT void JNICALL
Java_com_zenneTia_native_1libs_NativeLib_compute_1intervalsBSpline(JNIEnv *env, jclass cls,
                                                                   jobject control_values,
                                                                   jint n, jint degree)
{
    size_t capBytes;
    unsigned char *knots;
    long j, count, last, t = degree, nn = n;
    (void)cls;

    knots = directBuffer(env, control_values, &capBytes);
    if (knots == NULL) {
        return;
    }
    if (nn < 0 || t < 1) {
        return;
    }
    count = nn + t + 1;
    if ((size_t)count > capBytes / sizeof(jfloat)) {
        throwNew(env, "java/lang/IndexOutOfBoundsException",
                 "knot buffer too small for n + degree + 1 floats");
        return;
    }
    last = nn - t + 2;
    if (last < 0) {
        last = 0;
    }
    for (j = 0; j < count; ++j) {
        long v = j - t + 1;
        if (v < 0) {
            v = 0;
        } else if (v > last) {
            v = last;
        }
        storeFloat(knots, (size_t)j, (jfloat)v);
    }
}

/*
 * Cox-de Boor basis value N(k, t)(u) of control point k, order t (degree t - 1), over the
 * knots u[k .. k+t] in the buffer. Degree-0 spans are half-open [u[i], u[i+1]), so at the very
 * last knot every basis is 0 (the Java pins its last sample to the last control point).
 * Terms with a zero-length denominator count as 0. Out-of-range k / t give 0.
 */
#define BLEND_STACK_ORDER 16

JNIEXPORT jfloat JNICALL
Java_com_zenneTia_native_1libs_NativeLib_blendBSpline(JNIEnv *env, jclass cls,
                                                      jobject control_values, jint n,
                                                      jint degree, jfloat u)
{
    size_t capBytes;
    const unsigned char *knots;
    double stackN[BLEND_STACK_ORDER];
    double *N = stackN;
    double v = (double)u, result;
    long k = n, t = degree, i, d;
    (void)cls;

    knots = directBuffer(env, control_values, &capBytes);
    if (knots == NULL) {
        return 0.0f;
    }
    if (k < 0 || t < 1) {
        return 0.0f;
    }
    /* needs knots u[k] .. u[k+t] */
    if ((size_t)(k + t) >= capBytes / sizeof(jfloat)) {
        return 0.0f;
    }
    /* local support: N(k, t) is 0 outside [u[k], u[k+t]) (also catches NaN) */
    if (!((double)loadFloat(knots, (size_t)k) <= v && v < (double)loadFloat(knots, (size_t)(k + t)))) {
        return 0.0f;
    }
    if (t > BLEND_STACK_ORDER) {
        N = (double *)malloc((size_t)t * sizeof(double));
        if (N == NULL) {
            throwNew(env, "java/lang/OutOfMemoryError", "blendBSpline");
            return 0.0f;
        }
    }

    /* degree 0: N[i] = N(k+i, 1) */
    for (i = 0; i < t; ++i) {
        double a = loadFloat(knots, (size_t)(k + i));
        double b = loadFloat(knots, (size_t)(k + i + 1));
        N[i] = (a <= v && v < b) ? 1.0 : 0.0;
    }
    /* raise the order: after step d, N[i] = N(k+i, d+1) */
    for (d = 1; d < t; ++d) {
        for (i = 0; i < t - d; ++i) {
            double ui = loadFloat(knots, (size_t)(k + i));
            double uid = loadFloat(knots, (size_t)(k + i + d));
            double ui1 = loadFloat(knots, (size_t)(k + i + 1));
            double uid1 = loadFloat(knots, (size_t)(k + i + d + 1));
            double value = 0.0;
            if (uid != ui && N[i] != 0.0) {
                value += (v - ui) / (uid - ui) * N[i];
            }
            if (uid1 != ui1 && N[i + 1] != 0.0) {
                value += (uid1 - v) / (uid1 - ui1) * N[i + 1];
            }
            N[i] = value;
        }
    }
    result = N[0];
    if (N != stackN) {
        free(N);
    }
    return (jfloat)result;
}

/* ------------------------------------------------------------------------------------------ */
/* float[] -> direct buffer                                                                   */
/* ------------------------------------------------------------------------------------------ */

/*
 * Copies count floats from src[0 ..] into dest starting at float index destOffset, in native
 * byte order. count is clamped to src.length and to what fits in dest's capacity after the
 * offset; a negative count or offset, or an offset past the end, copies nothing.
 */
static void copyFloats(JNIEnv *env, jfloatArray src, jobject dest, jint destOffset, jint count)
{
    size_t capBytes, capFloats, room;
    unsigned char *addr;
    jsize len, n;

    if (src == NULL) {
        throwNew(env, "java/lang/NullPointerException", "src is null");
        return;
    }
    addr = directBuffer(env, dest, &capBytes);
    if (addr == NULL) {
        return;
    }
    if (count <= 0 || destOffset < 0) {
        return;
    }
    capFloats = capBytes / sizeof(jfloat);
    if ((size_t)destOffset >= capFloats) {
        return;
    }
    room = capFloats - (size_t)destOffset;

    len = (*env)->GetArrayLength(env, src);
    n = count < len ? count : len;
    if ((size_t)n > room) {
        n = (jsize)room;
    }
    if (n <= 0) {
        return;
    }
    /* GetFloatArrayRegion copies bytewise-safe into any destination alignment */
    (*env)->GetFloatArrayRegion(env, src, 0, n,
                                (jfloat *)(void *)(addr + (size_t)destOffset * sizeof(jfloat)));
}

/*
 * copyArrToDirectBuff(float[] src, Buffer dest, int doubleSize)
 * doubleSize is a count of floats (VertArray.flush passes data.length for a buffer of
 * data.length * 4 bytes; updateFloats passes the float count "length"). Copies to the start.
 */
JNIEXPORT void JNICALL
Java_com_zenneTia_native_1libs_NativeLib_copyArrToDirectBuff___3FLjava_nio_Buffer_2I(
    JNIEnv *env, jclass cls, jfloatArray src, jobject dest, jint doubleSize)
{
    (void)cls;
    copyFloats(env, src, dest, 0, doubleSize);
}

/*
 * copyArrToDirectBuff(float[] src, Buffer dest, int destOffset, int doubleSize)
 *
 * NOTE: the declared parameter names say (destOffset, doubleSize), but the only caller,
 * VertArray.updateFloats, calls copyArrToDirectBuff(floats, buffer, length, destOffset):
 * the third argument is the float count and the fourth the destination offset in floats
 * (the same offset System.arraycopy and the heap path's FloatBuffer.position use). This
 * implementation follows the caller, i.e. the 4-argument form is the 3-argument form with the
 * destination offset appended: (src, dest, countInFloats, destOffsetInFloats).
 */
JNIEXPORT void JNICALL
Java_com_zenneTia_native_1libs_NativeLib_copyArrToDirectBuff___3FLjava_nio_Buffer_2II(
    JNIEnv *env, jclass cls, jfloatArray src, jobject dest, jint destOffset, jint doubleSize)
{
    /* positional meaning per VertArray.java:201: arg3 = float count, arg4 = float offset */
    jint count = destOffset;
    jint offset = doubleSize;
    (void)cls;
    copyFloats(env, src, dest, offset, count);
}
