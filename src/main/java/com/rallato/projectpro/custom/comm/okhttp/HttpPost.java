package com.rallato.projectpro.custom.comm.okhttp;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

/**
 * Blocking HTTP calls that return the body as text: a GET without parameters, a form POST with
 * them, and a multipart POST with files. The cookie map goes with every request. A failure or a
 * status other than 2xx throws.
 */
public class HttpPost {
	private static HttpPost mInstance;

	private final OkHttpClient client = new OkHttpClient();
	private Map<String, String> cookieMap = new HashMap<String, String>();

	public static synchronized HttpPost getInstance() {
		if (mInstance == null) {
			mInstance = new HttpPost();
		}
		return mInstance;
	}

	public void setCookieMap(Map<String, String> cookieMap) {
		this.cookieMap = new HashMap<String, String>(cookieMap);
	}

	public String getResponseString(String url) throws IOException {
		return execute(new okhttp3.Request.Builder().url(url));
	}

	public String getResponseString(String url, Map<String, String> params) throws IOException {
		FormBody.Builder form = new FormBody.Builder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			form.add(param.getKey(), param.getValue() == null ? "" : param.getValue());
		}
		return execute(new okhttp3.Request.Builder().url(url).post(form.build()));
	}

	/**
	 * files maps a form field to the path of the file sent in it.
	 */
	public String getResponseString(String url, Map<String, String> params, Map<String, String> files) throws IOException {
		MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
		for (Map.Entry<String, String> param : params.entrySet()) {
			body.addFormDataPart(param.getKey(), param.getValue() == null ? "" : param.getValue());
		}
		for (Map.Entry<String, String> file : files.entrySet()) {
			File f = new File(file.getValue());
			body.addFormDataPart(file.getKey(), f.getName(),
					RequestBody.create(MediaType.parse("application/octet-stream"), f));
		}
		return execute(new okhttp3.Request.Builder().url(url).post(body.build()));
	}

	private String execute(okhttp3.Request.Builder builder) throws IOException {
		StringBuilder cookie = new StringBuilder();
		for (Map.Entry<String, String> entry : cookieMap.entrySet()) {
			cookie.append(cookie.length() > 0 ? "; " : "").append(entry.getKey()).append('=').append(entry.getValue());
		}
		if (cookie.length() > 0) {
			builder.header("Cookie", cookie.toString());
		}
		try (okhttp3.Response response = client.newCall(builder.build()).execute()) {
			if (!response.isSuccessful()) {
				throw new IOException("HTTP " + response.code());
			}
			return response.body().string();
		}
	}
}
