/*
 * native-lib: the keep-alive watcher behind vchat.common.keep_alive.Wathcer.
 *
 * createWatcher(name) opens a local socket <java.io.tmpdir>/keep_alive_<pid>.sock and forks a
 * watcher process that waits on it; connectToMonitor() connects the app to the watcher, which
 * answers with one byte once it has accepted. When the app's side goes away (its process ended),
 * the watcher tries to start the named service again: it runs $KEEP_ALIVE_RESTART through sh with
 * the service's class name as $1 if that is set, else Android's `am startservice` where there is
 * one, else it only logs. Then it removes the socket and ends.
 */
#include <jni.h>

#include <errno.h>
#include <fcntl.h>
#include <poll.h>
#include <signal.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/un.h>
#include <sys/wait.h>
#include <unistd.h>

#define AM "/system/bin/am"

static struct sockaddr_un monitor_addr;
static pid_t watcher_pid = -1;
static int monitor_fd = -1;

static void throw_state(JNIEnv *env, const char *what, int err) {
    char msg[256];
    snprintf(msg, sizeof msg, "keep_alive: %s %s%s%s", what, monitor_addr.sun_path,
             err ? ": " : "", err ? strerror(err) : "");
    (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalStateException"), msg);
}

/* The watcher's log: one line on stderr. */
static void watcher_log(const char *msg, const char *arg) {
    char line[512];
    int n = snprintf(line, sizeof line, "[keep_alive] watcher %d: %s %s\n", (int) getpid(), msg, arg);
    if (n > 0 && write(2, line, n < (int) sizeof line ? n : (int) sizeof line - 1) < 0) {
        /* nowhere else to tell */
    }
}

/* Runs in the forked watcher; never returns. */
static void run_watcher(int server_fd, pid_t app_pid, const char *service, const char *package) {
    /* Keep only the socket and stderr; take back the signals the JVM had claimed. */
    int null_fd = open("/dev/null", O_RDWR);
    dup2(null_fd, 0);
    dup2(2, 1);
    for (long fd = 3, max = sysconf(_SC_OPEN_MAX); fd < max && fd < (1L << 20); fd++) {
        if (fd != server_fd) {
            close((int) fd);
        }
    }
    sigset_t all;
    sigemptyset(&all);
    sigprocmask(SIG_SETMASK, &all, NULL);
    int sigs[] = {SIGHUP, SIGINT, SIGQUIT, SIGTERM, SIGPIPE};
    for (unsigned i = 0; i < sizeof sigs / sizeof sigs[0]; i++) {
        signal(sigs[i], SIG_DFL);
    }

    watcher_log("waiting for the app to connect, watching", service);
    int app_fd = -1;
    struct pollfd wait_app = {server_fd, POLLIN, 0};
    while (app_fd < 0 && getppid() == app_pid) {
        if (poll(&wait_app, 1, 1000) > 0) {
            app_fd = accept(server_fd, NULL, NULL);
        }
    }
    close(server_fd);
    if (app_fd >= 0) {
        char b = 1;
        send(app_fd, &b, 1, MSG_NOSIGNAL);
        ssize_t n;
        while ((n = read(app_fd, &b, 1)) > 0 || (n < 0 && errno == EINTR)) {
        }
    }
    unlink(monitor_addr.sun_path);
    watcher_log(app_fd >= 0 ? "the app's side went away, restarting" : "the app went away before it connected, restarting",
                service);

    const char *command = getenv("KEEP_ALIVE_RESTART");
    char component[512];
    if (command != NULL && *command) {
        execlp("sh", "sh", "-c", command, "sh", service, (char *) NULL);
    } else if (*package && access(AM, X_OK) == 0) {
        snprintf(component, sizeof component, "%s/%s", package, service);
        execl(AM, "am", "startservice", "-n", component, (char *) NULL);
    } else {
        watcher_log("no restart command here (KEEP_ALIVE_RESTART unset, no " AM "), not started:", service);
        _exit(0);
    }
    watcher_log("could not run the restart command:", strerror(errno));
    _exit(1);
}

JNIEXPORT void JNICALL
Java_vchat_common_keep_1alive_Wathcer_createWatcher(JNIEnv *env, jobject thiz, jstring name) {
    if (watcher_pid > 0 && waitpid(watcher_pid, NULL, WNOHANG) == 0) {
        return; /* this process has its watcher */
    }
    if (monitor_fd >= 0) {
        close(monitor_fd);
        monitor_fd = -1;
    }
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get_property = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring tmp = (jstring) (*env)->CallStaticObjectMethod(env, system, get_property, (*env)->NewStringUTF(env, "java.io.tmpdir"));
    const char *dir = (*env)->GetStringUTFChars(env, tmp, NULL);
    monitor_addr.sun_family = AF_UNIX;
    int len = snprintf(monitor_addr.sun_path, sizeof monitor_addr.sun_path, "%s/keep_alive_%d.sock", dir, (int) getpid());
    (*env)->ReleaseStringUTFChars(env, tmp, dir);
    if (len >= (int) sizeof monitor_addr.sun_path) {
        throw_state(env, "socket path too long:", 0);
        return;
    }

    char service[256];
    const char *chars = (*env)->GetStringUTFChars(env, name, NULL);
    snprintf(service, sizeof service, "%s", chars);
    (*env)->ReleaseStringUTFChars(env, name, chars);
    /* On Android the process's command line is its name: the package, maybe with ":process". */
    char package[256] = "";
    int cmdline = open("/proc/self/cmdline", O_RDONLY);
    if (cmdline >= 0) {
        ssize_t n = read(cmdline, package, sizeof package - 1);
        package[n > 0 ? n : 0] = '\0';
        package[strcspn(package, ":")] = '\0';
        close(cmdline);
    }

    int server_fd = socket(AF_UNIX, SOCK_STREAM | SOCK_CLOEXEC, 0);
    unlink(monitor_addr.sun_path);
    if (server_fd < 0 || bind(server_fd, (struct sockaddr *) &monitor_addr, sizeof monitor_addr) != 0
            || listen(server_fd, 1) != 0) {
        int err = errno;
        if (server_fd >= 0) {
            close(server_fd);
        }
        throw_state(env, "listen on", err);
        return;
    }
    pid_t app_pid = getpid();
    pid_t pid = fork();
    if (pid == 0) {
        run_watcher(server_fd, app_pid, service, package);
    }
    int err = errno;
    close(server_fd);
    if (pid < 0) {
        unlink(monitor_addr.sun_path);
        throw_state(env, "fork the watcher for", err);
        return;
    }
    watcher_pid = pid;
}

JNIEXPORT void JNICALL
Java_vchat_common_keep_1alive_Wathcer_connectToMonitor(JNIEnv *env, jobject thiz) {
    if (monitor_fd >= 0) {
        return;
    }
    if (watcher_pid <= 0) {
        throw_state(env, "no watcher (createWatcher first) for", 0);
        return;
    }
    int fd = socket(AF_UNIX, SOCK_STREAM | SOCK_CLOEXEC, 0);
    char ack;
    ssize_t n = -1;
    errno = 0;
    if (fd >= 0 && connect(fd, (struct sockaddr *) &monitor_addr, sizeof monitor_addr) == 0) {
        while ((n = read(fd, &ack, 1)) < 0 && errno == EINTR) {
        }
    }
    if (n != 1) {
        int err = errno;
        if (fd >= 0) {
            close(fd);
        }
        throw_state(env, n == 0 ? "the watcher closed the connection at" : "connect to", n == 0 ? 0 : err);
        return;
    }
    monitor_fd = fd;
}
