#!/usr/bin/env bash
# Lays out what javac, kotlinc and Robolectric read, in the build folder $1:
#  - src/: src/main/java and every stubs/*/ folder, less excluded-sources.txt and the second copies;
#  - classes/: the AARs' classes.jar and libs/*.jar (META-INF/*.kotlin_module kept);
#  - generated-sources/aapt: R.java for the app and every library package, and resources.ap_ (aapt v1);
#  - test-classes/com/android/tools/test_config.properties for Robolectric.
set -euo pipefail
shopt -s nullglob
root=$(cd "$(dirname "$0")/.." && pwd)
out=$1
framework=$2
cd "$root"

# sources
rm -rf "$out/src"; mkdir -p "$out/src"
for dir in src/main/java stubs/*/; do
  cp -a "$dir/." "$out/src/"
done
find "$out/src" -type f ! -name '*.java' ! -name '*.kt' -delete
# second copies: aapt's R is the one R; the coroutines jar holds GlobalQueue
find "$out/src" -name 'R$*.java' -delete
rm -f "$out/src/kotlinx/coroutines/scheduling/GlobalQueue.java"
if [ -f excluded-sources.txt ]; then
  while read -r path; do
    case "$path" in ''|'#'*) continue;; esac
    rm -rf "$out/src/${path#/}"
  done < excluded-sources.txt
fi

# AARs
unpacked="$out/aar-unpacked"
mkdir -p "$unpacked" "$out/classes" "$out/test-classes"
for aar in "$out"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dest="$unpacked/$name"
  if [ ! -f "$dest/.done" ]; then
    rm -rf "$dest"; mkdir -p "$dest"
    unzip -q -o "$aar" -d "$dest"
    target="$out/classes"
    case "$name" in monitor-*|espresso-*|runner-*|core-1.*-test*) target="$out/test-classes";; esac
    for jar in "$dest/classes.jar" "$dest"/libs/*.jar; do
      [ -f "$jar" ] || continue
      unzip -q -o "$jar" -d "$target" -x 'META-INF/*' >/dev/null 2>&1 || true
      unzip -q -o "$jar" 'META-INF/*.kotlin_module' -d "$target" 2>/dev/null || true
    done
    touch "$dest/.done"
  fi
done

# resources
args=(-S src/main/res)
assets=()
[ -d src/main/assets ] && assets+=(-A src/main/assets)
packages=()
for dest in $(ls -d "$unpacked"/*/ | sort); do
  [ -d "$dest/res" ] && [ -n "$(ls -A "$dest/res")" ] && args+=(-S "$dest/res")
  [ -d "$dest/assets" ] && assets+=(-A "$dest/assets")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dest/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)
rm -rf "$out/generated-sources/aapt"; mkdir -p "$out/generated-sources/aapt"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${args[@]}" "${assets[@]}" \
  -I "$framework" -J "$out/generated-sources/aapt" --extra-packages "$extra" \
  -F "$out/resources.ap_"

mkdir -p "$out/test-classes/com/android/tools"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.lanlarel.android
PROPS
