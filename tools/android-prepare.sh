#!/usr/bin/env bash
# Android bits Maven can't do, run from the pom in generate-sources:
#  1. unpack each AAR copied by maven-dependency-plugin (plexus has no 'aar' unarchiver),
#     and put its classes.jar + libs/*.jar into target/classes (test-only AARs: target/test-classes);
#  2. run Debian's aapt (v1) over the app res + every AAR's res/assets: R.java for the app package
#     and for every library package whose classes.jar uses its own R, plus the resource APK that
#     Robolectric's binary resource mode loads.
# usage: android-prepare.sh <basedir> <build-dir>     needs: aapt, android-framework-res, unzip
set -euo pipefail
base=$1 target=$2
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
manifest=$base/src/main/AndroidManifest.xml
nonempty() { [ -d "$1" ] && [ -n "$(find "$1" -type f -print -quit)" ]; }

unpack() { # <dir-of-.aar-files> <unpack-dir> <classes-dir>
  rm -rf "$2" && mkdir -p "$2" "$3"
  for f in "$1"/*.aar; do
    [ -e "$f" ] || continue
    d=$2/$(basename "$f" .aar)
    unzip -q -o "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -q -o "$j" -d "$3"
    done
  done
  rm -f "$3/META-INF/MANIFEST.MF"
  # Some AARs (card.io 5.5.1) ship Java 7 (v51) classes without StackMapTable (ProGuard -dontpreverify);
  # a JVM rejects them ("VerifyError: Expecting a stackmap frame"). Relabel such classes v50 so that
  # HotSpot may fall back to the old type-inferencing verifier. (Alternative: -noverify in argLine.)
  grep -rLZ --include='*.class' StackMapTable "$3" | xargs -0 -r perl -0777 -i -pe \
    'substr($_, 6, 2) = "\x00\x32" if substr($_, 6, 2) eq "\x00\x33"'
  return 0
}
unpack "$target/aar-files/main" "$target/aar" "$target/classes"
unpack "$target/aar-files/test" "$target/test-aar" "$target/test-classes"

res=(-S "$base/src/main/res")   # leftmost -S wins on duplicate resources: the app first
assets=()
nonempty "$base/src/main/assets" && assets+=(-A "$base/src/main/assets")
pkgs=()
for d in "$target"/aar/*/; do
  d=${d%/}
  # androidx (brought by play-services-auth) redefines the support library's attributes in other
  # formats, which aapt refuses: its classes stay, its resources are left out
  case $(basename "$d") in androidx.*) continue ;; esac
  nonempty "$d/res" && res+=(-S "$d/res")
  nonempty "$d/assets" && assets+=(-A "$d/assets")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
  # grep -c rather than -q: under pipefail an early grep exit would kill unzip with SIGPIPE
  if [ -f "$d/classes.jar" ] && unzip -p "$d/classes.jar" '*.class' 2>/dev/null | grep -ac "${pkg//.//}/R\\$" >/dev/null; then
    pkgs+=("$pkg")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

gen=$target/generated-sources/r
apk=$target/robolectric/resources.ap_
rm -rf "$gen" && mkdir -p "$gen" "$(dirname "$apk")"
set -x
aapt package -f -m --auto-add-overlay \
  -M "$manifest" \
  -I "$framework" \
  "${res[@]}" "${assets[@]}" \
  -J "$gen" --extra-packages "$extra" \
  -F "$apk"
