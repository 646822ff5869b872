#!/usr/bin/env bash
# The build's generating step, run by Maven (exec-maven-plugin, generate-sources) after the AARs were copied to
# target/aars: unpacks each AAR's classes into target/classes and hands its res/ to aapt, which makes R for the app
# and for each library package plus the resource apk that Robolectric loads; writes BuildConfig and Robolectric's
# test_config.properties; makes the stub server's TLS key, the trust store and the hosts file (target/stub).
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-$PWD/target}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
# R's ids are inlined into the app's classes, so javac's record of what is compiled goes too: all is compiled anew
rm -rf "$T/aar" "$T/generated-sources/r" "$T/maven-status"
mkdir -p "$T/aar" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools" "$T/stub"
res=(); pkgs=()
for a in "$T"/aars/*.aar; do
  d=$T/aar/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  if [[ $d == */expandablerecyclerview-* ]]; then java build/Jetify.java "$d/classes.jar" "$T/classes"
  elif [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$T/classes" -x 'META-INF/MANIFEST.MF' 2>/dev/null || true; fi
  # aapt 1 knows ids only as <item type="id">
  [ -d "$d/res" ] && { sed -i 's/<id name=/<item type="id" name=/' "$d"/res/values*/*.xml 2>/dev/null || true; res+=(-S "$d/res"); }
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I "$FRAMEWORK" -J "$T/generated-sources/r" -F "$T/resources.apk" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"

mkdir -p "$T/generated-sources/r/pt/dorririx/biip"
cat > "$T/generated-sources/r/pt/dorririx/biip/BuildConfig.java" <<JAVA
package pt.dorririx.biip;

public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String APPLICATION_ID = "pt.dorririx.biip";
  public static final String BUILD_TYPE = "debug";
  public static final boolean GOOGLE_PAY_RELEASE = false;
}
JAVA

# R and BuildConfig are compiled here, as a plain Android build hands them to the compilers as classes
find "$T/generated-sources/r" -name '*.java' > "$T/r-sources.txt"
javac -nowarn -d "$T/classes" @"$T/r-sources.txt"

mkdir -p src/main/assets
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.apk
android_merged_assets=$PWD/src/main/assets
android_custom_package=pt.dorririx.biip
PROPS

# TLS for the stub server: one self-signed certificate for every host it plays, trusted by the app's JVM.
HOSTS="mobile-backend.example store-gateway.example url.scanlink.example links.scanlink.example short-links.example
  qrcode-links.example firebase-auth.example firebase-database.example dynamic-links.example google-accounts.example
  payments.example"
if [ ! -f "$T/stub/truststore.p12" ]; then
  san=$(for h in $HOSTS; do printf 'DNS:%s,' "$h"; done)
  keytool -genkeypair -keyalg RSA -keysize 2048 -validity 3650 -alias stub -dname CN=stub -ext "SAN=${san%,}" \
    -storetype PKCS12 -keystore "$T/stub/keystore.p12" -storepass changeit -keypass changeit
  keytool -exportcert -alias stub -keystore "$T/stub/keystore.p12" -storepass changeit -file "$T/stub/stub.crt"
  keytool -importcert -noprompt -alias stub -file "$T/stub/stub.crt" -storetype PKCS12 \
    -keystore "$T/stub/truststore.p12" -storepass changeit
fi
# The address is 127.0.0.1 unless -Dstub.ip names another loopback address (to run two test JVMs side by side)
for h in $HOSTS; do echo "${2:-127.0.0.1} $h"; done > "$T/stub/hosts"
