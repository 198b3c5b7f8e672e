/*
 * Fills a message layout by view id: a title, a text and a link text that becomes visible once
 * set, plus visibility of the whole view, where hiding uses GONE so the view takes no space.
 */
package com.zalneria.poser.view;

import android.view.View;
import android.widget.TextView;

import com.zalneria.poser.R;

public class MessageViewWrapper {
	private final View view;

	public MessageViewWrapper(View view) {
		this.view = view;
	}

	public void setTitle(int textId) {
		setText(R.id.message_title, textId);
	}

	public void setText(int textId) {
		setText(R.id.message_text, textId);
	}

	public void showLinkText(int textId) {
		setText(R.id.message_link, textId).setVisibility(View.VISIBLE);
	}

	public void setVisible(boolean visible) {
		view.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	private TextView setText(int viewId, int textId) {
		TextView text = view.findViewById(viewId);
		text.setText(textId);
		return text;
	}
}
