/*
 * Extends RecyclerView so that a WebView nested in one of its items can take vertical drags before
 * the list does. On each intercepted touch it finds the first attached child holding the
 * recycler_web_id view and works out that WebView's rectangle in list coordinates. It then decides
 * whether the WebView should consume the move; when it should, the list declines to intercept.
 * latestY, direction and isWebViewScrolled are reset on ACTION_DOWN, updated on moves and read
 * back on ACTION_UP or ACTION_CANCEL.
 */
package com.norrenia.lscms.app.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.norrenia.lscms.app.R;

public class WebRecyclerView extends RecyclerView {

    private int scrollChildViewTop;
    private int scrollChildViewBottom;
    // 1:上滑
    private int direction = 1;
    private float latestY;
    private boolean isWebViewScrolled;
    private View webItemView;
    private Rect webViewRect;

    public WebRecyclerView(Context context) {
        super(context);
    }

    public WebRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WebRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        boolean isIntercept = super.onInterceptTouchEvent(event);
        boolean isWebIntercept = hasWebViewIntercept(event);
        // A true answer from the WebView check always stops interception, so the child keeps the
        // events; otherwise RecyclerView's own decision stands.
        return isWebIntercept ? false : isIntercept;
    }

    /**
     * 根据event事件  判断当前有webview的item 获取webview 判断是否允许滑动 和一些必要的滑动边界点
     *
     * @param event
     * @return ture 允许WebView滑动事件消费 false 不允许WebView滚动事件消费
     */
    private boolean hasWebViewIntercept(MotionEvent event) {

        boolean isWebScroll = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 按下时重置滑动方向和滑动状态
                latestY = getY();
                direction = 1;
                isWebViewScrolled = false;
                // fall through
            default:
                // Reached by ACTION_DOWN after its reset and by every move; only ACTION_UP and
                // ACTION_CANCEL skip this branch.
                int index = getWebViewIndex();
                //判断item是否有webView   有则统计数据,处理相应的滑动
                if (index != -1) {
                    webItemView = getChildAt(index);

                    WebView webView = (WebView) webItemView.findViewById(R.id.recycler_web_id);
                    isWebScroll = definiedDragAction(index, webView, event);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // On release the answer repeats the last move's decision, so the lift that ends a
                // WebView drag is not intercepted either; the flag is then cleared for the next
                // gesture.
                isWebScroll = isWebViewScrolled;
                isWebViewScrolled = false;
                break;
        }
        return isWebScroll;

    }

    private boolean definiedDragAction(int index, WebView webView, MotionEvent event) {
        // 获取webView在当前拖拽的item中的区域
        int webViewLeft = webItemView.getLeft() + webView.getLeft();
        int webViewTop = webItemView.getTop() + webView.getTop();
        int webViewRight = webViewLeft + webView.getWidth();
        int webViewBottom = webViewTop + webView.getHeight();
        boolean isWebViewScroll = false;

        // 1. webview顶部没有滑出屏幕上方
        if (webViewTop > 0) {
            isWebViewScroll = false;
        } else {
            // 2. webview底部处在屏幕内 不响应事件
            if (webViewBottom <= getHeight() - getPaddingBottom()) {
                isWebViewScroll = false;
            } else {
                Log.e("TAG", "bottom === " + webViewBottom);
                if (null == webViewRect) {
                    webViewRect = new Rect();
                }
                //重置webview区域
                webViewRect.set(webViewLeft, webViewTop, webViewRight, webViewBottom);
                // Touches outside the WebView's rectangle never go to the WebView, even while it
                // overflows the list.
                boolean isDoAction = webViewRect.contains((int) event.getX(), (int) event.getY());
                // 判断滑动方向
                if (latestY != 0) {
                    if (event.getY() - latestY > 0) {
                        // 向下滑
                        direction = -1;
                    } else if (event.getY() - latestY < 0) {
                        // 向上滑
                        direction = 1;
                    }
                }
                latestY = event.getY();
                if (isDoAction) {
                    // webView已滑到边界时不再消费滑动事件
                    boolean boolScrollToEnd = false;
                    if (direction > 0) {
                        boolScrollToEnd = isScrollToEnd(webView);
                    } else {
                        boolScrollToEnd = isScrollToStart(webView);
                    }
                    // The WebView loses the drag at the edge it is moving toward, unless its top
                    // is exactly 0 and its content is not at the end. Example: swiping down with
                    // scrollY 0 and webViewTop -40 makes boolScrollToEnd true with top != 0, so
                    // isDoAction becomes false and the list scrolls. With top exactly 0 and
                    // content not at the end, the WebView keeps the drag.
                    isDoAction = !(boolScrollToEnd && (webViewTop != 0 || isScrollToEnd(webView)));
                }
                isWebViewScroll = isDoAction;
                Log.e("TAG", "webRect === " + webViewRect.toString());
                Log.e("TAG", "direction === " + direction);
                Log.e("TAG", "isWebScroll === " + isWebViewScroll);
                isWebViewScrolled = isWebViewScroll;
            }
        }
        return isWebViewScroll;
    }

    private boolean isScrollToEnd(WebView webView) {

        // Content height is scaled into screen pixels; for example, 1000 at scale 2 gives 2000, so
        // an 800-pixel-tall WebView counts as at the end once scrollY reaches 1200.
        float contentHeight = (float) Math.floor(webView.getContentHeight() * webView.getScale());
        Log.e("TAG", "web view === " + webView + "  web scroll y == " + webView.getScrollY());
        return webView.getScrollY() >= (contentHeight - webView.getHeight());
    }

    private boolean isScrollToStart(WebView webView) {

        return webView.getScrollY() == 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scrollChildViewTop = (null != webItemView) ? webItemView.getTop() : 0;
        scrollChildViewBottom = (null != webItemView) ? webItemView.getBottom() : 0;
        return super.onTouchEvent(event);
    }

    /**
     * 获取包含webView的item的索引，没有则返回-1
     */
    private int getWebViewIndex() {
        // Only the first such child is returned, so any later child with a WebView is ignored.
        int index = -1;
        for (int i = 0; i < getChildCount(); i++) {
            // 判断当前索引的item有无webView
            View itemView = getChildAt(i);
            WebView webView = (WebView) itemView.findViewById(R.id.recycler_web_id);
            if (webView != null) {
                index = i;
                break;
            }
        }
        return index;
    }


}
