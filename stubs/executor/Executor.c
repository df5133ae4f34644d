/*
 * Stand-in for the native query engine behind com.prilelin.nie.server.Executor (libExecutor).
 * Each native method of Executor is handed to the static method of the same name and signature
 * in the Java class stubs.executor.QueryEngine (stubs/executor/java); an exception that method
 * throws reaches the caller unchanged.
 */
#include <jni.h>

#define EXECUTOR "Lcom/prilelin/nie/server/Executor$IController;"

static jmethodID find(JNIEnv *env, jclass *cls, const char *name, const char *sig)
{
	*cls = (*env)->FindClass(env, "stubs/executor/QueryEngine");
	return *cls == NULL ? NULL : (*env)->GetStaticMethodID(env, *cls, name, sig);
}

JNIEXPORT jboolean JNICALL Java_com_prilelin_nie_server_Executor_init(JNIEnv *env, jclass c, jobject controller,
	jobject configDb, jobject adapterManager, jstring frameworkKey)
{
	jclass cls; jmethodID m = find(env, &cls, "init", "(" EXECUTOR "Lcom/obvivio/config/impl/ConfigDB;"
		"Lcom/prilelin/nap/manager/AdapterManager;Ljava/lang/String;)Z");
	return m == NULL ? JNI_FALSE : (*env)->CallStaticBooleanMethod(env, cls, m, controller, configDb, adapterManager, frameworkKey);
}

JNIEXPORT jlong JNICALL Java_com_prilelin_nie_server_Executor_prepareQuery(JNIEnv *env, jclass c, jstring text,
	jobjectArray params, jlong type)
{
	jclass cls; jmethodID m = find(env, &cls, "prepareQuery", "(Ljava/lang/String;[Ljava/lang/Object;J)J");
	return m == NULL ? 0 : (*env)->CallStaticLongMethod(env, cls, m, text, params, type);
}

JNIEXPORT jlong JNICALL Java_com_prilelin_nie_server_Executor_executePreparedQuery(JNIEnv *env, jclass c, jlong h,
	jstring user, jobjectArray params, jobject sink, jobject buffer, jlong hint, jboolean annotations, jstring name,
	jboolean passThrough)
{
	jclass cls; jmethodID m = find(env, &cls, "executePreparedQuery", "(JLjava/lang/String;[Ljava/lang/Object;"
		"Lcom/prilelin/nie/server/IResultSink;Ljava/nio/ByteBuffer;JZLjava/lang/String;Z)J");
	return m == NULL ? 0 : (*env)->CallStaticLongMethod(env, cls, m, h, user, params, sink, buffer, hint, annotations,
		name, passThrough);
}

JNIEXPORT jlong JNICALL Java_com_prilelin_nie_server_Executor_executePreparedQueryWithBXMLParameters(JNIEnv *env,
	jclass c, jlong h, jstring user, jobject data, jobjectArray params, jobject sink, jobject buffer, jlong hint,
	jboolean annotations, jstring name, jboolean passThrough)
{
	jclass cls; jmethodID m = find(env, &cls, "executePreparedQueryWithBXMLParameters", "(JLjava/lang/String;"
		"Ljava/util/Map;[Ljava/lang/Object;Lcom/prilelin/nie/server/IResultSink;Ljava/nio/ByteBuffer;JZLjava/lang/String;Z)J");
	return m == NULL ? 0 : (*env)->CallStaticLongMethod(env, cls, m, h, user, data, params, sink, buffer, hint,
		annotations, name, passThrough);
}

JNIEXPORT jobject JNICALL Java_com_prilelin_nie_server_Executor_getQueryStats(JNIEnv *env, jclass c, jlong h)
{
	jclass cls; jmethodID m = find(env, &cls, "getQueryStats", "(J)Ljava/util/Map;");
	return m == NULL ? NULL : (*env)->CallStaticObjectMethod(env, cls, m, h);
}

JNIEXPORT void JNICALL Java_com_prilelin_nie_server_Executor_testConnection(JNIEnv *env, jclass c, jstring name,
	jobject token)
{
	jclass cls; jmethodID m = find(env, &cls, "testConnection", "(Ljava/lang/String;Ljava/util/Map;)V");
	if (m != NULL)
		(*env)->CallStaticVoidMethod(env, cls, m, name, token);
}

/* The methods that take a handle, or nothing, and return nothing. */
#define HANDLE_CALL(NAME) \
JNIEXPORT void JNICALL Java_com_prilelin_nie_server_Executor_##NAME(JNIEnv *env, jclass c, jlong h) \
{ \
	jclass cls; jmethodID m = find(env, &cls, #NAME, "(J)V"); \
	if (m != NULL) \
		(*env)->CallStaticVoidMethod(env, cls, m, h); \
}
#define PLAIN_CALL(NAME) \
JNIEXPORT void JNICALL Java_com_prilelin_nie_server_Executor_##NAME(JNIEnv *env, jclass c) \
{ \
	jclass cls; jmethodID m = find(env, &cls, #NAME, "()V"); \
	if (m != NULL) \
		(*env)->CallStaticVoidMethod(env, cls, m); \
}

HANDLE_CALL(destroyPreparedQuery)
HANDLE_CALL(close)
HANDLE_CALL(stopExecution)
PLAIN_CALL(resetStats)
PLAIN_CALL(shutdown)
PLAIN_CALL(updateLog)
