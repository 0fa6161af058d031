/*
 * Stand-in for the Tencent QQ open SDK (com.tencent.tauth.UiError): an error answer.
 */
package com.tencent.tauth;

public class UiError {
    public String errorMessage;
    public String errorDetail;
}
