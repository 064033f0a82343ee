#!/usr/bin/env bash
# Android steps of the Maven build (generate-sources): unpack the AARs that Maven resolved,
# jetify the pre-AndroidX ones, put their classes on the class paths, run aapt for R and the
# resource apk, and write Robolectric's test_config.properties. $1: jetifier's class path.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t=$base/target
jetcp=$1
fw=/usr/share/android-framework-res/framework-res.apk
main=$(tr ':' '\n' < "$t/aars-main.txt" | sort)
tests=$(comm -13 <(echo "$main") <(tr ':' '\n' < "$t/aars-test.txt" | sort))

# A changed AAR set leaves stale classes behind: start over when it changes.
if [ "$(cat "$t/aars.stamp" 2>/dev/null)" != "$main$tests" ]; then
  rm -rf "$t/aars" "$t/classes" "$t/test-classes"
fi
mkdir -p "$t/aars" "$t/classes" "$t/test-classes" "$t/generated-sources/r" "$t/android"

unpack() { # $1: aar, $2: classes folder; prints the unpacked folder
  local aar=$1 d=$t/aars/$(basename "$1" .aar)
  if [ ! -d "$d" ]; then
    unzip -p "$aar" classes.jar > "$t/android/classes.jar"
    if [[ "$aar" != */androidx/* ]] && [ "$(unzip -p "$t/android/classes.jar" | grep -ac android/support/ || true)" != 0 ]; then
      java -cp "$jetcp" "$base/build/Jetify.java" "$aar" "$t/android/jetified.aar" >&2
      aar=$t/android/jetified.aar
    fi
    unzip -qo "$aar" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$2" -x 'META-INF/*' 'module-info.class'
    done
  fi
  echo "$d"
}

res=() pkgs=()
for aar in $main; do
  d=$(unpack "$aar" "$t/classes")
  [ -d "$d/res" ] && res+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)"); fi
done
for aar in $tests; do unpack "$aar" "$t/test-classes" > /dev/null; done
echo "$main$tests" > "$t/aars.stamp"

extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  -I "$fw" --min-sdk-version 21 --target-sdk-version 33 --extra-packages "$extra" \
  -J "$t/generated-sources/r" -F "$t/android/resources.ap_"

mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/android/resources.ap_
android_custom_package=com.belnolix.allpunjabiradio
EOF
