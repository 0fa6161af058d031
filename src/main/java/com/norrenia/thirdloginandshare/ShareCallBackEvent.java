package com.norrenia.thirdloginandshare;

/**
 * Posted on the RxBus when a share ends, whether it went through or was cancelled or failed.
 */
public class ShareCallBackEvent {
    /**
     * False for both a cancel and a failure, so subscribers cannot tell the two apart.
     */
    private final boolean shareSuccess;

    public ShareCallBackEvent(boolean shareSuccess) {
        this.shareSuccess = shareSuccess;
    }

    public boolean isShareSuccess() {
        return shareSuccess;
    }
}
