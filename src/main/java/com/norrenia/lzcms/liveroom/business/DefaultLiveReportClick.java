/*
 * Opens the report screen for a live show when the report control is clicked. It picks the
 * activity-show or personal-show report type from isLiveService and takes the content id and title
 * from the supplied callback.
 */
package com.norrenia.lzcms.liveroom.business;

import android.content.Context;
import android.view.View;

import com.norrenia.report.activity.GoReportActivity;
import com.norrenia.report.business.ReportType;

/**
 * 直播举报
 *
 */
public class DefaultLiveReportClick extends AbsLoginCheckReportClick {
    private IReportContentIdCall reportContentIdCall;
    private boolean isLiveService;//true 直播间  false  个人直播

    public DefaultLiveReportClick(Context context, boolean isLiveService, IReportContentIdCall reportContentIdCall) {
        super(context);
        this.isLiveService = isLiveService;
        this.reportContentIdCall = reportContentIdCall;
    }

    @Override
    public void onReportClick(View v) {
        // Any exception, including one from a null callback, is printed and swallowed, so a failed
        // click opens nothing.
        try {
            ReportType reportType = ReportType.live_activity_show;
            if (!isLiveService) {
                reportType = ReportType.live_personal_show;
            }

            GoReportActivity.start(context, reportType,
                    reportContentIdCall.getReportContentId(),
                    reportContentIdCall.getReportContentTitle());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取业务数据
     */
    public interface IReportContentIdCall {
        /**
         * Read at click time rather than at construction, so the id and title match whatever
         * content is showing then.
         */
        long getReportContentId();

        String getReportContentTitle();
    }
}
