#!/bin/bash
# Unpacks the AndroidX AARs into target/classes, compiles the app's and the libraries' resources
# with Debian's aapt into target/app.apk and the R classes, and writes Robolectric's test config.
set -e
cd "$(dirname "$0")/.."
T=$PWD/target
rm -rf "$T/aar-x" "$T/r"
mkdir -p "$T/aar-x" "$T/r" "$T/classes/com/android/tools"
res=() pkgs=()
for aar in "$T"/aar/*.aar; do
  d="$T/aar-x/$(basename "$aar" .aar)"
  unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes" -x 'META-INF/*' >/dev/null 2>&1
  if [ -d "$d/res" ]; then
    find "$d/res" -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' -e 's/"@id\//"@+id\//g' \
      -e '/<attr [^>]*name="android:/ s/ format="[^"]*"//' {} +
    res+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
# AARs that only the tests use (androidx.test): their classes go to target/test-classes
for aar in "$T"/aar-test/*.aar; do
  if [ ! -f "$T/aar/$(basename "$aar")" ]; then
    unzip -qo "$aar" classes.jar -d "$T/aar-x/test" && unzip -qo "$T/aar-x/test/classes.jar" -d "$T/test-classes" -x 'META-INF/*' >/dev/null 2>&1
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/r" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$T/app.apk"
javac -nowarn -d "$T/classes" $(find "$T/r" -name '*.java')
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$PWD/src/main/AndroidManifest.xml" "$T/app.apk" \
  > "$T/classes/com/android/tools/test_config.properties"
