#!/usr/bin/env bash
# Android build steps that Maven has no plugin for, run from a module's pom:
#   android.sh aars                       unzip each copied AAR's classes.jar into target/classes
#   android.sh resources PACKAGE EXTRA    aapt (R.java, the .ap_ for Robolectric) and aidl
#   android.sh bundle MODULE NAME         aapt-package another module's manifest and resources as
#                                         this module's generated asset NAME (the hub's updater)
set -euo pipefail
step=$1
target=target
case "$step" in
aars)
	mkdir -p "$target/classes"
	for aar in "$target"/aars/*.aar; do
		[ -e "$aar" ] || continue
		unzip -p "$aar" classes.jar > "$target/aar-classes.jar"
		unzip -oq "$target/aar-classes.jar" -d "$target/classes" -x 'META-INF/*'
	done
	rm -f "$target/aar-classes.jar"
	for aar in "$target"/test-aars/*.aar; do
		[ -e "$aar" ] || continue
		mkdir -p "$target/test-libs"
		unzip -p "$aar" classes.jar > "$target/test-libs/$(basename "$aar" .aar | sed 's/-[0-9].*//')-classes.jar"
	done
	;;
resources)
	package=$2
	extra=${3:-}
	framework=/usr/share/android-framework-res/framework-res.apk
	module=$(basename "$PWD")
	gen="$target/generated-sources/r"
	mkdir -p "$gen" src/main/assets
	bundled="$target/generated-assets"
	[ -d "$bundled" ] || bundled=
	aapt package -f -m --auto-add-overlay \
		-M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets ${bundled:+-A "$bundled"} \
		-I "$framework" -J "$gen" -F "$target/$module.ap_" \
		${extra:+--extra-packages "$extra"}
	if [ -d src/main/aidl ]; then
		mkdir -p "$target/generated-sources/aidl"
		find src/main/aidl -name '*.aidl' -print0 |
			xargs -0 -r -n1 aidl -Isrc/main/aidl -o"$target/generated-sources/aidl"
	fi
	config="$target/test-classes/com/android/tools"
	mkdir -p "$config"
	cat > "$config/test_config.properties" <<PROPS
android_resource_apk=$PWD/$target/$module.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=$package
PROPS
	;;
bundle)
	module=$2
	mkdir -p "$target/generated-assets"
	aapt package -f -M "$module/src/main/AndroidManifest.xml" -S "$module/src/main/res" \
		-I /usr/share/android-framework-res/framework-res.apk -F "$target/generated-assets/$3"
	;;
esac
