#!/bin/sh
# Run by the build (generate-sources): unpacks the AARs that Maven copied to target/aar, puts their
# classes into target/classes, links src/main/res and their res/ with Debian's aapt into R classes and
# target/app.ap_, and tells Robolectric where those are (com/android/tools/test_config.properties).
set -e
cd "$(dirname "$0")"
t=$PWD/target
res="" packages=""
for aar in "$t"/aar/*.aar; do
  d=${aar%.aar}
  rm -rf "$d" && unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$t/classes" -x 'META-INF/*'
  if [ -d "$d/res" ]; then
    # aapt rejects <id name="..."/> in values; <item type="id" .../> says the same.
    find "$d/res" -path '*/values*/*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    res="$res -S $d/res"
  fi
  packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
done
mkdir -p "$t/generated-sources/r" "$t/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" -F "$t/app.ap_" \
  --extra-packages "${packages#:}"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=%s\n' \
  "$t/app.ap_" "$PWD/src/main/AndroidManifest.xml" com.zalvidex.meals4students \
  > "$t/test-classes/com/android/tools/test_config.properties"
