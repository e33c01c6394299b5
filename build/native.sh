#!/bin/bash
# native-lib: builds src/main/cpp/native-lib.c with the machine's gcc for the machine it runs on, as
# <out dir>/libnative-lib.so, which the tests and the start command find through java.library.path.
# usage: native.sh <project root> <out dir> <java.home>
set -e
root="$1"; out="$2"; jdk="$3"
# jni.h is in the JDK's include/ (java.home is the JDK itself from Java 9 on, its jre/ before)
[ -f "$jdk/include/jni.h" ] || jdk="$jdk/.."
mkdir -p "$out"
gcc -shared -fPIC -O2 -Wall -I "$jdk/include" -I "$jdk/include/linux" \
  -o "$out/libnative-lib.so" "$root/src/main/cpp/native-lib.c"
