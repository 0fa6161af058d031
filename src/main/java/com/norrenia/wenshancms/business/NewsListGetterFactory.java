/*
 * An eagerly created singleton that returns a new NewsGetter for the given API path on every call,
 * so getters never share paging state.
 */
package com.norrenia.wenshancms.business;

import android.content.Context;

public class NewsListGetterFactory {
    private static NewsListGetterFactory instance = new NewsListGetterFactory();

    public static NewsListGetterFactory getInstance() {
        return instance;
    }

    private NewsListGetterFactory(){
    }

    public IGetNews getNewsGetter(Context context,String tag,String apiPath){
        return new NewsGetter(context,apiPath);
    }
}
