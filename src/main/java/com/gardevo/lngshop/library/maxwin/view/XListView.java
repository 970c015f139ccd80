package com.gardevo.lngshop.library.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.gardevo.lngshop.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A ListView with a pull-to-refresh header row at position 0 and a load-more footer. Pulling the
 * header down past its full height and releasing calls onRefresh(id); a tap on the footer or
 * scrolling to the end calls onLoadMore(id). Neither starts again until stopRefresh/stopLoadMore.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
    private IXListViewListener mListViewListener;
    private int mListenerId;

    private View mHeaderContent;
    private TextView mHeaderHint;
    private TextView mHeaderTime;
    /** Height at which a release refreshes, taken from the header layout. */
    private int mHeaderContentHeight;
    private boolean mPullRefreshing = false;
    private float mLastY = -1;

    private View mFooterContent;
    private TextView mFooterHint;
    private boolean mEnablePullLoad = false;
    private boolean mPullLoading = false;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View header = inflater.inflate(R.layout.xlistview_header, null);
        mHeaderContent = header.findViewById(R.id.xlistview_header_content);
        mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
        mHeaderTime = (TextView) header.findViewById(R.id.xlistview_header_time);
        mHeaderContentHeight = mHeaderContent.getLayoutParams().height;
        setHeaderHeight(0);
        // Neither row is selectable, so item clicks only ever report data rows.
        addHeaderView(header, null, false);

        View footer = inflater.inflate(R.layout.xlistview_footer, null);
        mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
        mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
        mFooterContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        mFooterContent.setVisibility(View.GONE);
        addFooterView(footer, null, false);

        super.setOnScrollListener(this);
    }

    /**
     * The id is passed back to the listener's onRefresh/onLoadMore.
     */
    public void setXListViewListener(IXListViewListener listener, int id) {
        mListViewListener = listener;
        mListenerId = id;
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /** Shows the current time as the time of the last refresh. */
    public void setRefreshTime() {
        mHeaderTime.setText(getContext().getString(R.string.xlistview_header_last_time,
                new SimpleDateFormat("MM-dd HH:mm").format(new Date())));
    }

    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            setRefreshTime();
            mHeaderHint.setText(R.string.xlistview_header_hint_normal);
            setHeaderHeight(0);
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterHint.setText(R.string.xlistview_footer_hint_normal);
        }
    }

    /** Hides the footer's hint; scrolling to the end still loads more while enabled. */
    public void loadMoreHide() {
        mFooterContent.setVisibility(View.GONE);
    }

    public void loadMoreShow() {
        mFooterContent.setVisibility(View.VISIBLE);
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
        lp.height = Math.max(height, 0);
        mHeaderContent.setLayoutParams(lp);
    }

    private void startLoadMore() {
        if (mEnablePullLoad && !mPullLoading && !mPullRefreshing) {
            mPullLoading = true;
            mFooterHint.setText(R.string.xlistview_footer_hint_loading);
            if (mListViewListener != null) {
                mListViewListener.onLoadMore(mListenerId);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                int height = mHeaderContent.getLayoutParams().height;
                // At the top of the list a downward pull grows the header (with resistance).
                if (!mPullRefreshing && getFirstVisiblePosition() == 0 && (height > 0 || deltaY > 0)) {
                    setHeaderHeight(height + (int) (deltaY / 1.8f));
                    mHeaderHint.setText(mHeaderContent.getLayoutParams().height > mHeaderContentHeight ?
                            R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
                    setSelection(0);
                    return true;
                }
                break;
            default:
                // Release: a header pulled past its full height refreshes and stays open until
                // stopRefresh; otherwise it closes.
                mLastY = -1;
                if (!mPullRefreshing && mHeaderContent.getLayoutParams().height > mHeaderContentHeight) {
                    mPullRefreshing = true;
                    mHeaderHint.setText(R.string.xlistview_header_hint_loading);
                    setHeaderHeight(mHeaderContentHeight);
                    if (mListViewListener != null) {
                        mListViewListener.onRefresh(mListenerId);
                    }
                } else if (!mPullRefreshing) {
                    setHeaderHeight(0);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A scroll that comes to rest with the footer row showing loads more.
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && getCount() > getHeaderViewsCount() + getFooterViewsCount()
                && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
