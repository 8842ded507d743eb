#!/usr/bin/env bash
# Build step that Maven runs before compiling (see pom.xml): puts the classes of the AAR libraries on
# the class path and makes R.java and the resource package with Debian's aapt, for Robolectric to load.
set -e
out=$1
cd "$(dirname "$0")"
mkdir -p "$out/classes" "$out/test-classes/com/android/tools" "$out/generated-sources/r"
unpack() {
    for aar in "$out"/aar/$1/*.aar; do
        [ -e "$aar" ] || continue
        unzip -qo "$aar" classes.jar -d "$out/aar/x"
        unzip -qo "$out/aar/x/classes.jar" -d "$2"
    done
}
unpack main "$out/classes"
unpack test "$out/test-classes"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res \
    -I /usr/share/android-framework-res/framework-res.apk -J "$out/generated-sources/r" -F "$out/resources.ap_"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.ixleza.cardsuser
PROPS
