#!/usr/bin/env bash
# Called by the pom (generate-sources): puts the AARs' classes on the class path, builds the resource
# table with Debian's aapt (app res + every AAR's res, ids pinned to the committed R values) and tells
# Robolectric where it is.
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar $T/generated-sources/r $T/res-pins
mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/res-pins/values

res_args=() packages=()
for aar in $T/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar/$name
    unzip -qo "$aar" -d "$dir"
    # The test runner's androidx.test classes go to the test class path, the rest to the app's.
    case $name in monitor-*|espresso-idling-resource-*) out=$T/test-classes ;; *) out=$T/classes ;; esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # aapt 1 does not take the <id name=".."/> tag, a format on a framework attribute, or an @id
        # that a later file declares.
        find "$dir/res" -name '*.xml' -print0 | xargs -0 sed -i -E \
            -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
            -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' -e 's#"@id/#"@+id/#g'
        res_args+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -nE 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done

# Pin every resource the project writes to the id in the committed R (com.evrorex.diet.R).
# The permission library's committed R$* classes pin its names (its R is generated with those ids).
python3 build/pins.py src/main/java/com/evrorex/diet/R.java src/main/res $T/res-pins/values/public.xml \
    src/main/java/com/taldevex/permissions/autostart/R\$*.java

packages+=(com.taldevex.permissions.autostart)
# The ad SDK's own packages whose R the code names (the app's resources under those packages).
packages+=(com.jalvator.ads com.jalvator.ads.adapter.facebook com.jalvator.ads.adapter.max com.opt.admediation)
extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -I $FRAMEWORK \
    -S $T/res-pins -S src/main/res "${res_args[@]}" \
    "${assets[@]}" \
    --extra-packages "$extra" \
    -J $T/generated-sources/r -F $T/app.ap_

# The committed R classes are compiled; aapt's R.java is kept only for packages that have none.
while read -r committed; do
    rm -f "$T/generated-sources/r/$committed"
done < build/committed-r.txt

echo "android_resource_apk=$(pwd)/$T/app.ap_" > $T/test-classes/com/android/tools/test_config.properties
