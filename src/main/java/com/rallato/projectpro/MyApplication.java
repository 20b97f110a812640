package com.rallato.projectpro;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.rallato.projectpro.activity.LoginActivityV2_;
import com.rallato.projectpro.activity.MainActivityV2;
import com.rallato.projectpro.activity.WelcomeActivity;
import com.rallato.projectpro.custom.utils.YopRuntimeUtils;
import com.rallato.projectpro.preference.LoginPrefs_;
import com.yxst.epic.yixin.data.dto.model.Member;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.jpush.im.android.api.JMessageClient;

/**
 * The application: keeps the open screens (the top one last), the main screen's tab order, the
 * signed-in member, and exits or returns to sign in.
 */
public class MyApplication extends Application {
	private static MyApplication mInstance;

	private final List<Activity> activities = new ArrayList<Activity>();

	public static MyApplication getInstance() {
		return mInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				activities.add(activity);
			}

			@Override
			public void onActivityResumed(Activity activity) {
				activities.remove(activity);
				activities.add(activity);
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				removeActivity(activity);
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}
		});
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public Activity getTopActivity() {
		return activities.isEmpty() ? null : activities.get(activities.size() - 1);
	}

	public boolean isMainActivity() {
		return getTopActivity() instanceof MainActivityV2;
	}

	/** The index of the tab in YopRuntimeUtils.mainTab(), or -1. */
	public int getMainTabIndex(String tabName) {
		return Arrays.asList(YopRuntimeUtils.mainTab().split("[,]")).indexOf(tabName);
	}

	/** The name of the tab at the index, or "" past the tabs. */
	public String getMainTabName(int tabIndex) {
		String[] tabs = YopRuntimeUtils.mainTab().split("[,]");
		return tabIndex >= 0 && tabIndex < tabs.length ? tabs[tabIndex] : "";
	}

	/** The signed-in member, or null before a sign-in. */
	public Member getLocalMember() {
		LoginPrefs_ loginPrefs = new LoginPrefs_(this);
		if (loginPrefs.uid().get().isEmpty()) {
			return null;
		}
		Member member = new Member();
		member.Uid = loginPrefs.uid().get();
		member.UserName = loginPrefs.userName().get();
		member.NickName = loginPrefs.nickName().get();
		member.Avatar = loginPrefs.avatar().get();
		return member;
	}

	public String getLocalUserName() {
		return new LoginPrefs_(this).userName().get();
	}

	/** Chats run over JMessage, which only the JPush channel (2) has. */
	public boolean chatTabHasChat() {
		return YopRuntimeUtils.pushChannel() == 2;
	}

	/**
	 * A chat notification of JMessage, clicked, opens the main screen of the context.
	 */
	public void setJPushNotificationClickEvent(Context context) {
		JMessageClient.setNotificationClickIntent(new Intent(context, context.getClass()));
	}

	/** Closes every screen; restart opens the launcher again. */
	public void exitApp(boolean restart) {
		finishAll();
		if (restart) {
			startActivity(new Intent(this, WelcomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}

	/** Forgets the sign-in and goes back to the login screen. */
	public void onReLogin() {
		new LoginPrefs_(this).edit().uid().remove().token().remove().apply();
		finishAll();
		LoginActivityV2_.intent(this).flags(Intent.FLAG_ACTIVITY_NEW_TASK).start();
	}

	private void finishAll() {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
	}
}
