/*
 * libNTDomain: a stand-in for Windows sign-in, implementing the native methods of
 * com.prilelin.security.server.adapters.NT.NTDomain. It accepts only the user and password
 * pairs listed in the file named by the environment variable NTDOMAIN_USERS and refuses all
 * others; the domain argument is not checked.
 *
 * File format, one account a line ('#' lines and blank lines are skipped):
 *   user:password[:group,group...]
 * User names match ignoring case, passwords exactly; neither may hold ':'.
 * verify() is true when the file can be read. groupsContainingUser() gives the listed groups
 * (an empty array for a user without groups or not listed).
 *
 * Build:
 *   gcc -shared -fPIC -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
 *       -o libNTDomain.so stubs/ntdomain/NTDomain.c
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>

/* Finds the line for user and copies its password and groups fields (groups may be empty). */
static int lookup(const char *user, char *pw, char *groups, size_t size)
{
	const char *path = getenv("NTDOMAIN_USERS");
	FILE *f = path ? fopen(path, "r") : NULL;
	char line[1024];
	int found = 0;

	if (!f)
		return 0;
	while (!found && fgets(line, sizeof line, f)) {
		char *p, *g;
		line[strcspn(line, "\r\n")] = '\0';
		if (line[0] == '#' || !(p = strchr(line, ':')))
			continue;
		*p++ = '\0';
		if (strcasecmp(line, user) != 0)
			continue;
		if ((g = strchr(p, ':')))
			*g++ = '\0';
		snprintf(pw, size, "%s", p);
		snprintf(groups, size, "%s", g ? g : "");
		found = 1;
	}
	fclose(f);
	return found;
}

JNIEXPORT jboolean JNICALL Java_com_prilelin_security_server_adapters_NT_NTDomain_checkPassword(
	JNIEnv *env, jobject self, jstring jUser, jstring jPassword, jstring jDomain)
{
	char pw[1024], groups[1024];
	const char *user, *password;
	jboolean ok;

	if (!jUser || !jPassword)
		return JNI_FALSE;
	user = (*env)->GetStringUTFChars(env, jUser, NULL);
	password = (*env)->GetStringUTFChars(env, jPassword, NULL);
	ok = lookup(user, pw, groups, sizeof pw) && strcmp(pw, password) == 0;
	(*env)->ReleaseStringUTFChars(env, jUser, user);
	(*env)->ReleaseStringUTFChars(env, jPassword, password);
	return ok;
}

JNIEXPORT jobjectArray JNICALL Java_com_prilelin_security_server_adapters_NT_NTDomain_groupsContainingUser(
	JNIEnv *env, jobject self, jstring jUser, jstring jDomain)
{
	char pw[1024], groups[1024], *names[sizeof groups / 2 + 1], *save = NULL;
	const char *user;
	int n = 0, i;
	jobjectArray ret;

	groups[0] = '\0';
	if (jUser) {
		user = (*env)->GetStringUTFChars(env, jUser, NULL);
		if (!lookup(user, pw, groups, sizeof pw))
			groups[0] = '\0';
		(*env)->ReleaseStringUTFChars(env, jUser, user);
	}
	for (names[0] = strtok_r(groups, ",", &save); names[n]; names[++n] = strtok_r(NULL, ",", &save))
		;
	ret = (*env)->NewObjectArray(env, n, (*env)->FindClass(env, "java/lang/String"), NULL);
	for (i = 0; i < n; i++)
		(*env)->SetObjectArrayElement(env, ret, i, (*env)->NewStringUTF(env, names[i]));
	return ret;
}

JNIEXPORT jboolean JNICALL Java_com_prilelin_security_server_adapters_NT_NTDomain_verify(
	JNIEnv *env, jobject self, jstring jDomain)
{
	const char *path = getenv("NTDOMAIN_USERS");
	FILE *f = path ? fopen(path, "r") : NULL;

	if (!f)
		return JNI_FALSE;
	fclose(f);
	return JNI_TRUE;
}
