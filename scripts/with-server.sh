#!/bin/sh
# Runs a command while the stand-in content server (stubs/server) answers on 127.0.0.1:8765.
cd "$(dirname "$0")/.." || exit 1
python3 -m http.server 8765 --bind 127.0.0.1 -d stubs/server >/dev/null 2>&1 &
server=$!
trap 'kill $server' EXIT
sleep 1
"$@"
