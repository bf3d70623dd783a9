#!/usr/bin/env bash
# Unpacks the AAR dependencies onto the class paths and makes the R classes and the
# resource package with Debian's aapt. Run by Maven (exec-maven-plugin) in generate-sources.
#   $1 project root   $2 framework-res.apk that aapt links against
set -euo pipefail
base=$1
fwres=$2
target=$base/target
aars=$target/aars
unpacked=$target/aar
gen=$target/generated-r

# Wipe what earlier AARs left behind when the set of AARs changes.
list=$(cd "$aars" && find . -name '*.aar' | sort)
if [ "$list" != "$(cat "$unpacked/.list" 2>/dev/null)" ]; then
    rm -rf "$unpacked" "$target/classes" "$target/test-classes" "$target/aar-classes" "$target/test-aar-classes"
fi
mkdir -p "$unpacked" "$target/classes" "$target/test-classes" "$target/aar-classes" "$target/test-aar-classes"

res_args=()
packages=(com.brightcove.pulse hu.sydator.commons.widgets hu.sydator.commons.widgets.modular
          hu.sydator.commons.widgets.exowrapper)
for aar in $(cd "$aars" && find . -name '*.aar' | sort); do
    scope=$(echo "$aar" | cut -d/ -f2)
    name=$(basename "$aar" .aar)
    dir=$unpacked/$name
    out=$target/aar-classes
    [ "$scope" = test ] && out=$target/test-aar-classes
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$aars/$aar" -d "$dir"
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
        done
    fi
    # React Native's resources don't link with aapt v1; only its classes are used.
    if [ "$scope" != test ] && [ "$name" != com.facebook.react.react-native-0.20.1 ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        # androidx.cardview's R is a file of the first commit, compiled as it is.
        [ -n "$pkg" ] && [ "$pkg" != androidx.cardview ] && packages+=("$pkg")
    fi
done
echo "$list" > "$unpacked/.list"
rm -f "$target"/aar-classes/META-INF/*.SF "$target"/aar-classes/META-INF/*.RSA "$target"/aar-classes/module-info.class
# The AAR classes stay apart in aar-classes too, so that a compile can see them without the
# project's own classes.
cp -r "$target/aar-classes/." "$target/classes/"
cp -r "$target/test-aar-classes/." "$target/test-classes/"

assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
rm -rf "$gen"
mkdir -p "$gen"
extra=$(IFS=:; echo "${packages[*]}")
printf '%s\n' "${res_args[@]}" | grep -v '^-S$' > "$target/aar-res.txt" || true
echo "$extra" > "$target/aar-packages.txt"
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" \
    -I "$fwres" --extra-packages "$extra" \
    -J "$gen" -F "$target/resources.ap_"

# The R classes are compiled apart: the compiler's excludes would also drop the copies
# of the first commit's framework R classes that aapt makes here.
find "$gen" -name R.java > "$target/r-sources.txt"
javac -nowarn --release 17 -d "$target/classes" @"$target/r-sources.txt"
