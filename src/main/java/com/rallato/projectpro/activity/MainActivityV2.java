/*
 * Runs the app's main tabbed screen: a TabHost paired with a non-scrolling pager through
 * TabsAdapter, whose tabs and order come from a comma-separated runtime setting, with the static
 * tab indices resolved by name when the activity is created. Tab badges and red points come from
 * three sources: a five-minute polling countdown that calls two server endpoints, push payloads
 * passed to dealPushRedPoint, and JPush IM message events turned into synthetic red-dot payloads.
 * On resume it handles the launch intent's entry channel once, opening a follow-up page for
 * notification or WeChat entries, and runs navigation-back scripts left by H5 pages. It also sets
 * up the JPush alias and IM login and shows a logout alert, as a floating window when overlay
 * permission allows. Shared state ties these paths together: isFront gates push handling and chat
 * refreshes, isGetTabBadgeProc stops polls from overlapping, and mInstance exposes the activity
 * statically.
 */
package com.rallato.projectpro.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TabHost;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.fasterxml.jackson.databind.JsonNode;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rallato.projectpro.MyApplication;
import com.rallato.projectpro.R;
import com.rallato.projectpro.adapter.TabsAdapter;
import com.rallato.projectpro.conf.LaunchConf;
import com.rallato.projectpro.conf.PermissionGroup;
import com.rallato.projectpro.conf.option.HostPath;
import com.rallato.projectpro.custom.comm.model.Param;
import com.rallato.projectpro.custom.comm.okhttp.HttpPost;
import com.rallato.projectpro.custom.domain.MyControl;
import com.rallato.projectpro.custom.model.BasePopupWindow;
import com.rallato.projectpro.custom.model.ExpTipsDialogFragment;
import com.rallato.projectpro.custom.model.MyViewPager;
import com.rallato.projectpro.custom.utils.BadgeUtilsNew;
import com.rallato.projectpro.custom.utils.DownloadUtils;
import com.rallato.projectpro.custom.utils.LogUtils;
import com.rallato.projectpro.custom.utils.NotificationUtils;
import com.rallato.projectpro.custom.utils.OOUtils;
import com.rallato.projectpro.custom.utils.TimeCount;
import com.rallato.projectpro.custom.utils.YopRuntimeUtils;
import com.rallato.projectpro.fragment.BaseWebviewFragment;
import com.rallato.projectpro.fragment.ChatListFragmentV3;
import com.rallato.projectpro.fragment.ChatListFragmentV3_;
import com.rallato.projectpro.fragment.ContactListFragmentV2IV;
import com.rallato.projectpro.fragment.ContactListFragmentV2IV_;
import com.rallato.projectpro.fragment.FindFragmentV2;
import com.rallato.projectpro.fragment.FindFragmentV2_;
import com.rallato.projectpro.fragment.IndexFragmentV2;
import com.rallato.projectpro.fragment.IndexFragmentV2_;
import com.rallato.projectpro.fragment.MeFragmentV2;
import com.rallato.projectpro.fragment.MeFragmentV2_;
import com.rallato.projectpro.jpush.JPushUtil;
import com.rallato.projectpro.preference.BadgePrefs_;
import com.rallato.projectpro.preference.LoginPrefs_;
import com.rallato.projectpro.preference.TabIndicatorPrefs_;
import com.rallato.projectpro.utils.CacheUtils;
import com.rallato.projectpro.utils.Utils;
import com.rallato.projectpro.view.TabIndicator;
import com.rallato.projectpro.view.TabIndicator_;
import com.rallato.zxinglib.CaptureActivity;
import com.yxst.epic.yixin.data.dto.model.Member;
import com.yxst.epic.yixin.data.dto.request.BaseRequest;

import io.jchat.android.chatting.utils.SharePreferenceManager;
import io.jchat.android.tools.StorageUtil;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.greenrobot.eventbus.EventBus;

/**
 * 新版首页UI主Activity
 */
@EActivity
public class MainActivityV2 extends BaseActivity implements BasePopupWindow.IPopupWindowController {

	public static final String TAG = "MainActivity";
	
	/**
	 * Captured once, when the class is initialised; push red points whose publish time is earlier
	 * than this are ignored.
	 */
	public static final long LAUNCH_TIME = new Date().getTime();

	/**
	 * Set in onCreate and returned by getInstance; the IM event handler and the logout dialog
	 * reach the activity through it.
	 */
	private static MainActivityV2 mInstance = null;

	/**
	 * Static so other classes can read them; each stays -1 until initTabs resolves it from the tab
	 * name through MyApplication.
	 */
	public static int TAB_INDEX_HOME = -1;
	public static int TAB_INDEX_CHAT = -1;
	public static int TAB_INDEX_CONTACT = -1;
	public static int TAB_INDEX_FIND = -1;
	public static int TAB_INDEX_ME = -1;

	/**
	 * Tab names used both in the runtime tab list and to turn an index back into a tab through
	 * getTabName.
	 */
	private static final String TAB_NAME_HOME = "home";
	private static final String TAB_NAME_CHAT = "chat";
	private static final String TAB_NAME_CONTACT = "contact";
	private static final String TAB_NAME_FIND = "find";
	private static final String TAB_NAME_ME = "me";

	/**
	 * Extra key under which actionMain stores the member it is given.
	 */
	private static final String EXTRA_LOCAL_MEMBER = "localMember";

	/**
	 * Injected from the launch extra, then rewritten by changeMenu, changeTabAndMsgTab and
	 * enterFromWhat; the back key, the title bar and the script runner all read it.
	 */
	@Extra
	int currentTabIndex;

	/**
	 * Sub-tab inside the chat list; changeTabAndMsgTab leaves that list alone when it is -1.
	 */
	@Extra
	int currentMsgIndex;

	/**
	 * badgePrefs holds the launcher badge total; tabIndicatorPrefs holds the server and client
	 * times that decide whether a tab is reloaded.
	 */
	@Pref
	BadgePrefs_ badgePrefs;

	@Pref
	TabIndicatorPrefs_ tabIndicatorPrefs;

	//轮询间隔
	private static final long POLL_TIME_OUT = 5 * 60 * 1000;

	//定义轮询获取红点倒计时时的Handler消息标识
	private static final int POLL_INIT = 256;
	/**
	 * One-second tick for every TimeCount here, and also the length of the chat refresh delay.
	 */
	private static final long _1_SECOND = 1000L;
	/**
	 * The current polling countdown; startPolling replaces it on each call and onPause cancels
	 * whichever one it holds.
	 */
	private TimeCount timer;

	/**
	 * The two counts are summed into the chat tab badge by refreshBadgeNumber.
	 */
	private long chatCount = 0;//聊天数量
	private long msgCount = 0;//消息数量
	/**
	 * Built in onCreate before initTabs uses them as tab indicators; mIndexTabIndicator is the
	 * same object as ti1.
	 */
	TabIndicator mIndexTabIndicator;
	TabIndicator mMsgTabIndicator;
	TabIndicator mContactTabIndicator;
	TabIndicator mFindTabIndicator;
	TabIndicator mMeTabIndicator;

	/**
	 * Public, and reset to true in onResume after the tenant has been changed.
	 */
	public boolean isFirstChangeContactTab = true;// 联系人标签首次切换标识

	/**
	 * Read from MyApplication in initTabs and again after a tenant change; its Uid builds the push
	 * alias and the IM user name and password.
	 */
	private Member localMember;

	/**
	 * Cached uid and token, reloaded in onCreate and on every onResume; each background request
	 * reads Uid and Token from it, so it must be loaded before any poll starts.
	 */
	private BaseRequest baseRequest = null;

	private TabHost mTabHost;
	private MyViewPager mViewPager;
	private TabsAdapter mTabsAdapter;
	/**
	 * Title bar JSON per tab index; changeMenu applies it to the tab's web fragment, and
	 * setHomeLoadingStype clears the home entry.
	 */
	public HashMap<Integer, String> titleJsonMap = new HashMap<Integer, String>();

	/**
	 * Built in onCreate only so initTabs can pass their classes to the adapter; fragments are
	 * later looked up through mTabsAdapter.getFragment.
	 */
	IndexFragmentV2 indexFragment = null;
	ChatListFragmentV3 chatFragment = null;
	ContactListFragmentV2IV contactsFragment = null;
	FindFragmentV2 findFragment = null;
	MeFragmentV2 meFragment = null;

	// 首次
	private boolean isFirstRun = true;
	//从其他页面返回时，刷新聊天列表
	private boolean refreshChatWhenBack = false;

	/**
	 * True only during the two-second window after the first back press on the home tab; a second
	 * press in that window exits.
	 */
	boolean isExitAppPro = false;
	/**
	 * Set at the start of getRedPointInfo and cleared at the end of afterGetTabBadgeInfo;
	 * getRedPointInfo(true) skips both requests while it is set.
	 */
	private boolean isGetTabBadgeProc = false;//获取红点请求是否进行中

	/**
	 * chat holds the JPush unread count stored by refreshTabBadge; badgeNum is the launcher badge
	 * total, reset by getRedPointInfo(boolean) and added to by both result handlers.
	 */
	private int chat = 0;
	private int badgeNum = 0;

	/**
	 * True from the end of a successful onResume until onPause; push red points are dropped and
	 * chat refreshes deferred while it is false.
	 */
	public boolean isFront = false;//后台标识

    /**
     * When the activity is in the background, only a flag is set, and the next onResume performs
     * the refresh.
     */
    public void refreshChatList() {
        if (isFront) {
            doRefreshChatList();
        }else {
            refreshChatWhenBack = true;
        }
    }

