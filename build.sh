#!/bin/sh -e
b=build
c=node_modules/@capacitor/android/capacitor/src/main
npm ci
mvn -q dependency:copy -Dartifact=org.apache.ivy:ivy:2.5.2 -DoutputDirectory=$b
java -jar $b/ivy-2.5.2.jar -warn -ivy ivy.xml -retrieve "$b/lib/[artifact]-[revision].[ext]"
o=$b/classes
cp=$o
S="-S src/main/res -S $c/res"
for a in $b/lib/*; do
  d=${a%.aar}
  [ $d = $a ] && cp=$cp:$a && continue
  rm -rf $d; unzip -q $a -d $d
  cp=$cp:$d/classes.jar
  [ -d $d/res ] && S="$S -S $d/res"
  find $d -name values.xml -exec sed -i 's/<id name=/<item type="id" name=/' {} +
  p=$p:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
done
rm -rf $b/gen $o; mkdir -p $b/gen $o/com/android/tools
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml $S -I $b/lib/android-all-*.jar -A src/main/assets -A $c/assets -F $b/app.apk -m -J $b/gen --custom-package com.getcapacitor.android --extra-packages ${p#:}
javac -nowarn -d $o -cp $cp $(find src $c/java $b/gen -name '*.java')
printf "android_resource_apk=$PWD/$b/app.apk\nandroid_merged_manifest=$PWD/src/main/AndroidManifest.xml\n" > $o/com/android/tools/test_config.properties
java -cp $cp org.junit.runner.JUnitCore com.jalvonor.mobile.s206313.MainActivityTest
