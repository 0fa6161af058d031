/*
 * Callback for asking the implementer to refresh itself for a given integer type.
 */
package com.norrenia.wscms.util;

public interface MyPopListener {
	void refreshActivity(int type);
}
