#!/usr/bin/env bash
# Unpacks the AARs Maven copied (classes onto the class path, res/ for aapt) and makes R and the
# packaged resources with Debian's aapt. Run by Maven at generate-sources.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
res=() pkgs=()
for kind in aar aar-test; do
  out=$t/classes; [ $kind = aar-test ] && out=$t/test-classes
  mkdir -p "$out"
  for a in $t/$kind/*.aar; do
    [ -e "$a" ] || continue
    d=$t/unpacked/$(basename "$a" .aar)
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$a" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$out"
    if [ $kind = aar ]; then
      [ -d "$d/res" ] && res+=(-S "$d/res")
      [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
    fi
  done
done
mkdir -p $t/generated-sources/r
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
  -J $t/generated-sources/r -F $t/app.ap_
