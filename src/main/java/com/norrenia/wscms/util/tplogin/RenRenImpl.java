/*
 * Empty class; ThirdPartManager keeps one instance outside its type map.
 */
package com.norrenia.wscms.util.tplogin;

public class RenRenImpl {
}
