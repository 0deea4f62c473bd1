#!/usr/bin/env bash
# Starts the stand-ins of stubs/standins on 127.0.0.1:8090, then the service in Jetty on 127.0.0.1:8080.
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test
java -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" standins.StandIns &
standins=$!
trap 'kill $standins' EXIT
mvn -B jetty:run
