#!/bin/bash
# aapt: makes R.java for the app's packages and the libraries' (final ids) from src/main/res and
# each AAR's res, the resource apk that Robolectric reads, and Robolectric's test_config.properties.
# usage: aapt.sh <project root> <module target dir> <dir of unpacked AARs>
set -e
root="$1"; target="$2"; aars="$3"
# the R packages that the app's code imports
packages="vchat.common:vchat.contacts:vchat.video:com.core:com.google.android.cameraview"
res=(-S "$root/src/main/res")
for dir in "$aars"/*/; do
  if [ -d "$dir/res" ]; then
    res+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    packages="$packages:$pkg"
  fi
done
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
rm -rf "$target/generated-sources/r"
mkdir -p "$target/generated-sources/r" "$target/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay \
  -M "$root/src/main/AndroidManifest.xml" "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$packages" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
# vchat.contacts.R2 holds the same constants as R
sed 's/class R /class R2 /' "$target/generated-sources/r/vchat/contacts/R.java" > "$target/generated-sources/r/vchat/contacts/R2.java"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=vchat.faceme
PROPS
