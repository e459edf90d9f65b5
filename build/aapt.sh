#!/usr/bin/env bash
# Build step, run by Maven in generate-sources: unpacks the support library's AARs (copied to
# target/aar) into target/classes, then links the manifest with their resources into a resource APK
# and compiles the R classes. Robolectric reads the APK through test_config.properties.
set -eu
target=target
res=()
packages=()
for aar in "$target"/aar/*.aar
do
	dir="${aar%.aar}"
	rm -rf "$dir"
	unzip -q -o "$aar" -d "$dir"
	[ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/classes"
	[ -d "$dir/res" ] && res+=(-S "$dir/res")
	# An AAR whose R.txt is not empty needs its own R class
	if [ -s "$dir/R.txt" ]
	then
		packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
	fi
done
rm -rf "$target/r"
mkdir -p "$target/r" "$target/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
	-I /usr/share/android-framework-res/framework-res.apk \
	--extra-packages "$(IFS=:; echo "${packages[*]}")" \
	-F "$target/resources.ap_" -J "$target/r"
javac -nowarn -d "$target/classes" $(find "$target/r" -name '*.java')
cat >"$target/test-classes/com/android/tools/test_config.properties" <<PROPERTIES
android_resource_apk=$PWD/$target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
PROPERTIES
