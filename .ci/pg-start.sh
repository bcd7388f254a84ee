#!/usr/bin/env bash
# Starts the PostgreSQL server the program and its tests use: localhost:5432, trust
# authentication, data in /tmp/pcpos7-pg, database pcpos7 owned by postgres, schema loaded from
# src/main/resources/db/schema.sql, then each area's src/main/resources/db/schema-*.sql. A server already answering on the port is used as it is.
set -euo pipefail

ROOT="$(cd "$(dirname "$0")/.." && pwd)"
BASE=/tmp/pcpos7-pg
DATA="$BASE/data"
PORT=5432

BIN="$(ls -d /usr/lib/postgresql/*/bin 2>/dev/null | sort -V | tail -n 1 || true)"
if [ -z "$BIN" ] || [ ! -x "$BIN/initdb" ]; then
	echo "pg-start: PostgreSQL is not installed (no /usr/lib/postgresql/*/bin/initdb)" >&2
	exit 1
fi

# Server programs refuse to run as root, so root runs them as user postgres.
as_owner() {
	if [ "$(id -u)" = 0 ]; then
		runuser -u postgres -- "$@"
	else
		"$@"
	fi
}

if ! "$BIN/pg_isready" -q -h localhost -p "$PORT"; then
	mkdir -p "$BASE"
	if [ "$(id -u)" = 0 ]; then
		chown postgres: "$BASE"
	fi
	if [ ! -f "$DATA/PG_VERSION" ]; then
		as_owner "$BIN/initdb" -D "$DATA" -U postgres --auth=trust -E UTF8 --no-locale >"$BASE/initdb.log"
	fi
	as_owner "$BIN/pg_ctl" -D "$DATA" -l "$BASE/server.log" -w \
		-o "-p $PORT -k $BASE -c listen_addresses=localhost" start
fi

export PGOPTIONS="-c client_min_messages=warning"
PSQL=("$BIN/psql" -h localhost -p "$PORT" -U postgres -v ON_ERROR_STOP=1 -q)
if [ "$("${PSQL[@]}" -d postgres -tAc "select 1 from pg_database where datname = 'pcpos7'")" != 1 ]; then
	"${PSQL[@]}" -d postgres -c "create database pcpos7 owner postgres"
fi
for f in "$ROOT/src/main/resources/db/schema.sql" "$ROOT"/src/main/resources/db/schema-*.sql; do
	[ -f "$f" ] && "${PSQL[@]}" -d pcpos7 -f "$f"
done
echo "pg-start: PostgreSQL on localhost:$PORT, database pcpos7 ready"
