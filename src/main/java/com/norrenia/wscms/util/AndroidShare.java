package com.norrenia.wscms.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrenia.wscms.R;
import com.norrenia.wscms.util.tplogin.ThirdPartManager;
import com.norrenia.wscms.util.tplogin.ThirdPartManager.Impl_Type;

/**
 * The share dialog: lists the places a page can be shared to and hands the pick to
 * ThirdPartManager. Closing it, by a pick or not, lets the next share open a dialog again.
 */
public class AndroidShare extends Dialog {
	/**
	 * The three arrays run in parallel: index i of TYPES, FLAGS and LABELS is one row. They must
	 * keep the same length and order.
	 */
	private static final Impl_Type[] TYPES = {Impl_Type.Wechat, Impl_Type.Wechat_FRIENDS, Impl_Type.QQ,
			Impl_Type.QQ_ZONE, Impl_Type.WeiBo};
	/** Basic_Info.flag of each target: the second place of one service (moments, Qzone). */
	private static final boolean[] FLAGS = {false, true, false, true, false};
	private static final int[] LABELS = {R.string.share_wechat, R.string.share_wechat_moments, R.string.share_qq,
			R.string.share_qzone, R.string.share_weibo};

	public AndroidShare(final Context context, final ThirdPartManager.Basic_Info info) {
		super(context);
		LinearLayout list = new LinearLayout(context);
		list.setOrientation(LinearLayout.VERTICAL);
		// 12dp in pixels, truncated; the rows use it once vertically and twice at the sides.
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		TextView title = new TextView(context);
		title.setText(R.string.share_title);
		title.setTextSize(18);
		title.setTypeface(Typeface.DEFAULT_BOLD);
		title.setPadding(pad * 2, pad * 2, pad * 2, pad);
		list.addView(title);
		for (int i = 0; i < TYPES.length; i++) {
			final int which = i;
			TextView item = new TextView(context);
			item.setText(LABELS[i]);
			item.setTextSize(16);
			item.setGravity(Gravity.CENTER_VERTICAL);
			item.setPadding(pad * 2, pad, pad * 2, pad);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The one info object is shared by every row and changed in place, so flag is
					// set just before each forward.
					info.flag = FLAGS[which];
					ThirdPartManager.getInstance().ForwardTo(context, TYPES[which], info);
					dismiss();
				}
			});
			list.addView(item);
		}
		setContentView(list);
		// Runs on every close, a pick, back or a tap outside, so the sharing flag is always
		// cleared.
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				ThirdPartManager.getInstance().setSharingFlag(false);
			}
		});
	}
}
