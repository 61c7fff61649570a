/*
 * Stand-in for the native sound modem libJNIAudio.so used by biz.zenmerix.android.audio
 * (XModemProtocal.jniSend, BufferClip.jniRecord, CueService.jniEnterpriseCode); the vendor's
 * library is not to be had. It is a plain modem of its own that turns bytes into sound and back:
 *
 * Sound: PCM 16-bit little-endian mono at 44100 Hz. A symbol is 882 samples (20 ms) of one
 * cosine tone at amplitude 12000: the sync tone 1000 Hz, or a nibble n (0-15) at 1800 + 200*n Hz
 * (every tone is a whole number of cycles in a symbol, so the tones do not disturb each other).
 * Frame: 2 symbols of silence, 2 sync symbols, then the bytes [enterprise code 0x4B, length,
 * message bytes (at most 255), checksum = sum of the bytes before it mod 256] as two nibbles each,
 * high nibble first, then 2 symbols of silence.
 *
 * jniSend(byte[] d): builds the frame of d (bytes past 255 are left out) and calls back
 * PhysicalToAudio(byte[] samples, int byteCount) once with the whole frame.
 * jniRecord(byte[] samples): takes any slice of that sound, fed in order in buffers of any size.
 * After at least 10 ms below level 1500, a sample at or above it starts a frame; each 20 ms is a
 * symbol, the tone with the most energy (Goertzel) is taken. A frame whose sync, enterprise code
 * and checksum hold calls back NotifyFinish(byte[] message) with the message bytes; then, and after
 * a broken frame, it waits for quiet again. Calls from a new BufferClip start afresh.
 * jniEnterpriseCode(): 0x4B, the code that frames carry.
 */
// link: -lm
#include <jni.h>
#include <math.h>
#include <stdlib.h>
#include <string.h>

#define SAMPLE_RATE 44100
#define SYMBOL_SAMPLES 882
#define AMPLITUDE 12000
#define SYNC_HZ 1000
#define NIBBLE_BASE_HZ 1800
#define NIBBLE_STEP_HZ 200
#define GAP_SYMBOLS 2
#define SYNC_SYMBOLS 2
#define MAX_MESSAGE 255
#define ENTERPRISE_CODE 0x4B
#define QUIET_LEVEL 1500
#define QUIET_SAMPLES 441

#define TONE_SYNC 16
#define TONE_NONE -1

static int tone_hz(int tone)
{
	return tone == TONE_SYNC ? SYNC_HZ : NIBBLE_BASE_HZ + NIBBLE_STEP_HZ * tone;
}

static unsigned char checksum(const unsigned char *bytes, int count)
{
	unsigned int sum = 0;
	for (int i = 0; i < count; i++) {
		sum += bytes[i];
	}
	return (unsigned char) (sum & 0xff);
}

/* ---------------------------------------------------------------- sending */

static void put_tone(short *out, int tone)
{
	double step = 2.0 * M_PI * tone_hz(tone) / SAMPLE_RATE;
	for (int i = 0; i < SYMBOL_SAMPLES; i++) {
		out[i] = (short) lrint(AMPLITUDE * cos(step * i));
	}
}

JNIEXPORT void JNICALL
Java_biz_zenmerix_android_audio_XModemProtocal_jniSend(JNIEnv *env, jobject thiz, jbyteArray d)
{
	int length = d == NULL ? 0 : (*env)->GetArrayLength(env, d);
	if (length > MAX_MESSAGE) {
		length = MAX_MESSAGE;
	}
	unsigned char frame[MAX_MESSAGE + 3];
	frame[0] = ENTERPRISE_CODE;
	frame[1] = (unsigned char) length;
	if (length > 0) {
		(*env)->GetByteArrayRegion(env, d, 0, length, (jbyte *) frame + 2);
	}
	frame[length + 2] = checksum(frame, length + 2);

	int symbols = 2 * GAP_SYMBOLS + SYNC_SYMBOLS + 2 * (length + 3);
	int samples = symbols * SYMBOL_SAMPLES;
	short *pcm = calloc(samples, sizeof(short));
	short *out = pcm + GAP_SYMBOLS * SYMBOL_SAMPLES;
	for (int i = 0; i < SYNC_SYMBOLS; i++, out += SYMBOL_SAMPLES) {
		put_tone(out, TONE_SYNC);
	}
	for (int i = 0; i < length + 3; i++) {
		put_tone(out, frame[i] >> 4);
		out += SYMBOL_SAMPLES;
		put_tone(out, frame[i] & 0x0f);
		out += SYMBOL_SAMPLES;
	}

	unsigned char *bytes = malloc((size_t) samples * 2);
	for (int i = 0; i < samples; i++) {
		bytes[2 * i] = (unsigned char) (pcm[i] & 0xff);
		bytes[2 * i + 1] = (unsigned char) ((pcm[i] >> 8) & 0xff);
	}
	free(pcm);
	jbyteArray sound = (*env)->NewByteArray(env, samples * 2);
	(*env)->SetByteArrayRegion(env, sound, 0, samples * 2, (jbyte *) bytes);
	free(bytes);

	jclass clazz = (*env)->GetObjectClass(env, thiz);
	jmethodID callback = (*env)->GetMethodID(env, clazz, "PhysicalToAudio", "([BI)V");
	if (callback != NULL) {
		(*env)->CallVoidMethod(env, thiz, callback, sound, samples * 2);
	}
}

/* -------------------------------------------------------------- receiving */

