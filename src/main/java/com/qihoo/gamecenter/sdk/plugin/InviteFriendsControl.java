/*
 * Runs the invite-friends screen. onCreateControl binds the views and adapter, then loadFriends
 * starts a FriendsLoadRunnable thread once a qid and network are present; invite info arrives in
 * onInviteInfoLoaded, which keeps the SMS text and starts an unfiltered searchFriends.
 * searchFriends and sendInvite each build an intent with a function code (25 and 19) and hand it
 * to DispatcherImpl with their own callback objects, and populateFriends rebuilds the section map
 * the FriendsAdapter renders. InviteFriendsHandler and FriendsScrollListener read and write fields
 * such as searchKeyword, fastScrolling, fastScrollEnabled and letterIndicator.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.common.ActivityControlInterface;
import com.qihoo.gamecenter.sdk.common.ActivityInitInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public final class InviteFriendsControl extends BaseControl implements
        OnClickListener, InviteInfoListener {
    /**
     * Game package read from the launching intent in onCreateControl; used with friendFilter to
     * decide whether a friend counts as invited.
     */
    String gamePackageName = "";
    /**
     * 邀请短信内容
     */
    private String inviteSms = "";
    /**
     * Section title to list of FriendInfo; as a TreeMap it orders sections by the titles' natural
     * string order, not by insertion.
     */
    private TreeMap sections = new TreeMap();
    /**
     * 已邀请的好友列表
     * List of already invited friends
     */
    InvitedFriendStore friendFilter = new InvitedFriendStore();
    FriendsAdapter adapter;
    private ListView listView;
    private EditText searchText;
    TextView letterIndicator;

    View emptyView;
    View clearButton;

    /**
     * Set by a touch scroll in FriendsScrollListener and cleared on each search and repopulate;
     * the letter indicator only shows while it is true.
     */
    protected boolean fastScrolling;
    /**
     * Cleared by populateFriends for filtered results; FriendsScrollListener only shows letters
     * while it is true.
     */
    boolean fastScrollEnabled = true;

    /**
     * Message 1 runs a keyword search, message 2 hides the letter indicator.
     */
    Handler handler = new InviteFriendsHandler(this);

    private View searchArea;

    /**
     * Latest search keyword; InviteFriendsHandler searches only when a delayed message's keyword
     * still equals it.
     */
    String searchKeyword = "";

    /**
     * Set in onDestroyControl; onInviteInfoLoaded ignores results once it is true.
     */
    boolean destroyed;

    View notLoginLayout;

    public InviteFriendsControl(ActivityControlInterface activityCaller,
            Intent intent) {
        super(activityCaller, intent);
    }

    final void sendInvite(String qid, String phone, String name,
            String weiboNick, String uid) {
        // name and weiboNick go only to the result callback; onClick passes the phone number as
        // name.
        InviteResultCallback callback = new InviteResultCallback(this, qid,
                name, weiboNick);

        String appKey = IntentUtil.getAppKey(intent);
        String token = intent.getStringExtra("access_token");
        boolean isPortrait = intent.getBooleanExtra(
                "screen_orientation", false);

        Intent i = new Intent();
        i.putExtra("function_code", 19);
        i.putExtra("app_key", appKey);
        // Optional extras are added only when non-empty, so a blank value is sent as an absent
        // key.
        if (!TextUtils.isEmpty(phone)) {
            i.putExtra("phones", phone);
        }
        if (!TextUtils.isEmpty(qid)) {
            i.putExtra("qid", qid);
        }
        if (!TextUtils.isEmpty(weiboNick)) {
            i.putExtra("weibo_nick", weiboNick);
        }
        if (!TextUtils.isEmpty(uid)) {
            i.putExtra("weibo_uid", uid);
        }
        // inviteSms is the text stored by onInviteInfoLoaded.
        i.putExtra("sms", inviteSms);
        i.putExtra("screen_orientation", isPortrait);
        i.putExtra("access_token", token);

        DispatcherImpl dispatcher = new DispatcherImpl();
        dispatcher.execute(activity, 1, 19, i, callback);
    }

    void searchFriends(String keywords, boolean countOnly) {
        if (!ViewUtil.isNetworkAvailable(activity)) {
            showNetworkError();
        } else {
            // Clears fastScrolling so the letter indicator stays hidden until the next drag.
            fastScrolling = false;
            String appKey = IntentUtil.getAppKey(intent);
            String token = intent.getStringExtra("access_token");
            // Wraps the keyword in % wildcards: "li" becomes "%li%", and the empty keyword used
            // for the full list becomes "%%".
            String matchCondition = "%" + keywords + "%";
            boolean isPortrait = intent.getBooleanExtra(
                    "screen_orientation", false);
            Intent i = new Intent();

            i.putExtra("app_key", appKey);
            i.putExtra("access_token", token);
            i.putExtra("screen_orientation", isPortrait);
            i.putExtra("function_code", 25);
            i.putExtra("nike_like", matchCondition);
            // countOnly is passed through unchanged: true from InviteFriendsHandler's delayed
            // search, false from onInviteInfoLoaded.
            SearchResultCallback callback = new SearchResultCallback(this, keywords, countOnly);
            DispatcherImpl dispatcher = new DispatcherImpl();
            dispatcher.execute(activity, 1, 25, i, callback);
        }
    }

    /**
     * The hosting activity must implement ActivityInitInterface, or the cast throws
     * ClassCastException.
     */
    private void notifyCallback(String callback) {
        ((ActivityInitInterface) activity).execCallback(callback);
    }

    final void hideLetterIndicator() {
        letterIndicator.setVisibility(View.GONE);
    }

    private void loadFriends() {
        String qid = PluginState.getCurrentQid();
        // Without a current qid only the not-logged-in layout is shown and nothing is requested.
        if (TextUtils.isEmpty(qid)) {
            notLoginLayout.setVisibility(View.VISIBLE);
        } else {
            notLoginLayout.setVisibility(View.GONE);
            if (!ViewUtil.isNetworkAvailable(activity)) {
                showNetworkError();
            } else {
                setLoadingText(activity.getString(ResourceUtil.getStringId(activity ,
                        "qihoo_invite_contact_loading_tip")));
                showLoading();

                FriendsLoadCallback callback = new FriendsLoadCallback(this);
                // Loading runs on a plain thread; FriendsLoadCallback receives the outcome.
                Thread thread = new Thread(new FriendsLoadRunnable(activity , callback));
                thread.start();
            }
        }
    }

    @Override
    protected final void onClose() {
        // Reports a finish result to the host before the base close runs.
        notifyCallback("{\"errno\":0, \"errmsg\":\"finish\"}");
        super.onClose();
    }

    protected final void populateFriends(JSONArray friendsInfo, String matchCondition) throws JSONException {
        if(TextUtils.isEmpty(matchCondition)){ //无匹配条件，列表全显示
            this.fastScrollEnabled = true;
            listView.setFastScrollEnabled(true);
        }else{
            // Filtered results turn fast scroll and the letter indicator off.
            this.fastScrollEnabled = false;
            listView.setFastScrollEnabled(false);
        }
        // Drops every section, including the two empty ones seeded in onCreateControl, so only
        // groups present in friendsInfo appear.
        sections.clear();

        hideLetterIndicator();
        // The search box stays disabled from onCreateControl until the first result arrives here.
        searchText.setEnabled(true);

        // An empty array shows emptyView and hides the list; searchArea keeps its current
        // visibility.
        if (friendsInfo.length() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            fastScrolling = false;
            hideLoading();
        } else {
            for (int i = 0; i < friendsInfo.length(); i++) {
                // getJSONObject throws JSONException for a non-object entry, which aborts the
                // populate and propagates to the caller.
                JSONObject friend = friendsInfo.getJSONObject(i);
                FriendInfo newData = new FriendInfo();
                // optString and optInt defaults keep missing fields as "" or 0; is_invited counts
                // only when exactly 1.
                newData.qid = friend.optString("qid", "");
                newData.nick = friend.optString("nick", "");
                newData.phone = friend.optString("phone", "");
                newData.face = friend.optString("face", "");
                newData.sortKey = friend.optInt("sortkey", 0);
                newData.invited = friend.optInt("is_invited", 0) == 1;
                newData.group = friend.optString("group", "");
                newData.weiboNick = friend.optString("weibonick", "");
                newData.uid = friend.optString("uid", "");

                newData.avatarUrl = newData.face;
                String type;
                // group selects the section: "weibo", "contacts" and "recommend" each have a
                // title, and any other value, including "", goes to the other-friends section.
                if (newData.group.equals("weibo")) {
                    type = activity.getString(ResourceUtil.getStringId(activity , "qihoo_invite_friend_section_weibo"));
                } else if (newData.group.equals("contacts")) {
                    type = activity.getString(ResourceUtil.getStringId(activity , "qihoo_invite_friend_section_contact"));
                } else if (newData.group.equals("recommend")) {
                    type = activity.getString(ResourceUtil
                            .getStringId(activity , "qihoo_invite_friend_section_recommend"));
                } else {
                    type = activity.getString(ResourceUtil
                            .getStringId(activity , "qihoo_invite_friend_section_otherfriend"));
                }

                // Friends keep their array order within a section; a section list is created with
                // its first friend.
                List section = (List) sections.get(type);
                if (section == null) {
                    section = new ArrayList();
                    sections.put(type, section);
                }
                section.add(newData);
            }

            hideLoading();
            fastScrolling = false;
            emptyView.setVisibility(View.GONE);
            searchArea.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetInvalidated();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected final int getLayoutId() {
        return ResourceUtil.getLayoutId(activity , "qihoo_activity_invite_friends");
    }

    @Override
    public final void onInviteInfoLoaded(String bodyContent) {
        if (!destroyed) {
            try {
                JSONObject rootNode = new JSONObject(bodyContent);
                // A missing errno reads as -1 and falls through to the SMS check below.
                int errorCode = rootNode.optInt("errno", -1);

                if (errorCode == 0) {
                    JSONObject dataNode = rootNode.getJSONObject("data");
                    JSONArray jsonArray = dataNode.getJSONArray("friends");
                    // The invite SMS is taken from the first friend entry only; getString throws
                    // if invitesms is absent, leaving inviteSms unchanged.
                    if (jsonArray.length() > 0) {
                        JSONObject friend = jsonArray.getJSONObject(0);
                        inviteSms = friend.getString("invitesms");
                    }
                } else if (4001 == errorCode) {
                    TextView tip = (TextView) notLoginLayout
                            .findViewById(ResourceUtil
                                    .getViewId(activity , "blank_tip"));
                    if (tip != null) {
                        tip.setText(activity.getResources().getString(
                                ResourceUtil.getStringId(activity , "qihoo_user_not_login")));
                    }
                    notLoginLayout.setVisibility(View.VISIBLE);
                    hideLoading();
                    return;
                }

            } catch (Exception e) {
                // Parse failures are only printed; flow continues to the SMS check.
                e.printStackTrace();
            }
            // A non-empty inviteSms, possibly set by an earlier call, starts the unfiltered
            // search; otherwise loading ends with a network error.
            if (!TextUtils.isEmpty(inviteSms)) {
                LoginLog.debug("InviteFriendsActivity", "invite sms text: " + inviteSms);
                searchFriends("", false);
            } else {
                LoginLog.debug("InviteFriendsActivity", "invite sms is empty!");
                hideLoading();
                showNetworkError();
            }
        }
    }

    @Override
    protected final void onRefresh() {
        // Refresh repeats the whole login, network and load sequence.
        loadFriends();
    }

    @Override
    public final void onBackPressedControl() {
        notifyCallback("{\"errno\":0, \"errmsg\":\"finish\"}");
        activity.finish();
    }

    @Override
    public final void onClick(View v) {
        if (v == this.clearButton) {
            searchText.setText("");
        } else {
            // Other clicks come from adapter rows whose tag is a FriendInfo; other tags are
            // ignored.
            Object tag = v.getTag();
            if (tag instanceof FriendInfo) {
                FriendInfo friendInfo = (FriendInfo) v.getTag();

// 已邀请的好友，无需再响应
                if(friendInfo.isInvited(friendFilter, gamePackageName)) {
                    return;
                }
//                        不存在，直接邀请
                if (ViewUtil.checkNetwork(activity, activity.getString(ResourceUtil.getStringId(activity , "qihoo_error_tips")), IntentUtil.getScreenOrientation(intent))) {
                    String qid = friendInfo.qid;
                    String phone = friendInfo.phone;
                    String weiboNick = friendInfo.weiboNick;
                    String uid = friendInfo.uid;
                    // Contacts, or any friend with a phone, may need contact authorization first;
                    // the dialog's listener carries the same invite arguments.
                    if (friendInfo.group.equals("contacts") || !TextUtils.isEmpty(phone)) {
                        if (PreferenceUtil.needContactAuthorize(activity)) {
                            ContactAuthorizeDialog authorizeDialog = new ContactAuthorizeDialog(
                                    activity, new ContactAuthorizeListener(this, qid,
                                            phone, weiboNick, uid));
                            authorizeDialog.show();
                        } else {
                            sendInvite(qid, phone, phone, weiboNick, uid);
                        }
                    } else {
                        sendInvite(qid, phone, phone, weiboNick, uid);
                    }
                }
            }
        }
    }

    @Override
    public final void onCreateControl(Bundle savedInstanceState) {
        ViewUtil.setupWindow(activity.getWindow());
        super.onCreateControl(savedInstanceState);
        setLoadingTextRes(ResourceUtil.getStringId(activity ,
                "qihoo_message_get_friend_from_txl"));

        // getStringExtra returns null when the extra is missing, replacing the "" default.
        gamePackageName = activity.getIntent().getStringExtra("InviteFriendToPlayActivity_EXTRA_GAME_PACKAGENAME");

        listView = (ListView) activity.findViewById(ResourceUtil.getViewId(activity , "listview"));
        // Fast scroll starts enabled; populateFriends switches it per result.
        listView.setFastScrollEnabled(true);
        listView.setOnScrollListener(new FriendsScrollListener(this));

        // Seeds empty Weibo and contacts sections for the adapter's first render; populateFriends
        // clears them on the first result.
        sections.put(activity.getString(ResourceUtil
                .getStringId(activity , "qihoo_invite_friend_section_weibo")),
                new ArrayList());
        sections.put(activity.getString(ResourceUtil
                .getStringId(activity , "qihoo_invite_friend_section_contact")),
                new ArrayList());

        adapter = new FriendsAdapter(activity, sections, gamePackageName, friendFilter);
        adapter.notifyDataSetInvalidated();
        adapter.setItemClickListener(this);
        listView.setAdapter(adapter);

        clearButton = activity.findViewById(ResourceUtil
                .getViewId(activity , "clearbutton"));
        searchText = (EditText) activity.findViewById(ResourceUtil
                .getViewId(activity , "searchText"));

        emptyView = activity.findViewById(ResourceUtil
                .getViewId(activity , "blank_tip"));

        letterIndicator = (TextView) activity.findViewById(ResourceUtil.getViewId(activity , "PY"));

        searchText.setEnabled(false);
        searchArea = activity.findViewById(ResourceUtil
                .getViewId(activity , "searcharea"));
        notLoginLayout = activity.findViewById(ResourceUtil.getViewId(activity , "not_login_layout"));

        clearButton.setOnClickListener(this);
        searchText
                .addTextChangedListener(new SearchTextWatcher(this));
        // Must come after the view lookups: loadFriends sets notLoginLayout's visibility, which is
        // null before it is found.
        loadFriends();
    }

    @Override
    public final void onDestroyControl() {
        super.onDestroyControl();
        destroyed = true;
    }
}
