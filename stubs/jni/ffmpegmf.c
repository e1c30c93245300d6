/*
 * Stand-in for libffmpegmf, the native ffmpeg library that ffmpeg.ffmpeg.LibFfmpeg binds. It runs
 * the ffmpeg program of the machine (Debian's ffmpeg) with the arguments it is given; argv[0] is the
 * program's name and is replaced by "ffmpeg". One job runs at a time.
 */
#include <jni.h>
#include <errno.h>
#include <fcntl.h>
#include <pthread.h>
#include <signal.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/types.h>
#include <sys/wait.h>
#include <unistd.h>

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static pid_t job = 0;
static long long out_time_us = 0;
static long long total_size = 0;

static void parse_progress_line(const char *line) {
    long long value;
    pthread_mutex_lock(&lock);
    if (sscanf(line, "out_time_us=%lld", &value) == 1 && value >= 0) {
        out_time_us = value;
    } else if (sscanf(line, "total_size=%lld", &value) == 1 && value >= 0) {
        total_size = value;
    }
    pthread_mutex_unlock(&lock);
}

/* Runs ffmpeg with aryCommand[1..], blocks until it ends and returns its exit code. */
JNIEXPORT jint JNICALL Java_ffmpeg_ffmpeg_LibFfmpeg_runProcess(JNIEnv *env, jclass cls, jobjectArray command) {
    jsize count = (*env)->GetArrayLength(env, command);
    /* "ffmpeg", five options of ours, then the given arguments after argv[0], then NULL */
    char **argv = calloc((size_t) count + 7, sizeof(char *));
    int argc = 0;
    argv[argc++] = strdup("ffmpeg");
    argv[argc++] = strdup("-nostdin");
    argv[argc++] = strdup("-v");
    argv[argc++] = strdup("error");
    argv[argc++] = strdup("-progress");
    argv[argc++] = strdup("pipe:3");
    for (jsize i = 1; i < count; i++) {
        jstring arg = (jstring) (*env)->GetObjectArrayElement(env, command, i);
        const char *text = arg ? (*env)->GetStringUTFChars(env, arg, NULL) : NULL;
        argv[argc++] = strdup(text ? text : "");
        if (text) (*env)->ReleaseStringUTFChars(env, arg, text);
    }
    argv[argc] = NULL;

    int fds[2];
    if (pipe(fds) != 0) return -1;
    pthread_mutex_lock(&lock);
    out_time_us = 0;
    total_size = 0;
    pid_t pid = fork();
    if (pid == 0) {
        /* the child reads nothing, prints its errors on stderr and its progress on fd 3 */
        int devnull = open("/dev/null", O_RDWR);
        dup2(devnull, 0);
        dup2(devnull, 1);
        close(fds[0]);
        if (fds[1] != 3) {
            dup2(fds[1], 3);
            close(fds[1]);
        }
        execvp("ffmpeg", argv);
        _exit(127);
    }
    job = pid > 0 ? pid : 0;
    pthread_mutex_unlock(&lock);
    close(fds[1]);

    int status = -1;
    if (pid > 0) {
        FILE *progress = fdopen(fds[0], "r");
        char line[256];
        while (progress && fgets(line, sizeof line, progress)) parse_progress_line(line);
        if (progress) fclose(progress); else close(fds[0]);
        while (waitpid(pid, &status, 0) < 0 && errno == EINTR) {}
        pthread_mutex_lock(&lock);
        job = 0;
        pthread_mutex_unlock(&lock);
    } else {
        close(fds[0]);
    }
    for (int i = 0; i < argc; i++) free(argv[i]);
    free(argv);
    if (pid <= 0) return -1;
    if (WIFEXITED(status)) return WEXITSTATUS(status);
    return 128 + WTERMSIG(status);
}

/* "seconds,bytes" of the job's latest progress: the time written so far and the output's size. */
JNIEXPORT jstring JNICALL Java_ffmpeg_ffmpeg_LibFfmpeg_getProgressNew(JNIEnv *env, jclass cls) {
    char text[64];
    pthread_mutex_lock(&lock);
    snprintf(text, sizeof text, "%lld.%02lld,%lld", out_time_us / 1000000, out_time_us % 1000000 / 10000, total_size);
    pthread_mutex_unlock(&lock);
    return (*env)->NewStringUTF(env, text);
}

/* Stops the running job: 0 when one was stopped, -1 when none was running. */
JNIEXPORT jint JNICALL Java_ffmpeg_ffmpeg_LibFfmpeg_cancelProcess(JNIEnv *env, jclass cls) {
    pthread_mutex_lock(&lock);
    int stopped = job > 0 && kill(job, SIGKILL) == 0 ? 0 : -1;
    pthread_mutex_unlock(&lock);
    return stopped;
}
