/*
 * Stand-in for ultra-pull-to-refresh (in.srain.cube.views.ptr, load-more fork), written from its
 * callers: a layout around one content view. Pulling the content down past the header starts a
 * refresh, pulling it up past the footer loads more; the handler says when each may start and does
 * the loading, and refreshComplete() puts the content back. Positions are set at once, without
 * animation.
 */
package in.srain.cube.views.ptr;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

public class PtrFrameLayout extends ViewGroup {

    /** Which pulls the layout takes. */
    public enum Mode {
        NONE, REFRESH, LOAD_MORE, BOTH
    }

    private static final int IDLE = 0;
    private static final int REFRESHING = 1;
    private static final int LOADING = 2;

    private final TextView header;
    private final TextView footer;
    private final int touchSlop;
    private final int labelHeight;
    private View content;
    private PtrHandler handler;
    private Mode mode = Mode.BOTH;
    private int status = IDLE;
    /** How far the content is moved: down (> 0) shows the header, up (< 0) the footer. */
    private int offset;
    /** The pull under way: 1 down, -1 up, 0 none. */
    private int pull;
    private float downY;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        labelHeight = (int) (50 * getResources().getDisplayMetrics().density);
        header = label("下拉刷新");
        footer = label("上拉加载更多");
        addView(header);
        addView(footer);
    }

    private TextView label(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.GRAY);
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, labelHeight));
        return view;
    }

    public void setContentView(View view) {
        if (content != null) {
            removeView(content);
        }
        content = view;
        addView(view, 0);
    }

    public void setPtrHandler(PtrHandler handler) {
        this.handler = handler;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    /**
     * Shows the header (or with isHeader false the footer) as working, as when a pull was
     * released, without calling the handler: the caller starts the loading itself. Does nothing
     * while a refresh or load is shown.
     */
    public void autoRefresh(boolean atOnce, boolean isHeader) {
        // atOnce is ignored and the header always jumps straight into place. The library animates
        // it there unless atOnce is true, and on arrival calls onRefreshBegin itself.
        if (status == IDLE) {
            show(isHeader ? REFRESHING : LOADING);
        }
    }

    /** Ends a refresh or a load and puts the content back. */
    public void refreshComplete() {
        status = IDLE;
        header.setText("下拉刷新");
        footer.setText("上拉加载更多");
        setOffset(0);
    }

    private void show(int working) {
        status = working;
        if (working == REFRESHING) {
            header.setText("正在刷新...");
            setOffset(labelHeight);
        } else {
            footer.setText("正在加载...");
            setOffset(-labelHeight);
        }
    }

    private void setOffset(int offset) {
        this.offset = offset;
        onLayout(false, getLeft(), getTop(), getRight(), getBottom());
        invalidate();
    }

    private boolean canRefresh() {
        return (mode == Mode.REFRESH || mode == Mode.BOTH) && handler.checkCanDoRefresh(this, content, header);
    }

    private boolean canLoadMore() {
        return (mode == Mode.LOAD_MORE || mode == Mode.BOTH) && handler instanceof PtrHandler2
                && ((PtrHandler2) handler).checkCanDoLoadMore(this, content, footer);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (content == null || handler == null || mode == Mode.NONE) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pull = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (pull == 0 && status == IDLE && Math.abs(dy) > touchSlop) {
                    if (dy > 0 && canRefresh()) {
                        pull = 1;
                    } else if (dy < 0 && canLoadMore()) {
                        pull = -1;
                    }
                    if (pull != 0) {
                        // The content lets go of the gesture that the layout now takes.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (pull != 0) {
                    int moved = (int) (dy / 2);
                    setOffset(pull > 0 ? Math.max(0, moved) : Math.min(0, moved));
                    header.setText(offset >= labelHeight ? "释放立即刷新" : "下拉刷新");
                    footer.setText(-offset >= labelHeight ? "释放加载更多" : "上拉加载更多");
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pull != 0) {
                    boolean released = ev.getActionMasked() == MotionEvent.ACTION_UP;
                    int direction = pull;
                    pull = 0;
                    if (released && direction > 0 && offset >= labelHeight) {
                        show(REFRESHING);
                        handler.onRefreshBegin(this);
                    } else if (released && direction < 0 && -offset >= labelHeight) {
                        show(LOADING);
                        ((PtrHandler2) handler).onLoadMoreBegin(this);
                    } else {
                        refreshComplete();
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (content != null) {
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
        }
        int width = resolveSize(content == null ? 0 : content.getMeasuredWidth(), widthMeasureSpec);
        int height = resolveSize(content == null ? 0 : content.getMeasuredHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        if (content != null) {
            content.measure(exactWidth, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        header.measure(exactWidth, MeasureSpec.makeMeasureSpec(labelHeight, MeasureSpec.EXACTLY));
        footer.measure(exactWidth, MeasureSpec.makeMeasureSpec(labelHeight, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (content != null) {
            content.layout(0, offset, width, offset + height);
        }
        header.layout(0, offset - labelHeight, width, offset);
        footer.layout(0, height + offset, width, height + offset + labelHeight);
    }
}
