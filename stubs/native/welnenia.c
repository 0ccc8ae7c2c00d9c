/*
 * Stand-in for the native remote-desktop library welnenia-android that GlobalApp loads: the JNI
 * side of services.LibWelneNia. connect asks the remote host named by the session's bookmark
 * (GlobalApp.getSession(instance).getBookmark(): hostname, port, username) to open the session's
 * type and url; the remote host stand-in (stubs/server, stubserver.RemoteHost) records them as the
 * session's evidence. Success, failure and disconnection are reported through LibWelneNia's static
 * On* methods on the calling thread. Built with gcc during the Maven build (see pom.xml).
 */
#include <jni.h>
#include <netdb.h>
#include <stdio.h>
#include <string.h>
#include <sys/socket.h>
#include <unistd.h>

#define MAX_INSTANCES 64
#define FREE 0
#define CREATED 1
#define CONNECTED 2

static int state[MAX_INSTANCES];

static void report(JNIEnv *env, jclass lib, const char *method, jint instance) {
    jmethodID m = (*env)->GetStaticMethodID(env, lib, method, "(I)V");
    (*env)->CallStaticVoidMethod(env, lib, m, instance);
}

/* Appends the percent-encoded UTF-8 of a Java string (null as empty) to out. */
static void append(JNIEnv *env, char *out, size_t size, jstring value) {
    const char *s = value == NULL ? NULL : (*env)->GetStringUTFChars(env, value, NULL);
    size_t n = strlen(out);
    for (const unsigned char *p = (const unsigned char *) (s ? s : ""); *p && n + 4 < size; p++) {
        if ((*p >= 'a' && *p <= 'z') || (*p >= 'A' && *p <= 'Z') || (*p >= '0' && *p <= '9') || strchr("-_.~", *p)) {
            out[n++] = *p;
        } else {
            n += snprintf(out + n, size - n, "%%%02X", *p);
        }
    }
    out[n] = 0;
    if (s) {
        (*env)->ReleaseStringUTFChars(env, value, s);
    }
}

static jobject call(JNIEnv *env, jobject target, const char *method, const char *signature) {
    jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, target), method, signature);
    return (*env)->CallObjectMethod(env, target, m);
}

/* Sends the request to the host and port; 1 when the host answers 200. */
static int open_session(const char *host, int port, const char *request) {
    struct addrinfo hints = {0}, *addr, *a;
    char service[16];
    int ok = 0;
    hints.ai_socktype = SOCK_STREAM;
    snprintf(service, sizeof service, "%d", port);
    if (getaddrinfo(host, service, &hints, &addr) != 0) {
        return 0;
    }
    for (a = addr; a != NULL && !ok; a = a->ai_next) {
        char reply[512];
        ssize_t got, total = 0;
        int fd = socket(a->ai_family, a->ai_socktype, a->ai_protocol);
        if (fd >= 0 && connect(fd, a->ai_addr, a->ai_addrlen) == 0
                && write(fd, request, strlen(request)) == (ssize_t) strlen(request)) {
            /* The status line ("HTTP/1.1 200 OK") comes first; the rest is read to the end. */
            while ((got = read(fd, reply, sizeof reply)) > 0) {
                ok = ok || (total == 0 && got > 12 && strncmp(reply + 8, " 200", 4) == 0);
                total += got;
            }
        }
        if (fd >= 0) {
            close(fd);
        }
    }
    freeaddrinfo(addr);
    return ok;
}

JNIEXPORT jint JNICALL Java_com_welnenia_afreerdp_services_LibWelneNia_newInstance(JNIEnv *env, jclass lib) {
    for (int i = 1; i < MAX_INSTANCES; i++) {
        if (state[i] == FREE) {
            state[i] = CREATED;
            return i;
        }
    }
    return 0;
}

JNIEXPORT void JNICALL Java_com_welnenia_afreerdp_services_LibWelneNia_freeInstance(JNIEnv *env, jclass lib, jint instance) {
    if (instance > 0 && instance < MAX_INSTANCES) {
        state[instance] = FREE;
    }
}

JNIEXPORT jboolean JNICALL Java_com_welnenia_afreerdp_services_LibWelneNia_connect(JNIEnv *env, jclass lib, jint instance,
        jstring sessionId, jstring type, jstring url) {
    jclass app = (*env)->FindClass(env, "com/welnenia/afreerdp/application/GlobalApp");
    jmethodID getSession = (*env)->GetStaticMethodID(env, app, "getSession",
            "(I)Lcom/welnenia/afreerdp/application/SessionState;");
    jobject session = (*env)->CallStaticObjectMethod(env, app, getSession, instance);
    if (session == NULL || instance <= 0 || instance >= MAX_INSTANCES) {
        report(env, lib, "OnConnectionFailure", instance);
        return JNI_FALSE;
    }
    jobject bookmark = call(env, session, "getBookmark", "()Lcom/welnenia/afreerdp/domain/BookmarkBase;");
    jstring hostname = call(env, bookmark, "getHostname", "()Ljava/lang/String;");
    jint port = (*env)->CallIntMethod(env, bookmark,
            (*env)->GetMethodID(env, (*env)->GetObjectClass(env, bookmark), "getPort", "()I"));

    char request[4096] = "POST /remote/session?uid=", host[256] = "";
    append(env, request, sizeof request - 64, call(env, bookmark, "getUsername", "()Ljava/lang/String;"));
    strcat(request, "&sessionId=");
    append(env, request, sizeof request - 64, sessionId);
    strcat(request, "&type=");
    append(env, request, sizeof request - 64, type);
    strcat(request, "&url=");
    append(env, request, sizeof request - 64, url);
    strcat(request, " HTTP/1.0\r\nContent-Length: 0\r\n\r\n");
    if (hostname != NULL) {
        const char *h = (*env)->GetStringUTFChars(env, hostname, NULL);
        snprintf(host, sizeof host, "%s", h);
        (*env)->ReleaseStringUTFChars(env, hostname, h);
    }

    if (!open_session(host, port, request)) {
        report(env, lib, "OnConnectionFailure", instance);
        return JNI_FALSE;
    }
    state[instance] = CONNECTED;
    report(env, lib, "OnConnectionSuccess", instance);
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_welnenia_afreerdp_services_LibWelneNia_disconnect(JNIEnv *env, jclass lib, jint instance) {
    if (instance > 0 && instance < MAX_INSTANCES && state[instance] == CONNECTED) {
        state[instance] = CREATED;
        report(env, lib, "OnDisconnecting", instance);
        report(env, lib, "OnDisconnected", instance);
    }
}
