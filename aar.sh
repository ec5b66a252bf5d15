#!/bin/sh
# Runs in generate-sources (exec-maven-plugin), from the project directory.
# Input : target/aar/*.aar      (app AARs, copied by maven-dependency-plugin "copy")
#         target/test-aar/*.aar (AARs Robolectric depends on, e.g. androidx.test:monitor)
# Output: AAR classes unzipped into target/classes (resp. target/test-classes),
#         R.java for every package in target/generated-sources/r,
#         target/app.ap_ (resources.arsc + binary manifest + compiled res/),
#         target/test-classes/com/android/tools/test_config.properties for Robolectric.
set -e
T=target
rm -rf $T/aar-x
mkdir -p $T/aar-x $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
S=""
P="cn.drabevex.android:com.dalviria.easyandroid"   # own extra R packages
for f in $T/aar/*.aar; do
  d=$T/aar-x/$(basename $f .aar)
  unzip -q -o $f -d $d
  unzip -q -o $d/classes.jar -d $T/classes
  for j in $d/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d $T/classes; fi
  done
  if [ -d $d/res ]; then S="$S -S $d/res"; fi
  P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -n1)"
done
for f in $T/test-aar/*.aar; do
  unzip -q -o $f classes.jar -d $T/aar-x/test
  unzip -q -o $T/aar-x/test/classes.jar -d $T/test-classes
done
aapt package -f -m --auto-add-overlay --extra-packages "$P" \
  -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/app.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.privobex.cn
PROPS
