#!/bin/sh
# Build step run by Maven (antrun, generate-sources): unpacks the AARs that
# dependency:copy-dependencies put in target/aars, rewrites ARouter's support-library
# references to AndroidX with jarjar, and runs aapt for R.java and resources.ap_.
# Arguments: the target folder, jarjar's classpath.
set -e
target=$1
jarjar_cp=$2
rm -rf "$target/aar" "$target/aar-classes" "$target/generated-sources/r"
mkdir -p "$target/aar" "$target/aar-classes" "$target/generated-sources/r"

res=""
pkgs="com.ys.module.walk:com.ys.module.task:com.zm.sport_zy:com.zm.module_common"
for f in "$target"/aars/*.aar; do
    d="$target/aar/$(basename "$f" .aar)"
    unzip -qo "$f" -d "$d"
    # Each library's classes go to one folder outside target/classes (build.md).
    if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$target/aar-classes"; fi
    if [ -d "$d/res" ]; then
        # Debian's aapt takes a format on a framework attribute (android:alpha) for a redefinition.
        find "$d/res" -path '*/values*/*.xml' -exec sed -i 's/<attr format="[a-z|]*" name="android:/<attr name="android:/g' {} +
        res="$res -S $d/res"
    fi
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done

# arouter-api is built against android.support.v4; Gradle's Jetifier rewrote it to AndroidX.
cat > "$target/arouter.rules" <<RULES
rule android.support.v4.app.Fragment androidx.fragment.app.Fragment
rule android.support.v4.app.ActivityCompat androidx.core.app.ActivityCompat
rule android.support.v4.app.ActivityOptionsCompat androidx.core.app.ActivityOptionsCompat
RULES
java -cp "$jarjar_cp" org.pantsbuild.jarjar.Main process "$target/arouter.rules" \
    "$target/aar/arouter-api-1.5.2/classes.jar" "$target/arouter-api-androidx.jar"
unzip -qo "$target/arouter-api-androidx.jar" -d "$target/aar-classes"

# SmartRefreshLayout 2.0.5 is built against the support library too; the same rewrite.
cat > "$target/smartrefresh.rules" <<RULES
rule android.support.annotation.** androidx.annotation.@1
rule android.support.design.widget.AppBarLayout com.google.android.material.appbar.AppBarLayout
rule android.support.design.widget.AppBarLayout* com.google.android.material.appbar.AppBarLayout@1
rule android.support.design.widget.CoordinatorLayout androidx.coordinatorlayout.widget.CoordinatorLayout
rule android.support.v4.content.ContextCompat androidx.core.content.ContextCompat
rule android.support.v4.view.ViewPager androidx.viewpager.widget.ViewPager
rule android.support.v4.view.** androidx.core.view.@1
rule android.support.v4.widget.NestedScrollView androidx.core.widget.NestedScrollView
rule android.support.v7.widget.RecyclerView androidx.recyclerview.widget.RecyclerView
RULES
java -cp "$jarjar_cp" org.pantsbuild.jarjar.Main process "$target/smartrefresh.rules" \
    "$target/aar/refresh-layout-kernel-2.0.5/classes.jar" "$target/refresh-layout-androidx.jar"
unzip -qo "$target/refresh-layout-androidx.jar" -d "$target/aar-classes"

# shellcheck disable=SC2086
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$pkgs"
