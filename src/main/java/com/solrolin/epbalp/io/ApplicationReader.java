/*
 * Builds the list of applications the current user may open, as ApplicationBean objects. read
 * first gets a pack id from getPackId, which checks the user, then the location, then the
 * organisation, then the SYS_PACKAGE system setting, and takes the first non-empty value. With no
 * pack it lists every non-internal EP_APP row. With a pack it lists the enabled EP_APP_PACK rows
 * and takes type and URLs from the matching EP_APP row. Names are then localised for the session
 * charset. Unless the user has the admin flag, the list is then cut down to the app codes granted
 * by the user's roles at the current location.
 */
package com.solrolin.epbalp.io;

import com.epb.pst.entity.EpApp;
import com.epb.pst.entity.EpAppLang;
import com.epb.pst.entity.EpAppPack;
import com.epb.pst.entity.EpAppPackLang;
import com.epb.pst.entity.EpLoc;
import com.epb.pst.entity.EpOrg;
import com.epb.pst.entity.EpSysSetting;
import com.epb.pst.entity.EpUser;
import com.solrolin.epbalp.bean.ApplicationBean;
import com.solrolin.epbfrw.EpbSharedObjects;
import com.solrolin.epbglb.EpbGlobalSetting;
import com.solrolin.epbmsg.EpbExceptionMessenger;
import com.solrolin.epbmsg.EpbSimpleMessenger;
import com.solrolin.epbtls.EpbApplicationUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Logger;

public class ApplicationReader {
    
    /**
     * Created on the first getInstance call and shared by every caller after that.
     */
    private static ApplicationReader instance = null;
    
    private ApplicationReader() {
    }
    
    public static ApplicationReader getInstance() {
        if (instance == null) {
            instance = new ApplicationReader();
        }
        return instance;
    }
    
