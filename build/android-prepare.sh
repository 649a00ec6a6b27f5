#!/usr/bin/env bash
# Android build steps Maven has no plugin for here: puts the unpacked .aar classes beside the app's,
# generates R (Debian's aapt), BuildConfig, the AIDL interfaces (Debian's aidl), the JNI stand-ins
# (gcc) and the Robolectric test config.
# Usage: android-prepare.sh <target dir> <framework-res.apk>
set -euo pipefail
target=$1
framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
gen=$target/generated-sources
mkdir -p "$target/classes" "$gen/r" "$gen/aidl" "$gen/buildconfig" "$target/native" "$target/test-config"

# Each .aar unpacked once into target/aar/<name>/.
for aar in "$target"/aar-files/*.aar; do
  dir=$target/aar/$(basename "$aar" .aar)
  [ -d "$dir" ] && [ "$dir" -nt "$aar" ] && continue
  rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
done

# Library classes: each classes.jar (and libs/*.jar) unpacked into target/classes.
res_args=()
packages=()
for lib in "$target"/aar/*/; do
  for jar in "$lib"classes.jar "$lib"libs/*.jar; do
    [ -f "$jar" ] && { unzip -qqo "$jar" -d "$target/classes" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]; }
  done
  if [ -f "$lib/AndroidManifest.xml" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$lib/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages+=("$pkg")
  fi
  if [ -d "$lib/res" ] && [ -n "$(ls -A "$lib/res")" ]; then
    # aapt 1 refuses <id name="x"/>: write it as <item type="id" name="x"/>.
    { grep -rlE '<id name=' "$lib/res" || true; } | xargs -r sed -i -E 's|<id name="([^"]*)"[[:space:]]*/>|<item type="id" name="\1"/>|g'
    res_args+=(-S "$lib/res")
  fi
done
packages+=(com.wellevel.mylgid)
extra=$(IFS=:; echo "${packages[*]}")

rm -rf "$gen/r"; mkdir -p "$gen/r"
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -m -f --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" --extra-packages "$extra" \
  -I "$framework" -J "$gen/r" -F "$target/resources.ap_"

mkdir -p "$gen/buildconfig/com/priralio/blocksmishing"
cat > "$gen/buildconfig/com/priralio/blocksmishing/BuildConfig.java" <<JAVA
package com.priralio.blocksmishing;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.priralio.blocksmishing";
    public static final boolean NO_USIM = false;
}
JAVA

if [ -d "$base/src/main/aidl" ]; then
  find "$base/src/main/aidl" -name '*.aidl' | while read -r f; do
    grep -q '^parcelable' "$f" || aidl -I"$base/src/main/aidl" -o"$gen/aidl" "$f"
  done
fi

if [ -d "$base/stubs/jni" ]; then
  java_home=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
  for c in "$base"/stubs/jni/*.c; do
    [ -f "$c" ] || continue
    gcc -shared -fPIC -I"$java_home/include" -I"$java_home/include/linux" -o "$target/native/lib$(basename "$c" .c).so" "$c"
  done
fi

mkdir -p "$target/test-config/com/android/tools"
cat > "$target/test-config/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=com.priralio.blocksmishing
PROPS
