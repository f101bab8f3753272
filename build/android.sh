#!/bin/bash
# Build step run by Maven (antrun, generate-sources): unpacks the AARs that copy-dependencies left in
# target/aars, puts their classes in the class output, makes R with Debian's aapt, builds the native
# stand-in (stubs/jni) and writes Robolectric's test_config.properties.
set -euo pipefail
FRAMEWORK=$1
T=target
mkdir -p $T/aar $T/classes $T/generated-sources/r $T/jni $T/test-classes/com/android/tools
RES=(-S src/main/res)
PKGS=com.zx.utils:com.calreza.player
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d $T/classes -x 'META-INF/*'
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d $T/classes -x 'META-INF/*'; done
    if [ -d "$dir/res" ]; then
      find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
        -e 's|<id name="([^"]*)" */>|<item type="id" name="\1"/>|g' \
        -e 's|<attr format="[^"]*" name="android:|<attr name="android:|g' \
        -e 's|<attr name="(android:[^"]*)" format="[^"]*"|<attr name="\1"|g' {} +
      find "$dir/res" -name '*.xml' -path '*/layout*' -exec sed -i -e 's|="@id/|="@+id/|g' {} +
    fi
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    RES+=(-S "$dir/res")
    PKGS=$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${RES[@]}" -A src/main/assets \
  -I "$FRAMEWORK" -J $T/generated-sources/r --extra-packages "$PKGS" -F $T/resources.ap_
JH=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(which javac)")")")}
gcc -shared -fPIC -I"$JH/include" -I"$JH/include/linux" -o $T/jni/libfacePayScript-lib.so stubs/jni/face_pay_script.c
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.zx.yimei
PROPS
