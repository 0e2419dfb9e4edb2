#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs onto the class path, stages the
# sources that are in the build (all of src/main/java less build/excluded-sources.txt), and has
# aapt make R.java and the resource apk that Robolectric loads.
set -euo pipefail
target=${1:-target}
mkdir -p "$target/aar" "$target/classes" "$target/test-classes/com/android/tools"
fwres=/usr/share/android-framework-res/framework-res.apk

# 1. AARs: classes.jar and libs/*.jar into target/classes, res/ fixed for aapt v1.
pkgs=com.telvetia.mt:res:resources:viewpagerindicator:app.reserve.dto
resdirs=()
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar/$name"
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    if [ -d "$dir/res" ]; then
      find "$dir/res" -name '*.xml' -print0 | xargs -0 -r sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' -e 's#<attr (name="android:[^"]*") format="[^"]*"#<attr \1#g'
      find "$dir/res" -path '*/layout*' -name '*.xml' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
    fi
    touch "$dir/.done"
  fi
  unzip -q -o "$dir/classes.jar" -d "$target/classes" -x 'META-INF/MANIFEST.MF' 2>/dev/null || true
  for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$target/classes" -x 'META-INF/*'; done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    resdirs+=(-S "$dir/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    pkgs="$pkgs:$p"
  fi
done

# AARs only the tests use (Robolectric's androidx.test): classes onto the test class path.
for aar in "$target"/test-aars/*.aar; do
  [ -f "$aar" ] && [ ! -f "$target/aars/$(basename "$aar")" ] || continue
  unzip -q -o -p "$aar" classes.jar > "$target/test-aar.jar" && unzip -q -o "$target/test-aar.jar" -d "$target/test-classes" -x 'META-INF/MANIFEST.MF'
done

# 2. Staged sources.
staged="$target/staged-src"
rm -rf "$staged"; mkdir -p "$staged"
(cd src/main/java && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's#^\./##' | sort) > "$target/all-sources.txt"
grep -v -e '^#' -e '^\s*$' build/excluded-sources.txt | sort > "$target/excluded.txt" || true
comm -23 "$target/all-sources.txt" "$target/excluded.txt" > "$target/included.txt"
tar -C src/main/java -cf - -T "$target/included.txt" | tar -C "$staged" -xf -
# Stand-ins for outside libraries that cannot be had (stubs/src/main/java) build with the app.
[ -d stubs/src/main/java ] && cp -r stubs/src/main/java/. "$staged/"

# 3. R.java and resources.ap_ (app res first).
rgen="$target/generated-sources/r"
rm -rf "$rgen"; mkdir -p "$rgen"
# aapt v1 knows only API 29's foreground service types (camera and microphone came in API 30), so it
# compiles the manifest without them; Robolectric reads the manifest as it stands.
mkdir -p "$target/aapt" && sed -E 's/ *android:foregroundServiceType="[^"]*"//' src/main/AndroidManifest.xml > "$target/aapt/AndroidManifest.xml"
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$target/aapt/AndroidManifest.xml" -I "$fwres" \
  -S src/main/res "${resdirs[@]}" $( [ -d src/main/assets ] && echo -A src/main/assets ) -J "$rgen" -F "$target/resources.ap_" --extra-packages "$pkgs"

# 4. The stand-in for SQLCipher's native library (stubs/native).
mkdir -p "$target/native"
[ -f "$target/native/libsqlcipher.so" ] || gcc -shared -fPIC -o "$target/native/libsqlcipher.so" stubs/native/sqlcipher.c

# 5. Robolectric's view of the app.
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$(cd "$target" && pwd)/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=com.telvetia.meettalk
PROPS
