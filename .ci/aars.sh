#!/bin/bash
# Run by the build from target/: unpacks the AAR dependencies onto the class paths and has aapt
# make R and resources.ap_ from the app's resources and theirs. $1 is the project's root.
set -e
rm -rf aars/x && mkdir -p aars/x classes test-classes generated-sources/r
res=(-S "$1/src/main/res") packages=()
for aar in aars/all/*.aar; do
  name=$(basename "$aar" .aar) dir=aars/x/$name out=test-classes
  unzip -q -o "$aar" -d "$dir"
  if [ -f "aars/main/$name.aar" ]; then
    out=classes
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)")
  fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$out" -x 'META-INF/*'
  done
done
aapt package -f -m --auto-add-overlay -M "$1/src/main/AndroidManifest.xml" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -J generated-sources/r -F resources.ap_
