#!/usr/bin/env bash
# Build step: pins every resource that src/main/res holds to the number the committed
# R.java gives it (values/public.xml), and declares every R.id name (values/ids.xml).
# Usage: public.sh OUT_DIR   (run from the project's root)
set -e
out="$1/values"; res=src/main/res; mkdir -p "$out"
has() { # type name
  case "$1" in
    id) return 0 ;;
    layout|anim|menu) [ -f "$res/$1/$2.xml" ] ;;
    drawable|raw) compgen -G "$res/$1*/$2.*" >/dev/null ;;
    color) compgen -G "$res/color/$2.xml" >/dev/null || grep -qs "<color name=\"$2\"" "$res"/values/*.xml ;;
    attr) grep -qs "<attr name=\"$2\"" "$res"/values/*.xml ;;
    *) grep -qs "<$1 name=\"$2\"" "$res"/values/*.xml ;;
  esac
}
{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'; } | tee "$out/public.xml" > "$out/ids.xml"
awk '/static final class/{t=$5} /public static final int [A-Za-z_0-9]+ = 0x/{sub(";","",$7); print t, $5, $7}' \
    src/main/java/com/example/alromex/R.java |
while read -r type name value; do
  has "$type" "$name" || continue
  echo "  <public type=\"$type\" name=\"$name\" id=\"$value\"/>" >> "$out/public.xml"
  [ "$type" = id ] && echo "  <item type=\"id\" name=\"$name\"/>" >> "$out/ids.xml"
done
echo '</resources>' | tee -a "$out/public.xml" >> "$out/ids.xml"
