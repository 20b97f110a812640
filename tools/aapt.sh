#!/usr/bin/env bash
# Makes R.java (app and libraries) and target/resources.ap_ with Debian's aapt, and puts the
# classes.jar of each unpacked AAR into target/classes (test-only ones into target/test-classes), since Maven puts no AAR on the class path.
set -euo pipefail
cd "$(dirname "$0")/.."
framework=$1
gen=target/generated-sources/r
mkdir -p "$gen" target/classes
res=(-S src/main/res)
pkgs=()
for file in target/aar/*.aar; do
  aar=${file%.aar}
  rm -rf "$aar" && mkdir -p "$aar" && unzip -qo "$file" -d "$aar"
  [ -f "$aar/classes.jar" ] && (cd target/classes && unzip -qo "../../$aar/classes.jar" -x 'META-INF/*' || [ $? -eq 11 ])
  [ -d "$aar/res" ] && res+=(-S "$aar/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
done
# test-only AARs (androidx.test for Robolectric): classes into target/test-classes
mkdir -p target/test-classes
for file in target/aar-test/*.aar; do
  [ -f "target/aar/$(basename "$file")" ] && continue
  unzip -p "$file" classes.jar > target/test.jar && (cd target/test-classes && unzip -qo ../test.jar -x 'META-INF/*' || [ $? -eq 11 ])
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m -J "$gen" -M src/main/AndroidManifest.xml "${res[@]}" --auto-add-overlay \
  --extra-packages "$extra" -I "$framework" -F target/resources.ap_
