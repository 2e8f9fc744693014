#!/bin/sh
# Run by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin has
# copied every AAR to target/aars: unpacks their classes where javac and surefire look, and has
# one aapt run make R for the app, the stand-ins and every library. Needs aapt, android-framework-res, unzip.
set -eu
cd "$(dirname "$0")"
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null && command -v unzip >/dev/null && [ -f "$FRAMEWORK_RES" ] || {
  echo "prepare-aars.sh: run: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
T=target
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/classes $T/generated-sources/r
res="" pkgs=""
if [ -d stubs/sdk/res ]; then res="-S stubs/sdk/res"; fi
for aar in $T/aars/*.aar; do
  d=$T/aar/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  # Maven puts no AAR on a class path: unpack its classes where javac and surefire look anyway
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d $T/classes; fi
  done
  if [ -d "$d/res" ]; then res="$res -S $d/res"; fi
  # a library with a non-empty R.txt references its own R class: have aapt write one for its package
  if [ -s "$d/R.txt" ]; then
    pkgs="$pkgs:$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
  fi
done
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res $res -I "$FRAMEWORK_RES" \
  -J $T/generated-sources/r --extra-packages "${pkgs#:}" -F $T/resources.ap_
