#!/usr/bin/env bash
# Run by Maven in generate-sources: unzips the AARs that Maven resolved (it puts none on a class
# path) into target/classes or target/test-classes, then has aapt make R for the app and for each
# library package, and the resource package Robolectric loads (target/resources.ap_).
set -euo pipefail
cd "$(dirname "$0")/.."
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
res_dirs=()
packages=()

unpack() { # $1 list of artifact paths, $2 class output folder, $3 a list whose AARs are skipped
  tr ':' '\n' < "$1" | grep '\.aar$' | grep -vxF -f <(tr ':' '\n' < "$3") | while read -r aar; do
    name=$(echo "$aar" | sed 's#.*/repository/##; s#/[^/]*/[^/]*$##; s#/#.#g')
    dir="target/aar/$name"
    mkdir -p "$dir" "$2"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] || continue
      unzip -qq -o "$jar" -x 'META-INF/*' -d "$2" 2>/dev/null || [ $? -eq 11 ]  # 11: the jar holds only META-INF
    done
    echo "$dir"
  done
}

unpack target/aar-runtime.txt target/classes /dev/null > target/aar-runtime-dirs.txt
unpack target/aar-test.txt target/test-classes target/aar-runtime.txt > /dev/null

while read -r dir; do
  [ -s "$dir/R.txt" ] || continue
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  case "$dir" in target/aar/androidx.*) continue;; esac  # their attrs clash with support 28's
  [ -d "$dir/res" ] && res_dirs+=(-S "$dir/res")
done < target/aar-runtime-dirs.txt

mkdir -p target/generated-sources/r
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-crunch -M src/main/AndroidManifest.xml \
  -S src/main/res "${res_dirs[@]}" -A src/main/assets -I "$FRAMEWORK" \
  -J target/generated-sources/r --extra-packages "$extra" -F target/resources.ap_
