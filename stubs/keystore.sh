#!/bin/sh
# Makes the stand-in server's key (stubs/servidor.p12) and the trust store the clients are run with
# (stubs/confianca.p12, holding only the server's certificate). Password: transfer. Not committed.
set -e
cd "$(dirname "$0")"
rm -f servidor.p12 confianca.p12 servidor.cer
keytool -genkeypair -alias servidor -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost \
  -ext SAN=dns:localhost -storetype PKCS12 -keystore servidor.p12 -storepass transfer -keypass transfer
keytool -exportcert -alias servidor -keystore servidor.p12 -storepass transfer -file servidor.cer
keytool -importcert -noprompt -alias servidor -file servidor.cer -storetype PKCS12 -keystore confianca.p12 -storepass transfer
rm -f servidor.cer
