/* Stand-in for the native media library behind com.norrebex.media.AVPlayer, AVMuxer and AVTranscoder:
 * the player reports the stream open at once, the muxer accepts and counts the data, the transcoder copies the source file. */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <time.h>
#include <errno.h>

#define MSG_OPEN_STREAM_OK 1000
#define MSG_OPEN_STREAM_ERROR 1001

static char *copy_jstring(JNIEnv *env, jstring s)
{
    if (s == NULL)
        return NULL;
    const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
    char *copy = strdup(chars);
    (*env)->ReleaseStringUTFChars(env, s, chars);
    return copy;
}

static long long now_ms(void)
{
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return (long long)ts.tv_sec * 1000 + ts.tv_nsec / 1000000;
}

/* ---------------- AVPlayer ---------------- */

static jobject player_instance;
static char *player_url;
static int player_playing;
static int player_paused;
static long long player_started_ms;
static long long player_offset_ms;

static void player_status(JNIEnv *env, int what, jlong param)
{
    if (player_instance == NULL)
        return;
    jclass cls = (*env)->GetObjectClass(env, player_instance);
    jmethodID callback = (*env)->GetMethodID(env, cls, "statusCallback", "(IJ)V");
    (*env)->DeleteLocalRef(env, cls);
    if (callback != NULL)
        (*env)->CallVoidMethod(env, player_instance, callback, what, param);
}

static long long player_position_ms(void)
{
    if (player_playing && !player_paused)
        return player_offset_ms + (now_ms() - player_started_ms);
    return player_offset_ms;
}

JNIEXPORT jint JNICALL Java_com_norrebex_media_AVPlayer_setSingleInstance(JNIEnv *env, jobject thiz, jobject player)
{
    if (player_instance != NULL)
        (*env)->DeleteGlobalRef(env, player_instance);
    player_instance = (*env)->NewGlobalRef(env, player);
    return 0;
}

JNIEXPORT void JNICALL Java_com_norrebex_media_AVPlayer_setZeroLatency(JNIEnv *env, jobject thiz, jint latency)
{
}

