#!/usr/bin/env bash
# Builds both parts and runs all tests: starts the DMS stand-in (stubs/) and a private MariaDB
# for them on free loopback ports, and stops both afterwards. Extra arguments go to Maven.
set -euo pipefail
cd "$(dirname "$0")"
command -v mariadbd >/dev/null || { apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server; }
mvn -B -q install -DskipTests

run=$PWD/target/test-run
rm -rf "$run" && mkdir -p "$run"
pids=()
trap 'kill "${pids[@]}" 2>/dev/null; wait' EXIT
free_port() { python3 -c 'import socket; s = socket.socket(); s.bind(("127.0.0.1", 0)); print(s.getsockname()[1])'; }
wait_port() { for _ in $(seq 120); do (echo >"/dev/tcp/127.0.0.1/$1") 2>/dev/null && return; sleep 0.5; done; echo "nothing listens on $1" >&2; exit 1; }

dms_port=$(free_port)
mvn -B -q -f stubs exec:java -Ddms.port="$dms_port" >"$run/dms-stub.log" 2>&1 &
pids+=($!)

db_port=$(free_port)
mariadb-install-db --no-defaults --user=root --datadir="$run/db" >"$run/db-install.log"
mariadbd --no-defaults --user=root --datadir="$run/db" --socket="$run/db.sock" --bind-address=127.0.0.1 \
  --port="$db_port" --skip-name-resolve --log-error="$run/db.err" &
pids+=($!)
wait_port "$db_port"
mariadb --socket="$run/db.sock" -uroot <<SQL
GRANT ALL ON *.* TO root@'127.0.0.1' IDENTIFIED BY 'DB_PASSWORD';
SOURCE 002_exceptionHandler/src/main/resources/errorlog.sql
SQL
wait_port "$dms_port"

mvn -B test -Ddms.uri="http://127.0.0.1:$dms_port/DMSservice-war/rs" \
  -Derrorlog.host=127.0.0.1 -Derrorlog.port="$db_port" "$@"
