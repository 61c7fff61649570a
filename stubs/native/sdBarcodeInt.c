/*
 * Stand-in for the native library libsdBarcodeInt.so that
 * com.zaltevio.barnuminterface.ZaltevioBarNumInterface.sdBarcodeInt calls; the vendor's library
 * is not to be had. It draws a code with Debian's real libzint:
 *
 *   int[] sdBarcodeInt(String saomaUrlPath, String organize, int rotateDegree, int type)
 *
 * renders `organize` (its UTF-8 bytes, as they are; text that is not plain ASCII is marked as UTF-8
 * with ECI 26 where the symbology has ECIs) as zint symbology number `type` (8 Code 39,
 * 13 EAN, 18 Codabar, 20 Code 128, 25 Code 93, 29 GS1 DataBar, 31 DataBar Expanded, 34 UPC-A,
 * 37 UPC-E, 58 QR Code, 89 ITF-14, or any other zint number) with zint's raster defaults
 * (2 pixels a module, human-readable text under linear codes). The callers pass 40 or 50 as
 * `rotateDegree`; it is used as the bar height of linear codes (zint's symbol height), matrix codes
 * ignore it. `saomaUrlPath` is not used.
 * Returns [width, height, p0, p1, ...]: width*height pixels row by row, 0 where the pixel is dark,
 * 255 where it is light. When zint cannot encode the text the result is [0, 0].
 */
// link: -lzint
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <zint.h>

/* The UTF-8 bytes of a Java string (String.getBytes("UTF-8")); NULL on failure. */
static jbyteArray utf8_bytes(JNIEnv *env, jstring text)
{
	jclass string_class = (*env)->FindClass(env, "java/lang/String");
	jmethodID get_bytes = (*env)->GetMethodID(env, string_class, "getBytes", "(Ljava/lang/String;)[B");
	jstring charset = (*env)->NewStringUTF(env, "UTF-8");
	return (jbyteArray) (*env)->CallObjectMethod(env, text, get_bytes, charset);
}

static jintArray empty_result(JNIEnv *env)
{
	jint sizes[2] = { 0, 0 };
	jintArray result = (*env)->NewIntArray(env, 2);
	(*env)->SetIntArrayRegion(env, result, 0, 2, sizes);
	return result;
}

JNIEXPORT jintArray JNICALL
Java_com_zaltevio_barnuminterface_ZaltevioBarNumInterface_sdBarcodeInt(JNIEnv *env, jclass clazz,
		jstring saomaUrlPath, jstring organize, jint rotateDegree, jint type)
{
	if (organize == NULL) {
		return empty_result(env);
	}
	jbyteArray bytes = utf8_bytes(env, organize);
	if (bytes == NULL || (*env)->ExceptionCheck(env)) {
		return NULL;
	}
	jsize length = (*env)->GetArrayLength(env, bytes);
	unsigned char *data = malloc(length + 1);
	(*env)->GetByteArrayRegion(env, bytes, 0, length, (jbyte *) data);
	data[length] = 0;

	struct zint_symbol *symbol = ZBarcode_Create();
	symbol->symbology = type;
	if (rotateDegree > 0) {
		symbol->height = (float) rotateDegree;
	}
	for (jsize i = 0; i < length; i++) {
		if (data[i] >= 0x80) {
			/* say that the bytes are UTF-8 (ECI 26) where the symbology can */
			if (ZBarcode_Cap(type, ZINT_CAP_ECI)) {
				symbol->eci = 26;
			}
			break;
		}
	}
	int error = ZBarcode_Encode_and_Buffer(symbol, data, length, 0);
	free(data);
	if (error >= ZINT_ERROR || symbol->bitmap == NULL) {
		ZBarcode_Delete(symbol);
		return empty_result(env);
	}

	int width = symbol->bitmap_width;
	int height = symbol->bitmap_height;
	jint *pixels = malloc(sizeof(jint) * ((size_t) width * height + 2));
	pixels[0] = width;
	pixels[1] = height;
	for (int i = 0; i < width * height; i++) {
		/* RGB triples: the foreground is black, the background white */
		pixels[i + 2] = symbol->bitmap[i * 3] < 128 ? 0 : 255;
	}
	ZBarcode_Delete(symbol);

	jintArray result = (*env)->NewIntArray(env, width * height + 2);
	if (result != NULL) {
		(*env)->SetIntArrayRegion(env, result, 0, width * height + 2, pixels);
	}
	free(pixels);
	return result;
}
