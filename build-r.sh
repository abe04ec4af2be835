#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that copy-dependencies left in target/aar,
# puts their classes on the class path, and makes R for the app and for each AAR that has
# resources with Debian's aapt, which also packs the resources that Robolectric reads.
set -e
cd "$(dirname "$0")"
res=() pkgs=()
for scope in main test; do
  out=target/classes; [ $scope = test ] && out=target/test-classes
  mkdir -p $out target/aar/x
  for aar in target/aar/$scope/*.aar; do
    x=target/aar/x/$(basename "$aar" .aar)
    rm -rf "$x" && unzip -qo "$aar" -d "$x"
    [ ! -f "$x/classes.jar" ] || unzip -qo "$x/classes.jar" -d $out
    if [ $scope = main ] && [ -n "$(ls -A "$x/res" 2>/dev/null)" ]; then
      res+=(-S "$x/res")
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)")
    fi
  done
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J target/generated-sources/r -F target/resources.ap_
