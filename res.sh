#!/bin/bash
# Unpacks the AARs' classes and resources, then makes R for the app, the packages its code imports R from, and each library.
set -e
t=${1:-target}; mkdir -p $t/classes $t/generated-sources/r
S=""; P="com.dorlelor:com.layout.book:com.layout.live:com.layout.login:com.layout.mall:com.layout.match:com.layout.mine:com.layout.music:com.talletia.zgtclive"
for a in $t/aar/*.aar; do
  n=$(basename $a .aar)
  unzip -p $a classes.jar > $t/c.jar && unzip -o -q $t/c.jar -d $t/classes
  if unzip -l $a | grep -q " res/.\+"; then
    unzip -o -q $a 'res/*' -d $t/aar/$n; S="$S -S $t/aar/$n/res"
    P="$P:$(unzip -p $a AndroidManifest.xml | grep -o 'package="[^"]*"' | cut -d'"' -f2)"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -A src/main/assets -S src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.ap_ --extra-packages $P
