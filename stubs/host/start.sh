#!/bin/bash
# The start command: starts the XMPP server, then runs the app under Robolectric (the Android host
# here) with the stand-in API server, printing what each screen shows.
cd "$(dirname "$0")/../.."
stubs/xmpp/start.sh || exit 1
exec mvn -B -q test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false
