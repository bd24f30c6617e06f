#!/bin/sh
# Unpacks the AARs that Maven copied to target/aar, puts their classes on the class path and
# compiles the app's resources with theirs through Debian's aapt (v1), which also writes R.
set -e
T=target; FW=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f $FW ]; then
  apt-get update -q && apt-get install -y -q aapt android-framework-res unzip
fi
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/android
S=""; P=":com.canfu.ubuying.z_generate:res:com.umeng.umzid"
for a in $T/aar/*/*.aar; do
  d=${a%.aar}; rm -rf $d; mkdir -p $d; unzip -qo $a -d $d
  case $a in */test/*) out=$T/test-classes ;; *) out=$T/classes ;; esac
  for j in $d/classes.jar $d/libs/*.jar; do if [ -f "$j" ]; then unzip -qo "$j" -d $out; fi; done
  [ $out = $T/classes ] || continue
  if [ -d $d/res ]; then
    S="$S -S $d/res"
    # aapt2-only syntax -> aapt1
    sed -i -e 's/<id name=/<item type="id" name=/g' -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' $d/res/values*/*.xml 2>/dev/null || true
    find $d/res -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
  fi
  if [ -s $d/R.txt ]; then P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"; fi
done
python3 tools/gen_public.py src/main/java src/main/res $T/generated-res $(echo "$S" | sed 's/-S //g')
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FW \
  -A src/main/assets -S src/main/res -S $T/generated-res $S --extra-packages "${P#:}" -J $T/generated-sources/r -F $T/android/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$(pwd)/$T/android/resources.ap_
android_custom_package=com.calnonia.socialconnect
P
