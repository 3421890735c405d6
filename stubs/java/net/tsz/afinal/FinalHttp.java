/*
 * Stand-in for afinal's FinalHttp, which no package registry serves: only the members that the
 * app calls. Each request runs on a worker thread through HttpURLConnection, and its callback runs
 * on the main thread.
 */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class FinalHttp {

	private static final ExecutorService WORKERS = Executors.newCachedThreadPool(runnable -> {
		Thread thread = new Thread(runnable, "FinalHttp");
		thread.setDaemon(true);
		return thread;
	});

	/** Sends a GET with the params as the query string. */
	public void get(String url, AjaxParams params, AjaxCallBack<String> callBack) {
		String query = params == null ? "" : params.getParamString();
		request(query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query, null, callBack);
	}

	/** Sends a POST with the params as a form body. */
	public void post(String url, AjaxParams params, AjaxCallBack<String> callBack) {
		request(url, params == null ? "" : params.getParamString(), callBack);
	}

	private void request(final String url, final String form, final AjaxCallBack<String> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		WORKERS.execute(() -> {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(20000);
				if (form != null) {
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					try (OutputStream out = conn.getOutputStream()) {
						out.write(form.getBytes(StandardCharsets.UTF_8));
					}
				}
				final int code = conn.getResponseCode();
				if (code >= 200 && code < 300) {
					final String body = read(conn.getInputStream());
					main.post(() -> callBack.onSuccess(body));
				} else {
					final String message = conn.getResponseMessage();
					main.post(() -> callBack.onFailure(new IOException("HTTP " + code + " " + message), code, message));
				}
				conn.disconnect();
			} catch (final IOException e) {
				main.post(() -> callBack.onFailure(e, 0, String.valueOf(e.getMessage())));
			}
		});
	}

	private static String read(InputStream in) throws IOException {
		try (InputStream input = in) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = input.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			return out.toString(StandardCharsets.UTF_8.name());
		}
	}
}
