#!/usr/bin/env bash
# Builds what Gradle's Android plug-in would: unpacks the aars' classes into target/classes and links the
# three resource packages (lib 0x3c, host 0x7f, app 0x6c) with Debian's aapt2, ids pinned to the values the
# code uses. Run by Maven in generate-sources.
set -euo pipefail
cd "$(dirname "$0")"
FW=/usr/share/android-framework-res/framework-res.apk
T=target
rm -rf $T/gen $T/r-all $T/res $T/aar-x $T/bundles-assets
mkdir -p $T/classes $T/gen $T/r-all $T/res $T/aar-x $T/bundles-assets/bundles $T/test-config/com/android/tools

for aar in $T/aar/*.aar; do
  d=$T/aar-x/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d $T/classes
  done
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    aapt2 compile --dir "$d/res" -o $T/res/$(basename "$aar" .aar).zip
  fi
done

# test-only aars (Robolectric's androidx.test) go onto the test classpath
mkdir -p $T/test-aar-classes
for aar in $T/aar-test/*.aar; do
  unzip -qo "$aar" classes.jar -d $T/aar-x/test && unzip -qo $T/aar-x/test/classes.jar -d $T/test-aar-classes
done

# lib and host bundles
for b in lib:0x3c:cn.braletor.ott.lib host:0x7f:cn.braletor.ott; do
  IFS=: read -r name pid pkg <<< "$b"
  aapt2 compile --dir src/$name/res -o $T/$name.zip
  java_opt=()
  [ "$name" = lib ] && java_opt=(--java $T/gen)
  aapt2 link -I $FW --manifest src/$name/AndroidManifest.xml -o $T/bundles-assets/bundles/$name.apk \
    "${java_opt[@]}" --package-id $pid --allow-reserved-package-id --stable-ids src/$name/ids.txt $T/$name.zip
done

# app: its ids come from R.java, which stays the app's R
R=src/main/java/cn/braletor/ott/app/user/R.java
sed -n 's/.*class \([a-z]*\) {/\1/p; s/.*int \([A-Za-z_0-9]*\) = \(0x6c[0-9a-f]*\);/\1 \2/p' $R \
  | awk 'NF==1{t=$1} NF==2{print "cn.braletor.ott.app.user:" t "/" $1 " = " $2}' > $T/app-ids.txt
aapt2 compile --dir src/main/res -o $T/res/app.zip
aapt2 link -I $FW -I $T/bundles-assets/bundles/lib.apk -I $T/bundles-assets/bundles/host.apk \
  --manifest src/main/AndroidManifest.xml -A src/main/assets -A $T/bundles-assets -o $T/resources.ap_ \
  --java $T/r-all --auto-add-overlay --package-id 0x6c --allow-reserved-package-id --stable-ids $T/app-ids.txt \
  --extra-packages android.support.v7.recyclerview:android.support.v4 $T/res/*.zip
rm $T/r-all/cn/braletor/ott/app/user/R.java
cp -r $T/r-all/. $T/gen/

cat > $T/test-config/com/android/tools/test_config.properties <<EOF
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=cn.braletor.ott.app.user
EOF
