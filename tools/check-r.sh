#!/usr/bin/env bash
# Lists every R.<type>.<name> that src/main/java uses and the generated R classes lack
# (run after `mvn -o generate-sources`). Library R classes extend the app's, so a name counts as
# present when the app R has it and the library's R.java exists.
cd "$(dirname "$0")/.." || exit 1
GEN=target/generated-sources/aapt
APP_R=$GEN/com/selnevex/pro/R.java
[ -f "$APP_R" ] || { echo "no $APP_R: run mvn -o generate-sources" >&2; exit 2; }
have=$(awk '/public static class [a-z]+ *\{/ {t=$4} /public static final int(\[\])? [A-Za-z0-9_]+ *=/ {sub(/=.*/,""); print t"."$NF}' "$APP_R" | sort -u)
missing=0
for p in $(grep -rhoE '\b(com\.mbridge\.msdk|com\.selnevex\.modules\.common|io\.agora\.rtc|androidx\.media|com\.facebook\.login)\.R\b' src/main/java | sort -u); do
  [ -f "$GEN/${p//.//}.java" ] || { echo "no R class: $p"; missing=1; }
done
used=$(grep -rhoE '\bR\.(anim|array|attr|bool|color|dimen|drawable|id|integer|layout|mipmap|plurals|raw|string|style|styleable|xml)\.[A-Za-z0-9_]+' src/main/java | sed 's/^R\.//' | sort -u)
for n in $(comm -23 <(echo "$used") <(echo "$have")); do echo "missing: R.$n"; missing=1; done
echo "$(echo "$used" | wc -l) names used, $( [ $missing = 0 ] && echo 'all present' || echo 'some missing')"
exit $missing
