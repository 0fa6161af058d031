package com.norrenia.wscms.business;

/**
 * The program's access to the content server.
 */
public interface AppApi {

	/** Told when App.Init has built the api. */
	public interface OnInitedListener {
		public void onAppApiInited();
	}

	/**
	 * Gives the api's signed-in account, which App.getUser_2 reads.
	 */
	public AccountApi getAccountApi();

	public String getServerHost();
}