    /**
     * Returns a new list on each call and never null. The list is empty for an unknown user, for a
     * null role-query result, or when anything is thrown.
     */
    public List<ApplicationBean> read() {
        Set<String> allowedAppCodeSet;
        List<ApplicationBean> applicationBeans = new ArrayList<ApplicationBean>();
        
        try {
            /* load whole list of all not-internal application */
            String packId = this.getPackId();
            // A null pack id means no level set one, or getPackId caught an error and returned
            // null.
            if (packId == null) {
                List<EpApp> epApps = (List<EpApp>) EpbApplicationUtility.getEntityBeanResultList(
                        EpApp.class,
                        "SELECT * FROM EP_APP WHERE INTERNAL = 'N' ORDER BY REF_APP_ID, APP_ID",
                        Collections.emptyList()
                );
                for (EpApp epApp : epApps) {
                    ApplicationBean applicationBean = new ApplicationBean();
                    applicationBean.setAppId(epApp.getAppId());
                    applicationBean.setAppCode(epApp.getAppCode());
                    // The type is turned into a String so the later equals("G") check can compare
                    // it.
                    applicationBean.setAppType(epApp.getAppType() == null ? null : epApp.getAppType().toString());
                    applicationBean.setRefAppId(epApp.getRefAppId());
                    applicationBean.setAppName(epApp.getAppName());
                    applicationBean.setAppUrl(epApp.getAppUrl());
                    applicationBean.setImgUrl(epApp.getImgUrl());
                    applicationBeans.add(applicationBean);
                }
            } else {
                // Only apps enabled in the resolved pack are taken, ordered by REF_APP_ID and then
                // APP_ID. The names here are pack names, which the language step may replace.
                List<EpAppPack> epAppPacks = (List<EpAppPack>) EpbApplicationUtility.getEntityBeanResultList(
                        EpAppPack.class,
                        "SELECT * FROM EP_APP_PACK WHERE PACK_ID = ? AND APP_ENABLE = 'Y' ORDER BY REF_APP_ID, APP_ID",
                        Arrays.asList(new Object[]{packId})
                );
                for (EpAppPack epAppPack : epAppPacks) {
                    ApplicationBean applicationBean = new ApplicationBean();
                    applicationBean.setAppId(epAppPack.getAppId());
                    applicationBean.setAppCode(epAppPack.getAppCode());
                    applicationBean.setRefAppId(epAppPack.getRefAppId());
                    applicationBean.setAppName(epAppPack.getAppName());
                    
                    /*try to find EP_APP, use the Type and URL there*/
                    List<EpApp> epApps = (List<EpApp>) EpbApplicationUtility.getEntityBeanResultList(EpApp.class,
                            "SELECT * FROM EP_APP WHERE APP_CODE = ? ",
                            Arrays.asList(new Object[]{epAppPack.getAppCode()}));
                    
                    // A null lookup result drops this app from the list, because the add below is
                    // skipped. An empty result keeps the app, with no URL or type.
                    if (epApps == null) {
                        continue;
                    }
                    // Type, URL and image are copied only when exactly one EP_APP row has this
                    // code and it is not internal. With zero matches, two matches or an internal
                    // match, the type stays null, and a null type later lets the app bypass the
                    // role filter.
                    if (epApps.size() == 1 && !new Character('Y').equals(epApps.get(0).getInternal())) {
                        applicationBean.setAppUrl(epApps.get(0).getAppUrl());
                        applicationBean.setImgUrl(epApps.get(0).getImgUrl());
                        applicationBean.setAppType(epApps.get(0).getAppType() == null ? null : epApps.get(0).getAppType().toString());
                    }
                    applicationBeans.add(applicationBean);
                }
            }
            /*    Load all language tables for multi language support. */
            
            for (ApplicationBean applicationBean : applicationBeans) {
                final String appId = applicationBean.getAppId();
                final String charset = EpbSharedObjects.getCharset();
                // The pack-level translation for this pack, app and charset is tried first. When
                // found it replaces the name and the generic EP_APP_LANG lookup is skipped.
                EpAppPackLang epAppPackLang = (EpAppPackLang) EpbApplicationUtility.getSingleEntityBeanResult(EpAppPackLang.class, "SELECT * FROM EP_APP_PACK_LANG WHERE PACK_ID = ? AND APP_ID = ? AND CHARSET = ?", Arrays.asList(new Object[]{packId, appId, charset}));
                if (epAppPackLang != null) {
                    applicationBean.setAppName(epAppPackLang.getAppName());
                    continue;
                }
                /*find-first in EP-APP-LANG*/
                EpAppLang epAppLang = (EpAppLang) EpbApplicationUtility.getSingleEntityBeanResult(EpAppLang.class, "SELECT * FROM EP_APP_LANG WHERE APP_ID = ? AND CHARSET = ?", Arrays.asList(new Object[]{appId, charset}));
                // With no translation at either level, the name from EP_APP or EP_APP_PACK is
                // kept.
                if (epAppLang != null) {
                    applicationBean.setAppName(epAppLang.getAppName());
                }
            }
            
            /* list of application by type already set and loaded with Lang correctly ready*/
            /* process auth requirement of the user*/
            
            String userId = EpbSharedObjects.getUserId();
            
            /* check if admin flag is turn on. if yes get whole list, done*/
            EpUser epUser = (EpUser) EpbApplicationUtility.getSingleEntityBeanResult(EpUser.class,
                    "SELECT * FROM EP_USER WHERE USER_ID = ? ",
                    Arrays.asList(new Object[]{userId})
            );
            
            // The user is looked up again here, separately from getPackId. An unknown id shows a
            // message and returns the list after removeAll on itself has emptied it.
            if (epUser == null) {
                EpbSimpleMessenger.showSimpleMessage("No such user id: \"" + userId + "\"");
                applicationBeans.removeAll(applicationBeans);
                return applicationBeans;
            }
            
            // Only a flag of exactly 'Y' grants the full list with no role check.
            if (epUser.getAdminFlg() != null && epUser.getAdminFlg().equals(new Character('Y'))) {
                return applicationBeans;
            }
            
            /* normal user with ROle assignment, load the list and take interception with whole list*/
            
            final String locId = EpbSharedObjects.getLocId();
            // Role grants count only for roles assigned to this user at the current location.
            // DISTINCT removes codes granted by more than one role.
            final String nativeQueryString = "SELECT DISTINCT APP_CODE FROM EP_ROLE_APP WHERE ROLE_ID IN (SELECT ROLE_ID FROM EP_USER_LOC_ROLE WHERE USER_ID = ? AND LOC_ID = ?)";
            final List parameterList = Arrays.asList(new Object[]{userId, locId});
            System.out.println("Loading allowed list: ");
            System.out.println("nativeQueryString: " + nativeQueryString);
            System.out.println("parameterList: " + parameterList);
            
            // Each row comes back as a Vector whose element 0 is the APP_CODE value.
            List<Vector> allowedAppCodes = (List<Vector>) EpbApplicationUtility.getResultList(nativeQueryString, parameterList);
            // A null result is treated as no access, so an empty list is returned.
            if (allowedAppCodes == null) {
                applicationBeans.removeAll(applicationBeans);
                return applicationBeans;
            }
            allowedAppCodeSet = new HashSet<String>();
            for (Iterator iter = allowedAppCodes.iterator(); iter.hasNext();) {
                Vector oneVector = (Vector) iter.next();
                allowedAppCodeSet.add((String) oneVector.get(0));
            }

            /*find intersection*/
            Iterator iter = applicationBeans.iterator();
            while (iter.hasNext()) {
                ApplicationBean application = (ApplicationBean) iter.next();
                // Apps with a null type or type "G" are always kept. For example, a "G" app whose
                // code is not in allowedAppCodeSet survives, while any other type with that same
                // code is removed.
                if (application.getAppType() == null || (application.getAppType() != null && application.getAppType().equals("G"))) {
                    continue;
                }
                final String appCode = application.getAppCode();
                if(!allowedAppCodeSet.contains(appCode)){
                    // Removing through the iterator keeps the loop valid while the list shrinks.
                    iter.remove();
                }
            }
            
        } catch (Throwable throwable) {
            // Throwable is caught, so errors as well as exceptions are logged and shown. A fresh
            // empty list is returned and any partly built list is thrown away.
            Logger.getLogger(getClass().getName()).log(EpbGlobalSetting.getLoggingLevel(), throwable.getMessage(), throwable);
            EpbExceptionMessenger.showExceptionMessage(throwable);
            return new ArrayList<ApplicationBean>();
        } finally {
            // This runs on every return path. After a caught error it prints the size of the
            // partly built list, not the empty list that is returned.
            System.out.println("available: " + applicationBeans.size());
        }
        return applicationBeans;
    }
    
