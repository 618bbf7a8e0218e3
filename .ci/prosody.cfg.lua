-- Chat server for tests and the start command: loopback only, no TLS, plain auth.
local dir = "@DIR@"
run_as_root = true
daemonize = false
pidfile = dir .. "/prosody.pid"
data_path = dir
log = { info = dir .. "/prosody.log" }
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
s2s_ports = { }
modules_enabled = { "roster", "saslauth", "disco", "register", "offline", "ping" }
modules_disabled = { "s2s", "tls" }
allow_registration = true
min_seconds_between_registrations = 0
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"
storage = "internal"
VirtualHost "chat.example"
