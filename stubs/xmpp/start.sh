#!/bin/bash
# Starts a real XMPP server (Debian's prosody) on 127.0.0.1:5222 for the app's chat, unless one is
# already listening there with this config. The JID domain is the app's Properties.XMPP_SERVER;
# accounts are made by in-band registration (the stand-in API server registers each user it has).
# It offers TLS (the app requires it) with a self-signed certificate for that domain, made here on
# first start; it does not require TLS, for the stand-in API server's own connections.
DIR=${EJT_PROSODY_DIR:-/tmp/ejt-prosody}
mkdir -p "$DIR/data"
CFG=$(cat <<CFG
pidfile = "$DIR/prosody.pid"
data_path = "$DIR/data"
daemonize = false
run_as_root = true
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
s2s_ports = {}
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
allow_registration = true
min_seconds_between_registrations = 0
authentication = "internal_plain"
modules_enabled = { "roster", "saslauth", "tls", "disco", "presence", "offline", "register", "ping", "posix" }
modules_disabled = { "s2s" }
ssl = { key = "$DIR/certs/203.0.113.10.key", certificate = "$DIR/certs/203.0.113.10.crt" }
log = { info = "$DIR/prosody.log", error = "$DIR/prosody.err" }
VirtualHost "203.0.113.10"
CFG
)
if [ -f "$DIR/prosody.pid" ] && kill -0 "$(cat "$DIR/prosody.pid")" 2>/dev/null \
    && [ "$(cat "$DIR/prosody.cfg.lua" 2>/dev/null)" = "$CFG" ]; then exit 0; fi
# The Debian package starts its own prosody with another host; stop it so that ours has the port.
service prosody stop >/dev/null 2>&1; pkill -f "bin/prosody" >/dev/null 2>&1; sleep 0.5
if [ ! -f "$DIR/certs/203.0.113.10.crt" ]; then
  mkdir -p "$DIR/certs"
  openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj "/CN=203.0.113.10" \
    -keyout "$DIR/certs/203.0.113.10.key" -out "$DIR/certs/203.0.113.10.crt" 2>/dev/null || exit 1
fi
echo "$CFG" > "$DIR/prosody.cfg.lua"
nohup prosody --config "$DIR/prosody.cfg.lua" > "$DIR/stdout.log" 2>&1 &
for i in $(seq 1 50); do
  if (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null; then exit 0; fi
  sleep 0.2
done
echo "prosody did not start; see $DIR" >&2
exit 1
