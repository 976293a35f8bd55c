package com.qihoo.gamecenter.sdk.plugin;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The friend list in sections: each section that has friends shows a header row with its title,
 * then a row for each friend; a friend already invited is shown disabled.
 */
final class FriendsAdapter extends BaseAdapter {
	final Context context;
	final TreeMap sections;
	final String gamePackageName;
	final InvitedFriendStore friendFilter;
	private View.OnClickListener itemClickListener;

	FriendsAdapter(Context context, TreeMap sections, String gamePackageName, InvitedFriendStore friendFilter) {
		this.context = context;
		this.sections = sections;
		this.gamePackageName = gamePackageName;
		this.friendFilter = friendFilter;
	}

	void setItemClickListener(View.OnClickListener listener) {
		itemClickListener = listener;
	}

	@Override
	public int getCount() {
		int count = 0;
		for (Object section : sections.values()) {
			int size = ((List) section).size();
			count += size == 0 ? 0 : size + 1;
		}
		return count;
	}

	/** The section's title for a header row, the FriendInfo for a friend row, else null. */
	@Override
	public Object getItem(int position) {
		// TreeMap walks sections in key order. With sizes 2, 0 and 3, position 3 is the third
		// section's header and positions 4 to 6 are its friends.
		for (Object entry : sections.entrySet()) {
			List friends = (List) ((Map.Entry) entry).getValue();
			if (friends.isEmpty()) {
				continue;
			}
			if (position == 0) {
				return ((Map.Entry) entry).getKey();
			}
			if (position <= friends.size()) {
				return friends.get(position - 1);
			}
			position -= friends.size() + 1;
		}
		// A position past the last row gives null.
		return null;
	}

	boolean isSectionHeader(int position) {
		// Relies on the section keys being Strings.
		return getItem(position) instanceof String;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = new TextView(context);
		Object item = getItem(position);
		if (item instanceof FriendInfo) {
			FriendInfo friend = (FriendInfo) item;
			row.setText(friend.nick);
			row.setTag(friend);
			// A disabled row takes no clicks, so only friends not yet invited can be picked.
			row.setEnabled(!friend.isInvited(friendFilter, gamePackageName));
			row.setOnClickListener(itemClickListener);
		} else {
			row.setText((String) item);
		}
		return row;
	}
}
