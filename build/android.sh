#!/usr/bin/env bash
# Android part of the Maven build: unpacks the AARs that maven-dependency-plugin copied, puts their
# classes into target/classes, makes R and the resource package with aapt, and writes the
# test_config.properties through which Robolectric finds the app's manifest and resources.
set -euo pipefail
T=$(realpath -m "${1:-target}")
BASE=$(pwd)
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/aar-x"
args=(); pkgs="sdk.webview.fmc.com.fmcsdk"
for aar in "$T"/aar/*.aar; do
  d="$T/aar-x/$(basename "$aar" .aar)"
  if [ ! -f "$d/AndroidManifest.xml" ] || [ "$aar" -nt "$d/AndroidManifest.xml" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
  fi
  if [ -f "$d/classes.jar" ] && [ ! -f "$d/.copied" -o "$d/classes.jar" -nt "$T/classes" ]; then
    unzip -q -o "$d/classes.jar" -d "$T/classes" -x 'META-INF/*'; touch "$d/.copied"
  fi
  # the support library is there for its classes only (Glide 3 tests for them); its resources repeat AndroidX core's
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && ! grep -q 'package="android\.support' "$d/AndroidManifest.xml"; then
    args+=(-S "$d/res")
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
  "${assets[@]}" --extra-packages "$pkgs" -I "$FRAMEWORK" -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.zenronix.copmstaff
PROPS
