#!/bin/bash
# Makes the certificate of the backend stand-in (127.0.0.1) and a trust store holding it, once per
# build directory: <dir>/backend/backend.p12 (server key) and <dir>/backend/truststore.p12.
set -e
cd "$(dirname "$0")/.."
D=${1:-target}/backend
[ -f "$D/truststore.p12" ] && exit 0
mkdir -p "$D"
rm -f "$D/backend.p12"
keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 3650 -dname CN=127.0.0.1 \
  -ext SAN=ip:127.0.0.1,dns:localhost -storetype PKCS12 -keystore "$D/backend.p12" \
  -storepass changeit -keypass changeit -noprompt
keytool -exportcert -rfc -alias backend -keystore "$D/backend.p12" -storepass changeit -file "$D/backend.crt"
keytool -importcert -alias backend -file "$D/backend.crt" -storetype PKCS12 -keystore "$D/truststore.p12" \
  -storepass changeit -noprompt
