/*
 * Stand-in for the native tuniudns library (System.loadLibrary("tuniudns")), which neither
 * the tree nor a registry holds: the JNI side of com.veltezo.app.utils.VeltezoDns.
 * It keeps the domains it is given, resolves them with getaddrinfo to IPv4 dotted text,
 * counts errors, and tells the Java side whether to use its answers.
 */
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>
#include <netdb.h>
#include <sys/socket.h>
#include <netinet/in.h>
#include <arpa/inet.h>

struct domain {
    char *name;
    char ip[INET_ADDRSTRLEN];   /* empty until resolved */
    struct domain *next;
};

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static struct domain *domains;
static int forbid_auto_add;
static int enabled;
static int max_err_count;
static int err_count;

/* Resolves name to IPv4 dotted text in ip; returns 0 on success. */
static int resolve(const char *name, char *ip)
{
    struct addrinfo hints, *res;
    memset(&hints, 0, sizeof(hints));
    hints.ai_family = AF_INET;
    hints.ai_socktype = SOCK_STREAM;
    if (getaddrinfo(name, NULL, &hints, &res) != 0) {
        return -1;
    }
    inet_ntop(AF_INET, &((struct sockaddr_in *) res->ai_addr)->sin_addr, ip, INET_ADDRSTRLEN);
    freeaddrinfo(res);
    return 0;
}

/* Called with lock held. */
static struct domain *find(const char *name)
{
    struct domain *d;
    for (d = domains; d != NULL; d = d->next) {
        if (strcmp(d->name, name) == 0) {
            return d;
        }
    }
    return NULL;
}

/* Called with lock held. */
static struct domain *add(const char *name)
{
    struct domain *d = find(name);
    if (d == NULL) {
        d = calloc(1, sizeof(*d));
        d->name = strdup(name);
        d->next = domains;
        domains = d;
    }
    return d;
}

JNIEXPORT void JNICALL Java_com_veltezo_app_utils_VeltezoDns_init(JNIEnv *env, jobject thiz)
{
    pthread_mutex_lock(&lock);
    while (domains != NULL) {
        struct domain *next = domains->next;
        free(domains->name);
        free(domains);
        domains = next;
    }
    forbid_auto_add = 0;
    err_count = 0;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_veltezo_app_utils_VeltezoDns_addDomain(JNIEnv *env, jobject thiz,
        jstring domain, jboolean forbidAutoAddDomain)
{
    const char *name = (*env)->GetStringUTFChars(env, domain, NULL);
    pthread_mutex_lock(&lock);
    add(name);
    forbid_auto_add = forbidAutoAddDomain;
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseStringUTFChars(env, domain, name);
}

JNIEXPORT void JNICALL Java_com_veltezo_app_utils_VeltezoDns_loadConfig(JNIEnv *env, jobject thiz,
        jboolean isEnabled, jint maxErrorCount)
{
    pthread_mutex_lock(&lock);
    enabled = isEnabled;
    max_err_count = maxErrorCount;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jstring JNICALL Java_com_veltezo_app_utils_VeltezoDns_getDomainIp(JNIEnv *env, jobject thiz,
        jstring domain)
{
    char ip[INET_ADDRSTRLEN] = "";
    const char *name = (*env)->GetStringUTFChars(env, domain, NULL);
    struct domain *d;
    pthread_mutex_lock(&lock);
    d = find(name);
    if (d == NULL && !forbid_auto_add) {
        d = add(name);
    }
    if (d != NULL) {
        if (d->ip[0] == '\0') {
            resolve(name, d->ip);
        }
        strcpy(ip, d->ip);
    }
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseStringUTFChars(env, domain, name);
    return ip[0] == '\0' ? NULL : (*env)->NewStringUTF(env, ip);
}

JNIEXPORT jboolean JNICALL Java_com_veltezo_app_utils_VeltezoDns_useDns(JNIEnv *env, jobject thiz)
{
    jboolean use;
    pthread_mutex_lock(&lock);
    use = enabled && err_count < max_err_count;
    pthread_mutex_unlock(&lock);
    return use;
}

JNIEXPORT void JNICALL Java_com_veltezo_app_utils_VeltezoDns_addErrCount(JNIEnv *env, jobject thiz)
{
    pthread_mutex_lock(&lock);
    err_count++;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_veltezo_app_utils_VeltezoDns_run(JNIEnv *env, jobject thiz)
{
    struct domain *d;
    pthread_mutex_lock(&lock);
    for (d = domains; d != NULL; d = d->next) {
        resolve(d->name, d->ip);    /* a failed refresh keeps the last address */
    }
    pthread_mutex_unlock(&lock);
}
