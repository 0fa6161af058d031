/*
 * Shows an article and its comment bar. onCreate puts the fragment class name in the intent, lets
 * the parent activity build the fragment, then gives the fragment a video player and makes the
 * title bar's right text scroll to the comments. createContentView adds the bottom bar beside the
 * fragment's container. The bar's send, favourite and share buttons each use the article's nid
 * from the intent extra. A comment tapped in the list sets replyTo through onPersonCommentClick,
 * so the next send goes out as a reply; a successful send clears the box and replyTo and asks the
 * fragment to reload its comments.
 */
package com.norrenia.wenshancms.act;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.norrenia.core.common.act.WhiteTopBarActivity;
import com.norrenia.core.exception.ApiException;
import com.norrenia.core.network.datarequest.DataRequest;
import com.norrenia.thirdloginandshare.share.ShareContent;
import com.norrenia.thirdloginandshare.share.ShareFactory;
import com.norrenia.thirdloginandshare.share.SharePlatform;
import com.norrenia.videoijkplayer.VideoPlayView;
import com.norrenia.wenshancms.App;
import com.norrenia.wenshancms.R;
import com.norrenia.wenshancms.bean.CommentRequestData;
import com.norrenia.wenshancms.business.MyStoreHelper;
import com.norrenia.wenshancms.business.NewsCommentHelper;
import com.norrenia.wenshancms.frag.NewsDetailsWebFragment;
import com.norrenia.wenshancms.login.Account;
import com.norrenia.wenshancms.view.SharePopupwindow;

/**
 * An article: NewsDetailsWebFragment, whose arguments are the intent's extras (the nid and the
 * visitor count), with the video player it plays in. The title bar's right text is the comment
 * count, a tap on it scrolls to the comments. The comment box under the article sends a comment,
 * or a reply to the comment tapped in the list, and then the comments are loaded again; beside it
 * the article is added to the favourites or shared.
 */
public class NewsDetailsWebActivity extends WhiteTopBarActivity {
    protected NewsDetailsWebFragment detailsFragment;
    protected View bottomBar;
    private EditText commentEdit;
    private CommentRequestData replyTo;
    private SharePopupwindow sharePopupwindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate runs. The fragment it yields is cast to NewsDetailsWebFragment
        // below, so any name returned by getFragmentName must be that class or a subclass.
        getIntent().putExtra(KEY_FRAGMENT_NAME, getFragmentName());
        super.onCreate(savedInstanceState);
        detailsFragment = (NewsDetailsWebFragment) fragment;
        // This can only happen after super.onCreate, because that is when the inherited fragment
        // field gets its value.
        detailsFragment.initFragmentData(new VideoPlayView(this));
        getTopBarRightText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detailsFragment.scrollToCommentPosition();
            }
        });
    }

    /**
     * Subclasses such as the live page override this to show another fragment under the same bars.
     */
    protected String getFragmentName() {
        return NewsDetailsWebFragment.class.getName();
    }

    @Override
    protected int createContentView() {
        // The bar is added to the parent of the container that super returns, so it sits beside
        // the fragment and not inside it. The container id is returned unchanged.
        int containerId = super.createContentView();
        ViewGroup root = (ViewGroup) findViewById(containerId).getParent();
        bottomBar = getLayoutInflater().inflate(R.layout.news_details_bottom_bar, root, false);
        root.addView(bottomBar);
        commentEdit = (EditText) bottomBar.findViewById(R.id.et_news_comment);
        // One listener serves all three buttons. Any id other than send or favourite is treated as
        // share, and the tapped view becomes the popup's anchor.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.tv_send_comment) {
                    sendComment();
                } else if (v.getId() == R.id.tv_news_store) {
                    storeNews();
                } else {
                    share(v);
                }
            }
        };
        bottomBar.findViewById(R.id.tv_send_comment).setOnClickListener(listener);
        bottomBar.findViewById(R.id.tv_news_store).setOnClickListener(listener);
        bottomBar.findViewById(R.id.tv_news_share).setOnClickListener(listener);
        return containerId;
    }

    /**
     * Returns 0 when the intent carries no nid, and every request here then goes out with nid 0.
     */
    private long getNid() {
        return getIntent().getLongExtra(NewsDetailsWebFragment.KEY_NEWS_NID, 0);
    }

    public void setRightText(String text) {
        getTopBarRightText().setText(text);
    }

    /** The next comment sent answers this one. */
    public void onPersonCommentClick(CommentRequestData data) {
        replyTo = data;
        commentEdit.setHint(data.getHintDescribe());
        commentEdit.requestFocus();
    }

    /**
     * Text that is only whitespace trims to empty and is refused with a toast before any request
     * is made.
     */
    private void sendComment() {
        String content = commentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "请输入评论内容", Toast.LENGTH_SHORT).show();
            return;
        }
        DataRequest.DataCallback<Boolean> callback = new DataRequest.DataCallback<Boolean>() {
            @Override
            public void onSuccess(boolean isAppend, Boolean sent) {
                // Only a true answer resets the text, the hint and replyTo. A false one keeps the
                // typed text in the box.
                if (sent) {
                    commentEdit.setText("");
                    commentEdit.setHint("写评论...");
                    replyTo = null;
                    detailsFragment.updateCommentData();
                } else {
                    Toast.makeText(NewsDetailsWebActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(ApiException e) {
                Toast.makeText(NewsDetailsWebActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        };
        NewsCommentHelper helper = new NewsCommentHelper(this);
        // Example: after onPersonCommentClick with cid 42, the next send calls
        // sendNewsPersonComment(nid, 42, content, content, ...). Once it succeeds, replyTo is null
        // and later sends are plain comments again.
        if (replyTo != null) {
            helper.sendNewsPersonComment(getNid(), replyTo.getCid(), content, content, callback);
        } else {
            helper.sendNewsComment(getNid(), content, callback);
        }
    }

    private void storeNews() {
        // getUser_2 gives null when no app account is signed in, so a visitor gets a toast and no
        // request is sent.
        Account user = App.getInstance().getUser_2();
        if (user == null) {
            Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
            return;
        }
        // autoStoreNews gets both the article nid and the user's id. The toast reflects only the
        // Boolean answer.
        new MyStoreHelper(this).autoStoreNews(getNid(), user.id, new DataRequest.DataCallback<Boolean>() {
            @Override
            public void onSuccess(boolean isAppend, Boolean stored) {
                Toast.makeText(NewsDetailsWebActivity.this, stored ? "已收藏" : "收藏失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFail(ApiException e) {
                Toast.makeText(NewsDetailsWebActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Shares the article's title, text and picture with its page on the server. */
    private void share(View anchor) {
        // The popup is built on the first share and then reused. Its listener reads the fragment's
        // share title, text and thumb at each click, not when the popup is built.
        if (sharePopupwindow == null) {
            sharePopupwindow = new SharePopupwindow(this);
            sharePopupwindow.setOnShareItemClickListener(new SharePopupwindow.OnShareItemClickListener() {
                @Override
                public void onShareItemClick(SharePlatform sharePlatform) {
                    ShareContent content = new ShareContent();
                    content.title = detailsFragment.getShareTitle();
                    content.disc = detailsFragment.getShareDiscrible();
                    content.thumb = detailsFragment.getShareThumb();
                    // Example: nid 123 gives the server root followed by /node/123.
                    content.url = App.getInstance().getBaseUrl() + "/node/" + getNid();
                    content.type = ShareContent.UrlType.WebPage;
                    ShareFactory.createShare(NewsDetailsWebActivity.this, sharePlatform).share(content);
                }
            });
        }
        sharePopupwindow.show(anchor);
    }
}
