#!/usr/bin/env bash
# Starts the service stand-in (server.py) in the background on 127.0.0.1:PORT, with a new
# certificate for the two service hosts and a PKCS12 trust store of it in RUN_DIR (trust.p12,
# password changeit) for the JVM. A stand-in started before from the same RUN_DIR is stopped first.
#   bash stubs/start.sh PORT RUN_DIR
set -euo pipefail
port=$1 dir=$2 here=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$dir"
[ -f "$dir/server.pid" ] && kill "$(cat "$dir/server.pid")" 2>/dev/null && sleep 0.5 || true
rm -f "$dir/trust.p12" "$dir/reports.log"
openssl req -x509 -newkey rsa:2048 -nodes -days 30 -keyout "$dir/key.pem" -out "$dir/cert.pem" \
  -subj /CN=api.quiz-service.example \
  -addext subjectAltName=DNS:api.quiz-service.example,DNS:api.examprep.example 2>/dev/null
keytool -importcert -noprompt -alias stand-in -file "$dir/cert.pem" -keystore "$dir/trust.p12" \
  -storetype PKCS12 -storepass changeit >/dev/null 2>&1
nohup python3 "$here/server.py" "$port" "$dir" >"$dir/server.log" 2>&1 &
echo $! >"$dir/server.pid"
for _ in $(seq 50); do
  grep -q "stand-in on" "$dir/server.log" && exit 0
  sleep 0.1
done
echo "service stand-in did not start; see $dir/server.log" >&2
exit 1
