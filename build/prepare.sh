#!/usr/bin/env bash
# Runs in Maven's generate-sources phase (pom.xml): stages the sources that compile, puts the AARs'
# classes on the class path, then makes R and the resource package with Debian's aapt, and the config through which Robolectric finds them.
set -euo pipefail
# Arguments: the build directory and the exclusion list (pom.xml passes both).
cd "$(dirname "$0")/.."
target=${1:-$PWD/target}
excluded=${2:-build/excluded.txt}
aar=$target/aar

# 1. Sources: src/main/java and the stand-ins in stubs/, less the files named in build/excluded.txt
#    (one path a line, relative to src/main/java or stubs/; '#' starts a comment).
rm -rf "$target/staged-src"
mkdir -p "$target/staged-src"
cp -r src/main/java/. stubs/. "$target/staged-src/"
sed -e 's/#.*//' -e 's/[[:space:]]*$//' "$excluded" | awk NF | while read -r f; do
  rm -rf "$target/staged-src/$f"
done

# 2. The AARs' classes: Maven puts no AAR on a class path, so their classes.jar (and libs/*.jar)
#    go into target/classes, which every compile and the tests see.
mkdir -p "$target/classes"
for f in "$target"/aar-files/*.aar; do
  name=$(basename "$f" .aar)
  rm -rf "${aar:?}/$name" && mkdir -p "$aar/$name" && unzip -qo "$f" -d "$aar/$name"
done
for jar in "$aar"/*/classes.jar "$aar"/*/libs/*.jar; do
  [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes"
done

# 3. Resources: a copy of each library's res with the fixes aapt v1 needs, then aapt.
libs=(appcompat appcompat-resources core activity fragment material constraintlayout recyclerview
      cardview viewpager2 coordinatorlayout transition androidbootstrap permissionx library
      lifecycle-runtime lifecycle-viewmodel savedstate glide)
packages=androidx.appcompat:androidx.appcompat.resources:androidx.core:androidx.activity:androidx.fragment:com.google.android.material:androidx.constraintlayout.widget:androidx.recyclerview:androidx.cardview:androidx.viewpager2:androidx.coordinatorlayout:androidx.transition:com.beardedhen.androidbootstrap:com.permissionx.guolindev:com.skyfishjy.library:androidx.lifecycle.runtime:androidx.lifecycle.viewmodel:androidx.savedstate:com.bumptech.glide
rm -rf "$target/res-libs" "$target/generated-sources/r"
mkdir -p "$target/res-libs" "$target/generated-sources/r"
args=()
for lib in "${libs[@]}"; do
  [ -d "$aar/$lib/res" ] || continue
  cp -r "$aar/$lib/res" "$target/res-libs/$lib"
  find "$target/res-libs/$lib" -name '*.xml' -print0 | xargs -0 perl -pi -e '
    s#<id name="([^"]*)"\s*/>#<item type="id" name="$1"/>#g;
    s#<attr format="[^"]*" (name="android:)#<attr $1#g;
    s#(<attr name="android:[^"]*") format="[^"]*"#$1#g;
    s#"\@id/#"\@+id/#g'
  args+=(-S "$target/res-libs/$lib")
done
# The app's assets with the libraries' own (their icon fonts), merged as an Android build merges an AAR's assets.
assets=$target/merged-assets
rm -rf "$assets" && mkdir -p "$assets"
for d in "$aar"/*/assets src/main/assets; do
  [ -d "$d" ] && cp -r "$d/." "$assets/"
done
aapt package -f -m -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" --auto-add-overlay \
  -A "$assets" -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$packages" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"

# 4. Robolectric reads this from the test class path.
config=$target/robolectric-config/com/android/tools
mkdir -p "$config"
cat > "$config/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$assets
android_custom_package=com.jalroza.rawanyol
PROPS
