package com.norrenia.procamera.busniness;

/**
 * Takes the text written in the comment input: id the video, refId the comment answered (-1 for
 * the video itself). Returns whether the input may close.
 */
public interface OnCommendDialoglister {
    boolean onParams(long id, long refId, String content);
}
