package net.rallaro;

import java.io.IOException;

/**
 * An error raised by a proxy connection. The message always names the
 * {@link ProxyConfig.ProxyType} that experienced the problem. The structure
 * of the message is
 *
 * <code>Proxy Exception ${PROXY_TYPE} : ${MESSAGE}, ${CHAINED}</code>, e.g.:
 *
 * <code>Proxy Exception HTTP : Unknown Error</code>
 */
public class ProxyException extends IOException {

	  public ProxyException(ProxyConfig.ProxyType type) {
		    super("Proxy Exception " + type.toString() + " : Unknown Error");
		  }

		  public ProxyException(ProxyConfig.ProxyType type, String message) {
		    super("Proxy Exception " + type.toString() + " : " + message);
		  }

		  public ProxyException(ProxyConfig.ProxyType type, String message, Throwable cause) {
		    // The cause is appended to the text only; it is not passed as the exception's chained
		    // cause.
		    super("Proxy Exception " + type.toString() + " : " + message + ", " + cause);
		  }
}
