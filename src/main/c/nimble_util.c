/*
 * nimble_util: the native helpers of com.obvivio.util.server.PasswordUtil
 * (a line read from the terminal without echo) and HRTime (a monotonic clock).
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <termios.h>
#include <time.h>
#include <unistd.h>

static struct timespec start;

JNIEXPORT jstring JNICALL Java_com_obvivio_util_server_PasswordUtil_getString(JNIEnv *env, jclass cls)
{
	struct termios old, quiet;
	int tty = isatty(STDIN_FILENO) && tcgetattr(STDIN_FILENO, &old) == 0;
	size_t size = 64, len = 0;
	char *line = malloc(size);
	int c;
	jstring result;

	if (tty) {
		quiet = old;
		quiet.c_lflag &= ~ECHO;
		tcsetattr(STDIN_FILENO, TCSAFLUSH, &quiet);
	}
	while ((c = getchar()) != EOF && c != '\n' && c != '\r') {
		if (len + 1 == size)
			line = realloc(line, size *= 2);
		line[len++] = (char) c;
	}
	line[len] = '\0';
	if (tty) {
		tcsetattr(STDIN_FILENO, TCSAFLUSH, &old);
		putchar('\n');
	}
	result = (*env)->NewStringUTF(env, line);
	free(line);
	return result;
}

JNIEXPORT void JNICALL Java_com_obvivio_util_server_HRTime_init(JNIEnv *env, jclass cls)
{
	clock_gettime(CLOCK_MONOTONIC, &start);
}

/* Nanoseconds since init. */
JNIEXPORT jlong JNICALL Java_com_obvivio_util_server_HRTime_gettime(JNIEnv *env, jclass cls)
{
	struct timespec now;
	clock_gettime(CLOCK_MONOTONIC, &now);
	return (jlong) (now.tv_sec - start.tv_sec) * 1000000000LL + (now.tv_nsec - start.tv_nsec);
}
