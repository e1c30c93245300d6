#!/usr/bin/env bash
# Android part of the Maven build (generate-sources): puts each unpacked AAR's classes.jar on the
# class path, makes R and the resource apk with Debian's aapt, builds the native stand-ins with gcc
# and tells Robolectric where the manifest and resources are.
# Arguments: the build directory (target) and the JDK home.
set -euo pipefail
target=$1
jdk=$2
root=$(cd "$(dirname "$0")/../.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk

# classes.jar of the compile AARs joins target/classes, that of the test-only AARs target/test-classes
mkdir -p "$target/classes" "$target/test-classes"
for aar in "$target"/aars/*.aar "$target"/test-aars/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir"
  unzip -qo "$aar" 'classes.jar' 'res/*' 'R.txt' 'AndroidManifest.xml' -d "$dir" 2>/dev/null || true
done
for jar in "$target"/aars/*/classes.jar; do unzip -qo "$jar" -d "$target/classes"; done
for jar in "$target"/test-aars/*/classes.jar; do unzip -qo "$jar" -d "$target/test-classes"; done

# R for the app and for every AAR that has resources, and the apk Robolectric reads
res=(-S "$root/src/main/res")
packages=()
for aar in "$target"/aars/*/; do
  [ -d "$aar/res" ] && res+=(-S "$aar/res")
  if [ -s "$aar/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
  fi
done
rm -rf "$target/generated-sources/r"
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" "${res[@]}" -I "$framework" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=media.video.editor
PROPS

# the native libraries that ffmpeg.ffmpeg.LibFfmpeg loads
mkdir -p "$target/native"
for lib in ffmpegmf v-audio-lib; do
  gcc -shared -fPIC -O2 -Wall -I"$jdk/include" -I"$jdk/include/linux" \
    -o "$target/native/lib$lib.so" "$root/stubs/jni/$lib.c"
done
