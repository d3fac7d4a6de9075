/*
 * Holds a proxy type, address and credentials and produces a SocketFactory for them, picking the
 * factory class by type and passing itself to that factory.
 */
package net.rallaro;

import javax.net.SocketFactory;

public class ProxyConfig {
	  public enum ProxyType {
		    NONE, HTTP, SOCKS4, SOCKS5;
		  }

		  private ProxyType type;
		  private String host;
		  private int port;
		  private String user;
		  private String password;

		  public ProxyConfig(ProxyType type, String host, int port, String user, String password) {
		    this.type = type;
		    this.host = host;
		    this.port = port;
		    this.user = user;
		    this.password = password;
		  }

		  public static ProxyConfig noProxy() {
		    // Host, user and password are null and port is 0, since the direct factory reads none
		    // of them.
		    return new ProxyConfig(ProxyType.NONE, null, 0, null, null);
		  }

		  public String getHost() {
		    return host;
		  }

		  public String getPassword() {
		    return password;
		  }

		  public int getPort() {
		    return port;
		  }

		  public String getUser() {
		    return user;
		  }

		  public SocketFactory createSocketFactory() {
		    if (type == ProxyType.NONE) {
		      return new DirectSocketFactory();
		    } else if (type == ProxyType.HTTP) {
		      return new HttpProxySocketFactory(this);
		    } else if (type == ProxyType.SOCKS4) {
		      return new Socks4SocketFactory(this);
		    } else if (type == ProxyType.SOCKS5) {
		      return new Socks5SocketFactory(this);
		    } else {
		      // Reached only when the type is null, so callers get no factory.
		      return null;
		    }
		  }
}
