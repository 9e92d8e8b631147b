-- Stand-in XMPP server for the IM tests (Debian's prosody): plain c2s on 127.0.0.1:5222, no TLS,
-- SASL PLAIN allowed, data under /tmp/selvoza-prosody, which must exist. TestProsody
-- (src/test/java/com/selvoza/im) starts it when nothing listens on 5222; by hand:
--   mkdir -p /tmp/selvoza-prosody && prosody -F --config src/test/prosody/prosody.cfg.lua
run_as_root = true
pidfile = "/tmp/selvoza-prosody/prosody.pid"
data_path = "/tmp/selvoza-prosody"
certificates = "/tmp/selvoza-prosody"
log = { warn = "/tmp/selvoza-prosody/prosody.log" }
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
modules_enabled = { "roster", "saslauth", "disco", "ping" }
modules_disabled = { "s2s", "tls" }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true

VirtualHost "127.0.0.1"
