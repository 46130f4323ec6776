#!/usr/bin/env bash
# Unpacks the support library's AARs onto the class path and makes R with Debian's aapt.
# Called by Maven in generate-sources: prepare-android.sh <local repository> <support version>
set -euo pipefail
repo="$1"
version="$2"
cd "$(dirname "$0")/.."
target="$PWD/target"
mkdir -p "$target/aar" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

res_args=()
packages=()
for aar in "$repo"/com/android/support/*/"$version"/*-"$version".aar; do
    name=$(basename "$aar" "-$version.aar")
    dir="$target/aar/$name"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        unzip -q -o "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*'
    fi
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done

# Robolectric brings androidx.test:monitor as an AAR; its classes go where the tests see them.
for aar in "$repo"/androidx/test/monitor/*/monitor-*.aar; do
    [ -f "$aar" ] || continue
    tmp=$(mktemp -d)
    unzip -q -o "$aar" classes.jar -d "$tmp"
    unzip -q -o "$tmp/classes.jar" -d "$target/test-classes" -x 'META-INF/*'
    rm -rf "$tmp"
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -J "$target/generated-sources/r" \
    -M src/main/AndroidManifest.xml \
    -S src/main/res "${res_args[@]}" \
    -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$extra" \
    -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.vellenex.juegodebeber
PROPS
