-- Stand-in for Google's gtalk server: Debian's prosody on 127.0.0.1, without TLS. The tests
-- start it with PROSODY_DATA set to a temporary folder (standin.GtalkStandIn); it is not part of
-- the app.
run_as_root = true
data_path = ENV_PROSODY_DATA
pidfile = ENV_PROSODY_DATA .. "/prosody.pid"
log = { info = ENV_PROSODY_DATA .. "/prosody.log" }
certificates = ENV_PROSODY_DATA
interfaces = { "127.0.0.1" }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"
modules_enabled = { "roster"; "saslauth"; "disco"; "ping" }
modules_disabled = { "s2s" }

VirtualHost "localhost"
