# Builds Program on Capacitor's sources and starts MainActivity under Robolectric in its test.
set -e
npm ci
mvn -q dependency:copy-dependencies
C=node_modules/@capacitor/android/capacitor/src/main D=target/dependency
J=$(ls $D/*.jar | tr '\n' :) S= P=
for f in $D/*.aar; do
  u=${f%.aar}
  unzip -qo $f -d $u
  J=$J$u/classes.jar:
  if [ -d $u/res ]; then
    find $u/res -name values.xml -exec sed -i 's/<id /<item type="id" /' {} +
    S="$S -S $u/res" P=$P:$(grep -o 'package="[^"]*' $u/AndroidManifest.xml | cut -c10-)
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $D/android-all-*.jar -S $C/res $S \
  -A src/main/assets -A $C/assets --custom-package com.getcapacitor.android --extra-packages ${P#:} -J target -F target/app.ap_
mkdir -p target/classes/com/android/tools
javac -d target/classes -cp $J $(find src $C/java target -name '*.java')
echo android_resource_apk=$PWD/target/app.ap_ > target/classes/com/android/tools/test_config.properties
java -cp target/classes:$J org.junit.runner.JUnitCore com.ralvador.app.MainActivityTest
