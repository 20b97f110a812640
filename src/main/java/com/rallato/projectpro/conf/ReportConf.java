package com.rallato.projectpro.conf;

import android.os.Environment;

/**
 * Where the app keeps its report log (yop_report.txt) for the upload on the login screen.
 */
public class ReportConf {
	public static final String FILE_PATH = Environment.getExternalStorageDirectory().getPath() + "/rallato/report";
}
