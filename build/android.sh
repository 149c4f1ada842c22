#!/usr/bin/env bash
# Android steps of the Maven build (generate-sources): unpacks the AARs, puts their classes on
# the classpath, runs Debian's aapt to make R for the app and every AAR package plus the resource
# package Robolectric loads, and builds the native filter library with gcc.
set -euo pipefail
cd "$(dirname "$0")/.."
top=$(pwd)
out=$top/target
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$out/classes" "$out/generated-sources/r" "$out/native" "$out/test-classes/com/android/tools"

res=() packages=()
for file in "$out"/aar/*.aar; do
    aar=${file%.aar}
    [ -d "$aar" ] || (mkdir -p "$aar" && cd "$aar" && jar xf "$file")
    [ -f "$aar/classes.jar" ] && (cd "$out/classes" && jar xf "$aar/classes.jar")
    [ -d "$aar/res" ] && res+=(-S "$aar/res")
    if [ -s "$aar/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I "$framework" -J "$out/generated-sources/r" -F "$out/app.ap_" \
    --extra-packages "$extra"

java_home=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
gcc -shared -fPIC -O2 -I"$java_home/include" -I"$java_home/include/linux" \
    -o "$out/native/libNativeImageProcessor.so" src/main/c/*.c

cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$out/app.ap_
android_merged_assets=$top/src/main/assets
android_custom_package=com.ixvonex.photoframes
PROPS
