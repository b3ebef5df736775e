#!/usr/bin/env bash
# Unpacks the aar libraries onto the class path and makes R and the binary resource apk with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aar-x $T/generated-sources/r
mkdir -p $T/aar-x $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
S=(-S src/main/res); PKGS=()
for kind in aars test-aars; do
  dest=$T/classes; [ $kind = test-aars ] && dest=$T/test-classes
  for a in $T/$kind/*.aar; do
    [ -e "$a" ] || continue
    d=$T/aar-x/$kind/$(basename "$a" .aar); mkdir -p "$d"
    (cd "$d" && jar xf "$(readlink -f "$OLDPWD/$a")")
    [ -f "$d/classes.jar" ] && (cd $dest && jar xf "$(readlink -f "$OLDPWD/$d/classes.jar")")
    if [ $kind = aars ] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      S+=(-S "$d/res")
      PKGS+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
  done
done
rm -rf $T/classes/META-INF $T/test-classes/META-INF
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${S[@]}" -A src/main/assets \
  -J $T/generated-sources/r -F $T/app.ap_ --extra-packages "$EXTRA"
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$(readlink -f $T/app.ap_)
android_merged_manifest=$(readlink -f src/main/AndroidManifest.xml)
android_merged_assets=$(readlink -f src/main/assets)
android_custom_package=com.pelvozo.www.modsforminecraftpocketmine
P
