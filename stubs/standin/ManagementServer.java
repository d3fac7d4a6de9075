package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * STAND-IN for the management server (not the product's server): a plain server on 127.0.0.1
 * that lets the messaging core run on this machine. It answers the DMS lookup (SOAP
 * getAvailableDms over HTTPS, with the certificate that res/raw/server_certificate holds) with its
 * own XMPP port; accepts one XMPP login (SASL PLAIN) with the given credentials; pushes command
 * IQs and records their acks; answers each SOAP request IQ ({@code <data xmlns="urn:xmpp:arcsp">})
 * with a SOAP {@code <return>} that a {@link Responder} gives; and serves plain HTTP: 204 for the
 * heartbeat, PUT for uploads. It also stands in for the Android platform's "AndroidCAStore"
 * key store, which the JVM host lacks.
 */
public class ManagementServer {

    /** Gives the text of the SOAP {@code <return>} for a request. */
    public interface Responder {
        String answer(String service, String operation, String soap);
    }

    /** A SOAP request as it came in. */
    public static class SoapRequest {
        public final String service;
        public final String operation;
        public final String soap;

        SoapRequest(String service, String operation, String soap) {
            this.service = service;
            this.operation = operation;
            this.soap = soap;
        }
    }

    private static final String P12_PASSWORD = "standin";
    private static final String P12 =
            "MIIKZgIBAzCCChAGCSqGSIb3DQEHAaCCCgEEggn9MIIJ+TCCBbAGCSqGSIb3DQEHAaCCBaEEggWdMIIFmTCCBZUGCyqGSIb3" +
            "DQEMCgECoIIFQDCCBTwwZgYJKoZIhvcNAQUNMFkwOAYJKoZIhvcNAQUMMCsEFGW9tNSku0CGFnFmG4mckdGczjwZAgInEAIB" +
            "IDAMBggqhkiG9w0CCQUAMB0GCWCGSAFlAwQBKgQQOiDdn0oYlZzwNdTc15nmkASCBNDU9+tSE/c/s9FN48VCrI4Ip8jbXMZn" +
            "R9o8PM1pVCfBSbj+jFmQ++vgJy4TH94OpsujLzegf64pmbfkF98TOmRKBrYAdVEg6dzrZS/+WyfLysfBKXjaBSP6R1l+i52X" +
            "K0BQ0n8e8bektndyo3on1+QKI2UMACMZpUd4pg/KprOFELCNY2mCSV0gE5t69R7RKgoP8L8QE30ETHVxGDzJcuDiu2yBqAK0" +
            "hwfvuQKWCtok+hCyl1TsTP+LKJ/bPYwXM7Inz65fzJAExtlb4DzXYUl3TjJo+Jt0N36Tl98URWpoPktPS2gpku66YSVURrKB" +
            "ElhVLwvoswGqUMOlszlxM+9TMZMXLx2TMc+nprqGCamE9WZM/MprQAB7fkzhcSPtdzJ9ci3DUu9+9HZBs7XxObIq5MPTR62S" +
            "CFH1L9GfVBqV03ASIvGqLdMEQSYMu3/5ASI6AfqirrOSSYKVg4y2Adg/8NfftGYFaK8sO3nhzYmPIzOYrM6wIfFxzuZWXP20" +
            "gx3ihXUSEvh++/9yXLjhdz6yZBOGbTMYaaPfb9ztv/qcqKmJ+tEiIew/Fsgu50ixe11Dg+Gw9tFyUULRmQH2n2ZadqqmRLFa" +
            "gULHgT7Cz/+LaxfiCkAzvByLh7bGmVkcv8OI2biZcQjwLczGQPnKbm68llcVLf2f0JtktHp1uC+4YlIpjZuZ40FCGNI4lxpv" +
            "Y/zKsmatsWYyoJXx1P99qIDDBZMb9Zlk+0T9tnr2TvPCcftT5BV1QqU068bgNiq4BbSWTnJjmJj6ZywlaD5bWX6y1WFdS1HW" +
            "gU/etEIT3YEuH+zN3wuSIhGPUrSZ3Jy5JoND10BG8iQtJ2czwABccSEZWBpq+NpN3hBZmfi692Oz8SSdPv1tMan2/QsV20uN" +
            "PQLv32H2H+AAdhcMHF3KNpOBEjwdkmwg0DE3xSpOIZUenr7kk057dplRdnjxXQsscixkspw9AyNk3fSbhlpX5qIVsOwnsRtD" +
            "eLARapGDEjLJUspr43wmMpTzUSb9jCIeuAyLpBnB2+R6FTVuZX6udhr8ZhTp5H9BIIujuJwLuAVByHUuqNDDPoBf91DRh9v4" +
            "SAdr1WToDZMX0KwAoMu+6kDJO1hI8LZ2hfJ0p2sGIKL2wJjQvgTU8T6EjbyW2jNjhhEfO/JTP0i5120iHSN+R7YWczzP3+kv" +
            "FOHFw0pRW0jLMy4PXj3VcZo0H/pXpvcGm8VgdZ3yzUpFIcctg+9yEFoe0Mya78D05JOJ9jQLQzzWLjCS+Y/H8eUnZMFcvu0M" +
            "T7cIe6j5c1mJAVrraoTFd9bRJk8dUAlv8SnpFUpppvloA05pbcEo+wfF5RghGQSRzzoIyeIMu+pfkoKagzeSdUcwayGyzJvY" +
            "+2LbBtoX4WGiBBClUj/fLbRrUVxYSeCNvZaYNfvZFNmQFj6o8Acgeu3QhhN9dthtgTlThWrR53J1FF8Q+ORvFjmYin4g0W5l" +
            "1ZJJqDPlS/pCAG6V79oHtLpBh+YPds3QMpYDPxbUTCDPXTcDErOcIPhmVX1xIL23J0l+YP73U0b0jUfHEPYdDszD305aXIw6" +
            "7BddPN8+ax8XcRgHrpGvEoV4SGjqXJN5Uy0C6lxwljmalj1OpzK2ks/U6b3hVFRwuBuX9qnmN/EKqjFCMB0GCSqGSIb3DQEJ" +
            "FDEQHg4AcwB0AGEAbgBkAGkAbjAhBgkqhkiG9w0BCRUxFAQSVGltZSAxNzk3MjMzODk1Mzc0MIIEQQYJKoZIhvcNAQcGoIIE" +
            "MjCCBC4CAQAwggQnBgkqhkiG9w0BBwEwZgYJKoZIhvcNAQUNMFkwOAYJKoZIhvcNAQUMMCsEFEQwnfqDkR4AGx9SIbGiQv/J" +
            "z9xLAgInEAIBIDAMBggqhkiG9w0CCQUAMB0GCWCGSAFlAwQBKgQQurcPPsMEF5Snh3wKmVjGLICCA7CZaYtv/Lo2kR6pmbUZ" +
            "B7bVMyMkiWOF8h+skPh6Wquy+xPzWimMvF1DPWDz1zKlHkHhvTrKIAtaY0t0Qn+9dg0KOjvgX+zOT8axVmnK87wGVyGq8J3m" +
            "+uwXBB7OoKD1PDX0npzNdYDyjlSn8CMQ42ht+936TeIEyxzt4CYTWVLRBrviYiOyKjDUpHoWrpPZ48dZuGNObCCrN9mvjfys" +
            "3cswRyoc3PFueIvQKTdp1dSeqmn6JGLj5XwdBlwqYPcAyB5504GU5yHcVzSVYXo15ve9nxcG2QprGeOfucAQYIBagttAPNi6" +
            "ZmK6EuqEDdUxq06OAkJD4Vg2QxCE+jPXOArm8LcWnzdHPtUOuXSslZImFtwc3iRVp9s/jFZZAKXf349WolohqnOmjC31si/I" +
            "7SMeLAJKQK8lpiRis1NpQRcFU7bZvPhOq+NrWN0+5nNQIhJ+UrQXhlmWuswMGtYR8Eq6ZWRrFvLd2pW1iorXS/VrffftIbtu" +
            "S0Qd50JdIFGFizjUtHS/NthOKzDkdC/KdTTdJ72II1+vD8u8caschixLPkF61yPTyfWREklUHcD4ZJAmN1Ze8khnLlQjg5fW" +
            "raWUJteCmtgwpBn5jQnyWQP2QcRBQi7+EiLapc56vEda3WTsRfEHLeCg9cNa2IFwg0OuI3IfOgw6BYpi+GTLULpR07BF/gTI" +
            "JNB6im5ZOZTdSZWwlo7j6kEwGRtNmlmBLKePPt3l98xkq1Y2dtrxpxro4WyESNh9jOQZSDwmJB47xwbFiaKLFBykJcf3GDvg" +
            "vfYSF6EGMrcSb7W4vASIIK3r14FZZUSaBRX4GWp4tFmbMGBeVFdzwx+QFA456RpavUEOQoFwTMXstmy7ZfPpXgHiDC1swWWc" +
            "VyZ5CetAEszM7dlaFD0tyu6PmmmtryBde+g+oBR/6pDIK2gAp5I4x9C/FofXwO20N3JlwAWfhIwd4E1ri9YIM7c/9hIpt1at" +
            "jYEmyj16j0dAh05zQPomFDEctprkpTNtjeoMg8pbK1TbD8n4z3k6CvVwFLFp8jYPSpklfbwv2jT6L/1H1TvXNDeA4/muliXA" +
            "665EyZuyE279uf6mpAknwD/JWD87MwM29E5ZrzZ3wK1LRVwlX1z54xHh07r2Rx2x0U5pjc+XSquqlUeg9ylSaBylEbA5aJXV" +
            "4W9WoZwBdOxdPotSyZKMkW1YnMK+t1i0poDiUVjE0JRt22GsvyoI3VY543f/dHIH4yhW5+CgQ+ymPIPvF8O0mpu+TjBNMDEw" +
            "DQYJYIZIAWUDBAIBBQAEICNNDIa2VESXXoqbmHAkwGLvcuEWEkG18I7r24i+7PEGBBTs6jVmkTmJaNXkfYNcknOrYBL8pgIC" +
            "JxA=";

    private static final Pattern SERVICE = Pattern.compile("<ServiceName>(.*?)</ServiceName>", Pattern.DOTALL);
    private static final Pattern SOAP = Pattern.compile("<SOAPMessage>(.*)</SOAPMessage>", Pattern.DOTALL);
    private static final Pattern OPERATION = Pattern.compile("<(?:\\w+:)?Body[^>]*>\\s*<(?:\\w+:)?(\\w+)");
    private static final Pattern NAMESPACE = Pattern.compile("xmlns:dat=\"([^\"]*)\"");

    private volatile String username;
    private volatile String password;
    private volatile Responder responder = new Responder() {
        @Override
        public String answer(String service, String operation, String soap) {
            return "true";
        }
    };

    private HttpsServer dms;
    private HttpServer http;
    private ServerSocket xmpp;
    private volatile Writer client;
    private volatile String clientJid;
    private volatile boolean stopped;
    private volatile boolean compressDms;
    private int pushCount;

    private final List<SoapRequest> requests = new CopyOnWriteArrayList<>();
    private final List<String> acks = new CopyOnWriteArrayList<>();
    private final List<String> messages = new CopyOnWriteArrayList<>();
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();

    public ManagementServer(String username, String password) {
        this.username = username;
        this.password = password;
    }

    /** The credentials that the next login must bring. */
    public void setCredentials(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public void setResponder(Responder responder) {
        this.responder = responder;
    }

    /** Whether the DMS lookup's reply is gzip-compressed when the request accepts gzip, as a server with compression on sends it. */
    public void setCompressDms(boolean compressDms) {
        this.compressDms = compressDms;
    }

    public void start() throws Exception {
        installAndroidCaStore();
        InetAddress local = InetAddress.getByName("127.0.0.1");
        xmpp = new ServerSocket(0, 5, local);
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                acceptXmpp();
            }
        }, "standin-xmpp");
        acceptor.setDaemon(true);
        acceptor.start();

        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(new ByteArrayInputStream(Base64.getDecoder().decode(P12)), P12_PASSWORD.toCharArray());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, P12_PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        dms = HttpsServer.create(new InetSocketAddress(local, 0), 0);
        dms.setHttpsConfigurator(new HttpsConfigurator(ssl));
        dms.createContext("/", this::answerDms);
        dms.start();

        http = HttpServer.create(new InetSocketAddress(local, 0), 0);
        http.createContext("/", this::answerHttp);
        http.start();
    }

    public void stop() throws IOException {
        stopped = true;
        dms.stop(0);
        http.stop(0);
        xmpp.close();
    }

    /** The DMS address, for ConfigStore.setServerAddress. */
    public String getDmsUrl() {
        return "https://127.0.0.1:" + dms.getAddress().getPort() + "/dms";
    }

    /** The plain HTTP address: the heartbeat answers 204 at "/", uploads are PUT below it. */
    public String getHttpUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public int getXmppPort() {
        return xmpp.getLocalPort();
    }

    /** The full address of the logged-in device, or null. */
    public String getClientJid() {
        return clientJid;
    }

    public List<SoapRequest> getRequests() {
        return requests;
    }

    public List<String> getAcks() {
        return acks;
    }

    public List<String> getMessages() {
        return messages;
    }

    public Map<String, byte[]> getUploads() {
        return uploads;
    }

    /** Pushes a command (its JSON) to the logged-in device; returns the IQ id that its ack carries. */
    public synchronized String push(String json) throws IOException {
        String id = "push" + (++pushCount);
        send("<iq type='set' id='" + id + "' to='" + clientJid + "' from='127.0.0.1'>"
                + "<command xmlns='http://ardictech.com/protocol/commands'>" + escape(json) + "</command></iq>");
        return id;
    }

    private void answerDms(HttpExchange exchange) throws IOException {
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        int status = 500;
        String reply = "";
        if (body.contains("getAvailableDms")) {
            status = 200;
            reply = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>"
                    + "<ns:getAvailableDmsResponse xmlns:ns=\"http://dms.arcsp.torlezo.com\"><ns:return>"
                    + "<domain>127.0.0.1</domain><port>" + getXmppPort() + "</port>"
                    + "</ns:return></ns:getAvailableDmsResponse></soapenv:Body></soapenv:Envelope>";
        }
        String accepted = exchange.getRequestHeaders().getFirst("Accept-Encoding");
        if (compressDms && accepted != null && accepted.contains("gzip") && !reply.isEmpty()) {
            ByteArrayOutputStream gzip = new ByteArrayOutputStream();
            try (GZIPOutputStream out = new GZIPOutputStream(gzip)) {
                out.write(reply.getBytes(StandardCharsets.UTF_8));
            }
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
            respond(exchange, status, gzip.toByteArray());
            return;
        }
        respond(exchange, status, reply.getBytes(StandardCharsets.UTF_8));
    }

    private void answerHttp(HttpExchange exchange) throws IOException {
        if ("PUT".equals(exchange.getRequestMethod())) {
            uploads.put(exchange.getRequestURI().getPath(), readAll(exchange.getRequestBody()));
            respond(exchange, 201, new byte[0]);
        } else {
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        }
    }

    private static void respond(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
        }
        exchange.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private void acceptXmpp() {
        while (!stopped) {
            try {
                final Socket socket = xmpp.accept();
                Thread session = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        serve(socket);
                    }
                }, "standin-xmpp-session");
                session.setDaemon(true);
                session.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void send(String xml) throws IOException {
        Writer out = client;
        if (out == null) {
            throw new IOException("no device connected");
        }
        synchronized (out) {
            out.write(xml);
            out.flush();
        }
    }

    /** One XMPP session: stream and SASL PLAIN login, bind, session, then stanzas. */
    private void serve(Socket socket) {
        try {
            Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
            XmlPullParser parser = new MXParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            parser.setInput(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            boolean authenticated = false;
            String user = null;
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.END_TAG && "stream".equals(parser.getName())) {
                    break;
                }
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = parser.getName();
                if ("stream".equals(name)) {
                    write(out, "<stream:stream xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams'"
                            + " id='standin' from='127.0.0.1' version='1.0'><stream:features>"
                            + (authenticated
                            ? "<bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'/><session xmlns='urn:ietf:params:xml:ns:xmpp-session'/>"
                            : "<mechanisms xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><mechanism>PLAIN</mechanism></mechanisms>")
                            + "</stream:features>");
                } else if ("auth".equals(name)) {
                    String[] plain = new String(Base64.getDecoder().decode(parser.nextText().trim()), StandardCharsets.UTF_8).split("\0", -1);
                    if (plain.length == 3 && plain[1].equals(username) && plain[2].equals(password)) {
                        authenticated = true;
                        user = plain[1];
                        write(out, "<success xmlns='urn:ietf:params:xml:ns:xmpp-sasl'/>");
                    } else {
                        write(out, "<failure xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><not-authorized/></failure>");
                    }
                } else if ("iq".equals(name)) {
                    String id = parser.getAttributeValue(null, "id");
                    String type = parser.getAttributeValue(null, "type");
                    String from = parser.getAttributeValue(null, "from");
                    String to = parser.getAttributeValue(null, "to");
                    String xml = readElement(parser);
                    if ("result".equals(type) || "error".equals(type)) {
                        acks.add(id);
                    } else if (xml.contains("urn:ietf:params:xml:ns:xmpp-bind")) {
                        Matcher resource = Pattern.compile("<resource>(.*?)</resource>").matcher(xml);
                        clientJid = user + "@127.0.0.1/" + (resource.find() ? resource.group(1) : "standin");
                        client = out;
                        write(out, "<iq type='result' id='" + id + "'><bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'><jid>"
                                + escape(clientJid) + "</jid></bind></iq>");
                    } else if (xml.contains("urn:xmpp:arcsp")) {
                        write(out, "<iq type='result' id='" + id + "'" + (from == null ? "" : " to='" + escape(from) + "'")
                                + (to == null ? "" : " from='" + escape(to) + "'")
                                + "><data xmlns='urn:xmpp:arcsp'>" + escape(answerSoap(xml)) + "</data></iq>");
                    } else {
                        write(out, "<iq type='result' id='" + id + "'/>");
                    }
                } else if ("message".equals(name)) {
                    Matcher body = Pattern.compile("<body>(.*?)</body>", Pattern.DOTALL).matcher(readElement(parser));
                    if (body.find()) {
                        messages.add(unescape(body.group(1)));
                    }
                } else if (!"features".equals(name)) {
                    readElement(parser);
                }
            }
        } catch (Exception e) {
            if (!stopped) {
                System.err.println("stand-in XMPP session ended: " + e);
            }
        } finally {
            client = null;
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private String answerSoap(String iq) {
        String data = iq;
        Matcher service = SERVICE.matcher(data);
        Matcher soap = SOAP.matcher(data);
        String envelope = soap.find() ? soap.group(1) : data;
        Matcher operation = OPERATION.matcher(envelope);
        Matcher namespace = NAMESPACE.matcher(envelope);
        String op = operation.find() ? operation.group(1) : "request";
        String ns = namespace.find() ? namespace.group(1) : "urn:standin";
        SoapRequest request = new SoapRequest(service.find() ? service.group(1) : "", op, envelope);
        requests.add(request);
        String answer = responder.answer(request.service, request.operation, request.soap);
        return "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>"
                + "<ns:" + op + "Response xmlns:ns=\"" + ns + "\"><ns:return>" + escape(answer == null ? "" : answer)
                + "</ns:return></ns:" + op + "Response></soapenv:Body></soapenv:Envelope>";
    }

    private static void write(Writer out, String xml) throws IOException {
        synchronized (out) {
            out.write(xml);
            out.flush();
        }
    }

    /** Reads the element that the parser stands on, to its end tag, back into XML text. */
    private static String readElement(XmlPullParser parser) throws Exception {
        StringBuilder xml = new StringBuilder();
        int depth = 0;
        int event = parser.getEventType();
        do {
            if (event == XmlPullParser.START_TAG) {
                depth++;
                xml.append('<').append(qualified(parser.getPrefix(), parser.getName()));
                for (int i = parser.getNamespaceCount(parser.getDepth() - 1); i < parser.getNamespaceCount(parser.getDepth()); i++) {
                    String prefix = parser.getNamespacePrefix(i);
                    xml.append(prefix == null ? " xmlns" : " xmlns:" + prefix).append("=\"")
                            .append(escape(parser.getNamespaceUri(i))).append('"');
                }
                for (int i = 0; i < parser.getAttributeCount(); i++) {
                    xml.append(' ').append(qualified(parser.getAttributePrefix(i), parser.getAttributeName(i)))
                            .append("=\"").append(escape(parser.getAttributeValue(i))).append('"');
                }
                xml.append('>');
            } else if (event == XmlPullParser.END_TAG) {
                depth--;
                xml.append("</").append(qualified(parser.getPrefix(), parser.getName())).append('>');
            } else if (event == XmlPullParser.TEXT) {
                xml.append(escape(parser.getText()));
            }
            if (depth > 0) {
                event = parser.next();
            }
        } while (depth > 0);
        return xml.toString();
    }

    private static String qualified(String prefix, String name) {
        return prefix == null ? name : prefix + ":" + name;
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    private static String unescape(String text) {
        return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&apos;", "'").replace("&amp;", "&");
    }

    /**
     * Stands in for the platform's "AndroidCAStore" key store (the device's CA certificates),
     * which the JVM host lacks: an empty PKCS12 store under that name.
     */
    private static synchronized void installAndroidCaStore() {
        if (Security.getProvider("StandInAndroidCAStore") == null) {
            Provider provider = new Provider("StandInAndroidCAStore", "1.0", "Stand-in for the Android CA store") {
            };
            provider.put("KeyStore.AndroidCAStore", "sun.security.pkcs12.PKCS12KeyStore");
            Security.addProvider(provider);
        }
    }
}
