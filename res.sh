#!/bin/bash
# Build step (run by Maven in generate-sources): unpacks each AAR, puts its classes on the class path,
# links the app's res/ with every AAR's res/ by Debian's aapt into one R class per package and into
# the resource package that Robolectric loads, and tells Robolectric where that package is.
set -e
cd "$(dirname "$0")"
out=target
res=()
packages=()
for file in "$out"/aar/*.aar; do
    aar="${file%.aar}"
    unzip -qo "$file" -d "$aar"
    [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -x 'META-INF/*' -d "$out/classes"
    [ -d "$aar/res" ] && res+=(-S "$aar/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
done
mkdir -p "$out/generated-sources/r" "$out/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$out/generated-sources/r" \
    -F "$out/resources.ap_" --extra-packages "$(IFS=:; echo "${packages[*]}")"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$out/resources.ap_
android_custom_package=com.pelbera.mangax
PROPS
