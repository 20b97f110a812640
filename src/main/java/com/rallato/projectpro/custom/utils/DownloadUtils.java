/*
 * One shared instance starts a new thread per download; it makes the target directory if needed,
 * copies the URL's stream into filePath/fileName in 8192-byte blocks, and reports each stage
 * through the Handler.
 */
package com.rallato.projectpro.custom.utils;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads a file on its own thread and reports to a Handler: what 0 when it starts, 2 when
 * the file is written, -1 on an error.
 */
public class DownloadUtils {
	public static final String RALLATO_DOWNLOAD_DIR = Environment.getExternalStorageDirectory().getPath() + "/rallato/download";

	private static DownloadUtils mInstance;

	public static DownloadUtils getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new DownloadUtils();
		}
		return mInstance;
	}

	public void download(final String url, final String filePath, final String fileName, final Handler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The start message goes out before any work, so the Handler sees 0 even when the
				// download then fails.
				handler.sendEmptyMessage(0);
				try {
					File dir = new File(filePath);
					dir.mkdirs();
					try (InputStream in = new URL(url).openStream();
						 OutputStream out = new FileOutputStream(new File(dir, fileName))) {
						byte[] buf = new byte[8192];
						for (int n; (n = in.read(buf)) > 0; ) {
							out.write(buf, 0, n);
						}
					}
					handler.sendEmptyMessage(2);
				} catch (Exception e) {
					// Any failure, from the URL, the connection or the write, gives -1; a partly
					// written file stays where it is.
					handler.sendEmptyMessage(-1);
				}
			}
		}).start();
	}
}
