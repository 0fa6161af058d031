/*
 * Immutable description of one reportable item, the same three values that GoReportActivity.start
 * takes; every field is final and is set only in the constructor.
 */
package com.norrenia.report.model;

import com.norrenia.report.business.ReportType;

/**
 * An item that can be reported: its type, id and title.
 */
public class ReportModel {
    private final ReportType reportType;
    private final long id;
    private final String title;

    public ReportModel(ReportType reportType, long id, String title) {
        this.reportType = reportType;
        this.id = id;
        this.title = title;
    }

    public ReportType getReportType() {
        return reportType;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
