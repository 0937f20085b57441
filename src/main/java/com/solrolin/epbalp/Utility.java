/*
 * Looks up an application's display name for a pack and charset, and its favourite flag for a
 * pack, from local persistence. Each answer is stored in an in-memory map on the one shared
 * instance, so a key is queried only once. The two caches have separate keys, and only the
 * favourite flag cache can be emptied.
 */
package com.solrolin.epbalp;

import com.epb.persistence.LocalPersistence;
import com.epb.pst.entity.EpApp;
import com.epb.pst.entity.EpAppLang;
import com.epb.pst.entity.EpAppPack;
import com.epb.pst.entity.EpAppPackLang;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

class Utility {

	private static final Log LOG = LogFactory.getLog(Utility.class);
	private static final Utility INSTANCE = new Utility();
	/**
	 * Keys are pack id, charset and app id joined by tabs; values include fallback names.
	 */
	private final Map<String, String> appIdToAppName = new HashMap<String, String>();
	/**
	 * Keys are pack id and app id joined by a tab; a stored value can be null.
	 */
	private final Map<String, Character> appIdToFavFlg = new HashMap<String, Character>();

	private Utility() {
	}

	public static synchronized Utility getInstance() {
		return INSTANCE;
	}

	public String getAppName(String packId, String charset, EpApp epApp) {
		final String appId = epApp.getAppId();
		// For pack "P1", charset "EN" and app "A" the key is "P1\tEN\tA"; a null pack id becomes
		// the text "null" in the key.
		final String key = packId + "\t" + charset + "\t" + appId;
		if (appIdToAppName.containsKey(key)) {
			return appIdToAppName.get(key);
		}
		String appName;
		// With a pack id the name comes from EP_APP_PACK_LANG; otherwise from EP_APP_LANG. Either
		// way, if no row is found the EpApp's own name is used.
		if (packId != null && !packId.isEmpty()) {
			List<Object> epAppPackLangResultList = LocalPersistence.getResultList(EpAppPackLang.class, "SELECT APP_NAME FROM EP_APP_PACK_LANG WHERE PACK_ID = ? AND CHARSET = ? AND APP_ID = ?", new Object[]{packId, charset, appId});
			if (epAppPackLangResultList != null && !epAppPackLangResultList.isEmpty()) {
				appName = ((EpAppPackLang) epAppPackLangResultList.get(0)).getAppName();
				epAppPackLangResultList.clear();
			} else {
				appName = epApp.getAppName();
			}
		} else {
			List<Object> epAppLangResultList = LocalPersistence.getResultList(EpAppLang.class, "SELECT APP_NAME FROM EP_APP_LANG WHERE CHARSET = ? AND APP_ID = ?", new Object[]{charset, appId});
			if (epAppLangResultList != null && !epAppLangResultList.isEmpty()) {
				appName = ((EpAppLang) epAppLangResultList.get(0)).getAppName();
				epAppLangResultList.clear();
			} else {
				appName = epApp.getAppName();
			}
		}
		// The name is cached even when it came from the fallback, so a language row added later is
		// not seen for that key.
		appIdToAppName.put(key, appName);

		return appName;
	}

	public Character getFavFlg(String packId, EpApp epApp) {
		// Without a pack id there is no lookup and no caching, and the result is always null.
		if (packId != null && !packId.isEmpty()) {
			final String appId = epApp.getAppId();
			final String key = packId + "\t" + appId;
			// containsKey rather than a null check on get, so a cached null (no EP_APP_PACK row)
			// also skips the query.
			if (appIdToFavFlg.containsKey(key)) {
				return appIdToFavFlg.get(key);
			}
			final Character favFlg;
			List<Object> epAppPackResultList = LocalPersistence.getResultList(EpAppPack.class, "SELECT FAV_FLG FROM EP_APP_PACK WHERE PACK_ID = ? AND APP_ID = ?", new Object[]{packId, appId});
			if (epAppPackResultList != null && !epAppPackResultList.isEmpty()) {
				favFlg = ((EpAppPack) epAppPackResultList.get(0)).getFavFlg();
				epAppPackResultList.clear();
			} else {
				favFlg = null;
			}
			appIdToFavFlg.put(key, favFlg);
			return favFlg;
		} else {
			return null;
		}
	}
	
	/**
	 * Only the favourite flag cache is emptied, so the next getFavFlg queries again; cached names
	 * are kept.
	 */
	public void clearFavFlgCache() {
		appIdToFavFlg.clear();		
	}
}
