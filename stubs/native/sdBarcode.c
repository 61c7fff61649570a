/*
 * Stand-in for the native library libsdBarcode.so that
 * com.zaltevio.barnuminterface.ZaltevioBarNumInterface.sdBarCode calls; the vendor's library is
 * not to be had. It reads a code with Debian's real libzbar:
 *
 *   String sdBarCode(byte[] srcData, int w, int h, int type, int rotateDegree)
 *
 * scans the w*h luminance bytes at the start of srcData (an NV21 camera frame or a plain
 * greyscale image) for any code in any direction. The last two arguments carry the caller's scan
 * window size; the whole frame is scanned. The result is "text;zintType" for the first code read,
 * with the text in the form sdBarcodeInt draws again after ZaltevioBarNumInterface.BarFormatConvert,
 * or "-7" when nothing is read. zbar type -> zint number:
 *   EAN-13 -> 13, EAN-8 -> 13, UPC-A -> 34, UPC-E -> 37 (text with its check digit);
 *   Interleaved 2 of 5 -> 89 (ITF-14) for 14 digits, else 3; Codabar -> 18 (start and stop
 *   characters removed); Code 39 -> 8; Code 93 -> 25; Code 128 -> 20; QR Code -> 58;
 *   DataBar -> 29 (the 13 digits of the GTIN without AI 01 and check digit);
 *   DataBar Expanded -> 31 (GS1 element string in zint's bracket form, "[01]...[3202]...").
 * Other zbar types are not reported.
 */
// link: -lzbar
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <zbar.h>

#define NOTHING_READ "-7"

/* zint symbology numbers */
#define ZINT_CODE39 8
#define ZINT_EANX 13
#define ZINT_CODABAR 18
#define ZINT_CODE128 20
#define ZINT_CODE93 25
#define ZINT_DBAR_OMN 29
#define ZINT_DBAR_EXP 31
#define ZINT_UPCA 34
#define ZINT_UPCE 37
#define ZINT_QRCODE 58
#define ZINT_C25INTER 3
#define ZINT_ITF14 89

#define GS 0x1d

/* Digits of the application identifier that starts at p. */
static int ai_length(const char *p)
{
	switch (p[0]) {
	case '2':
		return p[1] <= '2' ? 2 : 3;	/* 20-22; 235, 240-255 */
	case '3':
		return (p[1] == '0' || p[1] == '7') ? 2 : 4;	/* 30, 37; 31xx-36xx, 39xx */
	case '4':
		return 3;
	case '7':
		return (p[1] == '0' || p[1] == '2') ? 4 : 3;	/* 70xx, 72xx; 710-716 */
	case '8':
		return 4;
	default:
		return 2;	/* 00-19, 90-99 */
	}
}

/* Length of AI plus data for the AIs of predefined length, 0 for variable ones. */
static int fixed_length(const char *p)
{
	int prefix = (p[0] - '0') * 10 + (p[1] - '0');
	switch (prefix) {
	case 0:
		return 20;
	case 1: case 2: case 3:
		return 16;
	case 4:
		return 18;
	case 11: case 12: case 13: case 14: case 15: case 16: case 17: case 18: case 19:
		return 8;
	case 20:
		return 4;
	case 31: case 32: case 33: case 34: case 35: case 36:
		return 10;
	case 41:
		return 16;
	default:
		return 0;
	}
}

/* A GS1 element string (variable fields ended by GS) in zint's form "[AI]data[AI]data". */
static char *gs1_brackets(const char *in)
{
	size_t n = strlen(in);
	char *out = malloc(n * 3 + 1);
	char *o = out;
	const char *p = in;
	while (p[0] && p[1]) {
		if (*p == GS) {
			p++;
			continue;
		}
		int ai = ai_length(p);
		int fixed = fixed_length(p);
		const char *end;
		if (fixed > 0 && (size_t) fixed <= strlen(p)) {
			end = p + fixed;
		} else {
			end = strchr(p, GS);
			if (end == NULL) {
				end = p + strlen(p);
			}
		}
		if (end - p < ai) {
			break;
		}
		*o++ = '[';
		memcpy(o, p, ai);
		o += ai;
		*o++ = ']';
		memcpy(o, p + ai, end - p - ai);
		o += end - p - ai;
		p = *end == GS ? end + 1 : end;
	}
	*o = 0;
	return out;
}

static int is_codabar_guard(char c)
{
	return strchr("ABCDabcdTtNn*Ee", c) != NULL;
}

