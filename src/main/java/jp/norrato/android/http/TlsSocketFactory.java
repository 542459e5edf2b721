/*
 * Wraps the platform SSLSocketFactory so each socket it creates has every non-SSL protocol the
 * socket supports enabled and its cipher suites limited to a fixed allowlist the platform
 * supports. The single instance is created lazily and reused. getApacheSocketFactory places it
 * inside an Apache SSLSocketFactory for ApiRequest's https scheme, falling back to Apache's
 * default factory when that construction fails.
 */
package jp.norrato.android.http;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * TLSを有効にするためSocketFactory
 *
 */
public final class TlsSocketFactory extends SSLSocketFactory {
    
    /**
     * Creates the actual sockets; this class only configures them afterwards.
     */
    private final SSLSocketFactory delegate;
    
    /**
     * Computed once in the constructor, reported as the default suites and applied to each new SSL
     * socket.
     */
    private final String[] enabledCipherSuites;
    
    /**
     * 許可する暗号化スイートリスト
     */
    private static final String[] cipherSuites;
    
    /**
     * このクラスのインスタンス
     */
    private static TlsSocketFactory instance = null;
    
    /**
     * このクラスを埋め込んだApacheのSocketFactory
     */
    private static org.apache.http.conn.ssl.SSLSocketFactory apacheSocketFactory = null;
    
	static {
		
		// Ordered allowlist; the constructor keeps this order when filtering, with the 3DES suites
		// placed last.
		cipherSuites = new String[] {
                "TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384",
                "TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384",
                "TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256",
                "TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256",
                "TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA384",
                "TLS_ECDHE_ECDSA_WITH_AES_256_CBC_SHA384",
                "TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA",
                "TLS_ECDHE_ECDSA_WITH_AES_256_CBC_SHA",
                "TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA256",
                "TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA256",
                "TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA",
                "TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA",
                "TLS_DHE_RSA_WITH_AES_256_CBC_SHA256",
                "TLS_DHE_RSA_WITH_AES_256_CBC_SHA",
                "TLS_DHE_RSA_WITH_AES_128_CBC_SHA256",
                "TLS_DHE_RSA_WITH_AES_128_CBC_SHA",
                "TLS_DHE_DSS_WITH_AES_256_CBC_SHA",
                "TLS_DHE_DSS_WITH_AES_128_CBC_SHA",
                "TLS_RSA_WITH_AES_256_GCM_SHA384",
                "TLS_RSA_WITH_AES_128_GCM_SHA256",
                "TLS_RSA_WITH_AES_256_CBC_SHA",
                "TLS_RSA_WITH_AES_128_CBC_SHA",
                /* 3-DES */
                "TLS_ECDHE_RSA_WITH_3DES_EDE_CBC_SHA",
                "TLS_ECDHE_ECDSA_WITH_3DES_EDE_CBC_SHA",
                "SSL_DHE_RSA_WITH_3DES_EDE_CBC_SHA",
                "SSL_DHE_DSS_WITH_3DES_EDE_CBC_SHA",
                "TLS_RSA_WITH_3DES_EDE_CBC_SHA"};
	}

	
	
    /**
     * TlsSocketFactoryクラスのインスタンスを取得する。
     * @return インスタンス
     */
    private static synchronized TlsSocketFactory getInstance() {
    	// Synchronized, so concurrent first calls still build only one instance.
    	if (instance == null) {
    		instance = new TlsSocketFactory();
    	}
    	return instance;
    }
    
    /**
     * コンストラクタ
     */
	private TlsSocketFactory() {
		SSLSocketFactory factory;
		try {
			// If the default SSLContext cannot be obtained, the JSSE default factory is used
			// instead.
			factory = SSLContext.getDefault().getSocketFactory();
		} catch(Throwable ex) {
			factory = (SSLSocketFactory)SSLSocketFactory.getDefault();
		}
		this.delegate = factory;
		
		final ArrayList<String> allowedSuites = new ArrayList<String>();
		
		// 許可リストのうち、サポートされているものだけを有効にする
		final String[] supportedSuites = this.delegate.getSupportedCipherSuites();
		// Keeps allowlist order, not platform order; e.g. supported suites
		// [TLS_RSA_WITH_AES_128_CBC_SHA, TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256] give
		// [TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256, TLS_RSA_WITH_AES_128_CBC_SHA]. The break adds
		// each name at most once.
		for (String sup : TlsSocketFactory.cipherSuites) {
			for (String str : supportedSuites) {
				if (sup.equals(str)) {
					allowedSuites.add(sup);
					break;
				}
			}
		}
		
		final String[] defaultSuites = this.delegate.getDefaultCipherSuites();
		for (String deflt : defaultSuites) {
			// The renegotiation signalling value is appended last, and only when the platform
			// enables it by default.
			if ("TLS_EMPTY_RENEGOTIATION_INFO_SCSV".equals(deflt)) {
				allowedSuites.add("TLS_EMPTY_RENEGOTIATION_INFO_SCSV");
				break;
			}
		}
		
		// Empty when none of the allowlist is supported.
		this.enabledCipherSuites = allowedSuites.toArray(new String[allowedSuites.size()]);
		
	}
	
