package server;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Starts Debian's prosody, the XMPP server the app's XmppService reaches at
 * chat-im.example:5222, in the foreground with stubs/server/prosody.cfg.lua, from the repo root
 * (its data, pid and log go to target/prosody), and registers accounts with prosodyctl. Used by
 * the tests' support; by hand, run the two commands the config file names.
 */
public class Prosody {

    public static final String CONFIG = "stubs/server/prosody.cfg.lua";
    public static final String DOMAIN = "chat-im.example";

    private Process process;

    /** Starts prosody and waits until it takes connections on 127.0.0.1:5222. */
    public synchronized void start() throws IOException, InterruptedException {
        Files.createDirectories(Paths.get("target/prosody"));
        process = new ProcessBuilder("prosody", "-F", "--config", CONFIG).redirectErrorStream(true)
                .redirectOutput(new File("target/prosody/console.log")).start();
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            try (Socket probe = new Socket()) {
                probe.connect(new InetSocketAddress("127.0.0.1", 5222), 500);
                return;
            } catch (IOException notYet) {
                if (System.currentTimeMillis() > end) {
                    throw new IOException("prosody did not start (see target/prosody/console.log)", notYet);
                }
                Thread.sleep(100);
            }
        }
    }

    /** Registers (or sets the password of) user@chat-im.example. */
    public void register(String user, String password) throws IOException, InterruptedException {
        Process p = new ProcessBuilder("prosodyctl", "--config", CONFIG, "register", user, DOMAIN, password)
                .redirectErrorStream(true).redirectOutput(new File("target/prosody/prosodyctl.log")).start();
        if (p.waitFor() != 0) {
            throw new IOException("prosodyctl register " + user + " failed (see target/prosody/prosodyctl.log)");
        }
    }

    public synchronized void stop() {
        if (process != null) {
            process.destroy();
            process = null;
        }
    }
}
