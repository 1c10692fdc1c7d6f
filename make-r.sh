#!/usr/bin/env bash
# Called by the build (generate-sources): unpacks the AARs that Maven copied, puts their classes on the
# class paths and makes R from src/main/res and the AARs' res/ with Debian's aapt.
set -e
cd "$(dirname "$0")/target"
res=() packages=()
for scope in compile test; do
  out=classes; [ $scope = test ] && out=test-classes
  for aar in dependency/$scope/*.aar; do
    [ -e "$aar" ] || continue
    dir=aar/$(basename "$aar" .aar)
    mkdir -p "$dir" $out && unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $out -x 'META-INF/*'
    if [ $scope = compile ] && [ -d "$dir/res" ]; then
      res+=(-S "$dir/res")
      packages+=($(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2))
    fi
  done
done
mkdir -p generated-sources/r test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -J generated-sources/r -F resources.ap_
# Robolectric reads the app's manifest and resources from here.
cat > test-classes/com/android/tools/test_config.properties <<END
android_merged_manifest=$(cd .. && pwd)/src/main/AndroidManifest.xml
android_resource_apk=$(pwd)/resources.ap_
android_custom_package=it.lantator.app.android.capanne_in_pietra
END
