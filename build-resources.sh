#!/usr/bin/env bash
# Run by the pom after the AARs are copied into target/aar: unpacks each, puts its classes into
# target/classes (on the class path), and compiles the app's and every AAR's resources with
# Debian's aapt: R classes for the app and each library, and the resource apk Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")"
res=() packages=()
mkdir -p target/classes target/generated-sources/r
for file in target/aar/*.aar; do
    aar=${file%.aar}
    rm -rf "$aar" && mkdir "$aar" && (cd "$aar" && jar xf "../$(basename "$file")")
    for jar in "$aar"/classes.jar "$aar"/libs/*.jar; do
        [ -f "$jar" ] && (cd target/classes && jar xf "../../$jar")
    done
    if [ -d "$aar/res" ]; then
        # aapt v1 reads no <id name="..."/> tag.
        [ -f "$aar/res/values/values.xml" ] &&
            sed -i 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' "$aar/res/values/values.xml"
        res+=(-S "$aar/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J target/generated-sources/r --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -F target/resources.ap_
