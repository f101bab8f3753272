#!/bin/bash
# The start (README): runs the stand-in server on its own, then opens the app in its host, Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
java -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" com.zx.standin.StandInServer &
SERVER=$!
trap 'kill $SERVER 2>/dev/null || true' EXIT
sleep 2
mvn -q -B surefire:test -Dtest=Start -DtrimStackTrace=false
