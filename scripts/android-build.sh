#!/usr/bin/env bash
# Turns the support-library AARs into classes on both class paths and compiles the app's resources
# with aapt into target/android/resources.ap_ plus the R classes, for the Maven build (generate-sources).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/aar-test-classes $T/aar-unpacked $T/android $T/generated-sources/aapt

unpack() { # $1 aar folder, $2 class output
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    local dir=$T/aar-unpacked/$(basename "$aar" .aar)
    if [ ! -d "$dir" ]; then
      unzip -q -o "$aar" -d "$dir"
      for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -e "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
      done
    fi
  done
}
unpack $T/aar/main $T/classes
unpack $T/aar/test $T/aar-test-classes

RES=(-S src/main/res)
PKGS=()
for aar in $T/aar/main/*.aar; do
  dir=$T/aar-unpacked/$(basename "$aar" .aar)
  if [ -d "$dir/res" ]; then RES+=(-S "$dir/res"); fi
  PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done

# Debian's aapt wants attr at type 0x01, where the code pins its anim ids: build with anim at a free
# type id, then swap the two type ids in the package and the R classes.
STAGE=$T/android/res-stage
rm -rf $STAGE && cp -r src/main/res $STAGE
sed -i 's/type="anim" name="\([^"]*\)" id="0x7f01/type="anim" name="\1" id="0x7f0e/g' $STAGE/values/public.xml
RES[1]=$STAGE
rm -rf $T/generated-sources/aapt/*
ASSETS=()
if [ -d src/main/assets ]; then ASSETS=(-A src/main/assets); fi
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FRAMEWORK "${RES[@]}" \
  "${ASSETS[@]}" -J $T/generated-sources/aapt --extra-packages "$(IFS=:; echo "${PKGS[*]}")" \
  -F $T/android/resources.ap_
java scripts/AnimTypeSwap.java 0x01 0x0e $T/android/resources.ap_ $T/generated-sources/aapt

CONF=$T/generated-test-resources/android/com/android/tools
mkdir -p $CONF
cat > $CONF/test_config.properties <<CONFIG
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/android/resources.ap_
android_custom_package=com.bralerix.plugin
CONFIG
