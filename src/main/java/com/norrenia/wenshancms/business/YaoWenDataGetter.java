/*
 * Builds the main news feed page by page from several JSON endpoints, mixing special-topic items
 * and one advert into the news, and keeps page 0 as a per-account cache file. Page 0 fetches
 * pinned topics, the topic pool, pinned headlines, the news page and the advert list. Later pages
 * fetch only news and reuse the topic pool, advert list, pinned count and page size kept in fields
 * by earlier calls. So page 0 must load first for topics and adverts to appear on later pages.
 * Work runs on an IO thread, and callbacks run on the main thread.
 */
package com.norrenia.wenshancms.business;

import android.content.Context;
import android.text.TextUtils;

import com.norrenia.core.exception.ApiException;
import com.norrenia.core.file.FileUtil;
import com.norrenia.core.network.HttpParameters;
import com.norrenia.core.network.HttpUtil;
import com.norrenia.core.network.datarequest.DataRequest;
import com.norrenia.wenshancms.App;
import com.norrenia.wenshancms.bean.ADNews;
import com.norrenia.wenshancms.bean.INewsData;
import com.norrenia.wenshancms.bean.NewsData;
import com.norrenia.wenshancms.bean.SpecialTopicNewsData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class YaoWenDataGetter extends BaseHttpGetter implements IGetNews {

	private static final String DIR = "all";
	private static final String FILE_NAME = "YaoWenData_wenshan.txt";

	private String apiSpecialTop = "services/app_specil_topic_top.json";
	private String apiSpecial = "services/app_specil_topic.json";
	private String apiNewsTop = "services/service_news_top.json";
	private String apiNews = "services/sevice_news_list.json";
	private String apiAD = "services/app_ad_mainnews.json";
	/**
	 * Filled on page 0 and consumed from the front as topics are inserted, so each topic appears
	 * at most once until page 0 reloads it.
	 */
	private ArrayList<INewsData> specialNewsList;
	private ArrayList<ADNews> adNewsList;
	/**
	 * Item count of the first news page, reused as the page size for offsets on later pages.
	 */
	private int currentRealPageSize = 0;
	private int topNewsCount = 0;
	public boolean isReadCache;

	public YaoWenDataGetter(Context context) {
		super(context);
	}

	private void saveCacheFile(ArrayList<INewsData> newsDatas) {
		FileUtil.saveFileByAccountId(context, FILE_NAME, DIR, newsDatas);
	}

	/**
	 * FileUtil keys the file by account, and the unchecked cast assumes saveCacheFile wrote it.
	 */
	private ArrayList<INewsData> readCacheFile() {
		return (ArrayList<INewsData>) FileUtil.getFileByAccountId(context, FILE_NAME, DIR);
	}

	public void setReadCache(boolean isReadCache) {
		this.isReadCache = isReadCache;
	}

	@Override
	public void getNewsList(final int page, final DataRequest.DataCallback<List<INewsData>> callback) {
		// The cache read and the network load below both start, so for page 0 the callback can get
		// onSuccess twice, both with isLoadMore false.
		if (isReadCache && page == 0) {
			Observable.just(null).observeOn(Schedulers.io()).map(new Func1<Object, ArrayList<INewsData>>() {
				@Override
				public ArrayList<INewsData> call(Object o) {
					ArrayList<INewsData> list = null;
					try {
						list = readCacheFile();
					} catch (Exception e) {
						e.printStackTrace();
					}
					return list;
				}
			}).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ArrayList<INewsData>>() {
				@Override
				public void call(ArrayList<INewsData> list) {
					// A missing or unreadable cache gives null and is skipped silently.
					if (callback != null && list != null) {
						callback.onSuccess(false, list);
					}
				}
			});
		}

		Observable.just(page).observeOn(Schedulers.io()).map(new Func1<Integer, ArrayList<INewsData>>() {
			@Override
			public ArrayList<INewsData> call(Integer curPage) {
				ArrayList<INewsData> newsDatas = new ArrayList<INewsData>();

				if (curPage == 0) {
					// 置顶特别关注
					{
						String url = App.getInstance().getServiceAPI().makeUrl(apiSpecialTop);
						// These feed requests pass a null token.
						String res = HttpUtil.executeGet(url, new HttpParameters(), null);
						try {
							if (!TextUtils.isEmpty(res)) {
								JSONArray array = new JSONArray(res);
								if (array != null) {
									for (int i = 0; i < array.length(); i++) {
										SpecialTopicNewsData specialTopicNewsData = new SpecialTopicNewsData(array.optJSONObject(i));
										specialTopicNewsData.setTopSpecial(true);
										newsDatas.add(specialTopicNewsData);
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// 列表
					{
						String url = App.getInstance().getServiceAPI().makeUrl(apiSpecial);
						String res = HttpUtil.executeGet(url, new HttpParameters(), null);
						try {
							// An empty or malformed response throws JSONException, which is
							// caught, and specialNewsList then keeps its earlier contents.
							JSONArray array = new JSONArray(res);
							if (array != null) {
								specialNewsList = new ArrayList<>();
								for (int i = 0; i < array.length(); i++) {
									SpecialTopicNewsData specialTopicNewsData = new SpecialTopicNewsData(array.optJSONObject(i));
									specialNewsList.add(specialTopicNewsData);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// 置顶头条
					{
						String url = App.getInstance().getServiceAPI().makeUrl(apiNewsTop);
						String res = HttpUtil.executeGet(url, new HttpParameters(), null);
						try {
							if (!TextUtils.isEmpty(res)) {
								JSONArray array = new JSONArray(res);
								if (array != null) {
									//置顶新闻个数 用来使用计算新闻列表请求第一页的偏移量offset
									topNewsCount = array.length();
									for (int i = 0; i < array.length(); i++) {
										NewsData newsData = new NewsData(array.optJSONObject(i));
										newsData.setTopNews(true);
										newsDatas.add(newsData);
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

				// 列表新闻
				{
					// Each news page is requested with 20 items.
					String url = App.getInstance().getServiceAPI().makeUrl(apiNews, "page", String.valueOf(curPage), "pagesize", String.valueOf(20));
					String res = HttpUtil.executeGet(url, new HttpParameters(), null);
					try {
						JSONArray array = new JSONArray(res);
						if (array != null) {

							int newsListSize = 0;
							// Page 0 resets the page size to what it actually returned, and later
							// pages keep using that size even when they return fewer items.
							if (currentRealPageSize == 0 || curPage == 0) {
								newsListSize = array.length();
							} else {
								newsListSize = currentRealPageSize;
							}
							currentRealPageSize = newsListSize;

							// startIndex is this page's first position in the whole feed modulo 8,
							// counting pinned headlines. Example: size 20, 3 pinned, page 2 gives
							// (40+3)%8 = 3, so topics go before items i=5 and i=13.
							int startIndex = (curPage * newsListSize + topNewsCount) % 8;
							for (int i = 0; i < array.length(); i++) {
								NewsData newsData = new NewsData(array.optJSONObject(i));

								// The (curPage + i) != 0 test stops a topic being placed before
								// the very first news item of page 0.
								if (specialNewsList != null && specialNewsList.size() > 0 && ((startIndex + i) % 8) == 0 && (curPage + i) != 0) {
									INewsData data = specialNewsList.remove(0);
									if (data != null) {
										newsDatas.add(data);
									}
								}

								newsDatas.add(newsData);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				if (curPage == 0) {
					// 广告news
					{
						String url = App.getInstance().getServiceAPI().makeUrl(apiAD);
						String res = HttpUtil.executeGet(url, new HttpParameters(), null);
						try {
							JSONArray array = new JSONArray(res);
							if (array != null) {
								adNewsList = new ArrayList<>();
								for (int i = 0; i < array.length(); i++) {
									ADNews n_ADNews = new ADNews(array.optJSONObject(i));
									adNewsList.add(n_ADNews);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

				// One advert is appended at the end of a non-empty page. Page n gets
				// adNewsList[n], and pages past the list's end reuse its last entry.
				if (newsDatas.size() > 0 && adNewsList != null && adNewsList.size() > 0) {
					if (curPage < adNewsList.size()) {
						newsDatas.add(adNewsList.get(curPage));
					} else {
						newsDatas.add(adNewsList.get(adNewsList.size() - 1));
					}
				}

				// Only a non-empty page 0 is cached, so a failed refresh does not overwrite an
				// earlier cache.
				if (curPage == 0) {
					if (newsDatas != null && newsDatas.size() > 0) {
						saveCacheFile(newsDatas);
					}
				}
				return newsDatas;
			}
		}).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ArrayList<INewsData>>() {
			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable e) {
				if (callback != null) {
					// Most parse errors are caught inside the map. What reaches here is wrapped in
					// an ApiException.
					callback.onFail(new ApiException(e));
				}
			}

			@Override
			public void onNext(ArrayList<INewsData> iNewsDatas) {
				if (callback != null) {
					// page > 0 tells the callback this is a load-more result to append.
					callback.onSuccess(page > 0, iNewsDatas);
				}
			}
		});
	}

}
