/*
 * JNI dispatcher behind pss.core.tools.jnidisp.CFunc: finds a function in a shared library
 * (dlopen/dlsym) and calls it through libffi with the Java arguments converted to C values
 * (Integer -> int, Float -> float, Double -> double, String -> const char *, CPtr -> its
 * pointer, null -> NULL). Errors are raised as Java exceptions.
 */
#include <jni.h>
#include <dlfcn.h>
#include <stdint.h>
#include <stdlib.h>
#include <ffi.h>

union value {
	ffi_arg i;
	int s;
	float f;
	double d;
	void *p;
};

static void throw_new(JNIEnv *env, const char *className, const char *message)
{
	jclass cls = (*env)->FindClass(env, className);
	if (cls != NULL)
		(*env)->ThrowNew(env, cls, message);
}

static jlong get_peer(JNIEnv *env, jobject ptr)
{
	jclass cls = (*env)->FindClass(env, "pss/core/tools/jnidisp/CPtr");
	return (*env)->GetLongField(env, ptr, (*env)->GetFieldID(env, cls, "peer", "J"));
}

JNIEXPORT jlong JNICALL Java_pss_core_tools_jnidisp_CFunc_find(JNIEnv *env, jobject self,
		jstring library, jstring function)
{
	const char *lib = (*env)->GetStringUTFChars(env, library, NULL);
	const char *fn = (*env)->GetStringUTFChars(env, function, NULL);
	void *sym = NULL;
	void *handle = dlopen(lib, RTLD_NOW);
	if (handle == NULL) {
		throw_new(env, "java/lang/UnsatisfiedLinkError", dlerror());
	} else {
		dlerror();
		sym = dlsym(handle, fn);
		if (sym == NULL)
			throw_new(env, "java/lang/UnsatisfiedLinkError", dlerror());
	}
	(*env)->ReleaseStringUTFChars(env, library, lib);
	(*env)->ReleaseStringUTFChars(env, function, fn);
	return (jlong) (intptr_t) sym;
}

/* Calls the function in self's peer with args; returns 0, or -1 with a Java exception pending. */
static int dispatch(JNIEnv *env, jobject self, jobjectArray args, ffi_type *rtype,
		union value *result)
{
	jsize n = args == NULL ? 0 : (*env)->GetArrayLength(env, args);
	ffi_type **types = calloc(n + 1, sizeof(ffi_type *));
	void **values = calloc(n + 1, sizeof(void *));
	union value *storage = calloc(n + 1, sizeof(union value));
	jstring *strings = calloc(n + 1, sizeof(jstring));
	jclass intCls = (*env)->FindClass(env, "java/lang/Integer");
	jclass floatCls = (*env)->FindClass(env, "java/lang/Float");
	jclass doubleCls = (*env)->FindClass(env, "java/lang/Double");
	jclass stringCls = (*env)->FindClass(env, "java/lang/String");
	jclass ptrCls = (*env)->FindClass(env, "pss/core/tools/jnidisp/CPtr");
	int status = 0;
	jsize i;
	ffi_cif cif;

	for (i = 0; i < n && status == 0; i++) {
		jobject arg = (*env)->GetObjectArrayElement(env, args, i);
		values[i] = &storage[i];
		if (arg == NULL) {
			types[i] = &ffi_type_pointer;
			storage[i].p = NULL;
		} else if ((*env)->IsInstanceOf(env, arg, intCls)) {
			types[i] = &ffi_type_sint;
			storage[i].s = (*env)->CallIntMethod(env, arg,
					(*env)->GetMethodID(env, intCls, "intValue", "()I"));
		} else if ((*env)->IsInstanceOf(env, arg, floatCls)) {
			types[i] = &ffi_type_float;
			storage[i].f = (*env)->CallFloatMethod(env, arg,
					(*env)->GetMethodID(env, floatCls, "floatValue", "()F"));
		} else if ((*env)->IsInstanceOf(env, arg, doubleCls)) {
			types[i] = &ffi_type_double;
			storage[i].d = (*env)->CallDoubleMethod(env, arg,
					(*env)->GetMethodID(env, doubleCls, "doubleValue", "()D"));
		} else if ((*env)->IsInstanceOf(env, arg, stringCls)) {
			types[i] = &ffi_type_pointer;
			strings[i] = (jstring) arg;
			storage[i].p = (void *) (*env)->GetStringUTFChars(env, strings[i], NULL);
			continue; /* the local reference is released with the string below */
		} else if ((*env)->IsInstanceOf(env, arg, ptrCls)) {
			types[i] = &ffi_type_pointer;
			storage[i].p = (void *) (intptr_t) get_peer(env, arg);
		} else {
			throw_new(env, "java/lang/IllegalArgumentException",
					"unsupported argument type for a C function");
			status = -1;
		}
		if (arg != NULL)
			(*env)->DeleteLocalRef(env, arg);
	}

	if (status == 0 && ffi_prep_cif(&cif, FFI_DEFAULT_ABI, (unsigned int) n, rtype, types) != FFI_OK) {
		throw_new(env, "java/lang/IllegalArgumentException", "cannot prepare the C call");
		status = -1;
	}
	if (status == 0)
		ffi_call(&cif, (void (*)(void)) (intptr_t) get_peer(env, self), result, values);

	for (i = 0; i < n; i++) {
		if (strings[i] != NULL) {
			(*env)->ReleaseStringUTFChars(env, strings[i], (const char *) storage[i].p);
			(*env)->DeleteLocalRef(env, strings[i]);
		}
	}
	free(types);
	free(values);
	free(storage);
	free(strings);
	return status;
}

JNIEXPORT jobject JNICALL Java_pss_core_tools_jnidisp_CFunc_callCPtr(JNIEnv *env, jobject self,
		jobjectArray args)
{
	union value result;
	jclass cls;
	jobject ptr;
	if (dispatch(env, self, args, &ffi_type_pointer, &result) != 0)
		return NULL;
	cls = (*env)->FindClass(env, "pss/core/tools/jnidisp/CPtr");
	ptr = (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "()V"));
	if (ptr != NULL)
		(*env)->SetLongField(env, ptr, (*env)->GetFieldID(env, cls, "peer", "J"),
				(jlong) (intptr_t) result.p);
	return ptr;
}

JNIEXPORT void JNICALL Java_pss_core_tools_jnidisp_CFunc_callVoid(JNIEnv *env, jobject self,
		jobjectArray args)
{
	union value result;
	dispatch(env, self, args, &ffi_type_void, &result);
}

JNIEXPORT jdouble JNICALL Java_pss_core_tools_jnidisp_CFunc_callDouble(JNIEnv *env, jobject self,
		jobjectArray args)
{
	union value result;
	if (dispatch(env, self, args, &ffi_type_double, &result) != 0)
		return 0;
	return result.d;
}

JNIEXPORT jfloat JNICALL Java_pss_core_tools_jnidisp_CFunc_callFloat(JNIEnv *env, jobject self,
		jobjectArray args)
{
	union value result;
	if (dispatch(env, self, args, &ffi_type_float, &result) != 0)
		return 0;
	return result.f;
}

JNIEXPORT jint JNICALL Java_pss_core_tools_jnidisp_CFunc_callInt(JNIEnv *env, jobject self,
		jobjectArray args)
{
	union value result;
	if (dispatch(env, self, args, &ffi_type_sint, &result) != 0)
		return 0;
	return (jint) result.i;
}
