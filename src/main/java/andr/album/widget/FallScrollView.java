/*
 * Lays out Folder tiles in a waterfall: each new tile goes to whichever column currently has the
 * smallest summed height in viewLength. A pull-to-refresh header sits above the columns, hidden by
 * a negative top margin equal to its height. Touch moves shift that margin and step mHeaderState
 * from PULL_TO_REFRESH to RELEASE_TO_REFRESH to REFRESHING. Lifting the finger in the release
 * state calls onHeaderRefresh, and the caller must then call endHeaderRefreshing to hide the
 * header. initItem and setColumns must run before setData or addData, because tiles need the image
 * loader and columns to go into.
 */
package andr.album.widget;

import andr.album.R;
import andr.album.bean.Folder;
import andr.album.utils.Graphic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class FallScrollView extends ScrollView {
        private Context context;
        /**
         * Number of columns in use; viewLength is sized to match.
         */
        public int columns = 1;
        private View view;

        public List<Folder> dataList;
        public List<LinearLayout> columnList;
        public List<View> viewList;
        /**
         * Summed measured height of the tiles in each column, used to pick the shortest one.
         */
        public int[] viewLength;

        private OnScrollListener onScrollListener;

        private View.OnClickListener itemClickListener;
        private View.OnClickListener itemLikeListener;

        /**
         * Measured header height; the header's top margin ranges upward from minus this value.
         */
        private int mHeaderViewHeight;
        private OnRefreshListener onRefreshListener;
        private XListViewHeader headWrap;
        private LinearLayout columnWrap;
        private LinearLayout footWrap;
        private ProgressBar progress;
        private TextView footer;
        private DisplayImageOptions options;
        private ImageLoader imageLoader;
        private boolean isRefreshing;

        // 图片加载完成后重新排列
        private ImageLoadingListener loadingListener = new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, android.graphics.Bitmap loadedImage) {
                        notifyDataRefresh(0);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
        };

        public FallScrollView(Context context) {
            this(context, null);
        }

        /**
         * viewLength starts with the default of one column, but columnList stays empty until
         * setColumns adds layouts.
         */
        public FallScrollView(Context context, AttributeSet attr) {
                super(context, attr);
                LayoutInflater.from(context).inflate(R.layout.widget_this_scroll_view, this);

                headWrap = (XListViewHeader) findViewById(R.id.wrap_header);
                columnWrap = (LinearLayout) findViewById(R.id.columns);
                footWrap = (LinearLayout) findViewById(R.id.wrap_footer);
                progress = ((ProgressBar) this.findViewById(R.id.footer_progressbar));
                footer = ((TextView) this.findViewById(R.id.footer_text));

                // 初始化刷新header
                initHeader();
                dataList = new ArrayList<>();
                columnList = new ArrayList<>();
                viewList = new ArrayList<>();
                viewLength = new int[columns];
        }

        // 初始化刷新Header
        public void initHeader() {
                headWrap.initView(getContext(), LinearLayout.LayoutParams.WRAP_CONTENT);

                // 测量View实际大小
                Graphic.measureView(headWrap);
                mHeaderViewHeight = headWrap.getMeasuredHeight();

                LinearLayout.LayoutParams exLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mHeaderViewHeight);
                // Pushing the header up by its own height hides it; a 120 px header gets a top
                // margin of -120.
                exLayoutParams.topMargin = -mHeaderViewHeight;

                headWrap.setLayoutParams(exLayoutParams);
        }

        /**
         * Supplies the loader and options used by every tile built later.
         */
        public void initItem(Context context, ImageLoader imageLoader, DisplayImageOptions options) {
                this.context = context;
                this.imageLoader = imageLoader;
                this.options = options;
        }

        public void showFooter(boolean show) {
                footWrap.setVisibility(show ? VISIBLE : GONE);
        }

        // 显示加载动画
        public void setLoading(boolean loading) {
                // The spinner and the footer text are never both shown: loading shows only the
                // spinner.
                progress.setVisibility(loading ? View.VISIBLE : View.GONE);
                footer.setVisibility(!loading ? View.VISIBLE : View.GONE);
        }

        public void setFooterListener(OnClickListener l) {
                footer.setOnClickListener(l);
        }

        public void setColumns(int count) {
                // Column layouts are appended to columnWrap and columnList; viewLength is replaced
                // with zeros sized to count.
                columns = count;
                viewLength = new int[columns];
                for (int i = 0; i < count; i++) {
                        LinearLayout ll = new LinearLayout(getContext());
                        // Weight 1 on each column splits the width equally.
                        ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
                        ll.setOrientation(LinearLayout.VERTICAL);
                        columnWrap.addView(ll);
                        columnList.add(ll);
                }
        }

        public void getView() {
                view = getChildAt(0);
        }

        public void setOnScrollListener(OnScrollListener onScrollListener) {
                this.onScrollListener = onScrollListener;
        }

        // 设置并初始化数据
        public void setData(List<Folder> l) {
                // Keeps the caller's list itself, so the later addData appends into that same
                // list.
                dataList = l;
                notifyDataRefresh(0);
        }

        // 添加数据
        public void addData(List<Folder> l) {
                // Builds tiles only for the new items: with 20 items held and 10 added, positions
                // 20 to 29 are laid out and existing tiles and heights are kept.
                int startID = dataList.size();
                dataList.addAll(l);
                notifyDataRefresh(startID);
        }

        private PicSquare getPicSquare(int position, Folder f) {
                PicSquare ps = new PicSquare(getContext());
                // gradeNum must be an integer string, or parseInt throws NumberFormatException.
                ps.setItem(null, Integer.parseInt(f.getGradeNum()), f.hasLike, f.getName(), f.getAccessTime());
                // The position is passed so the click and like listeners can tell which item was
                // touched.
                ps.setItemListener(position, itemClickListener, itemLikeListener);
                ps.setFocusable(true);
                ps.setFocusableInTouchMode(true);
                // The cover image loads asynchronously into the tile's ImageView.
                imageLoader.displayImage(f.getCoverPicUrl(), ps.getImageView(), options);
                return ps;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
                switch (ev.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                                // Screen Y is recorded on the down event so the first move delta
                                // is measured from the touch point, even if a child takes the
                                // down. Raw coordinates are not shifted when the header margin
                                // moves the content.
                                mLastMotionY = (int) ev.getRawY();
                                break;
                }
                return super.onInterceptTouchEvent(ev);
        }

        private int mLastMotionY = 0;
        private int mPullState = PULL_DOWN_STATE;
        private int mHeaderState = PULL_TO_REFRESH;
        private static final int PULL_UP_STATE = 0;
        private static final int PULL_DOWN_STATE = 1;
        private static final int STATE_TO_PULL = 0;
        private static final int STATE_TO_REFRESH = 1;
        private static final int PULL_TO_REFRESH = 2;
        private static final int RELEASE_TO_REFRESH = 3;
        private static final int REFRESHING = 4;
        private static final float OFFSET_RADIO = 1.8f;
        
        boolean                 mRefreshEnable = true;
        boolean                 mReleaseRefresh = false;

        @Override
        public boolean onTouchEvent(MotionEvent event) {
                int y = (int) event.getRawY();
                switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                                // On release, a header dragged fully into view starts a refresh;
                                // any other non-refreshing state snaps it back to hidden.
                                if (mHeaderState == RELEASE_TO_REFRESH) {
                                        headerRefreshing();
                                        headWrap.setState(2); // 刷新中
                                        mHeaderState = REFRESHING;
                                }
                                // 正在刷新
                                else if (mHeaderState == REFRESHING) {
                                        // While refreshing, a drag may have moved the header, so
                                        // it is pinned back to fully shown.
                                        setHeaderTopMargin(0);
                                }else{
                                        setHeaderTopMargin(-mHeaderViewHeight);
                                        headWrap.setState(0); // 普通状态
                                        mHeaderState = PULL_TO_REFRESH;
                                }
                                mPullState = PULL_UP_STATE;
                                break;
                        case MotionEvent.ACTION_MOVE:
                                // The change since the last event, not since the touch began, so
                                // each move adds its own step to the margin.
                                int deltaY = y - mLastMotionY;
                                if (deltaY > 0) {
                                        mPullState = PULL_DOWN_STATE;
                                } else {
                                        mPullState = PULL_UP_STATE;
                                }
                                // A caller-set refreshing flag blocks header dragging while
                                // leaving normal scrolling alone.
                                if(!isRefreshing)
                                headerPrepareToRefresh(deltaY);
                                mLastMotionY = y;
                                break;
                }
                // Always passes the event on, so the view scrolls as usual while the header moves.
                return super.onTouchEvent(event);
        }

        private void headerPrepareToRefresh(int deltaY) {
                // 未在刷新中，且已滚动到顶部或向上滑动
        	if(mHeaderState != REFRESHING)
        		if(getScrollY() <= 0 || deltaY < 0)
        			 {
                        final int newTopMargin = changingHeaderViewTopMargin(deltaY);
                        // 如果header滚动到完全显示
                        if (newTopMargin >= 0) {
                                mHeaderState = RELEASE_TO_REFRESH;
                                headWrap.setState(1); // 松开即可刷新
                        } else
                        // 如果header未完全显示
                        if (newTopMargin < 0) {
                                headWrap.setState(0); // 普通状态
                                mHeaderState = PULL_TO_REFRESH;
                        }
                }
        }

        private int changingHeaderViewTopMargin(int deltaY) {
                // The header moves at 0.4 of the finger's travel: from -120, a 50 px pull gives
                // -100.
                float newTopMargin = getHeaderTopMargin() + deltaY * 0.4f;
                // The margin is clamped at minus the header height so an upward drag never lifts
                // it further out of view; there is no upper limit.
                if(newTopMargin < -mHeaderViewHeight)
                	newTopMargin = -mHeaderViewHeight;
                setHeaderTopMargin((int) newTopMargin);
                return (int) newTopMargin;
        }

        private int getHeaderTopMargin() {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headWrap.getLayoutParams();
                return params.topMargin;
        }

        private void setHeaderTopMargin(int topMargin) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headWrap.getLayoutParams();
                params.topMargin = topMargin;
                headWrap.setLayoutParams(params);
        }

        private void headerRefreshing() {
                // The state is set before the callback, so a listener that calls
                // endHeaderRefreshing right away is not overwritten.
                mHeaderState = REFRESHING;
                setHeaderTopMargin(0);
                if (onRefreshListener != null) {
                        onRefreshListener.onHeaderRefresh(this);
                }
        }
        
        /**
         * Callers invoke this when their refresh is done; it hides the header and re-arms pulling.
         */
        public void endHeaderRefreshing(){
        	setHeaderTopMargin(-mHeaderViewHeight);
            mHeaderState = PULL_TO_REFRESH;
        }

        public void setItemListener(OnClickListener click, OnClickListener like) {
                itemClickListener = click;
                itemLikeListener = like;
        }

        public void notifyDataRefresh(int position) {
                if (position == 0)
                        removeAllView();
                for (int i = position; i < dataList.size(); i++) {
                        Folder f = dataList.get(i);
                        View v = getPicSquare(i, f);
                        // 添加到当前最短的一列
                        int columnAdd = 0;
                        // Strict less-than sends ties to the lowest index: heights [300, 250, 250]
                        // pick column 1.
                        for(int j = 1; j < columns; j ++){
                                if(viewLength[j] < viewLength[columnAdd])
                                        columnAdd = j;
                        }
                        columnList.get(columnAdd).addView(v);
                        Graphic.measureView(v);
                        // The tile's measured height is added to its column so the next tile sees
                        // the new total.
                        viewLength[columnAdd] += v.getMeasuredHeight();
                        viewList.add(v);
                }
        }

        public void removeAllView() {
                // Assumes columnList holds at least columns layouts; it clears each one and zeroes
                // its height.
                for (int i = 0; i < columns; i++) {
                        columnList.get(i).removeAllViews();
                        viewLength[i] = 0;
                        viewList.clear();
                }
        }

        public interface OnScrollListener{
                public void onBottom();
                public void onTop();
                public void onScroll();
        }

        /**
         * onHeaderRefresh is called when a pulled header is released; the listener later ends it
         * with endHeaderRefreshing.
         */
        public interface OnRefreshListener {
                void onHeaderRefresh(FallScrollView view);

                void onFooterRefresh(FallScrollView view);
        }

        public void setOnRefreshListener(OnRefreshListener l) {
                onRefreshListener = l;
        }

        public void setRefreshStatus(boolean status){
                // When true, move events stop dragging the header; this is separate from the
                // internal REFRESHING state.
                isRefreshing = status;
        }

        public void setFooterShow(boolean show){
            // Unlike showFooter, this toggles only the footer text, leaving the footer wrapper and
            // spinner alone.
            footer.setVisibility(show ? VISIBLE : GONE);
        }

        public void setFooterMsg(String msg){
            footer.setText(msg);
        }
}
