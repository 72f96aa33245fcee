#!/usr/bin/env bash
# Does what Android's own build would before javac: unpacks the library AARs (classes onto the class path, resources
# for aapt), makes R and the resources package with Debian's aapt, writes Robolectric's config, and prepares the
# replacement server's certificate, trust store and hosts file, and the printer stand-in's native library.
# Usage: build/android.sh <target dir> <loopback address of the replacement server>
set -euo pipefail
target=$1
address=$2
base=$(pwd)
framework=/usr/share/android-framework-res/framework-res.apk
unpacked=$target/aars-unpacked
stub=$target/stub
mkdir -p "$unpacked" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r" \
  "$target/android" "$stub/native"

# 1. AARs: each into its own folder; its classes onto the class path (Robolectric's own AARs: the test class path).
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$unpacked/$name
  [ -d "$dir" ] && [ "$dir" -nt "$aar" ] && continue
  rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
  classes=$target/classes
  case $name in androidx.test.*) classes=$target/test-classes ;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qq -o "$jar" -d "$classes" -x 'META-INF/MANIFEST.MF' 'module-info.class' 'META-INF/versions/*'
  done
  # aapt v1 rejects three aapt2-era forms in library resources
  if [ -d "$dir/res" ]; then
    find "$dir/res" -path '*/values*' -name '*.xml' -exec perl -0pi -e \
      's/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g; s/(<attr name="android:[^"]*")\s+format="[^"]*"/$1/g; s/<attr format="[^"]*"\s+(name="android:)/<attr $1/g' {} +
    find "$dir/res" -name '*.xml' ! -path '*/values*' -exec perl -pi -e 's/"\@id\//"\@+id\//g' {} +
  fi
  touch "$dir"
done

# 2. R for the app and every library package, and the resources package that Robolectric loads.
packages=$(for m in "$unpacked"/*/AndroidManifest.xml; do
  case $m in */androidx.test.*) continue ;; esac
  grep -o 'package="[^"]*"' "$m" | head -1 | cut -d'"' -f2
done | sort -u | paste -sd:)
libres=()
for d in "$unpacked"/*/res; do
  case $d in */androidx.test.*) continue ;; esac
  libres+=(-S "$d")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
  -S src/main/res "${libres[@]}" -A src/main/assets --extra-packages "$packages" \
  -J "$target/generated-sources/r" -F "$target/android/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/android/resources.ap_
android_custom_package=com.cydarix.ip
PROPS

# 3. The replacement server: a certificate for every host name the app calls, a trust store, and a hosts file
#    pointing those names at this machine.
hosts=$(grep -v '^#' stubs/server/hosts | paste -sd' ')
if [ ! -f "$stub/server.p12" ] || [ "$(cat "$stub/hosts.list" 2>/dev/null)" != "$hosts" ]; then
  rm -f "$stub/server.p12" "$stub/truststore.p12"
  san=$(for h in $hosts; do printf 'dns:%s,' "$h"; done)dns:localhost,ip:127.0.0.1
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub-server -ext "SAN=$san" \
    -keystore "$stub/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit
  keytool -exportcert -alias stub -keystore "$stub/server.p12" -storepass changeit -file "$stub/server.cer"
  keytool -importcert -noprompt -alias stub -file "$stub/server.cer" -keystore "$stub/truststore.p12" \
    -storetype PKCS12 -storepass changeit
  echo "$hosts" > "$stub/hosts.list"
fi
echo "$address localhost $hosts" > "$stub/hosts"

# 4. The printer stand-in's native library.
gcc -shared -fPIC -o "$stub/native/libLabelPrinterSDK.so" stubs/native/LabelPrinterSDK.c