    /**
     * Goes through the levels user, location, organisation, then system setting. The first
     * non-null, non-empty pack id wins. Returns null when no level has one or when any lookup
     * throws.
     */
    private String getPackId() {
        try {
            String userId = EpbSharedObjects.getUserId();
            EpUser epUser = (EpUser) EpbApplicationUtility.getSingleEntityBeanResult(EpUser.class,
                    "SELECT * FROM EP_USER WHERE USER_ID = ? ",
                    Arrays.asList(new Object[]{userId})
            );
            if (epUser != null) {
                // An empty string is treated like null, so the search moves on to the location
                // level.
                if (epUser.getPackId() != null && epUser.getPackId().length() != 0) {
                    return epUser.getPackId();
                }
            }
            System.out.println("no user setting found for pack");
            /* process LOC LEVEL*/
            String locId = EpbSharedObjects.getLocId();
            EpLoc epLoc = (EpLoc) EpbApplicationUtility.getSingleEntityBeanResult(EpLoc.class,
                    "SELECT * FROM EP_LOC WHERE LOC_ID = ? ",
                    Arrays.asList(new Object[]{locId})
            );
            if (epLoc != null) {
                // This is the same empty-or-null rule applied to the location's pack id.
                if (epLoc.getPackId() != null && epLoc.getPackId().length() != 0) {
                    return epLoc.getPackId();
                }
            }
            System.out.println("no loc setting found for pack");
            /* process ORG LEVEL*/
            String orgId = EpbSharedObjects.getOrgId();
            EpOrg epOrg = (EpOrg) EpbApplicationUtility.getSingleEntityBeanResult(EpOrg.class,
                    "SELECT * FROM EP_ORG WHERE ORG_ID = ? ",
                    Arrays.asList(new Object[]{orgId})
            );
            if (epOrg != null) {
                if (epOrg.getPackId() != null && epOrg.getPackId().length() != 0) {
                    // This is the same rule for the organisation, whose id is taken from the
                    // session.
                    return epOrg.getPackId();
                }
            }
            System.out.println("no org setting found for pack");
            /* process system setting*/
            List<EpSysSetting> epSysSettings = (List<EpSysSetting>) EpbApplicationUtility.getEntityBeanResultList(EpSysSetting.class,
                    "SELECT * FROM EP_SYS_SETTING WHERE SET_ID = ? ",
                    Arrays.asList(new Object[]{"SYS_PACKAGE"})
            );
            // A null result ends the search at once. An empty list goes on to the message below
            // and also returns null.
            if (epSysSettings == null) {
                return null;
            }
            if (!epSysSettings.isEmpty()) {
                // If several SYS_PACKAGE rows exist, only the first one returned is used.
                String packId = epSysSettings.get(0).getSetString();
                if (packId != null && packId.length() != 0) {
                    return packId;
                }
            }
            System.out.println("no system setting found for pack");
            
            return null;
            
        } catch (Throwable throwable) {
            // Errors are shown to the user and give null, which makes read list every non-internal
            // EP_APP row instead of a pack.
            Logger.getLogger(getClass().getName()).log(EpbGlobalSetting.getLoggingLevel(), throwable.getMessage(), throwable);
            EpbExceptionMessenger.showExceptionMessage(throwable);
            return null;
        }
    }
    
    /**
     * Calls getPackId directly, bypassing getInstance and read. The result depends on the user,
     * location and organisation ids held in EpbSharedObjects.
     */
    public static void main(String[] args) {
        ApplicationReader appReader = new ApplicationReader();
        System.out.println(appReader.getPackId());
    }
}
