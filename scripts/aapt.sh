# Unpacks the AARs onto the class path and makes R and the resource apk with Debian's aapt.
T=target; rm -rf $T/aar $T/gen; mkdir -p $T/aar $T/gen $T/classes/com/android/tools
res=""; pkgs=""
for a in $T/dependency/*.aar; do
  d=$T/aar/$(basename "$a" .aar); mkdir -p "$d"; unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d $T/classes; fi
  done
  if [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ]; then
    find "$d/res" -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' \
      -e '/<attr [^>]*name="android:/s/ format="[^"]*"//' -e 's/"@id\//"@+id\//g' {} +
    res="$res -S $d/res"
    pkgs="$pkgs:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/gen --extra-packages "${pkgs#:}" -F $T/res.apk
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.draleza.seedsforminecraftpe\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$T/res.apk" > $T/classes/com/android/tools/test_config.properties
