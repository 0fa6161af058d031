/*
 * Finds the lottery content for a column and then that content's lottery details from the content
 * CMS, caching each in a single shared instance. getLotteryContentDetailsInfo first gets the
 * content, cached or fetched, then reads its lottery_id field and requests the details with the
 * current token. goToLotteryWebPage opens the cached content, so it does nothing until the content
 * has loaded. All network calls block the calling thread.
 */
package com.norrenia.lscms.app.business;

import android.content.Context;
import android.os.Looper;

import com.norrenia.core.network.HttpParameters;
import com.norrenia.core.network.HttpUtil;
import com.norrenia.lscms.app.App;
import com.norrenia.lscms.app.model.ContentCmsEntry;
import com.norrenia.lscms.app.model.LotteryDetailsEntry;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

public class AppUserLotteryManager {
    /**
     * Created eagerly behind a private constructor, so every caller shares the same cached content
     * and details.
     */
    private static AppUserLotteryManager instance = new AppUserLotteryManager();
    private ContentCmsEntry lotteryContentInfo;
    private LotteryDetailsEntry lotteryDetailsInfo;
    private long lotteryColumnId;

    private AppUserLotteryManager() {
    }

    public static AppUserLotteryManager getInstance() {
        return instance;
    }

    public Observable<ContentCmsEntry> getLotteryContentInfo() {
        return getLotteryContentInfo(lotteryColumnId);
    }
    /**
     * The request runs when this method is called, not when the Observable is subscribed, and it
     * fetches only the first content of the column (page=1, size=1). Once content is cached, later
     * calls return it even when they pass a different column id. Emits null when total is 0, when
     * the first id is not positive, or when anything throws. A null result is not cached, so the
     * next call tries again.
     */
    public Observable<ContentCmsEntry> getLotteryContentInfo(long lotteryColumnId) {
        this.lotteryColumnId = lotteryColumnId;
        if(this.lotteryContentInfo==null){
            try {
                String url = App.getInstance().getmSession().getContentcmsServerUrl() + "/public/columns/" + lotteryColumnId
                        + "/contents?page=1&size=1";
                String res = HttpUtil.executeGet(url, new HttpParameters(), null);
                JSONObject resJson = new JSONObject(res);
                if (resJson.optInt("total") > 0) {
                    JSONArray dataArr = resJson.optJSONArray("data");
                    ContentCmsEntry contentCmsEntry = new Gson().fromJson(dataArr.optJSONObject(0).toString(), ContentCmsEntry.class);
                    if (contentCmsEntry.getId() > 0) {
                        this.lotteryContentInfo = contentCmsEntry;
                        return Observable.just(this.lotteryContentInfo);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return Observable.just(null);
        }else{
            return Observable.just(this.lotteryContentInfo);
        }
    }
    public Observable<LotteryDetailsEntry> getLotteryContentDetailsInfo(boolean isForceNet) {
        // Returns cached details unless isForceNet is true. Otherwise the fetch is deferred until
        // something subscribes.
        if (lotteryDetailsInfo!=null&&!isForceNet) {
            return Observable.just(this.lotteryDetailsInfo);
        }else{
            return Observable.create(new Observable.OnSubscribe<LotteryDetailsEntry>() {
                @Override
                public void call(Subscriber<? super LotteryDetailsEntry> subscriber) {
                    getLotteryContentInfo().subscribe(new Action1<ContentCmsEntry>() {
                        @Override
                        public void call(ContentCmsEntry contentCmsEntry) {
                            try {
                                // On the main looper this throws, and the catch below turns that
                                // into a null emission rather than a crash.
                                checkChildThread();
                                if(contentCmsEntry!=null){
                                    // A lottery_id that is not a String throws ClassCastException,
                                    // which is caught, and the subscriber gets null.
                                    String lotteryId = (String) contentCmsEntry.getFieldsMap().get("lottery_id");
                                    String url = App.getInstance().getmSession().getContentcmsServerUrl() + "/public/lotteries/"+lotteryId;
                                    String res = HttpUtil.executeGet(url, new HttpParameters(),App.getInstance().getCurrentToken());
                                    LotteryDetailsEntry entry = new Gson().fromJson(res, LotteryDetailsEntry.class);
                                    if(entry.getId()>0){
                                        lotteryDetailsInfo = entry;
                                        subscriber.onNext(lotteryDetailsInfo);
                                        return;
                                    }
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            // Every failure path ends here. The subscriber only ever receives
                            // onNext, never onCompleted or onError.
                            subscriber.onNext(null);
                        }
                    });
                }
            });
        }
    }

    public void goToLotteryWebPage(Context context) {
        if(lotteryContentInfo!=null){
            // The URL is the share prefix followed by the content id, so id 42 becomes the share
            // URL with 42 appended.
            lotteryContentInfo.setModeType(7);
            lotteryContentInfo.setUrl(App.getInstance().getContentShareUrl() + lotteryContentInfo.getId());
            new NewsDatailHelper(context).goDetail(lotteryContentInfo);
        }
    }


    public void checkChildThread() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            throw new IllegalStateException(
                    "Must be called from the child thread. Was: " + Thread.currentThread());
        }
    }

    public long getLotteryColumnId() {
        return lotteryColumnId;
    }

    public void setLotteryColumnId(long lotteryColumnId) {
        this.lotteryColumnId = lotteryColumnId;
    }
}
