-- Prosody (Debian's prosody 0.12) as the XMPP server the app's XmppService reaches at chat-im.example:5222
-- plain c2s on this machine only, no TLS, no s2s, accounts kept as plain text.
-- Relative paths are taken from the folder it is started in (the repo root): data, pid and log go to target/prosody.
-- Start: prosody -F --config stubs/server/prosody.cfg.lua
-- Accounts: prosodyctl --config stubs/server/prosody.cfg.lua register <user> chat-im.example <password>
run_as_root = true
daemonize = false
data_path = "target/prosody"
certificates = "."
pidfile = "prosody.pid"
log = { info = "target/prosody/prosody.log" }
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
modules_enabled = { "roster"; "saslauth"; "disco"; "ping"; "posix" }
modules_disabled = { "s2s"; "tls" }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"

VirtualHost "chat-im.example"
