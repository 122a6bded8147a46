#!/bin/sh
# Run by `mvn generate-sources`: unpacks the AARs copied to target/aar into target/classes, and
# links app + AAR resources with aapt v1 into target/resources.ap_ and R.java under target/r.
set -e
mkdir -p target/classes target/r
S=""; P=""
for a in target/aar/*.aar; do
  d="${a%.aar}"; rm -rf "$d"; unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d target/classes
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d target/classes; done
  [ -n "$(ls -A "$d/res" 2>/dev/null)" ] || continue
  # aapt2-only syntax that aapt v1 rejects: <id name=".."/>, format= on android: attrs,
  # and @id/x references before the @+id/x declaration in a layout
  find "$d/res" -path '*/values*/*.xml' -exec sed -i -e 's#<id name="\([^"]*\)"[^/]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
  find "$d/res" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
  S="$S -S $d/res"
  P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${P#:}" \
  -J target/r -F target/resources.ap_
