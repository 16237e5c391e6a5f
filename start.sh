#!/bin/sh
# Starts the app on its host here (Robolectric) against the backend replacement.
# Commands come from the file named as the first argument, or from standard input.
cd "$(dirname "$0")"
mvn -q -B -DskipTests test-compile dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/test-cp.txt < /dev/null || exit 1
exec java -Drobolectric.usePreinstrumentedJars=false --add-opens=java.base/java.io=ALL-UNNAMED -cp "target/test-classes:target/classes:$(cat target/test-cp.txt):target/monitor/classes.jar" com.selvedor.kanqiula.AppHost "$@"
