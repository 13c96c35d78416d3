#!/usr/bin/env bash
# Build step (run by maven-antrun in generate-sources): unpacks each AAR dependency (its classes into
# target/classes, its res for aapt), makes R with Debian's aapt from the app's and every AAR's resources,
# packages the resources for Robolectric and writes Robolectric's test_config.properties.
set -euo pipefail
top=$(cd "$(dirname "$0")/.." && pwd)
t="$top/target"
fw=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$t/aar" "$t/classes" "$t/test-classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res_args=(-S "$top/src/main/res")
pkgs="oona.tv:butterknife:com.just.agentweb"
IFS=":" read -r -a aars < "$t/aars.txt" || true
for aar in "${aars[@]}"; do
  [ -n "$aar" ] || continue
  d="$t/aar/$(basename "$aar" .aar)"
  if [ ! -f "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$aar" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] || continue
      unzip -q -o "$j" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'META-INF/MANIFEST.MF' \
        'module-info.class' 'META-INF/versions/*' -d "$t/classes" || [ $? -eq 11 ]
    done
    if [ -d "$d/res" ]; then
      # Debian's aapt (v1) does not read some aapt2-era forms: rewrite the unpacked copies.
      find "$d/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]+)"( ?/>|></id>)#<item type="id" name="\1"/>#g' {} +
      find "$d/res" -path '*/values*/*.xml' -exec perl -0pi -e \
        's#(<declare-styleable\b.*?</declare-styleable>)#my $s=$1; $s=~s/(<attr name="android:[^"]+") format="[^"]*"/$1/g; $s=~s/<attr format="[^"]*" (name="android:)/<attr $1/g; $s#gse' {} +
      find "$d/res" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
      # android:lStar (API 31) is not in this aapt's framework: drop its uses and keep its styleable index
      # under a local attribute of the same field name (R.styleable.X_android_lStar), which stays unset.
      grep -rlZ 'android:lStar' "$d/res" 2>/dev/null | xargs -0r sed -i -E \
        's#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#; s# android:lStar="[^"]*"##g' || true
    fi
    touch "$d/.done"
  fi
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res_args+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  case ":$pkgs:" in *":$p:"*) ;; *) [ -n "$p" ] && [ "$p" != pl.droidsonroids.gif ] && pkgs="$pkgs:$p" ;; esac
done
# AARs that only the tests use (Robolectric's androidx.test): their classes go to target/test-classes.
IFS=":" read -r -a test_aars < "$t/test-aars.txt" || true
for aar in "${test_aars[@]}"; do
  case ":$(cat "$t/aars.txt"):" in *":$aar:"*) continue ;; esac
  d="$t/aar/$(basename "$aar" .aar)"
  if [ ! -f "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$aar" -d "$d"
    unzip -q -o "$d/classes.jar" -x 'META-INF/*' -d "$t/test-classes" || [ $? -eq 11 ]
    touch "$d/.done"
  fi
done
assets=()
[ -d "$top/src/main/assets" ] && assets=(-A "$top/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$top/src/main/AndroidManifest.xml" \
  "${res_args[@]}" "${assets[@]}" -I "$fw" -J "$t/generated-sources/r" --extra-packages "$pkgs" -F "$t/resources.ap_"
{
  echo "android_merged_manifest=$top/src/main/AndroidManifest.xml"
  echo "android_resource_apk=$t/resources.ap_"
  echo "android_custom_package=com.oonatv.mobile"
  [ -d "$top/src/main/assets" ] && echo "android_merged_assets=$top/src/main/assets"
} > "$t/test-classes/com/android/tools/test_config.properties"
