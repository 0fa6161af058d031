package com.norrenia.wscms.ui;

import android.os.Handler;

import java.lang.ref.WeakReference;

/**
 * Handler that holds its owner weakly, so queued messages do not keep a finished view or
 * activity alive; getOwner returns null once the owner is collected.
 */
public abstract class WeakHandler<T> extends Handler {
	private final WeakReference<T> mOwner;

	public WeakHandler(T owner) {
		mOwner = new WeakReference<T>(owner);
	}

	/**
	 * Messages may outlive the owner, so handlers must check this for null.
	 */
	public T getOwner() {
		return mOwner.get();
	}
}
