/*
 * Reads the device utdid from one of two sources: the record returned by UtdidStore, or the value
 * UtdidManager keeps in preferences. Either source falls back to the same fixed default string,
 * and both public methods simply delegate to them.
 */
package com.ta.utdid2.device;

import android.content.Context;

import com.ta.utdid2.common.utils.StringUtils;

/**
 * 该class用于获取设备utdid
 *
 */
public class UTDevice {
	/**
	 * 从store中加载utdid，无效时返回默认值
	 */
	private static String loadUtdid(Context context) {
		String utdid = "ffffffffffffffffffffffff";
		UtdidRecord um = UtdidStore.read(context);
		// A null record and an empty id both keep the default, so callers cannot tell a stored
		// value from the fallback.
		if(um != null) {
			if(!StringUtils.isEmpty(um.getUtdid())) {
				utdid = um.getUtdid();
			}
		}
		
		return utdid;
	}

	/**
	 * 从UtdidManager获取utdid，无效时返回默认值
	 */
	private static String loadUtdidForUpdate(Context context) {
		String utdid = "ffffffffffffffffffffffff";
		// This is a separate source from loadUtdid, so the two public getters can return different
		// values.
		UtdidManager manager = UtdidManager.getInstance(context);
		String tmp = manager.getUtdidFromPrefs();
		if(tmp != null) {
			if(StringUtils.isEmpty(tmp) == false) {
				utdid = tmp;
			}
		}
		
		return utdid;
	}

	/**
	 * 获取utdid<br>
	 * 注意返回的utdid可能为"ffffffffffffffffffffffff"
	 */
	@Deprecated
	public static String getUtdid(Context context) {
		return loadUtdid(context);
	}

	/**
	 * 获取用于更新的utdid
	 */
	@Deprecated
	public static String getUtdidForUpdate(Context context) {
		return loadUtdidForUpdate(context);
	} 
}
