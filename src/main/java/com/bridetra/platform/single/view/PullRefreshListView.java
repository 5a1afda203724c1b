/*
 * Adds pull-to-refresh at the top and pull-to-load-more at the bottom of a ListView, using a
 * header and footer hidden behind negative padding equal to their measured heights. onTouchEvent
 * moves one shared state among idle, pull, release and refreshing by comparing half the finger
 * travel with that height, sets the padding so the view follows the finger, and calls updateHeader
 * or updateFooter to redraw arrow, spinner and tip. Lifting past the threshold calls onRefresh or
 * onLoadMore, and the edge stays open until refreshComplete. onScroll and onScrollStateChanged
 * supply firstVisiblePosition and atBottom, which decide whether a drag may start.
 */
package com.bridetra.platform.single.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bridetra.platform.single.util.ResourceLookup;

import java.util.Date;

public class PullRefreshListView extends ListView implements AbsListView.OnScrollListener{
    private static final int STATE_RELEASE = 0;
    private static final int STATE_PULL = 1;
    private static final int STATE_REFRESHING = 2;
    private static final int STATE_IDLE = 3;
    private static final int STATE_LOADING = 4;
    private boolean pullingUp = false;
    private boolean pullingDown = false;
    /**
     * One state value serves both edges; pullingUp and pullingDown tell whether the footer or the
     * header currently follows it.
     */
    private int state = STATE_IDLE;
    /**
     * onTouchEvent does nothing of its own until setOnRefreshListener has been called, even if
     * that call passed null.
     */
    private boolean hasListener;
    private boolean pullUpEnabled = false;
    private boolean pullDownEnabled = false;
    /**
     * Set when a drag crosses into release, so falling back to pull plays rotateDown once to turn
     * the arrow back.
     */
    private boolean flipped;
    private Context context;
    private LayoutInflater inflater;
    private LinearLayout headerView;
    private LinearLayout footerView;
    private RotateAnimation rotateUp;
    private RotateAnimation rotateDown;
    private int headerHeight;
    private int footerHeight;
    private TextView headerTips;
    private TextView footerTips;
    private ImageView headerArrow;
    private ImageView footerArrow;
    private ProgressBar headerProgress;
    private ProgressBar footerProgress;
    /**
     * Set by onScrollStateChanged when the last row is visible and cleared by onScroll or
     * refreshComplete; the footer only moves and can only reach release while this is true.
     */
    private boolean atBottom=false;
    /**
     * Taken from onScroll; a pull-down starts only while row 0, the header, is the first visible
     * row.
     */
    private int firstVisiblePosition;
    /**
     * Marks an active gesture, so ACTION_DOWN records touchStartY once and ACTION_MOVE ignores
     * moves until a start point exists.
     */
    private boolean touching;
    private int touchStartY;
    private static final int STATE_LOAD_MORE=2;
 
  
    public PullRefreshListView(Context context) {
    	super(context);
    	this.context=context;
		init();
       
    }
  
