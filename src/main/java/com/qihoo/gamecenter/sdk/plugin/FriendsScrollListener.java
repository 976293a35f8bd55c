/*
 * Shows the first-letter indicator for the top friend row while a drag scroll is in progress on
 * the unfiltered list. It works on InviteFriendsControl's adapter, flags and letterIndicator, and
 * sends message 2 so that InviteFriendsHandler hides the indicator one second after the last
 * change.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

final class FriendsScrollListener implements OnScrollListener {
    final InviteFriendsControl owner;

    /**
     * Nick last handled; the indicator updates only when the top friend's nick changes.
     */
    String lastNick;

    FriendsScrollListener(InviteFriendsControl owner) {
        this.owner = owner;
        lastNick = "";
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        if (owner.fastScrolling && owner.adapter != null && owner.fastScrollEnabled) {

            // Skips section header rows so the letter comes from the first friend row.
            while (owner.adapter
                    .isSectionHeader(firstVisibleItem)) {
                firstVisibleItem++;
            }
            Object item = owner.adapter.getItem(firstVisibleItem);
            if (item != null && item instanceof FriendInfo) {
                FriendInfo data = (FriendInfo) item;
                if (!data.nick.equals(lastNick)) {
                    lastNick = data.nick;
                    if (lastNick.length() > 0) {
                        // One UTF-16 char, so the loop below runs at most once; e.g. nick "Lei"
                        // gives "L", and a leading space strips to empty and gives "#".
                        String first = lastNick.substring(0, 1);
                        Activity activity = owner.activity;
                        // pinyin initial of the first character, "#" when it is blank
                        String py;
                        if (TextUtils.isEmpty(first)) {
                            py = "#";
                        } else {
                            String stripped = first.replaceAll("\\s", "");
                            if (stripped.trim().length() == 0) {
                                py = "#";
                            } else {
                                py = "";
                                int length = stripped.length();
                                for (int index = 0; index < length; index++) {
                                    // Only the first char of each pinyin lookup is kept, then
                                    // upper-cased for display.
                                    PinyinUtil.init(activity);
                                    py = py.concat(String.valueOf(PinyinUtil.getPinyin(activity, stripped.charAt(index)).charAt(0)));
                                }
                            }
                        }
                        owner.letterIndicator.setVisibility(View.VISIBLE);
                        owner.letterIndicator.setText(py.toUpperCase());
                        // Cancels any pending hide so the one-second timer restarts from the
                        // latest change.
                        owner.handler.removeMessages(2);
                        Message message = owner.handler.obtainMessage(2);
                        owner.handler.sendMessageDelayed(message, 1000);
                    }
                }
            }
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int state) {
        LoginLog.debug("InviteFriendsActivity", "onScrollStateChanged  : " + state);
        // A drag sets fastScrolling; searchFriends and populateFriends clear it, and reaching idle
        // hides the indicator at once.
        if (state == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            owner.fastScrolling = true;
        }
        if (state == OnScrollListener.SCROLL_STATE_IDLE) {
            owner.hideLetterIndicator();
        }
    }
}
