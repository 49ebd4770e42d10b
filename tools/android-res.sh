#!/usr/bin/env bash
# Android build step for plain Maven, run by maven-antrun-plugin in generate-sources.
#  1. unzips every AAR that Maven resolved (lists written by dependency:build-classpath):
#     classes.jar + libs/*.jar go into target/classes (main) or target/test-classes (test-only AARs);
#     res/, AndroidManifest.xml, R.txt stay in target/aar/NNN-<artifact>/ (NNN = Maven's order).
#  2. compiles src/main/res + the AARs' res/ with Debian's aapt 1 against Android 10's
#     framework-res.apk: R.java for the app package and for every AAR package that has an R.txt,
#     plus the resource apk target/resources.ap_ that Robolectric loads (test_config.properties).
set -euo pipefail
base=$1 out=$2
fw=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f "$fw" ]; then
  if [ "$(id -u)" = 0 ] && command -v apt-get >/dev/null; then       # clean machine: install once
    echo "android-res.sh: apt-get install aapt android-framework-res unzip" >&2
    apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res unzip >/dev/null
  else
    echo "android-res.sh: needs: apt-get install -y aapt android-framework-res unzip" >&2; exit 1
  fi
fi

rm -rf "$out/aar"; mkdir -p "$out/aar"
n=0
unpack() { # $1 = file with ':'-separated AAR paths, $2 = class output dir, $3 = dir prefix
  local aar d j
  mkdir -p "$2"
  for aar in $(tr ':' ' ' < "$1"); do
    n=$((n+1)); d=$(printf '%s/aar/%s%03d-%s' "$out" "$3" $n "$(basename "$aar" .aar)")
    mkdir -p "$d"; unzip -qq -o "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do   # keep META-INF: *.kotlin_module for kotlinc
      if [ -f "$j" ]; then unzip -qq -o "$j" -d "$2"; fi
    done
  done
}
unpack "$out/aar-main.txt" "$out/classes" ""
unpack "$out/aar-test.txt" "$out/test-classes" "test-"

res=(-S "$base/src/main/res")          # leftmost -S wins on duplicates: app, then Maven's order
for d in "$out"/aar/[0-9]*/; do if [ -d "$d/res" ]; then res+=(-S "${d%/}/res"); fi; done
assets=(); if [ -d "$base/src/main/assets" ]; then assets=(-A "$base/src/main/assets"); fi
gen="$out/generated-sources/r"; rm -rf "$gen" "$out/aapt"; mkdir -p "$gen" "$out/aapt"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -I "$fw" "${res[@]}" "${assets[@]}" \
  -J "$gen" --output-text-symbols "$out/aapt" -F "$out/resources.ap_"

# R for each AAR package whose code reads its own R: only the symbols its R.txt names, with the
# ids of the merged table (what AGP does; aapt's --extra-packages would write the full R each time)
app=$(tr '\n' ' ' < "$base/src/main/AndroidManifest.xml" | sed -n 's/.*package="\([^"]*\)".*/\1/p')
for d in "$out"/aar/[0-9]*/; do
  [ -s "$d/R.txt" ] || continue
  pkg=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*package="\([^"]*\)".*/\1/p')
  f="$gen/${pkg//.//}/R.java"
  [ "$pkg" = "$app" ] || [ -f "$f" ] && continue
  mkdir -p "$(dirname "$f")"
  awk -v pkg="$pkg" '
    FNR == NR { k = $2 " " $3; v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); val[k] = v; t[k] = $1; next }
    { k = $2 " " $3; if (!(k in val) || (k in done)) next; done[k] = 1
      if (!($2 in seen)) { seen[$2] = 1; cls[++n] = $2 }
      body[$2] = body[$2] "    public static final " t[k] " " $3 " = " val[k] ";\n" }
    END { print "package " pkg ";\n\npublic final class R {"
          for (i = 1; i <= n; i++) printf "  public static final class %s {\n%s  }\n", cls[i], body[cls[i]]
          print "}" }' "$out/aapt/R.txt" "$d/R.txt" > "$f"
done

# The app's code reads its one resource table under several package names (one R per package,
# the same ids, as an Android build generates): copy the app's R into each of them.
for pkg in com.elrerel.cleaner com.android.newscene kk.rr.cc shared.res.common com.mp.md.simple; do
  f="$gen/${pkg//.//}/R.java"; mkdir -p "$(dirname "$f")"
  sed "s/^package .*;/package $pkg;/" "$gen/${app//.//}/R.java" > "$f"
done