    public PullRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        init();
    }
	/**
	 * Measures a view before layout so its natural height can be read during construction; a
	 * positive fixed height is measured exactly, otherwise the height is left unspecified so the
	 * content decides it.
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, params.width);
		int height = params.height;
		int childHeightSpec;
		if (height > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(height,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}
    /**
     * Both views must be inflated before initHeader and initFooter look up their children; the
     * list also registers itself as its scroll listener to keep atBottom and firstVisiblePosition
     * current.
     */
    private void init(){
    	setCacheColorHint(0);
		inflater = LayoutInflater.from(context);
		headerView = (LinearLayout) inflater.inflate(ResourceLookup.getLayoutId(context,"dk_rank_headview"), null);
		footerView = (LinearLayout) inflater.inflate(ResourceLookup.getLayoutId(context,"dk_rank_footview"), null);
		initHeader();
		initFooter();
		initAnimations();
		setOnScrollListener(this);
    }
    private void initHeader(){
    	headerArrow = (ImageView) headerView.findViewById(ResourceLookup.getViewId(context,"head_arrowImageView"));
    	headerArrow.setMinimumWidth(70);
    	headerArrow.setMinimumHeight(50);
		headerProgress = (ProgressBar) headerView.findViewById(ResourceLookup.getViewId(context,"head_progressBar"));
		headerTips = (TextView) headerView.findViewById(ResourceLookup.getViewId(context,"head_tipsTextView"));
		measureView(headerView);
		headerHeight = headerView.getMeasuredHeight();
		// A top padding of minus the measured height pushes the header fully above the list;
		// updateHeader sets it to 0 while refreshing and back to this value on idle.
		headerView.setPadding(0, -1 * headerHeight, 0, 0);
        headerView.invalidate();
		// Passing false keeps the header from being selectable as a list item.
		addHeaderView(headerView, null, false);
    }
	private void initFooter(){
		footerArrow = (ImageView) footerView.findViewById(ResourceLookup.getViewId(context,"foot_arrowImageView"));
		footerArrow.setMinimumWidth(70);
		footerArrow.setMinimumHeight(50);
		footerProgress = (ProgressBar) footerView.findViewById(ResourceLookup.getViewId(context,"foot_progressBar"));
		footerTips = (TextView) footerView.findViewById(ResourceLookup.getViewId(context,"foot_tipsTextView"));
		measureView(footerView);
		footerHeight = footerView.getMeasuredHeight();
		// The same trick at the bottom: a negative bottom padding hides the footer below the last
		// row.
		footerView.setPadding(0, 0, 0, -1 * footerHeight);
		footerView.invalidate();
		addFooterView(footerView, null, false);
		
	}
	private void initAnimations(){
		// rotateUp turns the arrow 180 degrees about its centre in 250 ms, and fillAfter keeps it
		// turned until rotateDown (200 ms) or clearAnimation resets it.
		rotateUp = new RotateAnimation(0, -180,RotateAnimation.RELATIVE_TO_SELF, 0.5f,RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateUp.setInterpolator(new LinearInterpolator());
		rotateUp.setDuration(250);
		rotateUp.setFillAfter(true);		
		rotateDown = new RotateAnimation(-180, 0,RotateAnimation.RELATIVE_TO_SELF, 0.5f,RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateDown.setInterpolator(new LinearInterpolator());
		rotateDown.setDuration(200);
		rotateDown.setFillAfter(true);
	}
	/**
	 * Redraws the header for the current state; pull and release paddings are set by onTouchEvent,
	 * while refreshing and idle set their padding here.
	 */
	private void updateHeader(){
		switch (state) {
		case STATE_RELEASE:
			headerArrow.setVisibility(View.VISIBLE);
			headerProgress.setVisibility(View.GONE);
			headerTips.setVisibility(View.VISIBLE);
			headerArrow.clearAnimation();
			headerArrow.startAnimation(rotateUp);
			headerTips.setText(context.getString(ResourceLookup.getStringId(context,"dk_rank_release_refresh")));
			break;
		case STATE_PULL:
			headerProgress.setVisibility(View.GONE);
			headerTips.setVisibility(View.VISIBLE);
			headerArrow.clearAnimation();
			headerArrow.setVisibility(View.VISIBLE);
			// Only the first pull after a release animates the arrow back; later pull updates just
			// reset the text.
			if(flipped){
				flipped=false;
				headerArrow.clearAnimation();
				headerArrow.startAnimation(rotateDown);
				headerTips.setText(context.getString(ResourceLookup.getStringId(context,"dk_rank_pulldown_refresh")));
			}else{
				headerTips.setText(context.getString(ResourceLookup.getStringId(context,"dk_rank_pulldown_refresh")));
			}
			break;
		case STATE_REFRESHING:
			// Zero padding shows the whole header while the listener works.
			headerView.setPadding(0, 0, 0, 0);
			headerProgress.setVisibility(View.VISIBLE);
			headerArrow.clearAnimation();
			headerArrow.setVisibility(View.GONE);
			headerTips.setText(context.getString(ResourceLookup.getStringId(context,"dk_rank_refreshing")));
			break;
		case STATE_IDLE:
			headerView.setPadding(0, -1 * headerHeight, 0, 0);
	        headerProgress.setVisibility(View.GONE);
			headerArrow.clearAnimation();
			// Clearing the animation and resetting the image leaves the arrow in its starting
			// direction for the next pull.
			headerArrow.setImageResource(ResourceLookup.getDrawableId(context,"dk_rank_pulltorefresh_arrow"));
			headerTips.setText(context.getString(ResourceLookup.getStringId(context,"dk_rank_pulldown_refresh")));
			break;
		}
		
	}
	/**
	 * Mirrors updateHeader for the footer, using bottom padding and the pull-up tip text.
	 */
	private void updateFooter(){
		switch (state) {
		case STATE_RELEASE:
			footerArrow.setVisibility(View.VISIBLE);
			footerProgress.setVisibility(View.GONE);
			footerTips.setVisibility(View.VISIBLE);
			footerArrow.clearAnimation();
			footerArrow.startAnimation(rotateUp);
			footerTips.setText(context.getString(ResourceLookup.getStringId(context,"dk_rank_release_refresh")));
			break;
		case STATE_PULL:
			footerProgress.setVisibility(View.GONE);
			footerTips.setVisibility(View.VISIBLE);
			footerArrow.clearAnimation();
			footerArrow.setVisibility(View.VISIBLE);
			if(flipped){
				flipped=false;
				footerArrow.clearAnimation();
				footerArrow.startAnimation(rotateDown);
				footerTips.setText(context.getString(ResourceLookup.getStringId(context,"dk_rank_pullup_refresh")));
			}else{
				footerTips.setText(context.getString(ResourceLookup.getStringId(context,"dk_rank_pullup_refresh")));
			}
			break;
		case STATE_REFRESHING:
			footerView.setPadding(0, 0, 0, 0);
			footerProgress.setVisibility(View.VISIBLE);
			footerArrow.clearAnimation();
			footerArrow.setVisibility(View.GONE);
			footerTips.setText(context.getString(ResourceLookup.getStringId(context,"dk_rank_refreshing")));
			break;
		case STATE_IDLE:
			footerView.setPadding(0, 0, 0, -1 * footerHeight);
			footerProgress.setVisibility(View.GONE);
			footerArrow.clearAnimation();
			footerArrow.setImageResource(ResourceLookup.getDrawableId(context,"dk_rank_pulltorefresh_arrow"));
			footerTips.setText(context.getString(ResourceLookup.getStringId(context,"dk_rank_pullup_refresh")));
			break;
		}
		
	}
	private void notifyRefresh(){
		if(listener!=null){
			listener.onRefresh();
		}
	}
	private void notifyLoadMore(){
		if(listener!=null){
			listener.onLoadMore();
		}
	}
	
	
	public  interface OnRefreshListener {
		public  void onRefresh();
		public void onLoadMore();
	}
	
	/**
	 * Call when onRefresh or onLoadMore has finished; it hides only the edge that was pulled, then
	 * clears the pull flags and atBottom so a new pull-up waits until the list reaches the bottom
	 * again.
	 */
	public void refreshComplete(){
		state = STATE_IDLE;
		Date date=new Date();
		date.toLocaleString();
		if(pullingDown)updateHeader();
		if(pullingUp)updateFooter();
		pullingUp = false;
		pullingDown = false;
		atBottom=false;
	}
	public void setPullAdapter(BaseAdapter adapter){
		Date date=new Date();
		date.toLocaleString();
		super.setAdapter(adapter);
	}
	
	
	private OnRefreshListener listener;
	
	
	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
		hasListener=true;
	}
	
	public void setPullUpEnabled(boolean enabled){
		pullUpEnabled=enabled;
	}
	public void setPullDownEnabled(boolean enabled){
		pullDownEnabled=enabled;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		firstVisiblePosition=firstVisibleItem;
		// Only clears atBottom; it is set again in onScrollStateChanged.
		if(firstVisibleItem+visibleItemCount<totalItemCount){
			atBottom=false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the header and footer rows, so this holds once the footer row is
		// visible.
		if(view.getLastVisiblePosition()==(view.getCount()-1)){
			atBottom=true;
		}
		
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(hasListener){
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			if(!touching){
				touching=true;
				touchStartY=(int) event.getY();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if(state==STATE_RELEASE)state=STATE_PULL; // a cancelled pull closes like a short one
		// ACTION_CANCEL has no break and also runs this branch.
		case MotionEvent.ACTION_UP:
			// Lifting the finger during refreshing changes nothing; the edge stays open until
			// refreshComplete.
			if((state!=STATE_REFRESHING)&&(state!=STATE_LOADING)){
					// Pull is checked before release, so a short drag only closes the edge, and
					// the idle state it sets skips the release branch below.
					if(state==STATE_PULL){
						state=STATE_IDLE;
						if(pullingUp) updateFooter();
						if(pullingDown) updateHeader();
					}
					// A drag past the threshold starts the work: the pulled edge shows its spinner
					// and the matching callback runs.
					if(state==STATE_RELEASE){
						state=STATE_REFRESHING;
						if(pullingUp) {
							updateFooter();
							notifyLoadMore();
						}
						if(pullingDown){
							updateHeader();
							notifyRefresh();
						}
					}	
			}
				// Ends the gesture so the next ACTION_DOWN records a fresh start point.
				touching=false;
				flipped=false;
				break;
                       case MotionEvent.ACTION_MOVE:
				int currentY=(int) event.getY();
				// A negative difference means the finger moved up, which drives the footer;
				// otherwise the header is driven.
				if(currentY-touchStartY<0){
					if(pullUpEnabled){
						// Moves are ignored while refreshing or before ACTION_DOWN has set
						// touching.
						if((state!=STATE_REFRESHING)&&(touching)&&(state!=STATE_LOADING)){
							pullingUp=true;
							pullingDown=false;
							if(state==STATE_RELEASE){
								// Thresholds use half the finger travel: with footerHeight 100,
								// dragging 150 px up gives 75, below 100, so release falls back to
								// pull.
								if(((touchStartY-currentY)/2<footerHeight)&&(touchStartY-currentY)>0){
									state=STATE_PULL;
									updateFooter();
								}else if(touchStartY-currentY<=0){
									state=STATE_IDLE;
									updateFooter();
								}
							}
							// The step from pull to release needs atBottom, so away from the
							// bottom the state can reach pull but never release.
							if(state==STATE_PULL){
							    if(atBottom){	
								if((touchStartY-currentY)/2>=footerHeight){
									state=STATE_RELEASE;
									flipped=true;
									updateFooter();
								}else if(touchStartY-currentY<=0){
									state=STATE_IDLE;
									updateFooter();
								}
							    }
							}
							// Idle-to-pull is checked last, so a move that starts a pull can only
							// reach release on a later move event.
							if(state==STATE_IDLE){
								if(touchStartY-currentY>0){
									state=STATE_PULL;
									updateFooter();
								}
							}
							// The footer offset follows half the travel: with footerHeight 100,
							// 150 px up in pull gives -100+75 = -25 bottom padding, and 240 px up
							// in release gives 120-100 = 20.
							if(atBottom){
							if(state==STATE_PULL){
								footerView.setPadding(0, 0, 0, (-1*footerHeight)+(touchStartY-currentY)/2);
							}
							if(state==STATE_RELEASE){
								footerView.setPadding(0, 0,0, (touchStartY-currentY)/2-footerHeight);
							}}
						}
					}
				}else{
					// A pull-down only starts while the header row is the first visible position.
					if(pullDownEnabled&&firstVisiblePosition==0){
						if((state!=STATE_REFRESHING)&&(touching)&&(state!=STATE_LOADING)){
							pullingDown=true;
							pullingUp=false;
							if(state==STATE_RELEASE){
								if(((currentY-touchStartY)/2<headerHeight)&&(currentY-touchStartY)>0){
									state=STATE_PULL;
									updateHeader();
								}else if(currentY-touchStartY<=0){
									state=STATE_IDLE;
									updateHeader();
								}
							}
							if(state==STATE_PULL){
								// Example: with headerHeight 80, a 200 px drag gives 100, at least
								// 80, so the arrow flips and the tip asks for release.
								if((currentY-touchStartY)/2>=headerHeight){
									state=STATE_RELEASE;
									flipped=true;
									updateHeader();
								}else if(currentY-touchStartY<=0){
									state=STATE_IDLE;
									updateHeader();
								}
							}
							if(state==STATE_IDLE){
								if(currentY-touchStartY>0){
									state=STATE_PULL;
									updateHeader();
								}
							}
							if(state==STATE_PULL){
								// With headerHeight 80, a 100 px drag in pull gives -80+50 = -30,
								// so the header is partly shown.
								headerView.setPadding(0, (-1*headerHeight)+(currentY-touchStartY)/2, 0, 0);
							}
							// In release the padding turns positive, e.g. a 200 px drag gives
							// 100-80 = 20 px of space above the header.
							if(state==STATE_RELEASE){
							headerView.setPadding(0, (currentY-touchStartY)/2-headerHeight, 0, 0);
							}
						}
					}
				}
		}
		}
		// Every event still reaches ListView, so normal scrolling keeps working during a pull.
		return super.onTouchEvent(event);
	}

}
