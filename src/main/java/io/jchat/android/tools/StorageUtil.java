package io.jchat.android.tools;

import android.content.Context;

import java.io.File;

/**
 * The folders of the chat module (pictures, voice, files), under the given base folder or the
 * app's files folder.
 */
public class StorageUtil {
	private static File baseDir;

	public static void init(Context context, String basePath) {
		baseDir = basePath != null ? new File(basePath) : new File(context.getFilesDir(), "JChat");
		for (String dir : new String[] { "pictures", "voice", "files" }) {
			new File(baseDir, dir).mkdirs();
		}
	}
}
