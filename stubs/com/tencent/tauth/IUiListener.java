/*
 * Stand-in for the Tencent QQ open SDK (com.tencent.tauth.IUiListener): the answer to a sign-in
 * or a share.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
