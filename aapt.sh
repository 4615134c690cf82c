#!/bin/bash
# Run by Maven in generate-sources, after copy-dependencies has put every AAR in target/aars:
# unpacks each AAR, puts its jars on the class path (target/classes), compiles all res/ with aapt into
# R.java (target/generated-sources/r) and target/resources.ap_, and writes Robolectric's test_config.
set -euo pipefail
T=target FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
pkg() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }
RES=() PKGS=() SEEN=" "
for aar in $T/aars/*.aar; do
  d=${aar%.aar}
  [ -d $d ] || unzip -qo $aar -d $d
  for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -d $T/classes; done
  PKGS+=($(pkg $d/AndroidManifest.xml))
  # androidx 1.0.0 AARs repeat support 28.0.0's res/ byte for byte, and aapt rejects an enum attr defined twice: add each res/ once
  if [ -n "$(ls -A $d/res 2>/dev/null)" ]; then
    h=$(cd $d && find res -type f -exec md5sum {} + | sort | md5sum | cut -c1-32)
    [[ $SEEN == *" $h "* ]] || { RES+=(-S $d/res); SEEN+="$h "; }
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
  -I $FW -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages $(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd:)
# With a resource apk, Robolectric reads assets from the apk only, and aapt refuses the non-ASCII asset
# names the code uses (banner/แม่ฟ้าหลวง.png): so the JDK's jar adds every file under assets/ to the apk.
jar uf $T/resources.ap_ -C src/main assets
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$(pkg src/main/AndroidManifest.xml)
P
