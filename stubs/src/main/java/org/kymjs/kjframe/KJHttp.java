/*
 * Stand-in for the KJFrame library's KJHttp (the library is served by no registry here): only the
 * members the app calls. A form-encoded POST made with java.net on a background thread; the
 * callback runs on the main looper.
 */
package org.kymjs.kjframe;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

import android.os.Handler;
import android.os.Looper;

public class KJHttp {
	static final ExecutorService POOL = Executors.newCachedThreadPool();
	static final Handler MAIN = new Handler(Looper.getMainLooper());

	public void post(String url, HttpParams params, HttpCallBack callBack) {
		post(url, params, true, callBack);
	}

	/** useCache: the stand-in keeps no cache, every call asks the server. */
	public void post(final String url, final HttpParams params, boolean useCache, final HttpCallBack callBack) {
		POOL.execute(new Runnable() {
			@Override
			public void run() {
				int status = -1;
				String body;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(20000);
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					OutputStream out = conn.getOutputStream();
					out.write(params.encode().getBytes("UTF-8"));
					out.close();
					status = conn.getResponseCode();
					body = read(status < 400 ? conn.getInputStream() : conn.getErrorStream());
				} catch (IOException e) {
					status = -1;
					body = String.valueOf(e);
				}
				final int code = status;
				final String text = body;
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						if (code >= 200 && code < 300) {
							callBack.onSuccess(text);
						} else {
							callBack.onFailure(code, text);
						}
					}
				});
			}
		});
	}

	static String read(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		if (in != null) {
			byte[] b = new byte[8192];
			for (int n; (n = in.read(b)) > 0;) {
				buf.write(b, 0, n);
			}
			in.close();
		}
		return buf.toString("UTF-8");
	}
}
