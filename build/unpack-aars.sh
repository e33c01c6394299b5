#!/bin/bash
# Unpacks each AAR that maven-dependency-plugin copied to $1/aar-files into $1/aar/<name>/ and puts
# its classes.jar (and libs/*.jar) into $1/classes, so that the module's jar holds them all.
set -e
target="$1"
rm -rf "$target/aar"
mkdir -p "$target/aar" "$target/classes"
for f in "$target"/aar-files/*.aar; do
  name=$(basename "$f" .aar)
  dir="$target/aar/$name"
  mkdir -p "$dir"
  unzip -qo "$f" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes"
  done
done
rm -rf "$target/classes/META-INF"
# the old support library is here for its classes alone: its res would clash with androidx's
rm -rf "$target"/aar/support-compat-*/res "$target"/aar/support-fragment-*/res
