/*
 * Shows a full-screen popup anchored to the bottom, with share targets plus follow, black-number
 * and report entries. The popup is inflated and wired once, in the constructor. Every tap on a
 * wired view first dismisses the popup. Share, follow and black-number taps then go to the
 * listener passed in, and report opens the report screen with the stored ReportModel. setAttention
 * rewrites the follow entry's label and top icon, so it relies on views that init has already
 * looked up.
 */
package com.norrenia.procamera.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norrenia.procamera.R;
import com.norrenia.report.activity.GoReportActivity;
import com.norrenia.report.model.ReportModel;

public class BlackNumSharePopupWindow implements OnClickListener {
	protected Context context;
	protected View popContainer;
	protected PopupWindow popupWindow;
	private TextView shareQQ, shareWB, shareWx, shareFriend, cancelText;
	private TextView textAttention, textBlackNum, textReport;
	private OnClickListener onClickListener;
	/**
	 * Starts false and changes only through setAttention, so the follow entry keeps its layout
	 * text until that is called.
	 */
	private boolean isAttention = false;

	protected ReportModel reportModel;

	public BlackNumSharePopupWindow(Context context, ReportModel reportModel, OnClickListener onClickListener) {
		this.context = context;
		this.reportModel = reportModel;
		this.onClickListener = onClickListener;
		init();
	}

	public void setOnClickListener(OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	public boolean isAttention() {
		return isAttention;
	}

	/**
	 * The followed state shows the 已关注 label, the other state shows 关注, and each places its icon
	 * in the top compound slot.
	 */
	public void setAttention(boolean attention) {
		isAttention = attention;
		if (isAttention) {
			textAttention.setText("已关注");

			Drawable drawable = context.getResources().getDrawable(R.drawable.icon_report);
			// setCompoundDrawables does not size drawables itself, so without these bounds the
			// icon would not be drawn.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			textAttention.setCompoundDrawables(null, drawable, null, null);
		} else {
			Drawable drawable = context.getResources().getDrawable(R.drawable.icon_attention);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			textAttention.setCompoundDrawables(null, drawable, null, null);
			textAttention.setText("关注");
		}
	}

	private void init() {
		// The layout is inflated with no parent, so its root layout params are not applied; the
		// popup sizes it explicitly below.
		popContainer = LayoutInflater.from(context).inflate(R.layout.item_black_num_share_popupwindow_layout, null);
		initView(popContainer);
		popupWindow = new PopupWindow(popContainer);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LayoutParams.MATCH_PARENT);
		popupWindow.setAnimationStyle(R.style.UpInDownOutPopupStyle);
		// A non-null background is set because older platform versions need one before outside
		// touches and the back key dismiss a PopupWindow.
		Drawable drawable = context.getResources().getDrawable(R.color.transparent);
		popupWindow.setBackgroundDrawable(drawable);
	}

	private void initView(View v) {
		shareQQ = (TextView) v.findViewById(R.id.share_qq);
		shareWB = (TextView) v.findViewById(R.id.share_wb);
		shareWx = (TextView) v.findViewById(R.id.share_wx);
		shareFriend = (TextView) v.findViewById(R.id.share_wxfriends);
		cancelText = (TextView) v.findViewById(R.id.btn_cancel);

		textAttention = (TextView) v.findViewById(R.id.text_attention);
		textBlackNum = (TextView) v.findViewById(R.id.text_black_num);
		textReport = (TextView) v.findViewById(R.id.text_report);
		shareQQ.setOnClickListener(this);
		shareWB.setOnClickListener(this);
		shareWx.setOnClickListener(this);
		shareFriend.setOnClickListener(this);
		cancelText.setOnClickListener(this);

		textAttention.setOnClickListener(this);
		textBlackNum.setOnClickListener(this);
		textReport.setOnClickListener(this);
		// This id matches no branch in onClick, so tapping the empty area only dismisses the
		// popup.
		v.findViewById(R.id.empty_view).setOnClickListener(this);
	}

	public void show(View parent) {
		// The parent view supplies only the window token; the popup sits at the bottom with no
		// offset.
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	@Override
	public void onClick(View v) {
		// Dismissing before the id check means the forwarded listener always sees the popup
		// already closed.
		dismiss();
		int i1 = v.getId();
		if (i1 == R.id.share_qq||i1 == R.id.share_wb||i1== R.id.share_wx||i1== R.id.share_wxfriends||i1== R.id.text_attention
				||i1== R.id.text_black_num) {
			// There is no null check here, so a listener must be set through the constructor or
			// setOnClickListener before these taps.
			onClickListener.onClick(v);
		} else if (i1== R.id.text_report) {
			// reportModel must be non-null when the report entry is tapped.
			GoReportActivity.start(context, reportModel.getReportType(), reportModel.getId(), reportModel.getTitle());
		} else if (i1== R.id.btn_cancle) {
			dismiss();
		}
	}

}
