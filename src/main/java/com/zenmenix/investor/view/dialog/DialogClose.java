/*
 * A subclass of DialogAnnouncement that adds nothing and behaves exactly like it.
 */
package com.zenmenix.investor.view.dialog;

import android.content.Context;

/**
 * 直播间里"公告"按钮打开的公告对话框，与 DialogAnnouncement 相同。
 */
public class DialogClose extends DialogAnnouncement {

	public DialogClose(Context context) {
		super(context);
	}
}
