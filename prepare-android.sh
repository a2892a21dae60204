#!/usr/bin/env bash
# Run by Maven in generate-sources: puts each AAR's classes on the class path (test AARs on the
# test class path) and makes R for the app and every library package with aapt.
set -euo pipefail
cd "$1"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf target/aar-unpacked
mkdir -p target/classes target/test-classes target/generated-sources/r
res=()
packages=()
for scope in main test; do
    out=target/classes
    if [ "$scope" = test ]; then out=target/test-classes; fi
    for aar in target/aar/"$scope"/*.aar; do
        dir=target/aar-unpacked/$scope/$(basename "$aar" .aar)
        mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out"; fi
        done
        if [ "$scope" = main ]; then
            if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
        fi
    done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
    -S src/main/res "${res[@]}" -A src/main/assets -J target/generated-sources/r -F target/resources.ap_ \
    --extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)"
