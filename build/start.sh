#!/usr/bin/env bash
# Starts the app as its host would: the stand-in servers from stubs/, then Robolectric creates
# TMTApplication and launches IntroActivity (src/test/java/com/telvetia/mt/AppStart.java).
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -DtrimStackTrace=false
