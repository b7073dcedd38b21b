#!/bin/bash
# Build step (run by Maven in generate-sources): unpacks the support library AARs' classes for javac
# and Robolectric, then makes R for the app and each library, and the resource APK, with aapt.
set -e
cd "$(dirname "$0")"
res=()
packages=()
unpack() { # unpack AAR_FOLDER CLASSES_FOLDER
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    if [ ! -f "$aar" ]; then continue; fi
    dir="${aar%.aar}"
    rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
    done
    if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
      res+=(-S "$dir/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
  done
}
unpack target/aar target/classes
unpack target/aar-test target/test-classes
mkdir -p target/generated-sources/r
assets=()
if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" "${assets[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J target/generated-sources/r -F target/resources.ap_
