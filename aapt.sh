# Puts the AARs' classes on the class path; links the resources into target/app.ap_ and R.
set -e
cd target
rm -rf x gen && mkdir -p x gen classes
for a in aar/*.aar; do
  d=x/$(basename $a .aar)
  unzip -qo $a -d $d
  unzip -qo $d/classes.jar -d classes
done
sed -i "/<style/,/<\/style>/d" x/pub.devrel.easypermissions-3.0.0/res/values/values.xml
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res \
  -S x/com.android.support.support-compat-28.0.0/res -S x/com.android.support.coordinatorlayout-28.0.0/res \
  -S x/com.github.clans.fab-1.6.4/res -S x/pub.devrel.easypermissions-3.0.0/res -A ../src/main/assets \
  --extra-packages android.support.compat:android.support.coordinatorlayout:com.github.clans.fab:pub.devrel.easypermissions \
  -I /usr/share/android-framework-res/framework-res.apk -J gen -F app.ap_
