#!/usr/bin/env bash
# Build steps of stubs/ that Maven has no plugin for, run from its pom:
#   the store stand-in's key store and the trust store that tests and starts use (made again when
#   the hosts file changes: the certificate names each host),
#   and the licence stand-in's native libraries.
set -euo pipefail
target=target
mkdir -p "$target/native"
if [ ! -f "$target/store.jks" ] || [ hosts -nt "$target/store.jks" ]; then
	rm -f "$target/store.jks" "$target/truststore.jks"
	hosts=$(grep -v '^#' hosts | tr -s ' \t' '\n' | grep -v '^127\.' | grep -v '^$' | sed 's/^/dns:/' | paste -sd, -)
	keytool -genkeypair -noprompt -alias store -keyalg RSA -keysize 2048 -validity 3650 \
		-dname "CN=store stand-in" -ext "SAN=$hosts" \
		-keystore "$target/store.jks" -storetype JKS -storepass changeit -keypass changeit
	keytool -exportcert -noprompt -alias store -keystore "$target/store.jks" -storepass changeit -file "$target/store.cer"
	keytool -importcert -noprompt -alias store -file "$target/store.cer" \
		-keystore "$target/truststore.jks" -storetype JKS -storepass changeit
fi
jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
gcc -shared -fPIC -I"$jdk/include" -I"$jdk/include/linux" -o "$target/native/libAppAuthWrapper.so" src/main/native/AppAuthWrapper.c
gcc -shared -fPIC -o "$target/native/libgnustl_shared.so" src/main/native/gnustl_shared.c
# The sister hub apps as a phone has them installed (hosts): a package each, holding the marker
# drawable that the hub looks up to tell an installed hub app.
mkdir -p "$target/hubapps"
for package in com.samsung.music com.samsung.everglades.video com.sec.readershub com.sec.msc.learninghub com.sec.android.app.gamehub; do
	sed "s/package=\"[^\"]*\"/package=\"$package\"/" hubapp/AndroidManifest.xml > "$target/hubapps/AndroidManifest.xml"
	aapt package -f -M "$target/hubapps/AndroidManifest.xml" -S hubapp/res \
		-I /usr/share/android-framework-res/framework-res.apk -F "$target/hubapps/$package.apk"
done
