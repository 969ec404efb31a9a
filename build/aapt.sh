#!/bin/sh
# Unpacks the AARs that Maven copied to <build dir>/aar (the support library and what it needs):
# their classes go to <build dir>/classes, and aapt packages the app's resources with theirs,
# writing R.java for the app and for each library package, and the resource apk that Robolectric
# loads.
# Arguments: the framework-res.apk to compile against, the build directory, the folder for R.java.
set -e
cd "$(dirname "$0")/.."
framework=$1
target=$2
gen=$3
mkdir -p "$gen" "$target/classes"
res="-S src/main/res"
packages=""
for aar in "$target"/aar/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir"
    unzip -qo "$aar" -d "$dir"
    unzip -qo "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*'
    if [ -d "$dir/res" ]; then res="$res -S $dir/res"; fi
    if [ -s "$dir/R.txt" ]; then
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
    fi
done
aapt package -f -m --auto-add-overlay -J "$gen" -M src/main/AndroidManifest.xml $res \
    --extra-packages "${packages#:}" -A src/main/assets -I "$framework" -F "$target/resources.ap_"
