package com.norrenia.procamera.busniness;

import com.norrenia.procamera.model.CommendEntry;

/**
 * What the comment popups ask of the screen that shows them. type 1: open the input for
 * (actId, replyId), its text going to the lister; 3: the copy/report menu of comment replyId
 * (text in title); 4: a comment was posted; 8: the comment list closed; 2 (with the entry): open
 * the replies of a comment.
 */
public interface OnDialogCallBack {
    void onCall(int type, long actId, long replyId, long sumReplyNumber, String title, OnCommendDialoglister lister);

    /**
     * The form carrying the whole entry, for type 2.
     */
    void onCall(int type, long actId, CommendEntry entry, OnCommendDialoglister lister);
}
