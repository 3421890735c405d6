/*
 * Puts the given text on the system clipboard as a plain-text clip, using the plain-text MIME type
 * string as the clip's label.
 */
package com.news.techfuse;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;

public class CopyUtil {
	public static void copyText(Context mContext, String text) {
		// 得到剪贴板管理器
		ClipboardManager cmb = (ClipboardManager) mContext
				.getSystemService(Context.CLIPBOARD_SERVICE);

		ClipData data = ClipData.newPlainText(ClipDescription.MIMETYPE_TEXT_PLAIN, text);

		cmb.setPrimaryClip(data);
	}
}
