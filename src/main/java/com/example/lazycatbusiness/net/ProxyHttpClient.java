/*
 * Wraps one CloseableHttpClient built with its own connection pool. A caller creates it, runs
 * requests through executeSafely, and then closes it. The proxy is read from system properties
 * once, in the constructor.
 */
package com.example.lazycatbusiness.net;

import android.content.Context;

import java.io.IOException;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * 网络请求用的 HttpClient：连接和读取各 15 秒超时；系统属性 http.proxyHost（和 http.proxyPort，默认 80）
 * 有值时经这个代理访问服务器。只注册 http，不用 httpclient 的 SSL 和 params 类
 * （android-all 里有它们的旧版本，运行时会冲突）。每个请求线程新建一个，用完 close()。
 */
public class ProxyHttpClient {

	/** 连接、读取超时（毫秒） */
	private static final int TIMEOUT = 15 * 1000;

	private CloseableHttpClient mClient;

	public ProxyHttpClient(Context context) {
		// Only the http scheme has a socket factory, so a request to a URL with any other scheme
		// finds none and fails.
		Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory> create()
				.register("http", PlainConnectionSocketFactory.getSocketFactory())
				.build();
		RequestConfig config = RequestConfig.custom()
				.setConnectTimeout(TIMEOUT)
				.setSocketTimeout(TIMEOUT)
				.build();
		HttpClientBuilder builder = HttpClients.custom()
				.setConnectionManager(new PoolingHttpClientConnectionManager(registry))
				.setDefaultRequestConfig(config);

		String proxyHost = System.getProperty("http.proxyHost");
		if (proxyHost != null && proxyHost.length() > 0) {
			// If only the host is set, the port defaults to 80. A port that is not a number makes
			// parseInt throw, and the constructor fails.
			int proxyPort = Integer.parseInt(System.getProperty("http.proxyPort", "80"));
			builder.setProxy(new HttpHost(proxyHost, proxyPort));
		}
		mClient = builder.build();
	}

	/**
	 * 执行请求
	 */
	public HttpResponse executeSafely(HttpUriRequest request) throws IOException {
		// The response comes back unread. Its entity holds a pooled connection until it is
		// consumed or the client is closed.
		return mClient.execute(request);
	}

	/**
	 * 关闭连接
	 */
	public void close() {
		try {
			// Closing shuts down the pool and its connections. A failure is only printed.
			mClient.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
