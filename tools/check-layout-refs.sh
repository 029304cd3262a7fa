#!/usr/bin/env bash
# Checks that every layout and view id the code names exists in the R class that aapt made
# (run `mvn -o generate-sources` first): each R.layout.x / R.id.x in src/main/java, each literal
# layout (0x7f0c....) and view id (0x7f09....) the code writes in decimal, and the root tag
# android:tag="layout/<name>_0" of each layout that DataBinderMapperImpl maps.
cd "$(dirname "$0")/.." || exit 2
R=target/generated-sources/aapt/com/selnevex/pro/R.java
[ -f "$R" ] || { echo "$R missing: run mvn -o generate-sources"; exit 2; }
fail=0
field() { # type name -> value or empty
  awk -v t="$1" -v n="$2" '$0 ~ "class "t" " {in_t=1; next} in_t && /^    }/ {in_t=0}
    in_t && $0 ~ " "n"=0x" {sub(/.*=/, ""); sub(/;.*/, ""); print; exit}' "$R"
}
for t in layout id; do
  for n in $(grep -rhoE "\bR\.$t\.[A-Za-z0-9_]+" src/main/java | sed "s/R\.$t\.//" | sort -u); do
    [ -n "$(field "$t" "$n")" ] || { echo "missing R.$t.$n"; fail=1; }
  done
done
# literal ids: the R name holding the value must be a layout file / an id declared in our layouts
names=$(awk '/class (id|layout) /{t=$4} /^    }/{t=""} t && /=0x7f0[9c]/{v=$0; sub(/.*=/,"",v); sub(/;.*/,"",v); n=$5; sub(/=.*/,"",n); print v, t, n}' "$R")
for v in $(grep -rhoE '\b2131[2-4][0-9]{5}\b' src/main/java | sort -u); do
  hex=$(printf '0x%08x' "$v")
  case $hex in 0x7f09*|0x7f0c*) ;; *) continue ;; esac
  read -r t n <<<"$(awk -v h="$hex" '$1==h {print $2, $3}' <<<"$names")"
  if [ -z "$n" ]; then echo "missing literal $v ($hex)"; fail=1
  elif [ "$t" = layout ] && [ ! -f "src/main/res/layout/$n.xml" ]; then echo "literal $v is layout $n, not ours"; fail=1
  elif [ "$t" = id ] && ! grep -rqF "\"@+id/$n\"" src/main/res/layout; then echo "literal $v is id $n, in none of our layouts"; fail=1
  fi
done
for n in $(grep -o 'sKeys.put("layout/[a-z0-9_]*_0"' src/main/java/com/selnevex/pro/DataBinderMapperImpl.java | sed 's/.*layout\///; s/_0"//'); do
  f=src/main/res/layout/$n.xml
  [ -f "$f" ] || { echo "missing layout file $f"; fail=1; continue; }
  grep -q "android:tag=\"layout/${n}_0\"" "$f" || { echo "$f: root tag layout/${n}_0 missing"; fail=1; }
done
[ $fail = 0 ] && echo "layout refs: all present"
exit $fail
