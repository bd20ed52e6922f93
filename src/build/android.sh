#!/bin/bash
# Build step (exec-maven-plugin, generate-sources): unpacks the AARs that copy-dependencies put in
# target/aars, puts their classes on the class path (androidx.test, Robolectric's, on the test
# path only) and compiles their res with the app's by aapt, which writes R for the app and for
# every library package and the resource apk that Robolectric reads.
set -e
target=$1
res=()
packages=()
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r"
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$target/aar/$name
  rm -rf "$dir" && mkdir -p "$dir"
  unzip -q "$aar" -d "$dir"
  classes=$target/classes
  case $name in
    androidx.test.*) classes=$target/test-classes ;;
    *)
      [ -d "$dir/res" ] && res+=(-S "$dir/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")") ;;
  esac
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
  -F "$target/pokereval.ap_" --extra-packages "$(IFS=:; echo "${packages[*]}")"
