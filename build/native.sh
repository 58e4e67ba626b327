#!/usr/bin/env bash
# Builds the C stand-ins under stubs/native into shared libraries on java.library.path for the tests and the start.
set -euo pipefail
out=$1
mkdir -p "$out"
jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
for src in stubs/native/*.c; do
    [ -f "$src" ] || continue
    name=$(basename "$src" .c)
    gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" -o "$out/lib$name.so" "$src"
done
