#!/usr/bin/env bash
# Build step, run by Maven in generate-sources: unpacks the AARs onto the class paths, runs Debian's
# aapt (v1) over the app's and the libraries' resources, writes R for the app and each library
# package, and the config that tells Robolectric where the manifest and resource APK are.
set -euo pipefail
base=$1
t=$base/target
pkg=almetix.haze.solvexy
fw=/usr/share/android-framework-res/framework-res.apk

# aapt2 forms that aapt v1 does not read, rewritten in place under a res folder
fixup() {
  find "$1" -path '*/values*/*.xml' -exec sed -i -E \
    -e 's/<id name=/<item type="id" name=/g' -e 's#</id>#</item>#g' \
    -e 's/(<attr) format="[^"]*" (name="android:)/\1 \2/g' \
    -e 's/(<attr name="android:[^"]*") format="[^"]*"/\1/g' {} +
  find "$1" \( -path '*/layout*/*.xml' -o -path '*/xml*/*.xml' -o -path '*/menu*/*.xml' \) \
    -exec sed -i -e 's#"@id/#"@+id/#g' {} +
}

# 1. explode each AAR once; its jars go to target/classes (main) or target/test-classes (test)
for set in aar-files:classes test-aar-files:test-classes; do
  src=$t/${set%%:*}; cls=$t/${set##*:}
  [ -d "$src" ] || continue
  mkdir -p "$cls"
  for aar in "$src"/*.aar; do
    [ -e "$aar" ] || continue
    dir=$t/aars/$(basename "$aar" .aar)
    [ -d "$dir" ] && continue
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$cls"; fi
    done
    if [ -d "$dir/res" ]; then fixup "$dir/res"; fi
    if [ "${set%%:*}" = test-aar-files ]; then touch "$dir/.test"; fi
  done
done

# 2. Robolectric's build-system config
mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<CONF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=$pkg
CONF

# 3. the app's resources: navigation graphs become xml resources for aapt v1
rm -rf "$t/res-app" "$t/generated-sources/r"
mkdir -p "$t/res-app" "$t/generated-sources/r"
cp -r "$base/src/main/res/." "$t/res-app/"
for d in "$t/res-app"/navigation*; do
  if [ -d "$d" ]; then mv "$d" "$t/res-app/xml${d##*/navigation}"; fi
done
grep -rl '"@navigation/' "$t/res-app" | xargs -r sed -i 's#"@navigation/#"@xml/#g' || true
fixup "$t/res-app"

args=(-S "$t/res-app")
libs=()
for dir in $(ls -d "$t"/aars/*/ | sort); do
  dir=${dir%/}
  [ -e "$dir/.test" ] && continue
  [ -d "$dir/res" ] && args+=(-S "$dir/res")
  libs+=("$dir")
done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
run_aapt() {
  aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${args[@]}" "${assets[@]}" \
    -I "$fw" -J "$1" -F "$t/resources.ap_" --custom-package "$pkg"
}
# public.xml pins attrs at type 0x04 (the old build's ids); aapt v1 then wants every type pinned,
# so a first pass without it lists the types, and each other type gets an id from 0x05 on
mv "$t/res-app/values/public.xml" "$t/public.xml"
rm -rf "$t/r-pass1"; mkdir -p "$t/r-pass1"
run_aapt "$t/r-pass1"
mv "$t/public.xml" "$t/res-app/values/public.xml"
{ echo '<resources>'
  aapt dump resources "$t/resources.ap_" | grep -oE 'spec resource 0x[0-9a-f]+ [^:]+:[a-z]+/[^:]+' |
    awk -F'[ :/]' '$5 != "attr" && !seen[$5]++ { printf "  <public type=\"%s\" name=\"%s\" id=\"0x7f%02x0000\" />\n", $5, $6, 4 + (++n) }'
  echo '</resources>'; } > "$t/res-app/values/public_types.xml"
run_aapt "$t/generated-sources/r"

# 4. app R: nested classes open, so that each library's R can extend them and share the ids
appR=$t/generated-sources/r/${pkg//.//}/R.java
sed -i 's/public static final class/public static class/' "$appR"
seen=
types=$(grep -oE 'public static class [a-z_]+' "$appR" | awk '{print $4}')
for dir in "${libs[@]}"; do
  [ -s "$dir/R.txt" ] || continue
  lib=$(grep -v '^\s*<!--' "$dir/AndroidManifest.xml" | grep -oE 'package="[^"]+"' | awk -F'"' 'NR == 1 { print $2 }')
  [ -n "$lib" ] && [ "$lib" != "$pkg" ] || continue
  case " $seen " in *" $lib "*) continue ;; esac
  seen="$seen $lib"
  out=$t/generated-sources/r/libraries/$(basename "$dir")/R.java
  mkdir -p "$(dirname "$out")"
  { echo "package $lib;"; echo "public final class R {"
    for ty in $types; do echo "  public static final class $ty extends $pkg.R.$ty {}"; done
    echo "}"; } > "$out"
done
