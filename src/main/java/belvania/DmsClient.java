/*
 * Asks a list of HTTPS servers, one after another, for this device's domain and port, and stores
 * the first valid answer in the ConfigStore. For each URL, fetchFrom rebuilds the trust manager,
 * opens and configures a connection whose TLS context uses it, posts a SOAP envelope carrying the
 * device id, reads the possibly compressed reply and hands it to ServerInfo for XML parsing.
 * trustManagers is shared state that initTrustManagers must fill before openConnection2 reads it,
 * which fetchFrom guarantees by calling them in that order. A failed server-certificate check
 * clears the stored domain.
 */
package belvania;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import appcontext.AppContext;
import app.monitor.ConfigStore;
import ping.RawIds;

public class DmsClient
{
    /**
     * Supplies the server URLs and receives the parsed domain and port; the certificate check also
     * writes an empty domain here on failure.
     */
    private ConfigStore callback;

    private static final String logTag = DmsClient.class.getName();
    /**
     * Read once in the constructor and placed in every request envelope.
     */
    private String deviceId;
    /**
     * Replaced on every fetchFrom call before openConnection2 builds its TLS context from it.
     */
    private TrustManager[] trustManagers;

    public DmsClient(ConfigStore callback)
    {
        this.callback = callback;
        deviceId = AppContext.getDeviceId();
    }

    // Tries each server in turn until one returns a usable domain and port.
    public void checkAllServers()
    {
        for (String url : callback.getServerUrls())
        {
            // The loop ends at the first URL whose fetch stores both values; if every URL fails,
            // or the list is empty, no domain or port is written.
            if (fetchFrom(url))
                return;
        }
    }

