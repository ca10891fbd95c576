# Sourced by .ci/run and the README's commands: uses the default JDK when it is 21 or later,
# else the newest JDK of 21 or later under /usr/lib/jvm (x86 and Arm folder names alike).
java_major() { "$1" -version 2>&1 | sed -n 's/.*version "\([0-9]*\).*/\1/p' | head -n 1; }
if [ -z "${JAVA_HOME:-}" ] || [ "$(java_major "$JAVA_HOME/bin/java")" -lt 21 ] 2>/dev/null; then
  if command -v java >/dev/null && [ "$(java_major java)" -ge 21 ] 2>/dev/null; then
    unset JAVA_HOME
  else
    for d in $(ls -d /usr/lib/jvm/*/ 2>/dev/null | sort -V -r); do
      if [ -x "$d/bin/javac" ] && [ "$(java_major "$d/bin/java")" -ge 21 ] 2>/dev/null; then
        export JAVA_HOME="${d%/}"; break
      fi
    done
  fi
fi
[ -n "${JAVA_HOME:-}" ] && export PATH="$JAVA_HOME/bin:$PATH"
