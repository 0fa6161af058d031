package com.norrenia.report.business;

/**
 * What is reported: the module it comes from and the kind of item (ReportManager maps each to the
 * server's source and type, and to its group of reasons).
 */
public enum ReportType {
    /**
     * Intents carry it serialized by name, so renaming a constant changes what is passed between
     * screens.
     */
    general_user,
    community_reply,
    paike_comment,
    cms_comment,
    live_personal_show,
    live_activity_show,
    community_thread,
    paike_content,
    cms_content
}
