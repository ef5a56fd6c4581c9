#!/usr/bin/env bash
# Build step for the Android parts Maven can't handle (called by the pom, phase generate-sources):
# unpacks the AARs that maven-dependency-plugin copied to target/aars, puts their classes into
# target/classes, makes R for the app, baselib and every AAR package with Debian's aapt, packs the
# binary resources Robolectric loads (target/resources.ap_) and points Robolectric at them.
set -euo pipefail
base=$1
framework=$2
target=$base/target
mkdir -p "$target/aar" "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"

res_args=(-S "$base/src/main/res")
packages=com.lk.baselib
# stand-ins in stubs/ that carry resources hold them as a library would: AndroidManifest.xml and res/
for manifest in "$base"/stubs/*/AndroidManifest.xml; do
  if [ -f "$manifest" ]; then
    res_args+=(-S "$(dirname "$manifest")/res")
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -n 1)"
  fi
done
# raw assets: the app's own, and those a stand-in carries as its library would (stubs/<lib>/assets)
for assets in "$base/src/main/assets" "$base"/stubs/*/assets; do
  if [ -d "$assets" ]; then res_args+=(-A "$assets"); fi
done
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$target/aar/$name
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"
    unzip -qo "$aar" -d "$dir"
    touch "$dir"
  fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$target/classes"; fi
  done
  if [ -d "$dir/res" ]; then res_args+=(-S "$dir/res"); fi
  if [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    if [ -n "$pkg" ]; then packages="$packages:$pkg"; fi
  fi
done

aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  "${res_args[@]}" -J "$target/generated-sources/r" \
  --extra-packages "$packages" -F "$target/resources.ap_"

echo "android_resource_apk=$target/resources.ap_" > "$target/test-classes/com/android/tools/test_config.properties"