    /**
     * The device id is appended directly between the deviceId tags.
     */
    private StringBuffer buildEnvelope()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">");
        sb.append("<soapenv:Header/>");
        sb.append("<soapenv:Body>");
        sb.append("<p:getAvailableDms xmlns:p=\"http://dms.arcsp.torlezo.com\">");
        sb.append("<xs:deviceId xmlns:xs=\"http://dms.arcsp.torlezo.com\">" + deviceId + "</xs:deviceId>");
        sb.append("</p:getAvailableDms >");
        sb.append("</soapenv:Body>");
        sb.append("</soapenv:Envelope>");

        return sb;
    }

    /**
     * Returns a connected connection or null, and fetchFrom treats null as a failed server.
     * Because connect() runs here, the TLS handshake and its certificate check happen here too; a
     * rejected certificate arrives as an IOException and is only logged.
     */
    private HttpsURLConnection openConnection2(String url)
    {
        String errMsg = "Failed to connect to " + url + " : ";
        HttpsURLConnection connection = null;
        try
        {
            SSLContext sslcontext = SSLContext.getInstance("TLS");
            // No key managers are passed, so no client certificate is offered; server trust comes
            // only from trustManagers.
            sslcontext.init(null, trustManagers, new SecureRandom());

            connection = (HttpsURLConnection) new URL(url)
                    .openConnection();
            if (connection != null)
            {
                connection.setSSLSocketFactory(sslcontext.getSocketFactory());
                // Properties, method and output mode must be set before connect(), since a
                // connected HttpURLConnection rejects such changes.
                configureConnection(connection);
                connection.connect();
            }
        }
        catch (MalformedURLException e)
        {
            logError(errMsg, e);
            return null;
        }
        catch (IOException e)
        {
            logError(errMsg, e);
            return null;
        }
        catch (NoSuchAlgorithmException | KeyManagementException | IllegalArgumentException e)
        {
            // These failures are printed to the stack trace rather than sent to the warning log.
            e.printStackTrace();
            return null;
        }

        return connection;
    }

    private String readResponse(HttpsURLConnection connection) throws IOException
    {
        // The request names the encodings it accepts, so the reply is not decompressed for it.
        InputStream in = connection.getInputStream();
        // The encoding header is checked case-insensitively, so "GZIP" also selects the gzip
        // stream; any other value leaves the raw stream.
        if ("gzip".equalsIgnoreCase(connection.getContentEncoding()))
            in = new GZIPInputStream(in);
        else if ("deflate".equalsIgnoreCase(connection.getContentEncoding()))
            in = new InflaterInputStream(in);
        // The reader uses the platform default charset.
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(in));
        String temp = null;
        StringBuilder builder = new StringBuilder();
        // readLine drops line terminators, so each line gets "\n" back; a body "a\r\nb" becomes
        // "a\nb\n", and an empty body gives "".
        while ((temp = bufferedReader.readLine()) != null) {
            builder.append(temp + "\n");
        }
        bufferedReader.close();
        return builder.toString();
    }

    private void logException(Exception e)
    {
        logError("Exception occured : ", e);
    }

    private void logError(String errMsg, Exception e)
    {
        Log.w(logTag, errMsg + e.getMessage());
    }

    private void writeRequest(HttpsURLConnection connection, StringBuffer sb) throws IOException
    {
        // Closing the writer closes the connection's output stream, which finishes the request
        // body before readResponse asks for the reply.
        OutputStreamWriter os = new OutputStreamWriter(connection.getOutputStream());
        os.write(sb.toString());
        os.flush();
        os.close();
    }

    private void configureConnection(HttpsURLConnection connection) throws ProtocolException
    {
        // Delegates to the platform default verifier, so hostname checking is unchanged.
        connection.setHostnameVerifier(new HostnameVerifier(){
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }});
        connection.addRequestProperty("Accept-Encoding", "gzip,deflate");
        connection.addRequestProperty("Content-Type", "text/xml;charset=UTF-8");
        connection.addRequestProperty("SOAPAction", "urn:getAvailableDms");
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        // A read that stalls for 10 seconds throws an IOException, which makes this server count
        // as failed.
        connection.setReadTimeout(10000);
    }

    /**
     * Builds a one-element trust manager array whose server check is the only one that can reject
     * a connection.
     */
    private void initTrustManagers() throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException, KeyManagementException
    {
        KeyStore defaultKeyStore = KeyStore.getInstance("AndroidCAStore");
        defaultKeyStore.load(null, null);

        trustManagers = new TrustManager[] { new X509TrustManager()
        {
            @Override
            public X509Certificate[] getAcceptedIssuers()
            {
                return new X509Certificate[0];
            }

            @Override
            public void checkClientTrusted(X509Certificate[] certs,
                                           String authType)
            {
            }

            // Every certificate in the server chain must be signed by the bundled certificate.
            @Override
            public void checkServerTrusted(X509Certificate[] certs,
                                           String authType) throws CertificateException
            {
                InputStream inStream = null;

                try
                {
                    // The bundled certificate is reopened and parsed on every handshake.
                    inStream = AppContext.getContext().getResources().openRawResource(RawIds.serverCertificate);
                    final CertificateFactory cf = CertificateFactory.getInstance("X.509");
                    final Certificate ca = (X509Certificate) cf.generateCertificate(inStream);
                    for (X509Certificate cert : certs) {
                        // verify() checks each entry's signature, the leaf included, against the
                        // bundled public key, so an entry signed by any other key throws.
                        cert.verify(ca.getPublicKey());
                    }
                }
                catch (Exception e)
                {
                    // Any failure, including a missing resource, clears the stored domain before
                    // the handshake is rejected.
                    callback.setDomain("");
                    e.printStackTrace();
                    throw new CertificateException("Certificate not trusted", e);
                }
                finally
                {
                    if (inStream != null)
                    {
                        try
                        {
                            inStream.close();
                        }
                        catch (IOException e)
                        {
                            // getMessage() may be null, and the literal "null" is logged in that
                            // case.
                            Log.d(logTag, e.getMessage() != null ? e.getMessage() : "null");
                        }
                    }
                }
            }
        } };
    }

    /**
     * Returns true only after both domain and port are stored, and false on any failure so that
     * checkAllServers tries the next URL.
     */
    private boolean fetchFrom(String url)
    {
        HttpsURLConnection connection = null;

        try
        {
            initTrustManagers();
            connection = openConnection2(url);
            if (connection == null)
                return false;

            writeRequest(connection, buildEnvelope());

            String responseStr = readResponse(connection);
            ServerInfo serverInfo = new ServerInfo();
            // Parse errors are not thrown here; they leave ServerInfo invalid, which returns false
            // below.
            serverInfo.parse(responseStr);

            // A reply without a domain, or with port 0, counts as a failure and stores nothing.
            if (!serverInfo.isValid())
                return false;

            callback.setDomain(serverInfo.getDomain());
            callback.setPort(serverInfo.getPort());
        }
        catch (KeyStoreException e)
        {
            logException(e);
            return false;
        }
        catch (NoSuchAlgorithmException e)
        {
            logException(e);
            return false;
        }
        catch (CertificateException e)
        {
            logException(e);
            return false;
        }
        catch (KeyManagementException e)
        {
            logException(e);
            return false;
        }
        catch (IOException e)
        {
            logException(e);
            return false;
        }
        finally
        {
            // Runs on every exit path, including the early returns.
            if (connection != null)
                connection.disconnect();
        }

        return true;
    }

    /**
     * Holds the domain and port found in one reply.
     */
    class ServerInfo
    {
        private String domain;
        private int port;

        private void reset()
        {
            domain = null;
            port = 0;
        }

        /**
         * Because the factory is namespace-aware, getName() gives the local name, so prefixed tags
         * such as ns:port still match. When a tag repeats, the last non-empty value wins.
         */
        private void parse(String temp)
        {
            // Clears values from any earlier parse so that a reply missing a tag reads as invalid.
            reset();

            try
            {
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(true);
                XmlPullParser xpp = factory.newPullParser();

                xpp.setInput( new StringReader(temp) );
                int eventType = xpp.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if(eventType == XmlPullParser.START_TAG) {
                        if (xpp.getName().equalsIgnoreCase("port"))
                        {
                            // For "<port>8443</port>", nextText gives "8443" and leaves the parser
                            // on the end tag; an empty element gives "" and keeps port at 0.
                            String tempStr = xpp.nextText();
                            if (tempStr != null && !tempStr.equals(""))
                                port = Integer.valueOf(tempStr);
                        }
                        else if (xpp.getName().equalsIgnoreCase("domain"))
                        {
                            String tempStr = xpp.nextText();
                            if (tempStr != null && !tempStr.equals(""))
                                domain = tempStr;
                        }
                    }

                    // After nextText this moves past the end tag to the next event.
                    eventType = xpp.next();
                }
            }
            catch (XmlPullParserException e)
            {
                // A parse error stops the loop but keeps any values found before it.
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        public String getDomain() {
            return domain;
        }

        public int getPort() {
            return port;
        }

        public boolean isValid()
        {
            // Parsing never stores an empty domain, so a null check is enough here.
            return getDomain() != null && getPort() != 0;
        }
    }
}
