#!/usr/bin/env bash
# Starts the app: the backend stand-in (stubs/backend) and the launcher, LoginActivity, under
# Robolectric (src/test/java/app/StartApp.java), printing what each screen shows. On x86_64, where
# Robolectric's native graphics load, it also writes a screenshot of each screen to target/screens/.
set -euo pipefail
cd "$(dirname "$0")/.."
mode=LEGACY
[ "$(uname -m)" = x86_64 ] && mode=NATIVE
exec mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Drobolectric.graphicsMode=$mode "$@"