    /**
     * Starts a one-second countdown; only when it reports completion (POLL_INIT) is the chat
     * fragment fetched and refreshed, so the lookup happens after the delay, not now.
     */
    @UiThread
    void doRefreshChatList() {
        //聊天列表刷新需延迟至界面显示后，否则有可能闪退
        final Handler refreshChatListHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case POLL_INIT:
                        ChatListFragmentV3 chatListFragmentV3 = (ChatListFragmentV3) mTabsAdapter.getFragment(TAB_INDEX_CHAT);
                        chatListFragmentV3.refreshChatList();
                        break;
                    default:
                        break;
                }
            }
        };
        TimeCount refreshChatListTimer = new TimeCount(_1_SECOND, _1_SECOND, refreshChatListHandler);
        refreshChatListTimer.start();
    }

	/**
	 * On completion it fetches red points and starts a new five-minute countdown, so polling
	 * repeats while the activity is in front; onPause cancels the countdown held in timer.
	 */
	private Handler pollTimerHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case POLL_INIT:
				getRedPointInfo();
				startPolling();
				break;
			// Tick messages carry the remaining seconds as a Long.
			case 512:
				// 倒计时中，msg.obj为剩余秒数
				long temp = (Long) msg.obj;
				// Above five seconds only whole minutes are logged: 240 logs 4 minutes, 239 logs
				// nothing; from five down every tick is logged, e.g. 3 logs 3 seconds.
				if (temp > 5) {
					if (temp % 60 == 0) {
						LogUtils.showI("轮询获取红点倒计时:" + temp / 60 + "分钟");
					}
				} else {
					LogUtils.showI("轮询获取红点倒计时:" + temp + "秒");
				}
				break;
			}
		}
	};

	@Extra
	boolean isEnterFromNotification;
	
	@Extra
	Intent nextIntent;
	
	@Extra
	String wxParams;
	
	/**
	 * Returns the instance most recently created, or null if onCreate has not yet run.
	 */
	public static MainActivityV2 getInstance() {
		return mInstance;
	}

	public int getCurrentTabIndex() {
		return currentTabIndex;
	}

	@Extra
	int enterChannel = -1;
	
	/**
	 * Starts the generated MainActivityV2_ subclass, which performs the annotation-based injection
	 * of extras, preferences and threading.
	 */
	public static void actionMain(Context ctx, Member member) {
		Intent it = new Intent(ctx, MainActivityV2_.class);
		// 传递数据
		it.putExtra(EXTRA_LOCAL_MEMBER, member);
		ctx.startActivity(it);
	}
	
	/**
	 * Runs after the views are injected: it re-initialises ImageLoader if the process was restored
	 * without it, sets up the title, starts push initialisation, and shows the experience-version
	 * tips dialog.
	 */
	@AfterViews
	void afterViews() {
		if (!ImageLoader.getInstance().isInited()) {
			LogUtils.showI("疑似打卡界面为恢复界面，重新初始化ImageLoader");
			WelcomeActivity.initImageLoader(this);
		}		
		gestureValid = false;
		initTitle();
		btnBack.setVisibility(View.GONE);

		initPushChannel();

		// The listener is attached only when OOUtils.im() is true, and the same check is repeated
		// at click time.
		if (OOUtils.im()) {
			txtTitle.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (OOUtils.im()) {
						OOUtils.zlt();
					}
				}
			});
		}
		
		LogUtils.showI("固定按键存在-" + ViewConfiguration.get(getApplicationContext()).hasPermanentMenuKey());
		if (isExperience()) {
			ExpTipsDialogFragment fragmentRecord = new ExpTipsDialogFragment();
			fragmentRecord.show(getFragmentManager(), "ExpTipsDialogFragment");
		}
	}

	
	/**
	 * Handles an intent delivered to the running activity; enterChannel is reset so enterFromWhat
	 * reads the channel from this intent only.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		LogUtils.showI("MainActivityV2onNewIntent()");
		enterChannel = -1;
		// 点击通知进入
		enterFromWhat(intent);
		super.onNewIntent(intent);
	}
	
	/**
	 * 老版本的进入逻辑，当前未使用
	 * @param intent
	 */
	private void changeTabWhenEnter(Intent intent) {
		// Each extra is read in its own try, so an intent without extras, where getExtras() is
		// null, leaves the default value instead of failing.
		isEnterFromNotification = false;
		try {
			isEnterFromNotification = intent.getExtras().getBoolean("isEnterFromNotification");
		} catch (Exception e) {
		}
		

		// The tab, sub-tab, WeChat parameters and next intent are reset before being read, so
		// values from an earlier entry are not reused.
		if (isEnterFromNotification) {
			currentTabIndex = 0;
			currentMsgIndex = 0;
			wxParams = null;
			nextIntent = null;
			
			try {
				currentTabIndex = intent.getExtras().getInt("currentTabIndex");
			} catch (Exception e) {
			}
			try {
				currentMsgIndex = intent.getExtras().getInt("currentMsgIndex");
			} catch (Exception e) {
			}

			//从微信跳转
			try {
				wxParams = intent.getExtras().getString("wxParams");
			} catch (Exception e) {
			}
			try{
				// Passed through filterNextIntent, so only an explicit intent aimed at this app's
				// own package is kept.
				nextIntent = filterNextIntent((Intent) intent.getExtras().getParcelable("nextIntent"));
			}catch (Exception e) {
			}
			
			// The tab switch happens first; the follow-up page is resolved afterwards on a
			// background thread.
			changeTabAndMsgTab(currentTabIndex, currentMsgIndex);

			wxOpenH5();
		}
	}

	/**
	 * Runs off the UI thread; only when WeChat parameters are present and no next intent was given
	 * does it ask the server for the page URL.
	 */
	@Background
	void wxOpenH5() {
		String url;
		String json = null;
		String nextUrl = null;
		if (isNotNil(wxParams) && nextIntent == null) {//登陆状态 && 需要跳转的页面
			LogUtils.showI("微信跳转动态或提醒消息，url参数===" + wxParams);
			
			try {
				url = HostPath.getYopHost() + "/workbench/autoPageOpen";
				HashMap<String, String> paramMap = new HashMap<String, String>();
				
				// Parses a query string: "a=1&b" gives {a=1, b=""}, while "a=1=2" splits into
				// three parts and is dropped.
				String[] pairs = wxParams.split("[&]");
				for (String pair : pairs) {
					String[] kv = pair.split("[=]");
					if (kv.length == 2) {
						paramMap.put(kv[0], kv[1]);
					} else if (kv.length == 1) {
						try {
							paramMap.put(kv[0], "");
						} catch (Exception e) {
						}
					}
				}
				
				// uid and token are put after parsing, so they replace any same-named keys that
				// came from wxParams.
				paramMap.put("uid", baseRequest.Uid);
				paramMap.put("token", baseRequest.Token);

	            json = HttpPost.getInstance().getResponseString(url, paramMap);
			} catch (Exception e) {
				e.printStackTrace();
				showToast("跳转页面获取失败，请重试！");
			}
			
			// Expected response: succeed true with the URL in data; on failure the msg is shown
			// unless code is 1.
			if (!TextUtils.isEmpty(json)) { 
				try {
					JsonNode rootNode = Utils.readTree(json);
					if (rootNode.get("succeed").asBoolean()) {
						nextUrl = rootNode.get("data").asText();
						LogUtils.showI("跳转页面获取成功===" + nextUrl);
					} else {
						if (rootNode.get("code").asInt() != 1) {
							showToast(rootNode.get("msg").asText());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast("跳转获取页面失败，请重试！");
				}
			}
		} else {
			if (isNotNil(wxParams)) {
				LogUtils.showI("微信跳其他列表");
			} else {
				LogUtils.showI("从通知进入");
			}
		}
		
		// nextUrl is null when no request was made or it failed, and openH5WhenEnter then falls
		// back to nextIntent.
		openH5WhenEnter(nextUrl);
	}
	
	/**
	 * Does nothing unless the entry came from a notification; a fetched URL takes priority over
	 * nextIntent.
	 */
	@UiThread
	void openH5WhenEnter(String nextUrl) {
		if (isEnterFromNotification) { // 从通知跳转
			if (isNotNil(nextUrl)) {
				Intent h5Intent = H5NewActivityV3NoTitle_.intent(MainActivityV2.this).url(nextUrl).get();
				startActivity(h5Intent);
			} else {
				if(nextIntent!=null){
					String className = nextIntent.getComponent().getClassName();
					if(isNotNil(className)){
						if(className.contains("H5NewActivityV3NoTitle")){
							// 如果是动态url跳转，需要重置url
							String url = nextIntent.getExtras().getString("url");
							// A URL not starting with http is a relative key: with WeChat
							// parameters it is resolved by getUrlByType and carries the
							// URL-encoded parameters as an _APP_PARAM cookie, otherwise getH5Url
							// resolves it.
							if (isNotNil(url) && !url.startsWith("http")) {
								if (isNotNil(wxParams)) {
									url = NotificationUtils.getInstance(MainActivityV2.this).getUrlByType(url);
									LogUtils.showI("微信跳转各种列表===" + url);
								} else {
									url = NotificationUtils.getInstance(MainActivityV2.this).getH5Url(url);
									LogUtils.showI("从通知进入跳转===" + url);
								}
								nextIntent = H5NewActivityV3NoTitle_.intent(MainActivityV2.this).url(url).get();
								if (isNotNil(wxParams)) {
									List<Param> extCookie = new ArrayList<Param>();
									extCookie.add(new Param("_APP_PARAM", URLEncoder.encode(wxParams)));
									nextIntent.putExtra("cookie", (Serializable) extCookie);
								}
							}	
						}
						startActivity(nextIntent);
						// Cleared so the follow-up page is started only once.
						nextIntent = null;
					}
				}
			}
		}
	}

	/**
	 * A main tab of -1 leaves the current tab unchanged; the chat sub-tab switch waits on a worker
	 * thread until the adapter and the chat fragment exist.
	 */
	public void changeTabAndMsgTab(int mainTab, int msgTab) {
		currentTabIndex = mainTab;
		currentMsgIndex = msgTab;
		if (currentTabIndex != -1)
			mTabHost.setCurrentTab(currentTabIndex);
		if (currentTabIndex == TAB_INDEX_CHAT) {
			// Created with the calling thread's looper, so this method must be called from a
			// thread that has one, such as the UI thread, where the sub-tab switch then runs.
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(android.os.Message msg) {
					if (currentMsgIndex != -1)
						((ChatListFragmentV3) mTabsAdapter.getFragment(TAB_INDEX_CHAT)).changeTab(currentMsgIndex);
				}
			};

			new Thread(new Runnable() {
				@Override
				public void run() {
					// The worker spins until mTabsAdapter is set and then until the chat fragment
					// exists, and only then sends the message.
					while (mTabsAdapter == null) {

					}
					while (mTabsAdapter.getFragment(TAB_INDEX_CHAT) == null) {

					}

					handler.sendEmptyMessage(0);
				}
			}).start();
		}
		// The find tab reloads only when its static needRefresh flag is set, and the flag is
		// cleared so the reload happens once.
		if (currentTabIndex == TAB_INDEX_FIND && FindFragmentV2.needRefresh) {
			((FindFragmentV2) mTabsAdapter.getFragment(TAB_INDEX_FIND)).reloadWebview(false);
			FindFragmentV2.needRefresh = false;
		}
	}

	/**
	 * Channel 1 only picks and logs an app key name; channel 2 initialises JPush. Either way
	 * initPushAndIM follows.
	 */
	@UiThread
	void initPushChannel() {
		switch (YopRuntimeUtils.pushChannel()) {
		case 1:
			LogUtils.showI("使用融云推送");
			int debugFlag = 1;
			
			String appKey = "RONGCLOUD_APP_KEY_RELEASE";
			
			switch (debugFlag) {
			case 0:
				appKey = "RONGCLOUD_APP_KEY_DEBUG";
				break;
			case 1:
				appKey = "RONGCLOUD_APP_KEY_RELEASE";
				break;
	
			default:
				break;
			}

			LogUtils.showI("初始化融云完毕，appKey：" + appKey);
			break;
		case 2:
			LogUtils.showI("使用极光推送");
			
			JPushInterface.setDebugMode(true);
			JPushInterface.init(this);
			
			LogUtils.showI("【JPush】初始化极光推送===RegistrationID：" + JPushInterface.getRegistrationID(this));
			
			break;
		default:
			break;
		}
		initPushAndIM();
	}
	
	/**
	 * The alias has the form "a_<pushEvnDomain>_<uid>", e.g. uid 1001 with domain x gives
	 * "a_x_1001"; it is sent only when it differs from the stored JPushAlias preference, so
	 * logging in again as the same user skips the call.
	 */
	@UiThread
	void initJPush() {
		try {
			LoginPrefs_ loginPrefs = new LoginPrefs_(this);
			String prefAlias = loginPrefs.JPushAlias().get();
			String userAlias = "a_" + YopRuntimeUtils.pushEvnDomain() + "_" + localMember.Uid;
			LogUtils.showI("【JPush】loginPrefs.JPushAlias()===" + prefAlias);
			LogUtils.showI("【JPush】userAlias===" + userAlias);
			
			if (!userAlias.equals(prefAlias)) { // 不存在别名或别名与用户ID不匹配，则重新设置
				JPushUtil.setAlias(MainActivityV2.this, userAlias);
				LogUtils.showI("【JPush】新用户登陆，设置用户别名===" + userAlias);
			} else {
				LogUtils.showI("【JPush】非新用户登陆，无需设置用户别名");
			}
		} catch (Exception e) {
			// A missing localMember or any other failure is logged here instead of propagating.
			LogUtils.showI("【JPush】用户登陆出错" + e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs off the UI thread: initialises the IM client, registers this activity for onEvent, then
	 * logs in with user name "<pushEvnDomain>_<uid>" and the uid as password.
	 */
	@Background
	void initJPushIM() {
		/**
         * 初始化极光IM
         */
		JMessageClient.setDebugMode(true);
        JMessageClient.init(this, true);

        StorageUtil.init(this, null);
        SharePreferenceManager.init(getApplicationContext(), "JChat_configs");

        LogUtils.showI("【JPush】初始化极光IM");
        
    	JMessageClient.registerEventReceiver(this);

    	//登陆极光IM
        try {
        	String userName = YopRuntimeUtils.pushEvnDomain() + "_" + localMember.Uid;
        	String passWord = localMember.Uid;
        	LogUtils.showI("【JPush_IM】用户登陆，用户名：" + userName);
        	JMessageClient.login(userName, passWord, new BasicCallback() {
        		@Override
        		public void gotResult(int responseCode, String responseMessage) {
        			LogUtils.showI("【JPush_IM】用户登陆返回，code：" + responseCode + "，message：" + responseMessage);
        			// Code 0 means the login succeeded and the post-login updates follow.
        			if (responseCode == 0) {
        				LogUtils.showI("【JPush_IM】用户登陆成功");
        				afterJPushLogin();//初始化极光IM成功后的操作
        			} else if (responseCode == 801003) {
        				LogUtils.showI("【JPush_IM】用户未注册");
        				LogUtils.showI("【JPush_IM】注册新用户，用户名：" + userName);
        				JMessageClient.register(userName, passWord, new BasicCallback() {
        					@Override
        					public void gotResult(int responseCode, String responseMessage) {
        						LogUtils.showI("【JPush_IM】用户注册返回，code：" + responseCode + "，message：" + responseMessage);
        						if (responseCode == 0) {
        							SharePreferenceManager.setRegisterName(userName);
        							SharePreferenceManager.setRegistePass(passWord);
        							LogUtils.showI("【JPush_IM】用户注册成功");
        							// After a successful registration the whole method runs again,
        							// repeating the initialisation and logging in with the new
        							// account.
        							initJPushIM();
        						} else {
        							LogUtils.showI("【JPush_IM】用户注册失败");
        						}
        					}
        				});
        			} else {
        				LogUtils.showI("【JPush_IM】用户登陆失败");
        			}
        		}
        	});
        } catch (Exception e) {
        	LogUtils.showI("【JPush_IM】用户登陆出错" + e.getMessage());
			e.printStackTrace();
        }
	}
	
	/**
	 * 初始化极光IM成功后的操作
	 */
	private void afterJPushLogin() {
		//更新用户昵称
        UserInfo myInfo = JMessageClient.getMyInfo();
        // The IM nickname is pushed from the local member after each successful login.
        myInfo.setNickname(localMember.NickName);
        JMessageClient.updateMyInfo(UserInfo.Field.nickname, myInfo, new BasicCallback() {
			@Override
			public void gotResult(int code, String msg) {
				if (code == 0) {
					LogUtils.showI("【JPush_IM】用户昵称更新成功");
				} else {
					LogUtils.showI("【JPush_IM】用户昵称更新失败");
				}
			}
		});
        
        try {
        	//更新用户头像
        	String url = localMember.Avatar;
        	// The avatar is downloaded to a fixed file, JPushAvatar/user_avatar.png under the
        	// download directory, and uploaded only when the handler receives what 2; 0 and -1 are
        	// only logged, matching the log text.
        	String filePath = DownloadUtils.RALLATO_DOWNLOAD_DIR + "/JPushAvatar/";
			Handler handler = new Handler() {
				public void handleMessage(android.os.Message msg) {
					if (!Thread.currentThread().isInterrupted()) {
						switch (msg.what) {
						case 0:
							LogUtils.showI("【JPush_IM】用户头像下载开始：" + localMember.Avatar);
							break;
						case 2:
							LogUtils.showI("【JPush_IM】用户头像下载完成，更新用户头像");
							File avatarFile = new File(filePath + "user_avatar.png");
							JMessageClient.updateUserAvatar(avatarFile, new BasicCallback() {
								@Override
								public void gotResult(int code, String msg) {
									if (code == 0) {
										LogUtils.showI("【JPush_IM】用户头像更新成功");
									} else {
										LogUtils.showI("【JPush_IM】用户头像更新失败：" + msg);
									}
								}
							});
							break;
						case -1:
							LogUtils.showI("【JPush_IM】用户头像下载出错");
							break;
						default:
							break;
						}
					}
				};
			};
			DownloadUtils.getInstance(MainActivityV2.this).download(url, filePath, "user_avatar.png", handler);
        } catch (Exception e) {
        	e.printStackTrace();
        }
        
        // After login the badges are refreshed, and an empty conversation list is reloaded,
        // deferred through refreshChatList if the activity is not in front.
        refreshTabBadge();//刷新角标
        if (((ChatListFragmentV3) mTabsAdapter.getFragment(TAB_INDEX_CHAT)).isNullConversation()) {//“暂无会话”，刷新极光会话列表
        	LogUtils.showI("【JPush_IM】延迟登陆，“暂无会话”，刷新极光会话列表");
        	refreshChatList();
        }
        
        //设置JPush通知聊天怎么处理
        MyApplication.getInstance().setJPushNotificationClickEvent(this);
	}
	
	/**
	 * Only push channel 2 does anything here; it is also called after a tenant change and from the
	 * logout dialog's re-login button.
	 */
	public void initPushAndIM() {
		switch (YopRuntimeUtils.pushChannel()) {
		case 2:
			initJPush();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 根据名称获取索引
	 * @param tabName
	 * @return
	 */
	private static int getTabIndex(String tabName) {
		// Delegates the name-to-index mapping to MyApplication.
		return MyApplication.getInstance().getMainTabIndex(tabName);
	}
	
	/**
	 * 根据索引获取名称
	 * @param tabIndex
	 * @return
	 */
	private String getTabName(int tabIndex) {
		return MyApplication.getInstance().getMainTabName(tabIndex);
	}
	
	/**
	 * Resolves all five indices first, then adds a tab for each name in the runtime list, in list
	 * order; e.g. "home,chat,me" adds three tabs and unknown names are skipped.
	 */
	private void initTabs() {
		TAB_INDEX_HOME = getTabIndex(TAB_NAME_HOME);
		TAB_INDEX_CHAT = getTabIndex(TAB_NAME_CHAT);
		TAB_INDEX_CONTACT = getTabIndex(TAB_NAME_CONTACT);
		TAB_INDEX_FIND = getTabIndex(TAB_NAME_FIND);
		TAB_INDEX_ME = getTabIndex(TAB_NAME_ME);
		
		// Every tab fragment gets the same arguments: the member and, when present, its user name.
		Bundle args = new Bundle();
		localMember = MyApplication.getInstance().getLocalMember();
		args.putSerializable("member", localMember);
		if (localMember != null) {
			args.putString("localUserName", localMember.UserName);
		}
		for (String tab : YopRuntimeUtils.mainTab().split("[,]")) {
			switch (tab) {
			case TAB_NAME_HOME:
				mTabsAdapter.addTab(mTabHost.newTabSpec(getResources().getString(R.string.txt_tab_index)).setIndicator(mIndexTabIndicator),
						indexFragment.getClass(), args);
				break;
			case TAB_NAME_CHAT:
				mTabsAdapter.addTab(mTabHost.newTabSpec(getResources().getString(R.string.txt_tab_chat)).setIndicator(mMsgTabIndicator),
						chatFragment.getClass(), args);
				break;
			case TAB_NAME_CONTACT:
				mTabsAdapter.addTab(mTabHost.newTabSpec(getResources().getString(R.string.txt_tab_contacts)).setIndicator(mContactTabIndicator),
						contactsFragment.getClass(), args);
				break;
			case TAB_NAME_FIND:
				mTabsAdapter.addTab(mTabHost.newTabSpec(getResources().getString(R.string.txt_tab_find)).setIndicator(mFindTabIndicator),
						findFragment.getClass(), args);
				break;
			case TAB_NAME_ME:
				mTabsAdapter.addTab(mTabHost.newTabSpec(getResources().getString(R.string.txt_tab_me)).setIndicator(mMeTabIndicator),
						meFragment.getClass(), args);
				break;
			default:
				break;
			}
		}
		// The home tab is selected after all tabs are added.
		mTabHost.setCurrentTab(TAB_INDEX_HOME);
	}
	
	/**
	 * Puts the home tab into its loading look; while home is current the QR button shows its grey
	 * icon and stops taking clicks, and the home title JSON and badge are cleared.
	 */
	public void setHomeLoadingStype() {
		ti1.setIcon(R.drawable.ic_tab_index_loading);
		ti1.setTitleColor(getResources().getColorStateList(R.color.tab_indicator_text_loading));
				
		if (currentTabIndex == TAB_INDEX_HOME) {
			btnRight.setVisibility(View.GONE);
			btnMore.setVisibility(View.GONE);
			
			imgLeft.setImageDrawable(getResources().getDrawable(R.drawable.ic_qr_open_g));
			btnLeft.setClickable(false);
		}

		titleJsonMap.put(TAB_INDEX_HOME, "");
		setTabBadge(TAB_INDEX_HOME, 0);
	}
	
	/**
	 * Restores the home icon and text colour, and re-enables the QR button only when home is
	 * current.
	 */
	public void setHomeNormalStype() {
		ti1.setIcon(R.drawable.ic_tab_index);
		ti1.setTitleColor(getResources().getColorStateList(R.color.tab_indicator_text));
		
		if (currentTabIndex == TAB_INDEX_HOME) {
			imgLeft.setImageDrawable(getStateBg(getResources().getDrawable(R.drawable.ic_qr_open)));
			
			btnLeft.setClickable(true);
		}
	}

	//Tab图标
	private TabIndicator ti1;

	/**
	 * The order matters: TabHost setup before adding tabs, the adapter and fragments before
	 * initTabs, and the indicators built before initTabs attaches them to tab specs.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		supportRequestWindowFeature(Window.FEATURE_ACTION_MODE_OVERLAY);
		setContentView(R.layout.activity_main);

		mInstance = this;

		// The MIUI badge preference is reset to 0 on each creation.
		badgePrefs.badgeMiui().put(0);
        
		baseRequest = CacheUtils.getBaseRequest(this);

		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		// setup() is needed because the TabHost is not hosted by a TabActivity, and it must
		// precede any addTab.
		mTabHost.setup();
		mTabHost.getTabWidget().setDividerDrawable(null);

		mViewPager = (MyViewPager) findViewById(R.id.view_pager);
		mViewPager.setNoScroll(true);
		mTabsAdapter = new TabsAdapter(this, mTabHost, mViewPager);

		indexFragment = IndexFragmentV2_.builder().build();
		chatFragment = ChatListFragmentV3_.builder().build();
		contactsFragment = ContactListFragmentV2IV_.builder().build();
		findFragment = FindFragmentV2_.builder().build();
		meFragment = MeFragmentV2_.builder().build();

		ti1 = TabIndicator_.build(MainActivityV2.this);
		ti1.setupTabIndicator(R.drawable.ic_tab_index, R.string.txt_tab_index);

		mMsgTabIndicator = TabIndicator_.build(MainActivityV2.this);
		mMsgTabIndicator.setupTabIndicator(R.drawable.ic_tab_chat, R.string.txt_tab_chat);

		mContactTabIndicator = TabIndicator_.build(MainActivityV2.this);
		mContactTabIndicator.setupTabIndicator(R.drawable.ic_tab_contacts, R.string.txt_tab_contacts);

		mFindTabIndicator = TabIndicator_.build(MainActivityV2.this);
		mFindTabIndicator.setupTabIndicator(R.drawable.ic_tab_find, R.string.txt_tab_find);

		mMeTabIndicator = TabIndicator_.build(MainActivityV2.this);
		mMeTabIndicator.setupTabIndicator(R.drawable.ic_tab_me, R.string.txt_tab_me);

		// Home uses ti1, so the loading and normal styles change the home tab's indicator.
		mIndexTabIndicator = ti1;

		initTabs();

		// Only home, find and me get these listeners, which switch the pager and then check for a
		// pending red-point reload.
		mIndexTabIndicator.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(TAB_INDEX_HOME);
				refreshFragmentByRedPoint(TAB_INDEX_HOME);
			}
		});

		mFindTabIndicator.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(TAB_INDEX_FIND);
				refreshFragmentByRedPoint(TAB_INDEX_FIND);
			}
		});

		mMeTabIndicator.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(TAB_INDEX_ME);
				refreshFragmentByRedPoint(TAB_INDEX_ME);
			}
		});
	}

	/**
	 * 更改菜单
	 */
	public void changeMenu(int tabIndex) {
		// Records the tab, resets the title bar, and requests red points unless a poll is already
		// running.
		currentTabIndex = tabIndex;
		// 首先设置默认的标题栏
		initMainDefaultTitleBar();
		imgLeft.setPadding(0, 0, 0, 0);
		imgRight.setPadding(0, 0, 0, 0);
		imgMore.setPadding(0, 0, 0, 0);
		getRedPointInfo(true);
		switch (getTabName(tabIndex)) {
		case TAB_NAME_HOME:
			// The QR login button appears only outside the experience version and when QR login is
			// enabled.
			if (!isExperience() && YopRuntimeUtils.qrLogin()) {
				imgLeft.setPadding(3, 3, 3, 3);
				imgLeft.setVisibility(View.VISIBLE);
				btnLeft.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// On API 23 and above the camera permission is requested and the handler
						// opens the scanner once granted; below that the camera is probed
						// directly.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
							// 缓存下一步应该做的事情API 23
							Handler afterGetPermsHandler = new Handler(new Handler.Callback() {

								@Override
								public boolean handleMessage(android.os.Message msg) {
									LogUtils.showI("开启扫码登录");
									callActivityForResult(MainActivityV2.this, CaptureActivity.class, null, REQUEST_QRCODE_CAPTURE);
									return false;
								}
							});

							needPermsTips = "应用需开启相机权限，才能正常使用扫码登陆功能！";
							noPermsTips = "相机权限已被您禁止，若需使用扫码登陆功能，请在应用权限设置中开启！";

							getPerms(new String[][] { PermissionGroup.CAMERA }, afterGetPermsHandler, false);
						} else {
							if (BaseCameraActivity.isCameraCanUse()) {
							    LogUtils.showI("开启扫码登录");
							    callActivityForResult(MainActivityV2.this, CaptureActivity.class, null, REQUEST_QRCODE_CAPTURE);
							} else {
								showNoPremsAlert("相机权限已被您禁止，若需使用拍照功能，请在应用权限设置中开启！", false);
							}
						}
					}
				});
				
				// The button follows the home indicator's loading state, disabled while it loads.
				if (ti1.isLoading()) {
					imgLeft.setImageDrawable(getResources().getDrawable(R.drawable.ic_qr_open_g));
					btnLeft.setClickable(false);
				} else {
					imgLeft.setImageDrawable(getStateBg(getResources().getDrawable(R.drawable.ic_qr_open)));
					btnLeft.setClickable(true);
				}
			}
			getRedPointInfo(true);
			break;
		case TAB_NAME_CHAT:
			if (MyApplication.getInstance().chatTabHasChat()) {
				imgMore.setImageDrawable(getStateBg(getResources().getDrawable(R.drawable.ic_main_msg)));
				imgMore.setVisibility(View.VISIBLE);
				btnMore.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ContactSelectActivityV2_.intent(MainActivityV2.this).localUserName(MyApplication.getInstance().getLocalUserName()).start();
					}
				});
			}
			// The chat and contact tabs return early and skip the red-point reload and title JSON
			// handling below.
			return;
		case TAB_NAME_CONTACT:
			try {
				ContactListFragmentV2IV contactListFragment = (ContactListFragmentV2IV) mTabsAdapter
						.getFragment(TAB_INDEX_CONTACT);
				contactListFragment.getContactWhenChangeTab();
			} catch (Exception e) {
			}
			return;
		case TAB_NAME_FIND:
			break;
		case TAB_NAME_ME:
			break;
		default:
			return;
		}

		// Reached only for home, find and me.
		refreshFragmentByRedPoint(tabIndex);
		
		String titleJson = titleJsonMap.get(tabIndex);		
		LogUtils.showI("read:" + tabIndex + "-" + titleJson);
		// A stored title JSON is applied by casting the tab's fragment to BaseWebviewFragment.
		if (isNotNil(titleJson)) {
			LogUtils.showI(titleJson);
			((BaseWebviewFragment)mTabsAdapter.getFragment(tabIndex)).initTitleBar(titleJson);
		} 
		
		// In the experience version the home and me tabs get a customer service call button on the
		// left.
		if ((tabIndex == TAB_INDEX_HOME || tabIndex == TAB_INDEX_ME) && isExperience()) {//体验版获取客服
			imgLeft.setImageDrawable(getResources().getDrawable(R.drawable.ic_call_customer_service));
			imgLeft.setVisibility(View.VISIBLE);
			setLayoutWidth(imgLeft, ViewGroup.LayoutParams.WRAP_CONTENT);
			imgLeft.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			btnLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ifCallAlert("400-000-0000");
				}
			});
		}
	}

	/**
	 * Reloads the tab's content (chat has no reload here) and then rebuilds its menu through
	 * changeMenu.
	 */
	private void refreshFragment(int tabIndex) {
		switch (getTabName(tabIndex)) {
		case TAB_NAME_HOME:
			((IndexFragmentV2) mTabsAdapter.getFragment(tabIndex)).reloadWebview(false);
			break;
		case TAB_NAME_CONTACT:
			((ContactListFragmentV2IV) mTabsAdapter.getFragment(tabIndex)).refreshContacts();
			break;
		case TAB_NAME_FIND:
			((FindFragmentV2) mTabsAdapter.getFragment(tabIndex)).reloadWebview(false);
			break;
		case TAB_NAME_ME:
			((MeFragmentV2) mTabsAdapter.getFragment(tabIndex)).reloadWebview(false);
			break;
		default:
			break;
		}
		changeMenu(tabIndex);
	}
	
	/**
	 * 根据红点信息刷新
	 * @param tabIndex
	 */
	private void refreshFragmentByRedPoint(int tabIndex) {
		// A tab reloads only when its red point is visible and the stored server time is newer
		// than the client time; copying the server time over stops a repeat, e.g. server 2000 and
		// client 1000 reloads and sets client to 2000, so a second call does nothing.
		switch (getTabName(tabIndex)) {
		case TAB_NAME_HOME:
			if (mIndexTabIndicator != null && mIndexTabIndicator.getRedPointVisibility()) {
				if (tabIndicatorPrefs.timeServerHome().get() > tabIndicatorPrefs.timeClientHome().get()) {
					LogUtils.showI("【首页】小红点服务端时间>客户端时间，刷新");
					tabIndicatorPrefs.timeClientHome().put(tabIndicatorPrefs.timeServerHome().get());
					((IndexFragmentV2) mTabsAdapter.getFragment(tabIndex)).reloadWebview(false);
				}
			}
			break;
		case TAB_NAME_FIND:
			if (mFindTabIndicator != null && mFindTabIndicator.getRedPointVisibility()) {
				if (tabIndicatorPrefs.timeServerFind().get() > tabIndicatorPrefs.timeClientFind().get()) {
					LogUtils.showI("【发现】小红点服务端时间>客户端时间，刷新");
					tabIndicatorPrefs.timeClientFind().put(tabIndicatorPrefs.timeServerFind().get());
					((FindFragmentV2) mTabsAdapter.getFragment(tabIndex)).reloadWebview(false);
				}
			}
			break;
		case TAB_NAME_ME:
			if (mMeTabIndicator != null && mMeTabIndicator.getRedPointVisibility()) {
				if (tabIndicatorPrefs.timeServerMe().get() > tabIndicatorPrefs.timeClientMe().get()) {
					LogUtils.showI("【我】小红点服务端时间>客户端时间，刷新");
					tabIndicatorPrefs.timeClientMe().put(tabIndicatorPrefs.timeServerMe().get());
					((MeFragmentV2) mTabsAdapter.getFragment(tabIndex)).reloadWebview(false);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 首页设置默认标题栏
	 */
	private void initMainDefaultTitleBar() {
		// All title controls are hidden and their listeners removed, so handlers set for the
		// previous tab do not carry over.
		btnBack.setVisibility(View.GONE);

		btnClose.setVisibility(View.GONE);

		txtLeft.setVisibility(View.GONE);
		imgLeft.setVisibility(View.GONE);

		txtRight.setVisibility(View.GONE);
		imgRight.setVisibility(View.GONE);

		txtMore.setVisibility(View.GONE);
		imgMore.setVisibility(View.GONE);

		btnLeft.setOnClickListener(null);
		lltTitle.setOnClickListener(null);
		btnRight.setOnClickListener(null);
		btnMore.setOnClickListener(null);
	}

	@Override
	protected void onDestroy() {
		// The EventBus unregister is wrapped so a failure there still lets super.onDestroy run.
		JMessageClient.unRegisterEventReceiver(this);
		try {
			EventBus.getDefault().unregister(this);
		} catch (Exception e) {}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// If the offline resource path is empty the app exits and restarts and nothing else below
		// runs; otherwise the activity is marked front and polling restarts before the entry, chat
		// and tenant handling.
		LogUtils.showI("MainActivityV2===onResume()");

		baseRequest = CacheUtils.getBaseRequest(this);
		if (!isNotNil(YopRuntimeUtils.offResWebPath())) {
			LogUtils.showI("资源为空，重启应用");
			MyApplication.getInstance().exitApp(true);
			super.onResume();
		} else {
			isFront = true;//标记界面在前台

			startPolling();//开始轮询

			// On the first resume afterJPushLogin refreshes the badges, so only later resumes
			// refresh them here.
			if (!isFirstRun) {
				refreshTabBadge();//刷新角标
			}

			// The launch intent's entry channel is handled on the first resume only; later intents
			// arrive through onNewIntent.
			if (isFirstRun) {
				isFirstRun = false;
				
				// 点击通知栏，从通知进入
				enterFromWhat(getIntent());
			}
			
			// 聊天列表刷新
			if (refreshChatWhenBack) {
				LogUtils.showI("返回时需要刷新会话列表");
			    refreshChatList();
				refreshChatWhenBack = false;
			}
			
			// Static flag set by the tenant switch screen; it is cleared here so the reload
			// happens once.
			if (ChangeMyTenantActivity.isChanged) {
				localMember = MyApplication.getInstance().getLocalMember();

				//Fragment重新加载
				ChangeMyTenantActivity.isChanged = false;
				// Fragments are reloaded only when the me tab is current; each sits in its own try
				// so a tab that is not configured only logs.
				if (currentTabIndex == TAB_INDEX_ME) {
					LogUtils.showI("切换企业,刷新“我”");
					try {
						((IndexFragmentV2) mTabsAdapter.getFragment(TAB_INDEX_HOME)).firstLoad();
					} catch (Exception e) {
						LogUtils.showI("err:没有首页");
					}

					try {
						((ChatListFragmentV3) mTabsAdapter.getFragment(TAB_INDEX_CHAT)).initView();
					} catch (Exception e) {
						LogUtils.showI("err:没有企信");
					}

					try {
						isFirstChangeContactTab = true;
						((ContactListFragmentV2IV) mTabsAdapter.getFragment(TAB_INDEX_CONTACT)).getContactFirst();
					} catch (Exception e) {
						LogUtils.showI("err:没有通讯录");
					}

					try {
						((FindFragmentV2) mTabsAdapter.getFragment(TAB_INDEX_FIND)).reloadWebview(false);
					} catch (Exception e) {
						LogUtils.showI("err:没有发现");
					}

					try {
						((MeFragmentV2) mTabsAdapter.getFragment(TAB_INDEX_ME)).reloadWebview(false);
					} catch (Exception e) {
						LogUtils.showI("err:没有我");
					}
				}
				
				// The push alias is rechecked for the new member after every tenant change.
				initPushAndIM();
			}
			runJavascript();

			super.onResume();
		}
	}

	/**
	 * H5页面返回时执行脚本
	 * 
	 */
	private void runJavascript() {
		// Consumes the static navBackScript left by either H5 activity: web tabs run the script,
		// the chat and contact tabs reload their lists instead, and the field is cleared so it
		// runs once. Nothing is consumed if the current tab's fragment is not created yet.
		if(mTabsAdapter.getFragment(currentTabIndex) != null){
			if (isNotNil(H5NewActivityV3.navBackScript)) {
				switch (getTabName(currentTabIndex)) {
				case TAB_NAME_HOME:
					((IndexFragmentV2) mTabsAdapter.getFragment(currentTabIndex)).runJavascript(H5NewActivityV3.navBackScript);
					break;
				case TAB_NAME_CHAT:
					((ChatListFragmentV3) mTabsAdapter.getFragment(currentTabIndex)).refreshMsgList();
					break;
				case TAB_NAME_CONTACT:
					((ContactListFragmentV2IV) mTabsAdapter.getFragment(currentTabIndex)).refreshContact();
					break;
				case TAB_NAME_FIND:
					((FindFragmentV2) mTabsAdapter.getFragment(currentTabIndex)).runJavascript(H5NewActivityV3.navBackScript);
					break;
				case TAB_NAME_ME:
					((MeFragmentV2) mTabsAdapter.getFragment(currentTabIndex)).runJavascript(H5NewActivityV3.navBackScript);
					break;
				default:
					break;
				}
	
				LogUtils.showI("【首页】执行H5NewActivityV3.navBack脚本:" + H5NewActivityV3.navBackScript);
				H5NewActivityV3.navBackScript = null;
			}
			if (isNotNil(H5NewActivityV3NoTitle.navBackScript)) {
				switch (getTabName(currentTabIndex)) {
				case TAB_NAME_HOME:
					((IndexFragmentV2) mTabsAdapter.getFragment(currentTabIndex)).runJavascript(H5NewActivityV3NoTitle.navBackScript);
					break;
				case TAB_NAME_CHAT:
					((ChatListFragmentV3) mTabsAdapter.getFragment(currentTabIndex)).refreshMsgList();
					break;
				case TAB_NAME_CONTACT:
					((ContactListFragmentV2IV) mTabsAdapter.getFragment(currentTabIndex)).getContactFormServer(false);
					break;
				case TAB_NAME_FIND:
					((FindFragmentV2) mTabsAdapter.getFragment(currentTabIndex)).runJavascript(H5NewActivityV3NoTitle.navBackScript);
					break;
				case TAB_NAME_ME:
					((MeFragmentV2) mTabsAdapter.getFragment(currentTabIndex)).runJavascript(H5NewActivityV3NoTitle.navBackScript);
					break;
				default:
					break;
				}
	
				LogUtils.showI("【首页】执行H5NewActivityV3NoTitle.navBack脚本:" + H5NewActivityV3NoTitle.navBackScript);
				H5NewActivityV3NoTitle.navBackScript = null;
			}
		}
	}

	@Override
	protected void onPause() {
		// Cancels only the countdown currently held in timer, if one was started. With isFront
		// false, chat refreshes are deferred and push red points are ignored.
		if (timer != null) {
			timer.cancel();
		}

		isFront = false;

		super.onPause();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes are matched here, before resultCode is looked at.
		switch (requestCode) {
		//悬浮窗权限设置返回后，显示下线提示
		case OVERLAY_PERMISSION_REQ_CODE:			
			// After the overlay settings screen returns, the floating alert is retried after 500
			// ms, and it checks the permission again.
			Handler afterAlert = new Handler(new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					showLogoutAlertFloating();
					return false;
				}
			});
			afterAlert.sendEmptyMessageDelayed(0, 500);
			break;
		// 打卡返回
        case 513:
        // 513 to 515 share one path: the home page reloads only when the result extra succeed is
        // the string "true"; any failure, such as a missing fragment, is only logged.
        case 514:
        case 515:
			try {
				if (resultCode == Activity.RESULT_OK&&data!=null) {
					if("true".equals(data.getExtras().get("succeed"))){
						LogUtils.showI("打卡成功，刷新首页");
						final IndexFragmentV2 fragment = (IndexFragmentV2) mTabsAdapter.getFragment(TAB_INDEX_HOME);
						fragment.reloadWebview(false);
					}
				}
			} catch (Exception e) {
				LogUtils.showI("刷新首页异常，疑似打卡界面为恢复界面");
			}
			break;
		case REQUEST_QRCODE_CAPTURE_RESULT:
			// Result code 9 reports a successful authorised login; 5 reopens the scanner.
			if (resultCode == 9) {
                showToast("授权登录成功");
			} else if (resultCode == 5) {
				// 重新打开扫码界面
				callActivityForResult(MainActivityV2.this, CaptureActivity.class, null, REQUEST_QRCODE_CAPTURE);
			}
			break;
		case REQUEST_QRCODE_CAPTURE:
			if (resultCode == Activity.RESULT_OK) {
                // The scanned text is passed to CaptureResultActivity, whose result comes back
                // under REQUEST_QRCODE_CAPTURE_RESULT.
                String result = data.getStringExtra(CaptureActivity.KEY_DATA);
                LogUtils.showI(result);

                CaptureResultActivity_.intent(MainActivityV2.this).result(result).startForResult(REQUEST_QRCODE_CAPTURE_RESULT);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 聊天列表需要显示的消息总数
	 * 
	 */
	public void setChatCount(long chatCount) {
		// Stores the count and redraws the chat badge as the sum of both counts.
		this.chatCount = chatCount;

		refreshBadgeNumber();
	}

	/**
	 * 消息列表总数
	 * 
	 */
	public void setMsgCount(long msgCount) {
		this.msgCount = msgCount;

		refreshBadgeNumber();
	}

	/**
	 * 刷新Tab的角标数字
	 * 
	 */
	public void refreshBadgeNumber() {
		// The chat tab badge shows msgCount plus chatCount, e.g. 3 and 2 give 5.
		mMsgTabIndicator.setBadge(msgCount + chatCount);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed: a second press within the window exits, on home it exits at
		// once or starts the window depending on ENTER_EXIT_MODE, and elsewhere it returns to the
		// home tab.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			boolean logicPass = false;
			if (isExitAppPro) {
				logicPass = true;
				// The offline resource path is cleared before exiting the app.
				YopRuntimeUtils.offResWebPath("");
				MyApplication.getInstance().exitApp(false);
			} else {
				logicPass = true;
				if (currentTabIndex == TAB_INDEX_HOME) {
					if (LaunchConf.ENTER_EXIT_MODE == 1) {
						MyApplication.getInstance().exitApp(false);
					} else {
						exitAppPro();
					}
				} else {
					mTabHost.setCurrentTab(TAB_INDEX_HOME);
				}
			}

			return logicPass;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Starts a two-second countdown; tick messages (512) set isExitAppPro to true and the finish
	 * message (256) clears it.
	 */
	private void exitAppPro() {
		showToast("再按一次返回键退出启明办公");

		Handler exitTimerHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 256:
					// 计时结束
					isExitAppPro = false;
					break;
				case 512:
					// 计时中
					isExitAppPro = true;
					break;
				default:
					break;
				}
			};
		};

		TimeCount exitTimer = new TimeCount(2000, _1_SECOND, exitTimerHandler);
		exitTimer.start();
	}

	@Override
	public void returnFront(MyControl myControl, HashMap<String, Object> params) {
	}

	@Override
	public void setTitleImg(int imgResId) {
		// The image is wrapped by getStateBg before being set.
		imgTitle.setImageDrawable(getStateBg(getResources().getDrawable(imgResId)));
	}

	/**
	 * Calls where both values are -256 are ignored, as is any negative index such as a tab that is
	 * not configured; a positive number shows the badge and zero or less hides it, e.g. (find, 3)
	 * shows the find red point and (find, 0) hides it.
	 */
	public void setTabBadge(int index, long number) {	
		try {
			LogUtils.showI("setTabBadge(" + index + "," + number + ")");
			if (index != -256 || number != -256) {
				if (index >= 0) {
					if (number > 0) {
						showTabBadge(index, number);
					} else {
						hideTabBadge(index, number);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Only the chat tab is handled: the delta is added to the current badge and clamped at zero,
	 * e.g. badge 2 plus -5 gives 0.
	 */
	public void setTabBadgePlus(int index, long number) {
		switch (getTabName(index)) {
		case TAB_NAME_CHAT:
			long num = mMsgTabIndicator.getBadgeNum() + number;
			if (num < 0) {
				num = 0;
			}
			mMsgTabIndicator.setBadge(num);
			break;

		default:
			break;
		}
	}

	/**
	 * 轮询刷新小红点
	 * 1.UI界面刷新放在UI线程中
	 * @param index
	 * @param number
	 */
	@UiThread
	void showTabBadge(int index, long number) {
		// 红点显示,需要刷新组件
		if (index != currentTabIndex) {
			// For a tab that is not on screen the reload check runs before the red point is set
			// below, so it sees the previous visibility.
			refreshFragmentByRedPoint(index);
		}

		switch (getTabName(index)) {
		case TAB_NAME_HOME:
			mIndexTabIndicator.setBadge(number);
			break;
		// The chat number goes to msgCount, so the badge shows it plus chatCount.
		case TAB_NAME_CHAT:
			// 消息的角标另外处理
			setMsgCount(number);
			break;
		case TAB_NAME_CONTACT:
			break;
		case TAB_NAME_FIND:
			mFindTabIndicator.setRedPointVisibility(true);

			break;
		case TAB_NAME_ME:
			mMeTabIndicator.setRedPointVisibility(true);

			break;

		default:
			break;
		}
	}

	/**
	 * Home and chat carry the given number through, so a negative count reaches them unchanged;
	 * find and me just hide their red points.
	 */
	private void hideTabBadge(int index, long number) {
		switch (getTabName(index)) {
		case TAB_NAME_HOME:
			mIndexTabIndicator.setBadge(number);
			break;
		case TAB_NAME_CHAT:
			// 消息的角标另外处理
			setMsgCount(number);

			mMsgTabIndicator.setRedPointVisibility(false);
			break;
		case TAB_NAME_CONTACT:
			break;
		case TAB_NAME_FIND:
			mFindTabIndicator.setRedPointVisibility(false);

			break;
		case TAB_NAME_ME:
			mMeTabIndicator.setRedPointVisibility(false);

			break;

		default:
			break;
		}
	}

	/**
	 * Same as refreshTabBadge(true): skipped while a poll is running.
	 */
	private void refreshTabBadge() {
		refreshTabBadge(true);
	}

	/**
	 * 获取消息总数
	 */
	public void refreshTabBadge(boolean needWait) {
		// Only push channel 2 is handled: the unread IM count is stored and the red points are
		// fetched.
		switch (YopRuntimeUtils.pushChannel()) {
		case 2:
			chat = JMessageClient.getAllUnReadMsgCount();// chat
			LogUtils.showI("【JPush_IM】获取未读消息数===" + chat);
			getRedPointInfo(needWait);
			break;
		default:
			break;
		}
	}

	/**
	 * 设置Tab显示的角标
	 */
	public void getRedPointInfo(boolean needWait) {
		// badgeNum is reset before both requests so each handler adds to a fresh total; needWait
		// false starts them even while a poll is running.
		badgeNum = 0;
		if (needWait) {	
			if (!isGetTabBadgeProc) {
				getRedPointInfo();
				getRedPointInfoHome();
			}
		} else {
			getRedPointInfo();
			getRedPointInfoHome();
		}
	}

	/**
	 * Public entry point for the home count request.
	 */
	public void doGetRedPointInfoHome() {
		getRedPointInfoHome();
	}
	
	/**
	 * 获取首页红点
	 */
	@Background
	void getRedPointInfoHome() {
		// Posts uid and token as both parameters and cookies; any failure leaves json null, which
		// the result handler ignores.
		String json = null;
		String url = HostPath.getHost() + ":" + HostPath.getYopPort() + "/projectpro/phone/homePage/refreshTodoCount";
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("uid", baseRequest.Uid);
		paramMap.put("token", baseRequest.Token);
		
		try {
			HttpPost.getInstance().setCookieMap(paramMap);
			json = HttpPost.getInstance().getResponseString(url, paramMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		afterGetRedPointInfoHome(json);
	}
	
	@UiThread
	void afterGetRedPointInfoHome(String json) {
		LogUtils.showI("【new】" + json);
		
		// Reads data.totalTodoCount as the home badge; when it is positive the current time is
		// stored as the home server time and, if badges are enabled, the count is added to the
		// launcher badge.
		if (isNotNil(json)) {
			JsonNode rootNode = Utils.readTree(json);
			if (rootNode!=null && rootNode.get("succeed").asBoolean()) {
				JsonNode dataNode = rootNode.get("data");
				if (dataNode != null) {
					JsonNode homeNote = dataNode.get("totalTodoCount");
					if (homeNote != null) {
						long time = new Date().getTime();
						
						int home = homeNote.asInt();
						setTabBadge(TAB_INDEX_HOME, home);
						if (home > 0) {
							tabIndicatorPrefs.timeServerHome().put(time);
							LogUtils.showI("【轮询-首页】tabIndicatorPrefs.timeServerHome().put(" + time + ");");
						
							if (LaunchConf.BADGE_ENABLE == 1) {
								//得到当前的角标数放到shared再求和
								badgeNum += home;
						        badgePrefs.badgeNumber().put(badgeNum);
	                            BadgeUtilsNew.showBubble(mInstance, null, 0, badgeNum);
						    }
						}
					}
				}
			}
		}
	}

	/**
	 * 获取红点信息
	 */
	@Background
	void getRedPointInfo()
	{

		// The flag is set first so that getRedPointInfo(true) calls made while this request is in
		// flight skip.
		isGetTabBadgeProc = true;
		beforeGetTabBadgeInfo();
		String json = null;
		// Only uid is posted here, without the token.
		String url = HostPath.getYopHost() + "/mobileNews/load";
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("uid", baseRequest.Uid);

		try {
			json = HttpPost.getInstance().getResponseString(url, paramMap);
		} catch (Exception e) {
			e.printStackTrace();
		}

		afterGetTabBadgeInfo(json);
	}

	@UiThread
	void beforeGetTabBadgeInfo()
	{
	}

	@UiThread
	void afterGetTabBadgeInfo(String json)
	{
		// The server's time is used for the find and me server times, or the current time when it
		// is missing; find and me badges are set only when present in the response.
		if (isNotNil(json)) {
			JsonNode rootNode = Utils.readTree(json);

			if (rootNode != null){
				if (rootNode.get("succeed").asBoolean()) {
					JsonNode dataNode = rootNode.get("data");

					if (dataNode != null) {
						JsonNode timeNode = dataNode.get("time");
						long time = new Date().getTime();
						if (timeNode != null) {
							time = timeNode.asLong();
						}
						
						long count = 0;
						
						JsonNode homeNote = dataNode.get("home");
						if (homeNote != null) {
							count = homeNote.asInt();
						}

						JsonNode findNote = dataNode.get("find");
						if (findNote != null) {
							count = findNote.asLong();
							setTabBadge(TAB_INDEX_FIND, count);
							if (count > 0) {
								tabIndicatorPrefs.timeServerFind().put(time);
								LogUtils.showI("【轮询-发现】tabIndicatorPrefs.timeServerFind().put(" + time + ");");
							}
						}

						JsonNode meNote = dataNode.get("me");
						if (meNote != null) {
							count = meNote.asLong();
							setTabBadge(TAB_INDEX_ME, count);
							if (count > 0) {
								tabIndicatorPrefs.timeServerMe().put(time);
								LogUtils.showI("【轮询-我】tabIndicatorPrefs.timeServerMe().put(" + time + ");");
							}
						}

						// dynamic, remind and sys are read without null checks; their sum is the
						// chat badge, e.g. 2, 1 and 3 give 6.
						int dynamic = dataNode.get("dynamic").asInt();
						int remind = dataNode.get("remind").asInt();
						int sys = dataNode.get("sys").asInt();
						setTabBadge(TAB_INDEX_CHAT, dynamic + sys + remind);//聊天数量
						//设定通知的显示数量
						Fragment chatTab = mTabsAdapter.getFragment(TAB_INDEX_CHAT);
						if (chatTab instanceof ChatListFragmentV3) {
							((ChatListFragmentV3) chatTab).setMsgNum(dynamic, remind, sys, 0);
						}

						 // Only dynamic and remind count toward the launcher badge, so the example
						 // above adds 3, not 6.
						 if (LaunchConf.BADGE_ENABLE == 1) {
							 //得到当前的角标数放到shared再求和
							badgeNum += dynamic + remind;
					        badgePrefs.badgeNumber().put(badgeNum);
                            BadgeUtilsNew.showBubble(mInstance, null, 0, badgeNum);
						}
					}

				}
			}
		}

		// Reached after any response, including an empty one, so a failed request does not block
		// later polls.
		isGetTabBadgeProc = false;
	}

	/**
	 * 处理接收到的推送信息
	 * @param json
	 */
	public void dealPushRedPoint(String json) {
		
		// Handled only while this activity is the main activity and in front; otherwise the
		// payload is dropped.
		if (MyApplication.getInstance().isMainActivity() && isFront) {
			
			JsonNode rootNode = Utils.readTree(json);
			String type = "";
			String newsType = "";
			long time = -1;
			if (rootNode != null) {
				// The fields are read in one try: a missing field keeps its default, and a missing
				// or unparsable pubTime stays -1, which is below LAUNCH_TIME, so the message is
				// dropped.
				try {
					type = rootNode.get("type").asText();
					newsType = rootNode.get("newsType").asText();
					time = Long.parseLong(rootNode.get("pubTime").asText());
				} catch (Exception e) {}

				if ("redDot".equals(type)) {
					if (time < LAUNCH_TIME) {
						LogUtils.showI("小红点推送时间小于应用启动时间，不作处理");
					} else {
						if (time == -1) {
		        					time = new Date().getTime();
		        				}

						// Each tab name acts separately: home adds one to its badge, find and me
						// set their red point, and message adds one to the chat badge and to the
						// counter matching newsType. The stored server time is the current time,
						// not pubTime.
						String[] tabs = Utils.readValue(rootNode.get("tabName").toString(), String[].class);
						for (String tab:tabs) {
							switch (tab) {
								case "home":
									setTabBadge(TAB_INDEX_HOME, mIndexTabIndicator.getBadgeNum() + 1);

									tabIndicatorPrefs.timeServerHome().put(new Date().getTime());
									LogUtils.showI("【推送-首页】tabIndicatorPrefs.timeServerHome().put(" + time + ");");

									break;
								case "find":
									setTabBadge(TAB_INDEX_FIND, 1);

									tabIndicatorPrefs.timeServerFind().put(new Date().getTime());
									LogUtils.showI("【推送-发现】tabIndicatorPrefs.timeServerFind().put(" + time + ");");

									break;
								case "me":
									setTabBadge(TAB_INDEX_ME, 1);

									tabIndicatorPrefs.timeServerMe().put(new Date().getTime());
									LogUtils.showI("【推送-我】tabIndicatorPrefs.timeServerMe().put(" + time + ");");

									break;
								case "message":
						        	setTabBadge(TAB_INDEX_CHAT, mMsgTabIndicator.getBadgeNum() + 1);
						        	Fragment chatTab = mTabsAdapter.getFragment(TAB_INDEX_CHAT);
						        	
						        	if (chatTab instanceof ChatListFragmentV3) {
					        			if (newsType != null) {
					        				switch (newsType) {
					        				case "remind":
					        					((ChatListFragmentV3) chatTab).setMsgNumPlus(0, 1, 0, 0);
					        					break;
					        				case "sys":
					        					((ChatListFragmentV3) chatTab).setMsgNumPlus(0, 0, 1, 0);
					        					break;
					        				case "chat":
					        					((ChatListFragmentV3) chatTab).setMsgNumPlus(0, 0, 0, 1);
					        					break;
					        				case "dynamic":
					        					((ChatListFragmentV3) chatTab).setMsgNumPlus(1, 0, 0, 0);
					        				default:
					        					break;
					        				}
					        			}
						        	}
						            
						            break;
								default:
									break;
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * 处理接收到的推送信息
	 * @param message 推送消息
	 */
	public void dealPushRedPoint(com.rallato.projectpro.db.Message message) {
		// Same gate as the JSON overload, but reads body for tab names, head.pubTime for the time
		// and newsType at the top level.
		if (MyApplication.getInstance().isMainActivity() && isFront) {
			LogUtils.showI("处理推送的小红点消息");
			String json = message.getObjectContent();
			if (isNotNil(json)) {
				JsonNode rootNode = Utils.readTree(json);
				JsonNode bodyNode = rootNode.get("body");
				JsonNode newsTypeNode = rootNode.get("newsType");
				if (bodyNode != null) {
					String[] bodys = Utils.readValue(bodyNode.toString(), String[].class);
					
					JsonNode headNode = rootNode.get("head");
					// head must be present once body is.
					JsonNode timeNode = headNode.get("pubTime");
					long time = -1;
					if (timeNode != null) {
						time = timeNode.asLong();
					}
					
					if (time < LAUNCH_TIME) {
						LogUtils.showI("小红点推送时间小于应用启动时间，不作处理");
					} else {
						if (time == -1) {
		        					time = new Date().getTime();
		        				}
						
						Fragment chatTab = null;
						for (String body:bodys) {
							switch (body) {
								case "home":
									// Unlike the JSON overload, home is set to 1 instead of
									// incremented.
									setTabBadge(TAB_INDEX_HOME, 1);

									tabIndicatorPrefs.timeServerHome().put(new Date().getTime());
									LogUtils.showI("【推送-首页】tabIndicatorPrefs.timeServerHome().put(" + time + ");");

									break;
								case "find":
									setTabBadge(TAB_INDEX_FIND, 1);

									tabIndicatorPrefs.timeServerFind().put(new Date().getTime());
									LogUtils.showI("【推送-发现】tabIndicatorPrefs.timeServerFind().put(" + time + ");");

									break;
								case "me":
									setTabBadge(TAB_INDEX_ME, 1);

									tabIndicatorPrefs.timeServerMe().put(new Date().getTime());
									LogUtils.showI("【推送-我】tabIndicatorPrefs.timeServerMe().put(" + time + ");");

									break;
								case "message":
						        	setTabBadge(TAB_INDEX_CHAT, mMsgTabIndicator.getBadgeNum() + 1);
						        	chatTab = mTabsAdapter.getFragment(TAB_INDEX_CHAT);
						        	
						        	if (chatTab instanceof ChatListFragmentV3) {
						        		// A remind newsType adds to the remind counter, any other
						        		// newsType adds nothing, and a missing newsType adds to
						        		// dynamic.
						        		if (newsTypeNode != null) {
					        				switch (newsTypeNode.asText()) {
					        				case "remind":
					        					((ChatListFragmentV3) chatTab).setMsgNumPlus(0, 1, 0, 0);
					        					break;
					        				default:
					        					break;
					        				}
					        			} else {
					        				((ChatListFragmentV3) chatTab).setMsgNumPlus(1, 0, 0, 0);
					        			}
						        	}
						            
						            break;
								default:
									break;
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * 执行轮询逻辑
	 */
	private void startPolling(){
		// Each call starts a new five-minute countdown; when it finishes, pollTimerHandler fetches
		// red points and calls this again.
		LogUtils.showI("启动获取红点轮询计时器，轮询时间:5分钟");
		timer = new TimeCount(POLL_TIME_OUT, _1_SECOND, pollTimerHandler);
		timer.start();
	}
	
	public void checkUpdate() {
		// Delegates the update check to the me tab's fragment.
		MeFragmentV2 fragment = (MeFragmentV2)mTabsAdapter.getFragment(TAB_INDEX_ME);
		fragment.checkUpdate();
	}

	/**
	 * JPush收到IM消息回调
	 */
	public void onEvent(MessageEvent event) {
		// IM event callback registered in initJPushIM: single chats and group messages other than
		// event notifications become a synthetic redDot payload for the message tab with the
		// current time, so they pass the LAUNCH_TIME check and add one to the chat badge and chat
		// counter.
		cn.jpush.im.android.api.model.Message msg = event.getMessage();
		if ((msg.getTargetType() == ConversationType.group && msg.getContentType() != ContentType.eventNotification) || msg.getTargetType() == ConversationType.single) {
			if (MainActivityV2.getInstance() != null && MainActivityV2.getInstance().isFront) {
				LogUtils.showI("【JPush_IM】处理聊天红点");
				String json = "{\"type\":\"redDot\",\"newsType\":\"chat\",\"pubTime\":\"" 
						+ System.currentTimeMillis() + "\",\"tabName\":[\"message\"],\"newsType\":\"chat\"}";
				MainActivityV2.getInstance().dealPushRedPoint(json);
			}
		}
	}
	
	/**
	 * 显示普通的下线提示
	 */
	public void showLogoutAlertNormal() {
		// Delegates to the top activity's own alert when it is either base activity type; any
		// other activity shows nothing.
		Activity act = MyApplication.getInstance().getTopActivity();
		if (act instanceof BaseActivity) {
			((BaseActivity)act).showLogoutAlert();
		} else if (act instanceof BaseActivityNoTitle) {
			((BaseActivityNoTitle)act).showLogoutAlert();
		}
	}
	
	/**
	 * 显示极光IM悬浮下线提示
	 */
	public void showLogoutAlertFloating() {
		// The dialog cannot be cancelled: re-login reruns initPushAndIM, while the other button
		// calls onReLogin.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("启明办公下线提示");
        
        builder.setMessage("您的账号在其他设备上登录！\n您已被迫下线！\n如非本人操作，请及时更改密码！");
        builder.setCancelable(false);
        
        builder.setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            	MainActivityV2.getInstance().initPushAndIM();
            }
        });
        builder.setNegativeButton("我知道了", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            	MyApplication.getInstance().onReLogin();
            }
        });
        
        AlertDialog dialog = builder.create(); 
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

			// Without overlay permission the settings screen is opened, and onActivityResult calls
			// this method again after it returns.
			if (!Settings.canDrawOverlays(this)) {
				// 若没有权限，提示获取.
				Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
				startActivityForResult(intent, OVERLAY_PERMISSION_REQ_CODE);
			} else {// 已获得悬浮窗权限
				// From API 26 apps must use TYPE_APPLICATION_OVERLAY for overlay windows; earlier
				// versions use TYPE_SYSTEM_ALERT.
				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
					dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
				}else{
					dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				}
				dialog.show();
			}
		} else {
			if (canWinAlert()) {// 低于sdk23版本
				dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				dialog.show();
			} else {// 若没有权限，提示获取.
				// Below API 23 without the permission, the alert falls back to the top activity's
				// normal dialog.
				showLogoutAlertNormal();
			}
		}   
	}
	
	// 检查悬浮窗权限是否开启（23版本以下）
	private boolean canWinAlert() {

		// Uses reflection to get AppOpsManager and calls checkOp for this uid and package,
		// returning true only when the mode equals MODE_ALLOWED; any exception yields false.
		// Outside a binder call, Binder.getCallingUid returns this process's own uid.
		boolean result = false;

		try {
			Class c = Class.forName("android.content.Context");
			Field f = c.getDeclaredField("APP_OPS_SERVICE");
			f.setAccessible(true);
			Object o = f.get(c);

			if (o instanceof String) {

				o = c.getMethod("getSystemService", String.class).invoke(this, o);

				c = Class.forName("android.app.AppOpsManager");
				f = c.getDeclaredField("MODE_ALLOWED");
				f.setAccessible(true);

				Method m = c.getMethod("checkOp", int.class, int.class, String.class);

				int i = (Integer) m.invoke(o, 24, Binder.getCallingUid(), getPackageName());
				
				result = i == f.getInt(c);
				
			} else
				return false;

		} catch (Exception e) {
		}

		return result;
	}
	
	/**
	 * Request code for the overlay settings screen, handled in onActivityResult.
	 */
	private static final int OVERLAY_PERMISSION_REQ_CODE = 37;

	/**
	 * Values of the enterChannel extra that enterFromWhat dispatches on.
	 */
	public static final int ENTER_FROM_YOP = 4;
	public static final int ENTER_FROM_WECHAT = 37;
	public static final int ENTER_FROM_NOTIFICATION = 41;
	/**
	 * Request codes for the QR scanner and for the screen that handles its result.
	 */
	private static final int REQUEST_QRCODE_CAPTURE = 2341;
	private static final int REQUEST_QRCODE_CAPTURE_RESULT = 1065;
	
	/**
	 * 根据进入渠道处理跳转
	 * @param intent
	 */
	private void enterFromWhat(Intent intent) {
		// -1 means an ordinary launch and nothing is done; otherwise the tab, sub-tab, next intent
		// and WeChat parameters are read with 0 or null defaults, the tab is switched, and the
		// channel is dispatched, channels 4 and 41 sharing the notification path.
		enterChannel = intent.getIntExtra("enterChannel", -1);
		
		if (enterChannel != -1) {
			currentTabIndex = intent.getIntExtra("currentTabIndex", 0);
			currentMsgIndex = intent.getIntExtra("currentMsgIndex", 0);
			nextIntent = filterNextIntent((Intent) intent.getParcelableExtra("nextIntent"));
			wxParams = intent.getStringExtra("wxParams");
			
			changeTabAndMsgTab(currentTabIndex, currentMsgIndex);
			
			switch (enterChannel) {
			case ENTER_FROM_YOP:
			case ENTER_FROM_NOTIFICATION:
				doNotificationEnter();
				break;
			case ENTER_FROM_WECHAT:
				doWechatEnter();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 仅保留指向本应用组件的跳转Intent
	 * @param intent
	 * @return
	 */
	private Intent filterNextIntent(Intent intent) {
		// Only explicit intents whose component is in this app's package are kept; anything else
		// becomes null.
		if (intent == null) {
			return null;
		}
		ComponentName component = intent.getComponent();
		if (component == null || !getPackageName().equals(component.getPackageName())) {
			return null;
		}
		// The selector is cleared so the component decides the target, and URI grant flags are
		// stripped so the forwarded intent passes no URI permissions.
		intent.setSelector(null);
		intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
				| Intent.FLAG_GRANT_WRITE_URI_PERMISSION
				| Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
				| Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
		return intent;
	}
	
	private void doNotificationEnter() {
		LogUtils.showI("点击通知栏，从通知进入");
		if(nextIntent != null){
			String className = nextIntent.getComponent().getClassName();
			// A relative URL for the H5 page is resolved through getH5Url into a new intent; any
			// other target is started as given.
			if (className.contains("H5NewActivityV3NoTitle")) {				
				// 如果是动态url跳转，需要重置url
				String url = nextIntent.getExtras().getString("url");
				if (isNotNil(url) && !url.startsWith("http")) {
					String nextUrl = NotificationUtils.getInstance(MainActivityV2.this).getH5Url(url);
					nextIntent = H5NewActivityV3NoTitle_.intent(MainActivityV2.this).url(nextUrl).get();
				}

			}

			startActivity(nextIntent);
			// Cleared so the page is opened only once.
			nextIntent = null;
		}
	}
	
	private void doWechatEnter() {
		// Nothing happens without WeChat parameters. With a next intent only a relative H5 URL is
		// opened, through getUrlByType with an _APP_PARAM cookie; without one the page URL is
		// fetched from the server.
		if(isNotNil(wxParams)){
			if(nextIntent != null){
				LogUtils.showI("微信跳转各种列表");
				String className = nextIntent.getComponent().getClassName();
				if (isNotNil(className) && className.contains("H5NewActivityV3NoTitle")) {
					String url = nextIntent.getExtras().getString("url");
					if (isNotNil(url) && !url.startsWith("http")) {
						url = NotificationUtils.getInstance(MainActivityV2.this).getUrlByType(url);
						ArrayList<Param> extCookie = new ArrayList<Param>();
						extCookie.add(new Param("_APP_PARAM", URLEncoder.encode(wxParams)));
						
						wechatOpenH5(url, extCookie);
					}
				}
			} else {
				LogUtils.showI("微信跳转动态或提醒消息详情，url参数===" + wxParams);
				getWechatOpenH5Url();
			}
		}
	}
	
	@Background
	void getWechatOpenH5Url() {
		// Runs off the UI thread and builds its request exactly as wxOpenH5 does.
		String url;
		String json = null;
		String nextUrl = null;
		try {
			url = HostPath.getYopHost() + "/workbench/autoPageOpen";
			HashMap<String, String> paramMap = new HashMap<String, String>();
			
			// Same parsing: "a=1&b" gives {a=1, b=""}; pairs with more than one '=' are dropped.
			String[] pairs = wxParams.split("[&]");
			for (String pair : pairs) {
				String[] kv = pair.split("[=]");
				if (kv.length == 2) {
					paramMap.put(kv[0], kv[1]);
				} else if (kv.length == 1) {
					try {
						paramMap.put(kv[0], "");
					} catch (Exception e) {
					}
				}
			}
			
			// uid and token are put after parsing and override same-named keys from wxParams.
			paramMap.put("uid", baseRequest.Uid);
			paramMap.put("token", baseRequest.Token);

            json = HttpPost.getInstance().getResponseString(url, paramMap);
		} catch (Exception e) {
			e.printStackTrace();
			showToast("跳转页面获取失败，请重试！");
		}
		
		if (!TextUtils.isEmpty(json)) { 
			try {
				JsonNode rootNode = Utils.readTree(json);
				if (rootNode.get("succeed").asBoolean()) {
					nextUrl = rootNode.get("data").asText();
					LogUtils.showI("跳转页面获取成功===" + nextUrl);
				} else {
					if (rootNode.get("code").asInt() != 1) {
						showToast(rootNode.get("msg").asText());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				showToast("跳转获取页面失败，请重试！");
			}
		}
		
		// A null URL opens nothing, but nextIntent is still cleared.
		wechatOpenH5(nextUrl, null);
	}
	
	@UiThread
	void wechatOpenH5(String nextUrl, ArrayList<Param> extCookie) {
		// extCookie may be null here, as with the server-fetched URL.
		if (isNotNil(nextUrl)) {
            Intent h5Intent = H5NewActivityV3NoTitle_.intent(MainActivityV2.this).url(nextUrl).cookie(extCookie).get();
			startActivity(h5Intent);
		}
		nextIntent = null;
	}
}
