#!/usr/bin/env bash
# Called by the pom in generate-sources: lays out the sources to compile, unpacks the AARs and makes R with aapt.
#   1. target/src-main: src/main/java and stubs/libs together.
#   2. each AAR in target/aar-files is unzipped to target/aars/<name>/, its classes into target/classes.
#   3. aapt links src/main/res and the AARs' res against Debian's framework-res.apk: R for the app, the extra
#      packages and every AAR package with an R.txt; com.jc.base.R2 as a copy of R; target/resources.ap_.
set -eu
base=$1
extra=com.aikanxiaoshuo.app:com.jc.base:com.fenlerel.bookview
target=$base/target
framework=/usr/share/android-framework-res/framework-res.apk

# 1. sources; the classes of an earlier build go, so that a deleted file is not found compiled
rm -rf "$target/src-main" "$target/kotlin-classes"; mkdir -p "$target/src-main"
for root in src/main/java stubs/libs; do
  [ -d "$base/$root" ] && (cd "$base/$root" && find . -mindepth 2 -maxdepth 2 -type d) | while IFS= read -r d; do
    rm -rf "$target/classes/${d#./}"
  done
done
for root in src/main/java stubs/libs; do
  [ -d "$base/$root" ] || continue
  (cd "$base/$root" && find . -type f \( -name '*.java' -o -name '*.kt' \)) | while IFS= read -r f; do
    f=${f#./}
    mkdir -p "$target/src-main/$(dirname "$f")"
    cp "$base/$root/$f" "$target/src-main/$f"
  done
done

# 2. AARs
mkdir -p "$target/aars" "$target/classes"
res_dirs=()
packages=$extra
for aar in "$target"/aar-files/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar); dir=$target/aars/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*'
    for jar in "$dir"/libs/*.jar; do [ -e "$jar" ] && unzip -qo "$jar" -d "$target/classes" -x 'META-INF/*'; done
  fi
  [ -d "$dir/res" ] && res_dirs+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && packages=$packages:$pkg
  fi
done

# 3. R and resources
gen=$target/generated-sources/r
rm -rf "$gen"; mkdir -p "$gen"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" ${res_dirs[@]+"${res_dirs[@]}"} \
  $( [ -d "$base/src/main/assets" ] && echo -A "$base/src/main/assets" ) -I "$framework" --extra-packages "$packages" \
  -J "$gen" -F "$target/resources.ap_"
sed -e 's/public final class R {/public final class R2 {/' "$gen/com/jc/base/R.java" > "$gen/com/jc/base/R2.java"
