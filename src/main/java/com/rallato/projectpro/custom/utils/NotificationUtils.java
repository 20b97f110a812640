/*
 * Posts the app's notifications and maps push message text to web page URLs. A singleton keeps the
 * first Context and a BadgePrefs_ store. The public showNotification overloads assign an id and
 * pass into the private showNotification, which builds a channel-aware builder, wraps the tap
 * target in an intent for NotificationEntryActivity_, applies launcher badge counts on one device
 * brand when LaunchConf.BADGE_ENABLE is 1, and posts. The static deskPlus_1 flag, set through the
 * two-argument getInstance, asks the next badged notification to add one to the stored count and
 * is cleared on that badge path. getH5Url parses message text into a type for getUrlByType, which
 * builds the page URL from the cached user id and token.
 */
package com.rallato.projectpro.custom.utils;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.rallato.projectpro.R;
import com.rallato.projectpro.activity.MainActivityV2;
import com.rallato.projectpro.activity.NotificationEntryActivity_;
import com.rallato.projectpro.conf.LaunchConf;
import com.rallato.projectpro.conf.option.HostPath;
import com.rallato.projectpro.preference.BadgePrefs_;
import com.rallato.projectpro.utils.CacheUtils;
import com.yxst.epic.yixin.data.dto.request.BaseRequest;

import java.lang.reflect.Method;

public class NotificationUtils {

    private static Context mContext;
    private static NotificationUtils mInstance = null;
    /**
     * Channel id and name for the channel created on Android 8.0 and later.
     */
    private String channelId = "com.rallato.projectpro";
    private String channelName = "应用推送消息";

    private static BadgePrefs_ badgePrefs;

    /**
     * Static, so it is shared by every caller and persists between notifications until a badge
     * path resets it to false.
     */
    private static boolean deskPlus_1 = false;

    private static final String REPORT = "工作报告";
    private static final String REPORT2 = "report";
    private static final String ANNOUNCE = "通告";
    private static final String ANNOUNCE2 = "announce";
    private static final String ANNOUNCE_TODO = "通告待办";
    private static final String ANNOUNCE_TODO2 = "announce_todo";
    private static final String SCHEDULE = "日程";
    private static final String SCHEDULE2 = "schedule";
    private static final String SYS = "系统";
    private static final String SYS2 = "sys";
    private static final String TODO = "待办";
    private static final String TODO2 = "todo";
    private static final String VOTE = "投票";
    private static final String VOTE2 = "vote";
    private static final String ACTIVITY = "活动";
    private static final String ACTIVITY2 = "activity";
    private static final String SHARE = "分享";
    private static final String SHARE2 = "share";
    private static final String DYNAMIC = "动态";
    private static final String DYNAMIC2 = "dynamic";
    private static final String REMIND = "提醒";
    private static final String REMIND2 = "remind";

