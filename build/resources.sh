#!/usr/bin/env bash
# Run by Maven in generate-sources: installs the Debian tools that a new machine lacks, unpacks the
# AARs' classes (test-scope ones into test-classes) and makes R and the resource package with aapt,
# which Robolectric finds through com/android/tools/test_config.properties.
# Arguments: the AAR folder (main/ and all/ below it), the target folder, framework-res.apk.
set -e
aars=$1 out=$2 framework=$3
bash "$(dirname "$0")/install.sh"
mkdir -p "$out/classes" "$out/test-classes/com/android/tools" "$out/generated-sources/r"
res='' pkgs=''
for aar in "$aars"/all/*.aar; do
  name=$(basename "$aar" .aar) dir=$aars/x/$name
  rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
  dest=$out/test-classes
  if [ -f "$aars/main/$name.aar" ]; then
    dest=$out/classes
    [ -d "$dir/res" ] && res="$res -S $dir/res"
    pkgs="$pkgs:$(sed -n 's/.*package="\([a-zA-Z0-9_.]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
  fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest" -x 'META-INF/*'
  done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
  -I "$framework" -J "$out/generated-sources/r" -F "$out/resources.ap_" --extra-packages "${pkgs#:}"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.evsatec.voice\n' \
  "$PWD/src/main/AndroidManifest.xml" "$out/resources.ap_" > "$out/test-classes/com/android/tools/test_config.properties"
