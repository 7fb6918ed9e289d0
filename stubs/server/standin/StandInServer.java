// Stand-in for the app's two outside servers: the registration panel and the recharge company's
// web API. The start and the tests run it on 127.0.0.1; it is not part of the app.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * One small HTTPS server on 127.0.0.1 that plays both outside servers of the app (see
 * shared/protocol.md §6). Every answer is computed from the request and the {@link Ledger} state
 * of this instance; errors are text with HTTP 200, since the app reads any other status as
 * "Not connected".
 *
 * <p>Paths:
 * <ul>
 * <li>{@code /panel/rechargeapp/?ac=CODE[&fu=1]&mc=...}: the company JSON, or
 *     {@code {"error_msg":"..."}} for an unknown code. {@code fu=1} is registration, no fu a
 *     refresh; both answer the same JSON.</li>
 * <li>{@code /api/cmd?u=&p=&msg=}: VERIFY, BAL, STAT, NOTICE, PASS and the distributor/admin
 *     commands REG, TRA, REF, CREDIT, DEBIT, CHANGE, RESET, START, STOP, SWITCH.</li>
 * <li>{@code /api/recharge?u=&p=&msg=KEYWORD+NUMBER+AMOUNT} (a recharge) or {@code msg=TID+n}
 *     (a status poll).</li>
 * <li>{@code /api/complaint?u=&p=&m=TID} or {@code m=#PHONE}.</li>
 * <li>{@code /help}, {@code /help/CODE}: a little HTML. {@code /logo.png}, {@code /logo/COM_CODE}:
 *     a solid square PNG drawn in code.</li>
 * </ul>
 *
 * <p>Seed state (built in code at start, the same in every instance):
 * <table>
 * <caption>Companies</caption>
 * <tr><th>code (ac)</th><th>com_code</th><th>Name</th><th>keywords</th><th>SMS number (server1)</th><th>email (gtalk)</th></tr>
 * <tr><td>DEMO01</td><td>CDEMO01</td><td>Demo Recharge</td>
 *     <td>RA Airtel (1), RV Vodafone (1), DT Tata Sky (2), DD Dish TV (2)</td><td>9000000002</td><td>demo01@localhost</td></tr>
 * <tr><td>DEMO02</td><td>CDEMO02</td><td>Second Recharge</td>
 *     <td>RJ Jio (1), RA Airtel (1), DS Sun Direct (2)</td><td>9000000012</td><td>demo02@localhost</td></tr>
 * </table>
 * The email is the company's gtalk account, which {@link GtalkStandIn} answers; each login has the
 * gtalk id {@code <login>@localhost} there.
 * Both report start_date 2022-04-01 and end_date 2023-03-31, a date that has passed: the app's
 * expiry check stays in force.
 * <table>
 * <caption>Accounts (login, PIN, role, digits = recharge / create distributor / create retailer / unused)</caption>
 * <tr><th>company</th><th>login</th><th>PIN</th><th>shop / person</th><th>role</th><th>digits</th><th>balance</th><th>parent</th></tr>
 * <tr><td>DEMO01</td><td>9800000001</td><td>1111</td><td>Demo Recharge Hub / Anil Sharma</td><td>1 Admin</td><td>1110</td><td>100000.00</td><td>-</td></tr>
 * <tr><td>DEMO01</td><td>9800000002</td><td>2222</td><td>Star Distributors / Vijay Patel</td><td>2 Distributor</td><td>1110</td><td>25000.00</td><td>9800000001</td></tr>
 * <tr><td>DEMO01</td><td>9800000003</td><td>3333</td><td>Limited Traders / Suresh Rao</td><td>2 Distributor</td><td>0000</td><td>5000.00</td><td>9800000001</td></tr>
 * <tr><td>DEMO01</td><td>9876543210</td><td>1234</td><td>Ravi Mobile Shop / Ravi Kumar</td><td>3 Retailer</td><td>1000</td><td>1500.50</td><td>9800000002</td></tr>
 * <tr><td>DEMO02</td><td>9700000001</td><td>1111</td><td>Second Hub / Meena Iyer</td><td>1 Admin</td><td>1110</td><td>50000.00</td><td>-</td></tr>
 * <tr><td>DEMO02</td><td>9700000002</td><td>1234</td><td>Corner Mobiles / Arjun Das</td><td>3 Retailer</td><td>1000</td><td>800.00</td><td>9700000001</td></tr>
 * </table>
 * The retailer 9876543210 has two past transactions (TID 1001 RA 9999999999 100.00 and TID 1002
 * DT 1234567890 100.00, both SUCCESS); every other account starts with none ("No transactions
 * found"). New TIDs count on from 1003. Logins are unique across both companies.
 *
 * <p>Rules the tests can rely on: a recharge is accepted as PENDING; its 2nd TID poll makes it
 * final (also any request of the same account once it is {@link Ledger#SETTLE_SECONDS} old). It
 * then succeeds, unless the customer number ends in {@link #FAILING_NUMBER_SUFFIX} or the
 * operator's service was stopped meanwhile: then it fails and the amount is refunded. A recharge
 * to the same operator, number and amount as a pending one of the account fails as a duplicate
 * (the duplicate flag of its statement row). Accounts
 * made by REG and PINs reset by RESET get the last four digits of the login as PIN.
 */
public final class StandInServer {

    public static final String DEMO_CODE = "DEMO01";
    public static final String SECOND_CODE = "DEMO02";

    public static final String ADMIN_LOGIN = "9800000001";
    public static final String ADMIN_PIN = "1111";
    public static final String DISTRIBUTOR_LOGIN = "9800000002";
    public static final String DISTRIBUTOR_PIN = "2222";
    /** A distributor whose digits are 0000: no recharge, no creating. */
    public static final String LIMITED_DISTRIBUTOR_LOGIN = "9800000003";
    public static final String LIMITED_DISTRIBUTOR_PIN = "3333";
    /** The retailer, under {@link #DISTRIBUTOR_LOGIN}. */
    public static final String RETAILER_LOGIN = "9876543210";
    public static final String RETAILER_PIN = "1234";

    public static final String SECOND_ADMIN_LOGIN = "9700000001";
    public static final String SECOND_ADMIN_PIN = "1111";
    public static final String SECOND_RETAILER_LOGIN = "9700000002";
    public static final String SECOND_RETAILER_PIN = "1234";

    /** A recharge to a customer number ending in this fails at the operator and is refunded. */
    public static final String FAILING_NUMBER_SUFFIX = "000";

    private static SSLContext tls;

    private final HttpsServer server;
    private final ExecutorService executor;
    private final Ledger ledger;

    private StandInServer(HttpsServer server, ExecutorService executor) {
        this.server = server;
        this.executor = executor;
        this.ledger = new Ledger("127.0.0.1:" + port());
    }

    /** Starts a fresh server with the seed state on 127.0.0.1; port 0 takes a free port. */
    public static StandInServer start(int port) {
        try {
            HttpsServer http = HttpsServer.create(
                    new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            http.setHttpsConfigurator(new HttpsConfigurator(tls()));
            ExecutorService executor = Executors.newFixedThreadPool(4);
            http.setExecutor(executor);
            StandInServer s = new StandInServer(http, executor);
            http.createContext("/", s::handle);
            http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /**
     * The value for NewCompanyRegistration.MY_URL and MyRefresher.MY_URL. Both append the code
     * right after it ("...?ac=" + code + "&fu=1&mc=..." and "...?ac=" + code + "&mc=...").
     */
    public String panelUrl() {
        return "https://127.0.0.1:" + port() + "/panel/rechargeapp/?ac=";
    }

    /**
     * The TLS context of every stand-in server in this JVM: a self-signed certificate for
     * 127.0.0.1 that keytool makes once, in a temporary folder. It also trusts that certificate, so
     * a client that uses its socket factory accepts the stand-in (the start and the tests set it as
     * HttpsURLConnection's default).
     */
    public static synchronized SSLContext tls() {
        if (tls != null) {
            return tls;
        }
        try {
            File store = new File(Files.createTempDirectory("standin-tls").toFile(), "standin.p12");
            char[] pass = "standin".toCharArray();
            Process keytool = new ProcessBuilder(
                    new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                    "-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048",
                    "-validity", "3650", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1",
                    "-storetype", "PKCS12", "-keystore", store.getPath(),
                    "-storepass", "standin", "-keypass", "standin")
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD)
                    .start();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (FileInputStream in = new FileInputStream(store)) {
                keys.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, pass);
            KeyStore trusted = KeyStore.getInstance("PKCS12");
            trusted.load(null, null);
            trusted.setCertificateEntry("standin", keys.getCertificate("standin"));
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trusted);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
            tls = context;
            return tls;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (GeneralSecurityException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    Ledger ledger() {
        return ledger;
    }

    /** Takes the company off the panel: registering or refreshing it then gets the panel's error. */
    public void withdraw(String code) {
        ledger.withdraw(code);
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StandInServer s = start(port);
        System.out.println(s.panelUrl());
        System.out.println("Company codes " + DEMO_CODE + ", " + SECOND_CODE
                + "; retailer " + RETAILER_LOGIN + " PIN " + RETAILER_PIN
                + "; admin " + ADMIN_LOGIN + " PIN " + ADMIN_PIN + ". Ctrl-C stops it.");
    }

    // ---------------------------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getRawPath();
            Map<String, String> q = parseQuery(ex.getRequestURI().getRawQuery());
            String type = "text/plain; charset=utf-8";
            byte[] body;
            if (path.equals("/panel/rechargeapp/") || path.equals("/panel/rechargeapp")) {
                type = "application/json; charset=utf-8";
                body = utf8(ledger.panel(q.get("ac")));
            } else if (path.equals("/api/cmd")) {
                body = utf8(ledger.command(q.get("u"), q.get("p"), q.get("msg")));
            } else if (path.equals("/api/recharge")) {
                body = utf8(ledger.recharge(q.get("u"), q.get("p"), q.get("msg")));
            } else if (path.equals("/api/complaint")) {
                body = utf8(ledger.complaint(q.get("u"), q.get("p"), q.get("m")));
            } else if (path.equals("/help") || path.startsWith("/help/")) {
                type = "text/html; charset=utf-8";
                body = utf8(ledger.helpPage(path.length() > 6 ? decode(path.substring(6)) : null));
            } else if (path.equals("/logo.png") || path.startsWith("/logo/")) {
                type = "image/png";
                body = png(ledger.logoColor(path.startsWith("/logo/") ? decode(path.substring(6)) : null));
            } else {
                body = utf8("Unknown request " + path);
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    /** Splits a raw query on '&'; the first value of a repeated key wins. */
    static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) {
            return q;
        }
        for (String part : raw.split("&")) {
            int eq = part.indexOf('=');
            String key = decode(eq < 0 ? part : part.substring(0, eq));
            String value = eq < 0 ? "" : decode(part.substring(eq + 1));
            q.putIfAbsent(key, value);
        }
        return q;
    }

    /** Percent-decoding with '+' as a space; a '%' not followed by two hex digits stays as it is. */
    static String decode(String s) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '+') {
                bytes.write(' ');
            } else if (c == '%' && i + 2 < s.length() && hex(s.charAt(i + 1)) >= 0 && hex(s.charAt(i + 2)) >= 0) {
                bytes.write(hex(s.charAt(i + 1)) * 16 + hex(s.charAt(i + 2)));
                i += 2;
            } else {
                byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                bytes.write(b, 0, b.length);
            }
        }
        return bytes.toString(StandardCharsets.UTF_8);
    }

    private static int hex(char c) {
        return Character.digit(c, 16);
    }

    /** A 64x64 PNG of one colour. */
    private static byte[] png(int rgb) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
