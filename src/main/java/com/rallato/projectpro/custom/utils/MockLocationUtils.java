/*
 * Detects location-spoofing apps and the Xposed hook framework on the device. A process-wide
 * singleton keeps the first Context it is given. getDefaultCheckAppMap supplies the
 * package-to-display-name map, cached under "appBlackList", which getMockLocationAppName reads and
 * which callers can pass to getInstalledMockLocationPkgName. The two Xposed checks are
 * independent: one tries to load the framework's classes through the system class loader, the
 * other scans the current call stack.
 */
package com.rallato.projectpro.custom.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.HashMap;
import java.util.List;

import org.afinal.simplecache.ACache;

public class MockLocationUtils {

    private static MockLocationUtils mInstance;
    private static Context mContext;

    private static final String XPOSED_HELPERS = "de.robv.android.xposed.XposedHelpers";
    private static final String XPOSED_BRIDGE = "de.robv.android.xposed.XposedBridge";

    /**
     * Only the first call stores the Context; later calls return the same instance and ignore
     * their argument, so the first Context must stay usable for the life of the process.
     */
    public static MockLocationUtils getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new MockLocationUtils();
            mContext = context;
        }
        return mInstance;
    }

    /**
     * 获取已安装的需要免疫的模拟位置包名
     */
    public String getInstalledMockLocationPkgName(HashMap<String, String> checkAppMap) {
        // Flags 0 requests basic package info only. The first match in the package manager's list
        // order wins, a key mapped to a null value counts as unlisted, and null means no listed
        // app is installed.
        List<PackageInfo> pinfo = mContext.getPackageManager().getInstalledPackages(0);
        for (PackageInfo pkgInfo : pinfo) {
            if (checkAppMap.get(pkgInfo.packageName) != null) {
                //安装了xposed框架 不考虑
                if (!pkgInfo.packageName.toLowerCase().contains("xposed")) {
                    return pkgInfo.packageName;
                }
            }
        }
        return null;
    }

    public String getMockLocationAppName(String pkgName) {
        // Returns null for unlisted packages; the lookup may read the cache or build and store the
        // defaults first.
        HashMap<String, String> checkAppMap = getDefaultCheckAppMap();
        return checkAppMap.get(pkgName);
    }

    public HashMap<String,String> getDefaultCheckAppMap () {
        // The defaults below are used only when the cache holds no non-empty map, so once a copy
        // is cached, edits to this list do not reach that device.
        HashMap<String, String> cacheMap = (HashMap<String, String>) ACache.get(mContext).getAsObject("appBlackList");
        if (cacheMap != null && cacheMap.size() > 0) {
            LogUtils.showI("获取到本地缓存appBlackList");
            LogUtils.showMap(cacheMap);
            return cacheMap;
        }
        HashMap<String, String> checkAppMap = new HashMap<String, String>();
        checkAppMap.put("com.lerist.fakelocation", "Fake-location");
        checkAppMap.put("top.a1024bytes.mockloc.ca.pro", "天下任我行");
        checkAppMap.put("com.qgwapp.shadowside", "天下任我行免ROOT版");
        checkAppMap.put("net.superal", "超级神行者");
        checkAppMap.put("net.anylocation", "神行者");
        checkAppMap.put("com.deniu.daniu", "Daniu大牛");
        checkAppMap.put("com.deniu.multi", "大牛助手");
        checkAppMap.put("com.txy.anywhere", "天下游");
        checkAppMap.put("de.robv.android.xposed.installer", "Xposed");
        checkAppMap.put("github.tornaco.xposedmoduletest", "github.tornaco.xposedmoduletest");
        checkAppMap.put("co.mic", "位移空间");
        checkAppMap.put("com.kr101.checkin", "钉钉打卡精灵");
        checkAppMap.put("com.felix.dingmock", "钉钉定位精灵");
        checkAppMap.put("com.enqualcomm.kids.cyp", "西瓜皮");
        checkAppMap.put("io.xudwoftencentmm", "虚拟定位精灵");
        checkAppMap.put("com.zczm.lee", "打卡签到神器");
        checkAppMap.put("com.xiaoya.xndw", "小丫虚拟定位精灵");
        LogUtils.showI("获取到默认appBlackList");
        LogUtils.showMap(checkAppMap);
        ACache.get(mContext).put("appBlackList", checkAppMap);
        return checkAppMap;
    }

    public boolean isXposedExists() {
        boolean bool = true;
        try {
            // ClassNotFoundException means the class is absent and gives false; instantiation or
            // access errors still prove the class loaded, so they count as present.
            ClassLoader.getSystemClassLoader().loadClass(XPOSED_HELPERS).newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
            return bool;
       } catch (IllegalAccessException e) {
            e.printStackTrace();
            return bool;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        // Reached only when the first class loaded and instantiated; the bridge class then decides
        // the answer by the same rules.
        try {
            ClassLoader.getSystemClassLoader().loadClass(XPOSED_BRIDGE).newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
       } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            bool = false;
        }
        return bool;
    }

    public boolean isXposedExistByThrow() {
        try {
            // Throwing fills in the current stack trace; any frame whose class name contains the
            // bridge class name means that class is on this thread's call chain.
            throw new Exception("gg");
        }catch (Exception e){
            for (StackTraceElement stackTraceElement : e.getStackTrace()) {
                if (stackTraceElement.getClassName().contains(XPOSED_BRIDGE)) {
                    return true;
                }
            }
        }
        return false;
    }
}
