#!/usr/bin/env bash
# Runs a command while the quiz back-end stand-in (stubs/server/QuizServer.java) listens on
# 127.0.0.1:80 and :443, then stops the server and exits with the command's exit code.
# Run from the repo root:  bash stubs/server/run-with-server.sh <command...>
# Makes in target/server/: server.p12 (server key, self-signed, storepass changeit), truststore.p12
# (its certificate, for clients, password changeit), server.crt (the same, PEM), hosts (for
# -Djdk.net.hosts.file) and server.log.
set -euo pipefail

if [ $# -eq 0 ]; then
  echo "usage: bash stubs/server/run-with-server.sh <command...>" >&2
  exit 2
fi
if [ ! -f stubs/server/QuizServer.java ]; then
  echo "run-with-server: run this from the repo root" >&2
  exit 2
fi

dir=target/server
mkdir -p "$dir"

if [ ! -f "$dir/server.p12" ]; then
  rm -f "$dir/truststore.p12" "$dir/server.crt"
  keytool -genkeypair -alias quizserver -keyalg RSA -keysize 2048 -validity 3650 \
    -storetype PKCS12 -keystore "$dir/server.p12" -storepass changeit -keypass changeit \
    -dname "CN=www.quizportal.example" \
    -ext "SAN=dns:www.quizserver.example,dns:www.quizportal.example,dns:www.quizapp.example,dns:www.quizsite.example"
fi
if [ ! -f "$dir/truststore.p12" ] || [ "$dir/server.p12" -nt "$dir/truststore.p12" ]; then
  rm -f "$dir/truststore.p12"
  keytool -exportcert -rfc -alias quizserver -keystore "$dir/server.p12" -storetype PKCS12 \
    -storepass changeit -file "$dir/server.crt"
  keytool -importcert -noprompt -alias quizserver -file "$dir/server.crt" \
    -keystore "$dir/truststore.p12" -storetype PKCS12 -storepass changeit
fi

echo "127.0.0.1 localhost www.quizserver.example www.quizportal.example www.quizapp.example www.quizsite.example $(hostname)" >"$dir/hosts"

for port in 80 443; do
  if (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null; then
    echo "run-with-server: something already listens on 127.0.0.1:$port (a server left over?); stop it first" >&2
    exit 1
  fi
done

java stubs/server/QuizServer.java "$dir/server.p12" changeit >"$dir/server.log" 2>&1 &
pid=$!
trap 'kill "$pid" 2>/dev/null || true; wait "$pid" 2>/dev/null || true' EXIT
trap 'exit 130' INT
trap 'exit 143' TERM

ready=
for _ in $(seq 1 120); do
  if grep -q "QuizServer listening on 80 and 443" "$dir/server.log"; then
    ready=1
    break
  fi
  if ! kill -0 "$pid" 2>/dev/null; then
    echo "run-with-server: QuizServer exited; its log:" >&2
    cat "$dir/server.log" >&2
    exit 1
  fi
  sleep 0.5
done
if [ -z "$ready" ]; then
  echo "run-with-server: QuizServer did not start within 60 s; its log:" >&2
  cat "$dir/server.log" >&2
  exit 1
fi

set +e
"$@"
rc=$?
set -e
exit "$rc"
