package com.norrenia.coupon.bussiess;

import com.norrenia.coupon.model.CodeModel;

/**
 * The coupon screen as CouponManager drives it.
 */
public interface IScannerView {
    void showError(String msg);

    void showLoading();

    void hideLoading();

    /**
     * Gets the coupon as validated. useCodeSuccess reports a redemption that went through.
     */
    void getCodeInfoSuccess(CodeModel codeModel);

    void useCodeSuccess();
}