JNIEXPORT jint JNICALL Java_com_norrebex_media_AVPlayer_setPlayUrl(JNIEnv *env, jobject thiz, jstring url)
{
    free(player_url);
    player_url = copy_jstring(env, url);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_norrebex_media_AVPlayer_setVideoSurface(JNIEnv *env, jobject thiz, jobject surface)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_norrebex_media_AVPlayer_seek(JNIEnv *env, jobject thiz, jint seconds)
{
    player_offset_ms = (long long)seconds * 1000;
    player_started_ms = now_ms();
    return 0;
}

/* Opens the stream: reports MSG_OPEN_STREAM_OK to statusCallback, or MSG_OPEN_STREAM_ERROR without a URL. */
JNIEXPORT jint JNICALL Java_com_norrebex_media_AVPlayer_startPlay(JNIEnv *env, jobject thiz)
{
    if (player_url == NULL || player_url[0] == '\0') {
        player_status(env, MSG_OPEN_STREAM_ERROR, 0);
        return -1;
    }
    player_playing = 1;
    player_paused = 0;
    player_offset_ms = 0;
    player_started_ms = now_ms();
    player_status(env, MSG_OPEN_STREAM_OK, 0);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_norrebex_media_AVPlayer_stopPlay(JNIEnv *env, jobject thiz)
{
    player_playing = 0;
    player_paused = 0;
    player_offset_ms = 0;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_norrebex_media_AVPlayer_pausePlay(JNIEnv *env, jobject thiz)
{
    if (player_playing && !player_paused) {
        player_offset_ms = player_position_ms();
        player_paused = 1;
    }
    return 0;
}

JNIEXPORT jint JNICALL Java_com_norrebex_media_AVPlayer_resumePlay(JNIEnv *env, jobject thiz)
{
    if (player_playing && player_paused) {
        player_started_ms = now_ms();
        player_paused = 0;
    }
    return 0;
}

/* 0: the length is not known (live stream). */
JNIEXPORT jint JNICALL Java_com_norrebex_media_AVPlayer_getDuration(JNIEnv *env, jobject thiz)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_norrebex_media_AVPlayer_getCurrentTime(JNIEnv *env, jobject thiz)
{
    return (jint)(player_position_ms() / 1000);
}

/* ---------------- AVMuxer ---------------- */

static char *mux_url;
static int mux_running;
static long long mux_video_bytes;
static long long mux_audio_samples;

JNIEXPORT jint JNICALL Java_com_norrebex_media_AVMuxer_setAudioAttr(JNIEnv *env, jobject thiz, jint bitrate, jint sampleRate, jint channels)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_norrebex_media_AVMuxer_setMute(JNIEnv *env, jobject thiz, jboolean mute)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_norrebex_media_AVMuxer_enableNS(JNIEnv *env, jobject thiz, jboolean enable)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_norrebex_media_AVMuxer_enableAEC(JNIEnv *env, jobject thiz, jboolean enable)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_norrebex_media_AVMuxer_setVideoAttr(JNIEnv *env, jobject thiz, jint width, jint height, jint fps, jint gop, jint bitrate, jint soft)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_norrebex_media_AVMuxer_setMuxUrl(JNIEnv *env, jobject thiz, jstring url)
{
    free(mux_url);
    mux_url = copy_jstring(env, url);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_norrebex_media_AVMuxer_startMux(JNIEnv *env, jobject thiz)
{
    if (mux_url == NULL)
        return -1;
    mux_running = 1;
    mux_video_bytes = 0;
    mux_audio_samples = 0;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_norrebex_media_AVMuxer_stopMux(JNIEnv *env, jobject thiz)
{
    mux_running = 0;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_norrebex_media_AVMuxer_writeVideoPacket(JNIEnv *env, jobject thiz, jbyteArray buf, jint len, jint width, jint height, jint type)
{
    if (!mux_running)
        return -1;
    mux_video_bytes += len;
    return len;
}

JNIEXPORT jint JNICALL Java_com_norrebex_media_AVMuxer_updateVideoRotation(JNIEnv *env, jobject thiz, jint degree)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_norrebex_media_AVMuxer_writeAudioPcmData(JNIEnv *env, jobject thiz, jshortArray data, jint lenshort, jint lenbyte, jint channels, jint samples)
{
    if (!mux_running)
        return -1;
    mux_audio_samples += samples;
    return lenbyte;
}

/* ---------------- AVTranscoder ---------------- */

/* Event codes read by AVTranscoder: 0 finished ok, 1 finished with failure, 2 interrupted, 3 progress. */
#define EVENT_FINISH_OK 0
#define EVENT_FINISH_FAIL 1
#define EVENT_INTERRUPTED 2
#define EVENT_PROGRESS 3
#define MAX_TRANSCODERS 16
#define MAX_EVENTS 128

typedef struct {
    int used;
    char *output;
    char *source;
    volatile int interrupted;
    int running;
    pthread_t thread;
    pthread_mutex_t lock;
    pthread_cond_t cond;
    int events[MAX_EVENTS][2];
    int head;
    int count;
} Transcoder;

static Transcoder transcoders[MAX_TRANSCODERS];
static pthread_mutex_t table_lock = PTHREAD_MUTEX_INITIALIZER;

static Transcoder *get_transcoder(jint handler)
{
    if (handler < 1 || handler > MAX_TRANSCODERS || !transcoders[handler - 1].used)
        return NULL;
    return &transcoders[handler - 1];
}

static void push_event(Transcoder *t, int code, int value)
{
    pthread_mutex_lock(&t->lock);
    if (t->count < MAX_EVENTS) {
        int slot = (t->head + t->count) % MAX_EVENTS;
        t->events[slot][0] = code;
        t->events[slot][1] = value;
        t->count++;
        pthread_cond_signal(&t->cond);
    }
    pthread_mutex_unlock(&t->lock);
}

/* Copies the source to the output file, reporting progress in percent. */
static void *transcode_thread(void *arg)
{
    Transcoder *t = (Transcoder *)arg;
    FILE *in = fopen(t->source, "rb");
    FILE *out = in != NULL && t->output != NULL ? fopen(t->output, "wb") : NULL;
    if (in == NULL || out == NULL) {
        if (in != NULL)
            fclose(in);
        push_event(t, EVENT_FINISH_FAIL, 0);
        return NULL;
    }
    struct stat st;
    long long total = fstat(fileno(in), &st) == 0 ? (long long)st.st_size : 0;
    long long done = 0;
    int last_percent = -1;
    char buffer[64 * 1024];
    size_t n;
    int ok = 1;
    while (!t->interrupted && (n = fread(buffer, 1, sizeof(buffer), in)) > 0) {
        if (fwrite(buffer, 1, n, out) != n) {
            ok = 0;
            break;
        }
        done += n;
        int percent = total > 0 ? (int)(done * 100 / total) : 100;
        if (percent != last_percent) {
            last_percent = percent;
            push_event(t, EVENT_PROGRESS, percent);
        }
    }
    fclose(in);
    if (fclose(out) != 0)
        ok = 0;
    if (t->interrupted)
        push_event(t, EVENT_INTERRUPTED, 0);
    else
        push_event(t, ok ? EVENT_FINISH_OK : EVENT_FINISH_FAIL, 0);
    return NULL;
}

JNIEXPORT jint JNICALL Java_com_norrebex_media_AVTranscoder_native_1create(JNIEnv *env, jobject thiz, jboolean useMediaCodec)
{
    jint handler = 0;
    pthread_mutex_lock(&table_lock);
    for (int i = 0; i < MAX_TRANSCODERS; i++) {
        if (!transcoders[i].used) {
            memset(&transcoders[i], 0, sizeof(Transcoder));
            transcoders[i].used = 1;
            pthread_mutex_init(&transcoders[i].lock, NULL);
            pthread_cond_init(&transcoders[i].cond, NULL);
            handler = i + 1;
            break;
        }
    }
    pthread_mutex_unlock(&table_lock);
    return handler;
}

JNIEXPORT jint JNICALL Java_com_norrebex_media_AVTranscoder_native_1release(JNIEnv *env, jobject thiz, jint handler)
{
    Transcoder *t = get_transcoder(handler);
    if (t == NULL)
        return -1;
    t->interrupted = 1;
    if (t->running)
        pthread_join(t->thread, NULL);
    free(t->output);
    free(t->source);
    pthread_mutex_destroy(&t->lock);
    pthread_cond_destroy(&t->cond);
    pthread_mutex_lock(&table_lock);
    t->used = 0;
    pthread_mutex_unlock(&table_lock);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_norrebex_media_AVTranscoder_native_1setVideoInfo(JNIEnv *env, jobject thiz, jint handler, jint width, jint height, jint maxFps, jint bps, jint opts)
{
    return get_transcoder(handler) != NULL ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_com_norrebex_media_AVTranscoder_native_1setAudioInfo(JNIEnv *env, jobject thiz, jint handler, jint codec, jint bps)
{
    return get_transcoder(handler) != NULL ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_com_norrebex_media_AVTranscoder_native_1setOutputInfo(JNIEnv *env, jobject thiz, jint handler, jint format, jstring path)
{
    Transcoder *t = get_transcoder(handler);
    if (t == NULL)
        return -1;
    free(t->output);
    t->output = copy_jstring(env, path);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_norrebex_media_AVTranscoder_native_1startTranscode(JNIEnv *env, jobject thiz, jint handler, jstring src)
{
    Transcoder *t = get_transcoder(handler);
    if (t == NULL || t->running || src == NULL)
        return -1;
    free(t->source);
    t->source = copy_jstring(env, src);
    t->interrupted = 0;
    if (pthread_create(&t->thread, NULL, transcode_thread, t) != 0)
        return -1;
    t->running = 1;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_norrebex_media_AVTranscoder_native_1interruptTranscode(JNIEnv *env, jobject thiz, jint handler)
{
    Transcoder *t = get_transcoder(handler);
    if (t == NULL)
        return -1;
    t->interrupted = 1;
    return 0;
}

/* Waits up to timeout ms for the next event; returns {code, value}, or null when none came. */
JNIEXPORT jintArray JNICALL Java_com_norrebex_media_AVTranscoder_native_1getEvent(JNIEnv *env, jobject thiz, jint handler, jint timeout)
{
    Transcoder *t = get_transcoder(handler);
    if (t == NULL)
        return NULL;
    struct timespec deadline;
    clock_gettime(CLOCK_REALTIME, &deadline);
    deadline.tv_sec += timeout / 1000;
    deadline.tv_nsec += (long)(timeout % 1000) * 1000000L;
    if (deadline.tv_nsec >= 1000000000L) {
        deadline.tv_sec++;
        deadline.tv_nsec -= 1000000000L;
    }
    int event[2];
    int found = 0;
    pthread_mutex_lock(&t->lock);
    while (t->count == 0) {
        if (pthread_cond_timedwait(&t->cond, &t->lock, &deadline) == ETIMEDOUT)
            break;
    }
    if (t->count > 0) {
        event[0] = t->events[t->head][0];
        event[1] = t->events[t->head][1];
        t->head = (t->head + 1) % MAX_EVENTS;
        t->count--;
        found = 1;
    }
    pthread_mutex_unlock(&t->lock);
    if (!found)
        return NULL;
    jintArray result = (*env)->NewIntArray(env, 2);
    (*env)->SetIntArrayRegion(env, result, 0, 2, event);
    return result;
}