	/**
	 * 暗号化スイートのリストを取得する。
	 */
    @Override
    public final String[] getDefaultCipherSuites() {
        // Reports the filtered list instead of the platform defaults.
        return this.enabledCipherSuites;
    }

    @Override
    public final String[] getSupportedCipherSuites() {
        // Still reports the platform's full supported list.
        return this.delegate.getSupportedCipherSuites();
    }
	
	/**
	 * ソケットを作成
	 */
    @Override
    public final Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over an already connected socket; autoClose decides whether closing the TLS
        // socket also closes that one.
        return this.configureSocket(this.delegate.createSocket(socket, host, port, autoClose));
    }

    /**
     * Like every createSocket overload here, this lets the platform create the socket and then
     * applies the protocol and suite settings.
     */
    @Override
    public final Socket createSocket(String host, int port) throws IOException {
        return this.configureSocket(this.delegate.createSocket(host, port));
    }

    @Override
    public final Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return this.configureSocket(this.delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public final Socket createSocket(InetAddress host, int port) throws IOException {
        return this.configureSocket(this.delegate.createSocket(host, port));
    }

    @Override
    public final Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return this.configureSocket(this.delegate.createSocket(address, port, localAddress, localPort));
    }
    
    private Socket configureSocket(Socket socket) {
        // Sockets that are not SSLSocket are returned unchanged.
        if (socket instanceof SSLSocket) {
            final SSLSocket sslSocket = (SSLSocket)socket;
            
            final String[] tlsProtocols = TlsSocketFactory.selectTlsProtocols(sslSocket.getSupportedProtocols());
            // When no TLS protocol is found the socket keeps its own defaults rather than being
            // given an empty list.
            if (tlsProtocols.length > 0) {
                sslSocket.setEnabledProtocols(tlsProtocols);   // サポートされている全TLSプロトコルを有効にする
            }
            
            // Every socket gets the same filtered suite list computed in the constructor.
            sslSocket.setEnabledCipherSuites(this.enabledCipherSuites);
        }

        return socket;
    }
    
    /**
     * サポートされているプロトコルのうち、SSLを除いたものを取得する。
     * @param protocols プロトコルリスト
     * @return TLSプロトコルリスト
     */
    private static String[] selectTlsProtocols(String[] protocols) {
        final ArrayList<String> tls = new ArrayList<String>();
        if (protocols != null) {
            for (String protocol : protocols) {
                // Case-insensitive prefix test; e.g. [SSLv3, TLSv1, TLSv1.2] becomes [TLSv1,
                // TLSv1.2]. Null entries are skipped, and a null array gives an empty result.
                if (protocol != null && !protocol.toUpperCase(java.util.Locale.US).startsWith("SSL")) {
                    tls.add(protocol);
                }
            }
        }
        return tls.toArray(new String[tls.size()]);
    }
    
    
    /**
     * このクラスのオリジナルとなるSSLSocketFactoryクラスが埋め込まれたSSLSocketFactoryクラス
     * を取得する。
     * @return SSLSocketFactory
     */
    public static synchronized org.apache.http.conn.ssl.SSLSocketFactory getApacheSocketFactory() {
    	if (TlsSocketFactory.apacheSocketFactory == null) {
    		// Looks up the Apache constructor that takes a javax.net.ssl.SSLSocketFactory and
    		// passes the singleton into it.
    		final Class<?>[] paramTypes = new Class[] { SSLSocketFactory.class };
    		final Object[] args = new Object[] { (SSLSocketFactory)TlsSocketFactory.getInstance() };
    		
    		try {
    			// getConstructor finds only a public constructor; if none exists or construction
    			// throws, the catch below takes over.
    			final Constructor<org.apache.http.conn.ssl.SSLSocketFactory> ctor = (Constructor)org.apache.http.conn.ssl.SSLSocketFactory.class.getConstructor(paramTypes);
				ctor.setAccessible(true);
				
				TlsSocketFactory.apacheSocketFactory = ctor.newInstance(args);
				
    		} catch (Throwable ex) {
    			// With this fallback, https connections use the Apache default factory's own
    			// protocol and suite settings, not this class's.
    			TlsSocketFactory.apacheSocketFactory = org.apache.http.conn.ssl.SSLSocketFactory.getSocketFactory();	// 万が一の時でもこれなら通る
			}
			
    	}
    	// The cached factory is returned to every later caller.
    	return TlsSocketFactory.apacheSocketFactory;
    }
    
    
}
