#!/bin/sh
# Unpacks the AARs that Maven copied to target/aar, compiles the app's and the AARs' resources
# with aapt (R, R2, target/resources.ap_) and writes Robolectric's test_config.properties.
set -e
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aars $T/generated-sources/r $T/map
unzip -q -o $T/jar/map2d.jar 'assets/*' -d $T/map
mkdir -p $T/aars $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
RES="-S src/main/res"
PACKAGES=com.torratix.buscode.sdk
for aar in $T/aar/*.aar; do
  name=$(basename "$aar" .aar)
  d=$T/aars/$name
  unzip -q -o "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $T/classes
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d $T/classes; done
  if [ -d "$d/res" ]; then
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
    RES="$RES -S $d/res"
  fi
  if [ -s "$d/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    PACKAGES="$PACKAGES:$pkg"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $RES -A $T/map/assets \
  -I $FRAMEWORK -F $T/resources.ap_ -J $T/generated-sources/r --extra-packages $PACKAGES
R=$T/generated-sources/r/com/fenlazo/buscommon
sed 's/^public final class R {/public final class R2 {/' $R/R.java > $R/R2.java
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$(pwd)/$T/resources.ap_
android_custom_package=com.fenlazo.buscommon
EOF
