#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, generate-sources). Does what the Android Gradle plugin would:
#  1. copies src/main/java into target/kotlin-src, less the files README.md lists as left out of the build;
#  2. puts the classes of every AAR on Maven's class paths (main AARs into target/classes, test-only ones into target/test-classes);
#  3. makes R.java for the app and every library package with Debian's aapt, and the resource package Robolectric reads.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
target=$base/target
cd "$base"

# 1. Sources: the exclusion list is the README section between the two markers.
src=src/main/java
dest=$target/kotlin-src
mkdir -p "$dest"
sed -n '/<!-- excluded-sources:begin -->/,/<!-- excluded-sources:end -->/p' README.md \
  | { grep -o '`src/main/java/[^`]*`' || true; } | tr -d '`' | sort -u > "$target/excluded-sources.txt"
(cd "$src" && find . -name '*.kt' | sed 's|^\./||' | sort) > "$target/all-sources.txt"
sed "s|^$src/||" "$target/excluded-sources.txt" | comm -23 "$target/all-sources.txt" - > "$target/built-sources.txt"
(cd "$dest" && find . -name '*.kt' | sed 's|^\./||' | sort) | comm -23 - "$target/built-sources.txt" \
  | while read -r stale; do rm -f "$dest/$stale"; done
while read -r f; do
  if [ ! -e "$dest/$f" ] || [ "$src/$f" -nt "$dest/$f" ] || ! cmp -s "$src/$f" "$dest/$f"; then
    mkdir -p "$dest/$(dirname "$f")"
    cp -p "$src/$f" "$dest/$f"
  fi
done < "$target/built-sources.txt"

# 2. AAR classes and resources (redone only when the set of AARs changes).
stamp=$target/aars/.unpacked
aars=$(cd "$target/aars" && ls all main | md5sum)
if [ ! -f "$stamp" ] || [ "$(cat "$stamp")" != "$aars" ]; then
  rm -rf "$target/aar-res"
  mkdir -p "$target/classes" "$target/test-classes" "$target/aar-res"
  for aar in "$target"/aars/all/*.aar; do
    name=$(basename "$aar" .aar)
    if [ -f "$target/aars/main/$name.aar" ]; then out=$target/classes; else out=$target/test-classes; fi
    tmp=$(mktemp -d)
    unzip -q -o "$aar" -d "$tmp"
    for jar in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
      [ -f "$jar" ] && { unzip -q -o "$jar" -d "$out" -x 'META-INF/MANIFEST.MF' 2>/dev/null || [ $? -eq 11 ]; }
    done
    if [ -d "$tmp/res" ] && [ -s "$tmp/R.txt" ] && [ "$out" = "$target/classes" ]; then
      pkg=$(grep -o 'package="[^"]*"' "$tmp/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
      mkdir -p "$target/aar-res/$name"
      cp -r "$tmp/res" "$target/aar-res/$name/res"
      echo "$pkg" > "$target/aar-res/$name/package"
    fi
    rm -rf "$tmp"
  done
  # aapt v1 reads API 29: drop newer resource folders and attributes, and aapt2's short id form.
  find "$target/aar-res" -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)' -prune -exec rm -rf {} +
  find "$target/aar-res" -name '*.xml' -exec sed -i -e '/android:lStar/d' \
    -e 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' {} +
  echo "$aars" > "$stamp"
fi

# 3. R.java and the resource package.
gen=$target/generated-sources/r
mkdir -p "$gen" "$target/res-out" "$target/test-classes/com/android/tools"
resargs=(-S src/main/res)
pkgs=()
for d in "$target"/aar-res/*/; do
  resargs+=(-S "$d/res")
  pkgs+=("$(cat "$d/package")")
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -v '^com.cysarel.app$' | paste -sd: -)
# The manifest Robolectric reads (it takes it from the resource package): the app's, plus the activity that compose ui-test hosts (ui-test-manifest under Gradle).
sed 's|</application>|    <activity android:name="androidx.activity.ComponentActivity" android:exported="true"/>\n    </application>|' \
  src/main/AndroidManifest.xml > "$target/res-out/AndroidManifest.xml"
aapt package -f -m --auto-add-overlay --non-constant-id -M "$target/res-out/AndroidManifest.xml" "${resargs[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F "$target/res-out/resources.ap_" \
  --extra-packages "$extra"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$target/res-out/AndroidManifest.xml
android_resource_apk=$target/res-out/resources.ap_
android_custom_package=com.cysarel.app
EOF
