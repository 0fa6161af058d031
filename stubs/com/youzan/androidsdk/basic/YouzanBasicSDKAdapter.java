/*
 * Stand-in for the Youzan SDK's adapter of its basic edition (the shop in a web page, which is all
 * that the stand-in offers). It carries nothing.
 */
package com.youzan.androidsdk.basic;

public class YouzanBasicSDKAdapter {
}
