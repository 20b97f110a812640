/*
 * Keeps four counts in MSG_NAMES order and rebuilds the top list's labels from them on every
 * change; the conversation part is rebuilt from JMessageClient by initView, which refreshChatList
 * also calls.
 */
package com.rallato.projectpro.fragment;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.rallato.projectpro.R;
import com.rallato.projectpro.activity.MainActivityV2;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Conversation;

/**
 * The chat tab: the unread counts of the message kinds (dynamic, remind, system, chat) above the
 * IM conversations, or ConversationListEmptyFragment when there is no conversation.
 */
@EFragment(R.layout.fragment_chat_list)
public class ChatListFragmentV3 extends BaseFragment {
	private static final String[] MSG_NAMES = { "动态", "提醒", "系统消息", "聊天" };

	@ViewById
	ListView lsvMsg;
	@ViewById
	ListView lsvConversations;

	/**
	 * Indices 0 to 3 are dynamic, remind, system and chat, matching MSG_NAMES and setMsgNum's
	 * argument order.
	 */
	private final int[] msgNum = new int[4];
	private ArrayAdapter<String> msgAdapter;

	@AfterViews
	void afterViews() {
		msgAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
		lsvMsg.setAdapter(msgAdapter);
		// Counts set before the views existed were stored but not shown, since showMsgNum skips a
		// null adapter; this shows them.
		showMsgNum();
		initView();
	}

	public void initView() {
		if (isNullConversation()) {
			lsvConversations.setVisibility(View.GONE);
			// The empty view takes fltConv; commitAllowingStateLoss lets the commit go through
			// even after the activity state has been saved.
			getChildFragmentManager().beginTransaction()
					.replace(R.id.fltConv, ConversationListEmptyFragment_.builder().build()).commitAllowingStateLoss();
		} else {
			List<String> titles = new ArrayList<String>();
			for (Conversation conversation : JMessageClient.getConversationList()) {
				titles.add(conversation.getTitle());
			}
			lsvConversations.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, titles));
			lsvConversations.setVisibility(View.VISIBLE);
		}
	}

	public boolean isNullConversation() {
		List<Conversation> conversations = JMessageClient.getConversationList();
		// A null list counts as empty too, so the empty view shows.
		return conversations == null || conversations.isEmpty();
	}

	public void refreshChatList() {
		initView();
	}

	/** Reads the counts again from the server. */
	public void refreshMsgList() {
		MainActivityV2.getInstance().getRedPointInfo(false);
	}

	/** Shows the message kind of the index at the top. */
	public void changeTab(int index) {
		lsvMsg.setSelection(index);
	}

	public void setMsgNum(int dynamic, int remind, int sys, int chat) {
		msgNum[0] = dynamic;
		msgNum[1] = remind;
		msgNum[2] = sys;
		msgNum[3] = chat;
		showMsgNum();
	}

	public void setMsgNumPlus(int dynamic, int remind, int sys, int chat) {
		// Adds to the stored counts: 2,0,1,0 plus 1,0,0,3 gives 3,0,1,3.
		setMsgNum(msgNum[0] + dynamic, msgNum[1] + remind, msgNum[2] + sys, msgNum[3] + chat);
	}

	private void showMsgNum() {
		if (msgAdapter != null) {
			msgAdapter.clear();
			for (int i = 0; i < MSG_NAMES.length; i++) {
				// Only positive counts are shown, in full-width parentheses after the name; zero
				// or a negative count shows the name alone.
				msgAdapter.add(MSG_NAMES[i] + (msgNum[i] > 0 ? "（" + msgNum[i] + "）" : ""));
			}
		}
	}
}
