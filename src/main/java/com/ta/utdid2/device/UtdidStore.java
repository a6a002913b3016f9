/*
 * Reads the .utdid file from the app's files directory in one read, decodes it as UTF-8 and trims
 * it. A missing file, an I/O error or blank content all give null.
 */
package com.ta.utdid2.device;

import android.content.Context;

import com.ta.utdid2.common.utils.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * utdid 的文件存储（应用 files 目录下的 .utdid），没有记录时返回 null
 */
public class UtdidStore {
	private static final String FILE_NAME = ".utdid";

	public static UtdidRecord read(Context context) {
		File file = new File(context.getFilesDir(), FILE_NAME);
		if (!file.exists()) {
			return null;
		}
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			byte[] bytes = new byte[(int) file.length()];
			int length = in.read(bytes);
			String utdid = length > 0 ? new String(bytes, 0, length, "UTF-8").trim() : "";
			return StringUtils.isEmpty(utdid) ? null : new UtdidRecord(utdid);
		} catch (IOException e) {
			return null;
		} finally {
			// The stream is closed on every path, and a failing close is ignored so it cannot
			// replace the method's result.
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignore) {
				}
			}
		}
	}
}