static struct {
	jobject clip;		/* global reference to the BufferClip being fed */
	int hunting;		/* waiting for quiet and then the start of a frame */
	int quiet;		/* quiet samples in a row, up to QUIET_SAMPLES */
	short symbol[SYMBOL_SAMPLES];
	int filled;
	int index;		/* symbols of the frame read */
	int high;		/* high nibble of the byte being read */
	unsigned char bytes[MAX_MESSAGE + 3];
	int has_odd;		/* a low byte of a sample left from the last buffer */
	unsigned char odd;
} rx;

static void reset_receiver(void)
{
	rx.hunting = 1;
	rx.quiet = 0;
	rx.filled = 0;
	rx.index = 0;
	rx.has_odd = 0;
}

static double goertzel(const short *x, int hz)
{
	double coeff = 2.0 * cos(2.0 * M_PI * hz / SAMPLE_RATE);
	double s1 = 0, s2 = 0;
	for (int i = 0; i < SYMBOL_SAMPLES; i++) {
		double s0 = x[i] + coeff * s1 - s2;
		s2 = s1;
		s1 = s0;
	}
	return s1 * s1 + s2 * s2 - coeff * s1 * s2;
}

/* The strongest tone of a symbol, TONE_NONE when it is too weak to be one. */
static int classify(const short *x)
{
	double floor = (double) QUIET_LEVEL * SYMBOL_SAMPLES / 2;
	double best = floor * floor;
	int tone = TONE_NONE;
	for (int t = 0; t <= TONE_SYNC; t++) {
		double power = goertzel(x, tone_hz(t));
		if (power > best) {
			best = power;
			tone = t;
		}
	}
	return tone;
}

/* Calls NotifyFinish with the message; 0 when it threw. */
static int notify(JNIEnv *env, jobject thiz, const unsigned char *message, int length)
{
	jbyteArray text = (*env)->NewByteArray(env, length);
	(*env)->SetByteArrayRegion(env, text, 0, length, (const jbyte *) message);
	jclass clazz = (*env)->GetObjectClass(env, thiz);
	jmethodID callback = (*env)->GetMethodID(env, clazz, "NotifyFinish", "([B)V");
	if (callback == NULL) {
		return 0;
	}
	(*env)->CallVoidMethod(env, thiz, callback, text);
	(*env)->DeleteLocalRef(env, text);
	return !(*env)->ExceptionCheck(env);
}

/* Takes one symbol of a frame. Returns 1 to go on with the frame, 0 when it is over. */
static int take_symbol(JNIEnv *env, jobject thiz, int tone, int *ok)
{
	int i = rx.index++;
	if (i < SYNC_SYMBOLS) {
		return tone == TONE_SYNC;
	}
	if (tone == TONE_NONE || tone == TONE_SYNC) {
		return 0;
	}
	int nibble = i - SYNC_SYMBOLS;
	if (nibble % 2 == 0) {
		rx.high = tone;
		return 1;
	}
	int b = nibble / 2;
	rx.bytes[b] = (unsigned char) (rx.high << 4 | tone);
	if (b == 0) {
		return rx.bytes[0] == ENTERPRISE_CODE;
	}
	if (b >= 2 && b == rx.bytes[1] + 2) {
		if (rx.bytes[b] == checksum(rx.bytes, b)) {
			*ok = notify(env, thiz, rx.bytes + 2, rx.bytes[1]);
		}
		return 0;
	}
	return 1;
}

/* Takes one sample. Returns 0 when a Java exception is pending. */
static int take_sample(JNIEnv *env, jobject thiz, short sample)
{
	if (rx.hunting) {
		if (abs(sample) < QUIET_LEVEL) {
			if (rx.quiet < QUIET_SAMPLES) {
				rx.quiet++;
			}
			return 1;
		}
		if (rx.quiet < QUIET_SAMPLES) {
			rx.quiet = 0;
			return 1;
		}
		rx.hunting = 0;
		rx.filled = 0;
		rx.index = 0;
	}
	rx.symbol[rx.filled++] = sample;
	if (rx.filled < SYMBOL_SAMPLES) {
		return 1;
	}
	rx.filled = 0;
	int ok = 1;
	if (!take_symbol(env, thiz, classify(rx.symbol), &ok)) {
		rx.hunting = 1;
		rx.quiet = 0;
	}
	return ok;
}

JNIEXPORT void JNICALL
Java_biz_zenmerix_android_audio_BufferClip_jniRecord(JNIEnv *env, jobject thiz, jbyteArray isSampleValue)
{
	if (rx.clip == NULL || !(*env)->IsSameObject(env, rx.clip, thiz)) {
		if (rx.clip != NULL) {
			(*env)->DeleteGlobalRef(env, rx.clip);
		}
		rx.clip = (*env)->NewGlobalRef(env, thiz);
		reset_receiver();
	}
	if (isSampleValue == NULL) {
		return;
	}
	jsize length = (*env)->GetArrayLength(env, isSampleValue);
	unsigned char *bytes = malloc(length > 0 ? length : 1);
	(*env)->GetByteArrayRegion(env, isSampleValue, 0, length, (jbyte *) bytes);
	jsize i = 0;
	int ok = 1;
	if (rx.has_odd && length > 0) {
		rx.has_odd = 0;
		ok = take_sample(env, thiz, (short) (rx.odd | bytes[0] << 8));
		i = 1;
	}
	for (; ok && i + 1 < length; i += 2) {
		ok = take_sample(env, thiz, (short) (bytes[i] | bytes[i + 1] << 8));
	}
	if (ok && i < length) {
		rx.has_odd = 1;
		rx.odd = bytes[i];
	}
	free(bytes);
}

JNIEXPORT jint JNICALL
Java_biz_zenmerix_android_audio_CueService_jniEnterpriseCode(JNIEnv *env, jobject thiz)
{
	return ENTERPRISE_CODE;
}
