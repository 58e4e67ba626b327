#!/usr/bin/env bash
# Makes Java from src/main/aidl, puts each AAR's classes on the classpath and makes R (and the resource package that Robolectric loads)
# from src/main/res and the AARs' res/ with Debian's aapt.
set -euo pipefail
target=$1
aars=$target/aar
mkdir -p "$target/classes" "$target/aar-classes" "$target/generated-sources/r"
res_args=() packages=com.norrebex.cloudvideo.common:com.solvetra.family.config
for aar in "$aars"/*.aar "$aars"/test/*.aar; do
    dir=${aar%.aar}
    [ "$dir" -nt "$aar" ] || { rm -rf "$dir"; unzip -qo "$aar" -d "$dir"; }
done
unzip -qo "$aars/test/monitor/classes.jar" -d "$target/test-classes" -x 'META-INF/*'
for dir in "$aars"/*/; do
    [ -f "$dir/AndroidManifest.xml" ] || continue
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$target/aar-classes" -x 'META-INF/*'
    done
    if [ -d "$dir/res" ]; then
        res_args+=(-S "$dir/res")
        packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    fi
done
cp -r "$target/aar-classes/." "$target/classes/"
(cd "$target/aar-classes" && jar cf ../aar-classes.jar .)
rm -rf "$target/generated-sources/aidl"; mkdir -p "$target/generated-sources/aidl"
if [ -d src/main/aidl ]; then
    find src/main/aidl -name '*.aidl' | while read -r f; do
        grep -q '^parcelable' "$f" || aidl -Isrc/main/aidl -o"$target/generated-sources/aidl" "$f"
    done
fi
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$packages"
