/*
 * Stand-in for the native speech engine "test" that TTSLibs loads (System.loadLibrary("test")).
 * The engine itself can't be had here; this replacement implements the three methods that the
 * app calls and hands the speaking on to Debian's espeak-ng with its Arabic voice.
 *
 * The text arrives as ArabicCodes output: one char per letter or mark, each holding its
 * Windows-1256 code. It is turned back into UTF-8 text with iconv and spoken into result_wav.
 */
#include <jni.h>
#include <iconv.h>
#include <spawn.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <sys/wait.h>

extern char **environ;

/* What a handle from init points at: the espeak-ng voice to speak with. */
struct engine {
    char voice[8];
};

JNIEXPORT jlong JNICALL Java_com_belvatec_habeeba_tamkeen_TTSLibs_init(
        JNIEnv *env, jobject self, jstring data_path, jstring voice) {
    struct engine *engine = calloc(1, sizeof *engine);
    strcpy(engine->voice, "ar");
    return (jlong) (intptr_t) engine;
}

JNIEXPORT void JNICALL Java_com_belvatec_habeeba_tamkeen_TTSLibs_release(
        JNIEnv *env, jobject self, jlong obj) {
    free((struct engine *) (intptr_t) obj);
}

/* Windows-1256 bytes to a new UTF-8 string, or NULL. */
static char *to_utf8(const char *in, size_t in_len) {
    iconv_t cd = iconv_open("UTF-8", "WINDOWS-1256");
    if (cd == (iconv_t) -1) {
        return NULL;
    }
    size_t out_size = in_len * 4 + 1, out_left = out_size - 1;
    char *out = calloc(out_size, 1), *out_p = out, *in_p = (char *) in;
    size_t in_left = in_len;
    if (iconv(cd, &in_p, &in_left, &out_p, &out_left) == (size_t) -1) {
        free(out);
        out = NULL;
    }
    iconv_close(cd);
    return out;
}

/* Writes the spoken text to result_wav; 1 when the file was written, 0 when it was not. */
JNIEXPORT jlong JNICALL Java_com_belvatec_habeeba_tamkeen_TTSLibs_synthesize(
        JNIEnv *env, jobject self, jlong obj, jcharArray text, jint text_len, jstring result_wav) {
    struct engine *engine = (struct engine *) (intptr_t) obj;
    jchar *chars = (*env)->GetCharArrayElements(env, text, NULL);
    char *codes = malloc(text_len + 1);
    for (jint i = 0; i < text_len; i++) {
        codes[i] = (char) (chars[i] & 0xFF);
    }
    (*env)->ReleaseCharArrayElements(env, text, chars, JNI_ABORT);
    char *utf8 = to_utf8(codes, text_len);
    free(codes);
    if (utf8 == NULL) {
        return 0;
    }
    const char *wav = (*env)->GetStringUTFChars(env, result_wav, NULL);
    remove(wav);
    /* ArabicCodes never gives '-', so the text can't be taken for an option. */
    char *argv[] = {"espeak-ng", "-v", engine->voice, "-w", (char *) wav, utf8, NULL};
    posix_spawn_file_actions_t actions;
    posix_spawn_file_actions_init(&actions);
    posix_spawn_file_actions_addopen(&actions, 0, "/dev/null", 0, 0);
    pid_t pid;
    int status = -1;
    if (posix_spawnp(&pid, "espeak-ng", &actions, NULL, argv, environ) == 0) {
        waitpid(pid, &status, 0);
    }
    posix_spawn_file_actions_destroy(&actions);
    struct stat st;
    jlong written = status == 0 && stat(wav, &st) == 0 && S_ISREG(st.st_mode) && st.st_size > 0;
    (*env)->ReleaseStringUTFChars(env, result_wav, wav);
    free(utf8);
    return written;
}
