/*
 * The constructor builds the two rows and registers this sheet as the parent's listener. Each row
 * position then becomes a call on the second listener: 0 goes to report, and any other position
 * goes to copy.
 */
package com.norrenia.lzcms.liveroom.view;

import android.content.Context;
import android.view.View;

import com.norrenia.thirdloginandshare.share.ShareContent;

/**
 * The sheet of a comment: 举报 (report) and 复制 (copy). The content names the comment for the
 * caller's actions.
 */
public class CommendOperPopupwindow extends BottomSelectedPopupwindow implements BottomSelectedPopupwindow.OnBottomItemClickListener {
    private ShareContent shareContent;
    private OnBottomItemClickListener2 listener2;

    public CommendOperPopupwindow(Context context) {
        super(context, "举报", "复制");
        // The rows must exist before the sheet is shown, and the parent builds them only on
        // request.
        initDataView();
        setOnBottomItemClickListener(this);
    }

    public void setShareContent(ShareContent shareContent) {
        this.shareContent = shareContent;
    }

    public void setOnReportItemClickListener2(OnBottomItemClickListener2 listener) {
        this.listener2 = listener;
    }

    @Override
    public void onItemClick(View v, int position) {
        // Without a second listener, a tap only closes the sheet, which the parent has already
        // done before calling here.
        if (listener2 == null) {
            return;
        }
        if (position == 0) {
            listener2.onReportItemClick(v);
        } else {
            listener2.onCopyItemClick(v);
        }
    }

    public interface OnBottomItemClickListener2 {
        void onReportItemClick(View v);

        void onCopyItemClick(View v);
    }
}
