#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts each AAR's classes on the class path, makes R
# and the resource apk with Debian's aapt, and the backend stand-in's TLS key store.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p "$t/classes" "$t/test-classes" "$t/aar" "$t/generated-sources/r"
res_args=()
pkgs="com.gensee.fastsdk:com.peldevia.paypkg:xl.kings.gif:com.example.sharesdkpro"
for kind in main test; do
  dest=$t/classes; [[ $kind == test ]] && dest=$t/test-classes
  for a in "$t/aars/$kind"/*.aar; do
    [[ -e $a ]] || continue
    name=$(basename "$a" .aar)
    [[ $kind == test && -e $t/aars/main/$name.aar ]] && continue
    d=$t/aar/$name
    if [[ ! -e $d/.done ]]; then
      rm -rf "$d"; unzip -q -o "$a" -d "$d"
      for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [[ -e $j ]] && { unzip -q -o "$j" -d "$dest" -x 'META-INF/*' || (( $? == 11 )); }
      done
      touch "$d/.done"
    fi
    if [[ $kind == main && -d $d/res && -n $(ls -A "$d/res") ]]; then
      res_args+=(-S "$d/res")
      p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
      [[ -n $p ]] && pkgs="$pkgs:$p"
    fi
  done
done
if [[ ! -e $t/backend.jks ]]; then
  san=$(awk '!/^#/ && NF>1 {printf ",dns:%s", $2}' stubs/hosts)
  keytool -genkeypair -keystore "$t/backend.jks" -storepass changeit -keypass changeit -alias backend \
    -keyalg RSA -keysize 2048 -validity 3650 -dname CN=backend -ext "san=dns:localhost${san}" >/dev/null 2>&1
fi
# the native cipher library's stand-in (stubs/native), on the tests' java.library.path
jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
mkdir -p "$t/native"
gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" -o "$t/native/libEncryptionLib.so" stubs/native/EncryptionLib.c
# the app pins its server's certificate (res/raw/server): the backend stand-in's, made here
mkdir -p "$t/res-gen/raw"
keytool -exportcert -keystore "$t/backend.jks" -storepass changeit -alias backend -file "$t/res-gen/raw/server" >/dev/null 2>&1
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -A src/main/assets -S src/main/res -S "$t/res-gen" "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
  --extra-packages "$pkgs" -F "$t/app.ap_"
