/*
 * Downloads a URL with a single-use Apache HTTP client and writes the body to a file, failing with
 * IOException on any non-200 status or missing body.
 */
package jp.qualevel.procguide.util;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * HTTP通信のユーティリティクラスです。
 */
public final class CustomHttpClient {

	/**
	 * インスタンス化させないためにprivateコンストラクタです。
	 */
	private CustomHttpClient() {
	}

	/**
	 * URLの内容をdirPath/fileNameに保存します。
	 *
	 * @throws IOException 通信・保存に失敗した場合、200以外の応答の場合
	 * @throws URISyntaxException URLが不正な場合
	 */
	public static void downloadFile(final String url, final String fileName, final String dirPath)
			throws IOException, URISyntaxException {
		final DefaultHttpClient client = new DefaultHttpClient();
		try {
			// new URI throws URISyntaxException for a malformed URL before any request is sent.
			final HttpResponse response = client.execute(new HttpGet(new URI(url)));
			final int status = response.getStatusLine().getStatusCode();
			if (status != HttpStatus.SC_OK || response.getEntity() == null) {
				throw new IOException("download failed: " + status + " " + url);
			}
			final InputStream in = response.getEntity().getContent();
			try {
				FileUtils.createFileWithInputStream(in, new File(dirPath, fileName));
			} finally {
				// The stream is closed before the outer finally shuts down the connection manager,
				// which releases the connection even when the request or the write throws.
				StreamUtils.close(in);
			}
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
