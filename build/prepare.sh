#!/usr/bin/env bash
# Unpacks the AARs that Maven copied (classes into the class path), makes R with aapt,
# tells Robolectric where the resources are, and zips the event DB as the data-update file.
set -euo pipefail
B=$1; P=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$B/aar" "$B/classes" "$B/test-classes/com/android/tools" "$B/generated-sources/r" "$B/update"
res=(); pkgs=android.support.v4
for scope in compile test; do
  for a in "$B"/aars/$scope/*.aar; do
    [ -e "$a" ] || continue
    d="$B/aar/$(basename "$a" .aar)"
    if [ ! -d "$d" ]; then
      unzip -qo "$a" -d "$d"
      out="$B/classes"; [ $scope = test ] && out="$B/test-classes"
      for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -e "$j" ] && { unzip -qo "$j" -d "$out" -x 'META-INF/*' 2>/dev/null || [ $? = 11 ]; }; done
    fi
    if [ $scope = compile ] && [ -d "$d/res" ]; then
      res+=(-S "$d/res")
      pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
    fi
  done
done
aapt package -f -m --auto-add-overlay --extra-packages "$pkgs" -M "$P/src/main/AndroidManifest.xml" \
  -S "$P/src/main/res" "${res[@]}" -A "$P/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$B/generated-sources/r" -F "$B/resources.ap_"
# src/main/java holds jald28th/Manifest.java (the C2D permission) already
rm -f "$B/generated-sources/r/jp/qualevel/procguide/jald28th/Manifest.java"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$P/src/main/AndroidManifest.xml" "$B/resources.ap_" \
  > "$B/test-classes/com/android/tools/test_config.properties"
rm -rf "$B/update/tmp" && mkdir -p "$B/update/tmp"
cp "$P/src/main/assets/dbfiles/procguide.db" "$B/update/tmp/ConfitAppVer154.sqlite"
(cd "$B/update/tmp" && zip -qX ../update.zip ConfitAppVer154.sqlite)