/* "text;zintType" for a symbol, or NULL for a type that is not reported. */
static char *describe(const zbar_symbol_t *symbol)
{
	const char *data = zbar_symbol_get_data(symbol);
	size_t length = strlen(data);
	char *text = NULL;
	int zint;
	switch (zbar_symbol_get_type(symbol)) {
	case ZBAR_EAN13:
	case ZBAR_EAN8:
		zint = ZINT_EANX;
		break;
	case ZBAR_UPCA:
		zint = ZINT_UPCA;
		break;
	case ZBAR_UPCE:
		zint = ZINT_UPCE;
		break;
	case ZBAR_I25:
		zint = length == 14 ? ZINT_ITF14 : ZINT_C25INTER;
		break;
	case ZBAR_CODABAR:
		zint = ZINT_CODABAR;
		if (length >= 2 && is_codabar_guard(data[0]) && is_codabar_guard(data[length - 1])) {
			text = strndup(data + 1, length - 2);
		}
		break;
	case ZBAR_CODE39:
		zint = ZINT_CODE39;
		break;
	case ZBAR_CODE93:
		zint = ZINT_CODE93;
		break;
	case ZBAR_CODE128:
		zint = ZINT_CODE128;
		break;
	case ZBAR_QRCODE:
		zint = ZINT_QRCODE;
		break;
	case ZBAR_DATABAR:
		zint = ZINT_DBAR_OMN;
		if (length == 16 && strncmp(data, "01", 2) == 0) {
			text = strndup(data + 2, 13);
		}
		break;
	case ZBAR_DATABAR_EXP:
		zint = ZINT_DBAR_EXP;
		text = gs1_brackets(data);
		break;
	default:
		return NULL;
	}
	if (text == NULL) {
		text = strdup(data);
	}
	char *result = malloc(strlen(text) + 16);
	sprintf(result, "%s;%d", text, zint);
	free(text);
	return result;
}

/* new String(bytes, "UTF-8"): the read text need not be valid modified UTF-8 */
static jstring utf8_string(JNIEnv *env, const char *text)
{
	jsize length = (jsize) strlen(text);
	jbyteArray bytes = (*env)->NewByteArray(env, length);
	(*env)->SetByteArrayRegion(env, bytes, 0, length, (const jbyte *) text);
	jclass string_class = (*env)->FindClass(env, "java/lang/String");
	jmethodID init = (*env)->GetMethodID(env, string_class, "<init>", "([BLjava/lang/String;)V");
	return (jstring) (*env)->NewObject(env, string_class, init, bytes, (*env)->NewStringUTF(env, "UTF-8"));
}

JNIEXPORT jstring JNICALL
Java_com_zaltevio_barnuminterface_ZaltevioBarNumInterface_sdBarCode(JNIEnv *env, jclass clazz,
		jbyteArray srcData, jint w, jint h, jint type, jint rotateDegree)
{
	if (srcData == NULL || w <= 0 || h <= 0
			|| (*env)->GetArrayLength(env, srcData) < (jsize) w * h) {
		return (*env)->NewStringUTF(env, NOTHING_READ);
	}
	unsigned char *luminance = malloc((size_t) w * h);
	(*env)->GetByteArrayRegion(env, srcData, 0, w * h, (jbyte *) luminance);

	zbar_image_scanner_t *scanner = zbar_image_scanner_create();
	zbar_image_scanner_set_config(scanner, ZBAR_UPCA, ZBAR_CFG_ENABLE, 1);
	zbar_image_scanner_set_config(scanner, ZBAR_UPCE, ZBAR_CFG_ENABLE, 1);
	zbar_image_t *image = zbar_image_create();
	zbar_image_set_format(image, zbar_fourcc('Y', '8', '0', '0'));
	zbar_image_set_size(image, w, h);
	zbar_image_set_data(image, luminance, (unsigned long) w * h, zbar_image_free_data);

	char *found = NULL;
	if (zbar_scan_image(scanner, image) > 0) {
		const zbar_symbol_t *symbol;
		for (symbol = zbar_image_first_symbol(image); symbol != NULL && found == NULL;
				symbol = zbar_symbol_next(symbol)) {
			found = describe(symbol);
		}
	}
	zbar_image_destroy(image);
	zbar_image_scanner_destroy(scanner);

	jstring result = utf8_string(env, found != NULL ? found : NOTHING_READ);
	free(found);
	return result;
}
