#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied into target/aar/{main,test}: their classes go
# to target/classes or target/test-classes, and aapt makes R from the app's and the AARs' resources.
set -e
cd "$(dirname "$0")/.."
root=$(pwd); t=$root/target
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r" "$t/aar/x"
res=(); pkgs=()
for kind in main test; do
  out=$t/classes; [ $kind = test ] && out=$t/test-classes
  for aar in "$t"/aar/$kind/*.aar; do
    n=$(basename "$aar" .aar); d=$t/aar/x/$n
    [ $kind = test ] && [ -e "$t/aar/main/$n.aar" ] && continue
    rm -rf "$d"; mkdir -p "$d"; (cd "$d" && jar xf "$aar")
    [ -f "$d/classes.jar" ] && (cd "$out" && jar xf "$d/classes.jar" && rm -rf META-INF)
    if [ $kind = main ] && [ -s "$d/R.txt" ]; then
      [ -d "$d/res" ] && res+=(-S "$d/res")
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$t/generated-sources/r" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<P
android_resource_apk=$t/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.dranerel.maskstore
P
