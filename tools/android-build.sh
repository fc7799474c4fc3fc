#!/usr/bin/env bash
# Android part of the Maven build (there is no Android SDK here):
# unpacks the AARs that Maven copied to target/aar-files and merges their classes into target/classes,
# makes R for the app and the libraries with Debian's aapt, writes BuildConfig and the
# test_config.properties that Robolectric reads.
set -euo pipefail
target=$1
root=$(cd "$(dirname "$0")/.." && pwd)
aars=$target/aar
gen=$target/generated-sources/r
rm -rf "$aars" "$gen"
mkdir -p "$aars" "$gen" "$target/classes"

res_dirs=()
for f in "$target"/aar-files/*.aar; do
  name=$(basename "$f" .aar)
  d=$aars/$name
  mkdir -p "$d"
  unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$target/classes"; fi
  done
  # support-compat 28 declares attrs that clash with androidx core's: its classes are enough
  case $name in support-compat-*) continue ;; esac
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt v1 reads neither <id name=".."/> nor formats on android: attrs inside declare-styleable
    find "$d/res" -path '*/values*' -name '*.xml' -exec perl -pi -e \
      's/<id name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g; s/<attr format="[^"]*" name="(android:[^"]+)"/<attr name="$1"/g; s/(<attr name="android:[^"]+")\s+format="[^"]*"/$1/g' {} +
    res_dirs+=(-S "$d/res")
  fi
done
rm -f "$target/classes/META-INF/MANIFEST.MF"

aapt package -f -m --auto-add-overlay --no-crunch \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res_dirs[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" --custom-package com.tallania.lammaMobile \
  --output-text-symbols "$target" -F "$target/resources.ap_"

# Each library's R holds its own symbols with the values of the app's table
for d in "$aars"/*/; do
  [ -s "$d/R.txt" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] || continue
  mkdir -p "$gen/${pkg//.//}"
  awk -v pkg="$pkg" -f "$root/tools/lib-r.awk" "$target/R.txt" "$d/R.txt" > "$gen/${pkg//.//}/R.java"
done

mkdir -p "$gen/com/tallania/lammamobile"
cat > "$gen/com/tallania/lammamobile/BuildConfig.java" <<JAVA
package com.tallania.lammamobile;

public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String APPLICATION_ID = "com.tallania.lammamobile";
}
JAVA

conf=$target/generated-test-resources/robolectric/com/android/tools
mkdir -p "$conf"
cat > "$conf/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_resources=$root/src/main/res
PROPS
