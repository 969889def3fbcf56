#!/usr/bin/env bash
# Starts the IDE stand-in with the plug-in loaded, together with the submission server replacement and
# its sign-in stand-in (all from stubs/), with the settings pointing the plug-in at them.
#
#   bash stubs/start.sh [PROJECT_FOLDER]      no folder: the welcome frame
#   bash stubs/start.sh --server              only the server replacement; it prints its address
#
#   SERVER_PORT=PORT                           the server replacement's port (default: a free one)
#   SUBMISSION_SERVER=http://localhost:PORT    use a server replacement that is already running
#                                              (a second student, in a second run)
#   IDE_HOME=FOLDER                            the stand-in IDE's own folder (stored sign-in, settings);
#                                              each student needs one
set -euo pipefail
if [ $# -gt 0 ] && [ "$1" != "--server" ]; then
  set -- "$(realpath -m "$1")"
fi
cd "$(dirname "$0")/.."
mvn -q -B -DskipTests compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
classpath="target/classes:$(cat target/classpath.txt)"
if [ "${1:-}" = "--server" ]; then
  exec java -cp "$classpath" standin.server.SubmissionServer "${SERVER_PORT:-0}"
fi
if [ -z "${SUBMISSION_SERVER:-}" ]; then
  log=$(mktemp)
  java -cp "$classpath" standin.server.SubmissionServer "${SERVER_PORT:-0}" > "$log" &
  server=$!
  trap 'kill $server 2>/dev/null; rm -f "$log"' EXIT
  until grep -q "listening at" "$log"; do
    kill -0 "$server" 2>/dev/null || { echo "The submission server replacement did not start" >&2; exit 1; }
    sleep 0.2
  done
  cat "$log"
  SUBMISSION_SERVER=$(sed -n 's#.*listening at \(http://[^ ]*\)/api$#\1#p' "$log")
fi
java --add-opens java.base/java.lang=ALL-UNNAMED \
  -Dtigerfile.api.url="$SUBMISSION_SERVER/api" \
  -Dtigerfile.cas.url="$SUBMISSION_SERVER/cas/login?service=" \
  -Dtigerfile.cas.service="$SUBMISSION_SERVER/api/cas/login_check" \
  -Dide.home="${IDE_HOME:-$HOME/.ide-standin}" \
  -cp "$classpath" standin.host.Host "$@"
