// Stand-in for Google's gtalk server and the recharge company's gtalk account: Debian's prosody
// (config stubs/xmpp/prosody.cfg.lua) and a Smack client per company. The tests run it on
// 127.0.0.1; it is not part of the app.
package standin;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.MessageWithBodiesFilter;
import org.jivesoftware.smack.filter.NotFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jxmpp.jid.parts.Localpart;

/**
 * Starts prosody (XMPP domain {@value #DOMAIN} on 127.0.0.1:5222, no TLS) with its data in a new
 * temporary folder, and creates there, all with the password {@value #PASSWORD}, the gtalk
 * account of each company, which the stand-in panel hands out as its {@code email}
 * (demo01@localhost, demo02@localhost), and the gtalk id {@code <login>@localhost} of each account
 * of the {@link StandInServer}. It then logs in as each company and answers every chat message
 * from the server's own ledger, as its web answers ({@code Ledger.gtalk}): the sender's gtalk id
 * names the login. {@link #stop()} ends the clients and prosody and removes the folder.
 */
public final class GtalkStandIn {

    public static final String DOMAIN = "localhost";
    public static final String PASSWORD = "gtalk-pass";

    private static final String CONFIG = "stubs/xmpp/prosody.cfg.lua";
    private static final int PORT = 5222;

    private final Path data;
    private final Process prosody;
    private final List<XMPPTCPConnection> companies = new ArrayList<>();

    private GtalkStandIn(Path data, Process prosody) {
        this.data = data;
        this.prosody = prosody;
    }

    /** Starts prosody and the company accounts, which answer from the ledger of {@code web}. */
    public static GtalkStandIn start(StandInServer web) {
        try {
            Path data = Files.createTempDirectory("prosody");
            List<String> users = new ArrayList<>(web.ledger().logins());
            for (String email : web.ledger().companyEmails()) {
                users.add(email.substring(0, email.indexOf('@')));
            }
            for (String user : users) {
                if (prosody(data, "prosodyctl", "register", user, DOMAIN, PASSWORD).waitFor() != 0) {
                    throw new IllegalStateException("prosodyctl register " + user + " failed: " + log(data));
                }
            }
            if (listening()) {
                throw new IllegalStateException("127.0.0.1:" + PORT + " is taken: stop the XMPP server there");
            }
            GtalkStandIn g = new GtalkStandIn(data, prosody(data, "prosody"));
            g.awaitPort();
            for (String email : web.ledger().companyEmails()) {
                g.answer(web, email);
            }
            return g;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Process prosody(Path data, String... command) throws IOException {
        List<String> args = new ArrayList<>(List.of(command));
        args.add(1, "--config");
        args.add(2, new File(CONFIG).getAbsolutePath());
        ProcessBuilder pb = new ProcessBuilder(args).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.appendTo(data.resolve("console.log").toFile()));
        pb.environment().put("PROSODY_DATA", data.toString());
        return pb.start();
    }

    private static String log(Path data) throws IOException {
        StringBuilder b = new StringBuilder();
        for (String name : new String[] {"console.log", "prosody.log"}) {
            Path f = data.resolve(name);
            if (Files.exists(f)) {
                b.append(new String(Files.readAllBytes(f), StandardCharsets.UTF_8));
            }
        }
        return b.toString();
    }

    private static boolean listening() {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress("127.0.0.1", PORT), 1000);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Waits until prosody takes connections on 127.0.0.1:5222. */
    private void awaitPort() throws IOException, InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!listening()) {
            if (!prosody.isAlive() || System.currentTimeMillis() > end) {
                stop();
                throw new IllegalStateException("prosody did not start: " + log(data));
            }
            Thread.sleep(50);
        }
    }

    /**
     * Logs in as the company's gtalk account and answers each chat message from the ledger. A
     * message that comes before the login is kept by prosody and handed over at the login.
     */
    private void answer(StandInServer web, String email) {
        XMPPTCPConnection c;
        try {
            c = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                    .setXmppDomain(DOMAIN).setHost(DOMAIN)
                    .setUsernameAndPassword(email.substring(0, email.indexOf('@')), PASSWORD)
                    .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).build());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        companies.add(c);
        c.addAsyncStanzaListener(stanza -> {
            Message m = (Message) stanza;
            Localpart sender = m.getFrom().getLocalpartOrNull();
            String reply = web.ledger().gtalk(email, sender == null ? null : sender.toString(), m.getBody());
            c.sendStanza(c.getStanzaFactory().buildMessageStanza().to(m.getFrom()).setBody(reply).build());
        }, new AndFilter(MessageWithBodiesFilter.INSTANCE, new NotFilter(MessageTypeFilter.ERROR)));
        try {
            c.connect().login();
        } catch (Exception e) {
            stop();
            throw new IllegalStateException("the gtalk account " + email + " did not log in: " + e, e);
        }
    }

    /** Ends the company clients and prosody, and removes the data folder. */
    public void stop() {
        for (XMPPTCPConnection c : companies) {
            c.disconnect();
        }
        prosody.destroy();
        try {
            prosody.waitFor();
            try (Stream<Path> files = Files.walk(data)) {
                files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
