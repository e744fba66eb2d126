#!/usr/bin/env bash
# The start: runs the replacement server with the sample data on a free port on 127.0.0.1, then opens the
# app in Robolectric (its host here) pointed at it through AppLauncher.
set -e
cd "$(dirname "$0")/.."
port=$(python3 -c 'import socket; s = socket.socket(); s.bind(("127.0.0.1", 0)); print(s.getsockname()[1])')
python3 stubs/server.py stubs/sample-data.json "$port" > /dev/null &
server=$!
trap 'kill $server' EXIT
mvn -B -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false -Dpinecliffs.server="http://127.0.0.1:$port"