    /**
     * Only the first call stores the Context and creates the badge preferences; later Contexts are
     * ignored.
     */
    public static NotificationUtils getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new NotificationUtils();
            mContext = context;
            badgePrefs = new BadgePrefs_(mContext);
        }
        return mInstance;
    }

    /**
     * Unlike the one-argument form, this always overwrites deskPlus_1, even when the instance
     * already exists, so the value applies to the next notification shown by any caller.
     */
    public static NotificationUtils getInstance(Context context, boolean deskP_1) {
        deskPlus_1 = deskP_1;
        if (mInstance == null) {
            mInstance = new NotificationUtils();
            mContext = context;
            badgePrefs = new BadgePrefs_(mContext);
        }
        return mInstance;
    }

    public void showNotification(String title, String message, String messageContent) {
        // Casting the millisecond clock to int keeps its low 32 bits; two calls in the same
        // millisecond get the same id, and the second notification replaces the first.
        int nId = (int) System.currentTimeMillis();
        showNotification(mContext, title, message, null, messageContent, nId);
    }

    public void showNotification(String title, String message, Intent nextIntent) {
        int nId = (int) System.currentTimeMillis();
        showNotification(title, message, nextIntent, nId);
    }

    public void showNotification(String title, String message, Intent nextIntent, int nId) {
        showNotification(mContext, title, message, nextIntent, null, nId);
    }

    /**
     * 点击推送消息url处理 待办: todo 投票: vote 工作报告: report 提醒: remind 通告: announce 日程: schedule
     */
    public String getH5Url(String messageContent) {
        String url = null;
        // The prefix holds no "消息", so a match is at least eight characters long and the substring
        // below stays in range.
        if (messageContent.startsWith("你有一条新的") && messageContent.contains("消息")) {
            // Takes the text between the prefix and the last two characters, e.g. "你有一条新的待办消息"
            // gives "待办" and the to-do URL, while "你有一条新的消息" gives an empty type and a null URL.
            String type = messageContent.substring(
                    "你有一条新的".length(),
                    messageContent.length() - "消息".length()
            );
            String ext = null; // 附加参数
            String[] msgs = messageContent.split("[,]");
            if (msgs.length > 1) {
                type = msgs[1];
                if (msgs.length > 2) {
                    ext = msgs[2];
                }
            }
            url = getUrlByType(type, ext);
        }
        return url;
    }

    public String getUrlByType(String type) {
        return getUrlByType(type, null);
    }

    /**
     * Switching on a String throws NullPointerException when type is null, and unknown types
     * return null. The English key and the Chinese label of each kind select the same page.
     */
    public String getUrlByType(String type, String ext) {
        String url = null;
        BaseRequest baseRequest = CacheUtils.getBaseRequest(mContext);
        switch (type) {
            case REPORT2:
            case REPORT:
                // Uid and Token are concatenated without URL encoding. The vote, activity and
                // share pages carry only a type parameter and no credentials.
                url = HostPath.getYopHost() + "/report/report_page?uid=" + baseRequest.Uid
                        + "&token=" + baseRequest.Token
                        + "&home=true";
                break;
            case ANNOUNCE2:
            case ANNOUNCE:
                url = HostPath.getYopHost() + "/announce/list?uid=" + baseRequest.Uid
                        + "&token=" + baseRequest.Token
                        + "&home=true";
                break;
            case ANNOUNCE_TODO2:
            case ANNOUNCE_TODO:
                url = HostPath.getYopHost() + "/workbench/todo?uid=" + baseRequest.Uid
                        + "&token=" + baseRequest.Token;
                break;
            case SCHEDULE2:
            case SCHEDULE:
                url = HostPath.getYopHost() + "/schedule/scheduleAll?uid=" + baseRequest.Uid
                        + "&token=" + baseRequest.Token;
                break;
            case VOTE2:
            case VOTE:
                url = HostPath.getYopHost() + "/discovery/gzlist/gzlist?type=" + VOTE2;
                break;
            case ACTIVITY2:
            case ACTIVITY:
                url = HostPath.getYopHost() + "/discovery/gzlist/gzlist?type=" + ACTIVITY2;
                break;
            case SYS2:
            case SYS:
            case "系统消息":
                url = HostPath.getYopHost() + "/systemMsg/msgSystem?uid=" + baseRequest.Uid
                        + "&token=" + baseRequest.Token;
                break;
            case SHARE2:
            case SHARE:
                url = HostPath.getYopHost() + "/discovery/gzlist/gzlist?type=" + SHARE2;
                break;
            case DYNAMIC2:
            case DYNAMIC:
                url = HostPath.getYopHost() + "/activityCenter/msgTrends?uid=" + baseRequest.Uid
                        + "&token=" + baseRequest.Token;
                break;
            case REMIND2:
            case REMIND:
                url = HostPath.getYopHost() + "/remindCenter/index?uid=" + baseRequest.Uid
                        + "&token=" + baseRequest.Token;
                break;
            case TODO2:
            case TODO:
                // Unlike the others, this URL uses the base host with the port from getYopPort,
                // and the extra from getH5Url is appended raw after "&".
                url = HostPath.getHost() + ":" + HostPath.getYopPort() + "/projectpro/phone/app/openData?name=msg&uid="
                        + baseRequest.Uid + "&token=" + baseRequest.Token;
                url = url + (ext != null ? "&" + ext : "");
                break;
            default:
                break;
        }
        return url;
    }

    /**
     * Channel-less variant. With badges enabled, it adds one to the stored badge count when
     * deskPlus_1 is set, passes the notification and the stored count to BadgeUtilsNew.showBubble,
     * and clears the flag; otherwise it posts directly.
     */
    private void showNotificationOld(Context context, CharSequence title,
                                     CharSequence content, Intent nextIntent, String messageContent, int nId) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notificationIntent = null;
        if (nextIntent != null) {
            notificationIntent = NotificationEntryActivity_.intent(context)
                    .nextIntent(nextIntent).get();
        } else if (messageContent != null) {
            notificationIntent = NotificationEntryActivity_.intent(context)
                    .messageContent(messageContent).get();
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(context, nId,
                notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        Notification notification = new Notification.Builder(context)
                .setContentTitle(
                        TextUtils.isEmpty(title) ? "有谱项目" : title)
                .setContentText(content)
                .setSmallIcon(R.drawable.ic_rallato_notice)
                .setContentIntent(pendingIntent)
                .setStyle(new Notification.BigTextStyle().bigText(content))
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL).build();

        if (LaunchConf.BADGE_ENABLE == 1) {
            if (deskPlus_1) {
                int number = badgePrefs.badgeNumber().get();
                badgePrefs.badgeNumber().put(number + 1);
            }
            BadgeUtilsNew.showBubble(mContext, notification, nId, badgePrefs.badgeNumber().get());
            deskPlus_1 = false;
        } else {
            mNotificationManager.notify(nId, notification);
        }
    }

    @TargetApi(26)
    private Notification.Builder createNotificationChannel(NotificationManager notificationManager) {
        // Creating a channel whose id already exists leaves the user's settings for it in place,
        // so running this for every notification does not reset an existing channel's importance.
        NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
        notificationManager.createNotificationChannel(notificationChannel);
        Notification.Builder builder = new Notification.Builder(mContext, channelId);
        builder.setChannelId(channelId);
        return builder;
    }

    private void showNotification(Context context, CharSequence title, CharSequence content, Intent nextIntent,
                                  String messageContent, int nId) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // On Android 8.0 and later, a notification without a channel is not shown for apps
        // targeting that level, so the builder is tied to one there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//判断Android版本是否是8.0/android O会对Notification多一个适配
            builder = createNotificationChannel(mNotificationManager);
        } else {
            builder = new Notification.Builder(mContext);
        }
        Intent notificationIntent = null;
        // nextIntent takes precedence over messageContent; whichever is present is carried into
        // NotificationEntryActivity_, which receives the tap.
        if (nextIntent != null) {
            notificationIntent = NotificationEntryActivity_.intent(context)
                    .nextIntent(nextIntent).get();
        } else if (messageContent != null) {
            notificationIntent = NotificationEntryActivity_.intent(context)
                    .messageContent(messageContent).get();
        }
        // The notification id doubles as the request code, and FLAG_CANCEL_CURRENT replaces any
        // pending intent with that code, so each notification keeps its own extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, nId,
                notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        // A null or empty title falls back to the app's default title text; the big-text style
        // lets long content expand rather than stay on one line.
        builder.setContentTitle(TextUtils.isEmpty(title) ? "有谱项目" : title)
                .setContentText(content)
                .setSmallIcon(R.drawable.ic_rallato_notice)
                .setContentIntent(pendingIntent)
                .setStyle(new Notification.BigTextStyle().bigText(content))
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL);

        int badgeNum = 0;
        // Badge counts are handled only on that brand with badges enabled; elsewhere badgeNum
        // stays 0 and deskPlus_1 is left as it was.
        if (isMIUI() && LaunchConf.BADGE_ENABLE == 1) {
            String miuiVersion = getMIUIVersion();
            int miuiCode = 0;
            if (!TextUtils.isEmpty(miuiVersion)) {
                // An empty property leaves miuiCode at 0, which takes the below-10 branch.
                miuiCode = Integer.parseInt(miuiVersion);
            }
            if (miuiCode >= 10) {
                // badgeMiui holds the count last shown. With badgeMiui 0, a stored badgeNumber of
                // 4 and the flag set, the count is 5 and 5 is saved; a later call finds 5, so it
                // shows 1 with the flag set or 0 without it.
                if (badgePrefs.badgeMiui().get() == 0) { //当前是第一次显示红点
                    if (deskPlus_1) {
                        badgeNum = badgePrefs.badgeNumber().get() + 1;
                    } else {
                        badgeNum = badgePrefs.badgeNumber().get();
                    }
                } else {
                    if (deskPlus_1) {
                        badgeNum = 1;
                    }
                }
                badgePrefs.badgeMiui().put(badgeNum);
                LogUtils.showI("MIUI角标处理===" + badgeNum);
                builder.setNumber(badgeNum);
            } else {
                // Below version 10 the count is computed the same way but is neither stored nor
                // set on the builder; it only reaches showBubble.
                if (deskPlus_1) {
                    badgeNum = badgePrefs.badgeNumber().get() + 1;
                } else {
                    badgeNum = badgePrefs.badgeNumber().get();
                }
            }
            // Clears the flag so later notifications do not add one again unless a caller sets it
            // anew.
            deskPlus_1 = false;
        }

        Notification notify = builder.build();

        // Same condition as the block above, so badgeNum here is the value just computed.
        if (isMIUI() && LaunchConf.BADGE_ENABLE == 1) {
            BadgeUtilsNew.showBubble(mContext, notify, nId, badgeNum);
        } else {
            mNotificationManager.notify(nId, notify);
        }

        // Runs after every post, whichever path posted it.
        MainActivityV2.getInstance().getRedPointInfo(true);
    }

    private boolean isMIUI() {
        // Compares the trimmed, uppercased Build.BRAND with a fixed name, so case and surrounding
        // spaces do not affect the result.
        return "XIAOMI".equals(Build.BRAND.trim().toUpperCase());
    }

    private static String getMIUIVersion() {
        return getValueFromProp("ro.miui.ui.version.code");
    }

    /**
     * Calls the hidden static SystemProperties.get(String) by reflection; the class object passed
     * as receiver is ignored because the method is static, and any failure returns "".
     */
    private static String getValueFromProp(String key) {
        String value = "";
        try {
            Class<?> classType = Class.forName("android.os.SystemProperties");
            Method getMethod = classType.getDeclaredMethod("get", String.class);
            value = (String) getMethod.invoke(classType, key);
        } catch (Exception e) {
        }
        return value;
    }

    public void cancelNotification() {
    }
}
