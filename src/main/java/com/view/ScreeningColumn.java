/*
 * Builds one option column from a JSON payload of parallel "key" and "value" arrays plus a
 * "title", and lays its labels out either stacked inside the column (collapse) or spread over half
 * the screen (expand). Per-level tables of scale, alpha and y position, rebuilt by expand and
 * collapse, turn each item's level into a look, which refreshItem or focusItem apply. Key presses
 * move scrollOffset within minOffset..maxOffset, and shiftUp, shiftDown or resetItems reassign
 * every level so a different item lands at level 0 and becomes selectedIndex. Left, right, confirm
 * and past-the-end events go to the ScreeningListener with the selected value and key. expand or
 * collapse must run before the items can be seen, because until then the level tables hold zeros.
 */
package com.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.CustomApplication;
import com.gugugame.gugu.R;
import com.download.DebugLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One option column of ScreeningPanel: stacks option labels around a center row and scrolls them
 * with the up and down keys. Each option carries a "level": 0 is the selected center row, even
 * levels sit below it and odd levels above it.
 */
public class ScreeningColumn extends RelativeLayout{

    /**
     * Height of the selection background in the expanded layout, 1.2 rows (48 for 40-pixel rows);
     * collapse uses its own 1.15 factor and leaves this field alone.
     */
    private int panelHeight;

    private CustomApplication app;   
    
    
    /**
     * Label text per option; valueArray is read at the same index, so both arrays are used as one
     * list in the same order.
     */
    private JSONArray keyArray;
    private JSONArray valueArray;
    
    // Container and item views
    private FrameLayout listContainer;
    private FrameLayout panelBackground;
    /**
     * One frame per key in payload order; an option is identified by its index here, not by its
     * level.
     */
    private FrameLayout[] itemViews;
    private FrameLayout panelBorder;
    
    // Text views
    private TextView titleView;
    private TextView headerView;
    private TextView[] labels;
    
    private Context context;
    
    /**
     * Column size passed to the constructor; collapse derives row and title sizes from these.
     */
    private int viewHeight;
    private int viewWidth;
    /**
     * Row height in pixels: app.gapTiny when expanded, one fourteenth of the column height when
     * collapsed.
     */
    private int itemSize;
    /**
     * Middle of the list area; every row position is measured from it.
     */
    private int centerY;
    /**
     * Current scroll position: a positive k puts item 2k at the center, a negative -m puts item
     * 2m-1 there, and 0 puts item 0 there.
     */
    private int scrollOffset = 0;
    private int titleHeight;
    private int headerHeight;
    private int contentHeight;
    private int selectedIndex = 0;
    private int itemCount;
    /**
     * Key-driven scrolling stays inside minOffset..maxOffset, set in the constructor.
     */
    private int minOffset = 0;
    private int maxOffset = 0;
    
    // Animation and state
    private float[] scales;
    /**
     * Per-level tables, like scales above, indexed by level rather than by item; expand and
     * collapse refill them for the current row size.
     */
    private float[] alphas;
    private int[] stackedYs;
    private int[] spreadYs;
    /**
     * Current level of each item, indexed by item.
     */
    private int[] itemLevels;
    /**
     * Per-item copies of the values last applied; the y copy is always taken from the stacked
     * table, even when expanded.
     */
    private float[] currentAlphas;
    private float[] currentScales;
    private int[] currentYs;
    
    private float titleY;
    
    /**
     * Cleared before a key-driven shift and set again by refreshItem; shifts run synchronously, so
     * it is true again before onKeyDown returns.
     */
    private boolean canScroll = true;
    private boolean expanded = false;
    private boolean hasFocus = false;
    /**
     * Set by focusItem, when only the center option is visible, and cleared by fadeIn; while set,
     * gaining focus in expanded mode leaves the center label blue.
     */
    private boolean dimmed;
    
    private String title;
    
    /**
     * onKeyDown calls this without a null check, so it must be set before key events reach the
     * column.
     */
    public ScreeningListener listener = null;    

    
    /**
     * Reads the payload and builds one label per key plus the title, header and background views;
     * sizes and positions are finished later by expand or collapse.
     */
    public ScreeningColumn(Context context, JSONObject payload, int columnWidth, int columnHeight) {
        super(context);

        this.context = context;
        app = (CustomApplication) this.context.getApplicationContext();

        this.viewHeight = columnHeight;
        this.viewWidth = columnWidth;

        this.setFocusable(true);

        try {
            this.keyArray = payload.getJSONArray("key");
            this.valueArray = payload.getJSONArray("value");
            this.title = payload.getString("title");
            
            // Levels can reach 2n-2 for n keys (6 for 4 keys, when item 2 is centered), so each
            // per-level table gets two slots per key.
            itemCount = keyArray.length()*2;
            
            scales = new float[itemCount];
            alphas = new float[itemCount];
            stackedYs = new int[itemCount];
            spreadYs = new int[itemCount];
            
            currentScales = new float[itemCount];
            currentAlphas = new float[itemCount];
            currentYs = new int[itemCount];

            
            itemLevels = new int[itemCount];
            // The bounds let every item reach the center and no further: 4 keys give -2..1,
            // centering items 3, 1, 0, 2 in turn; 5 keys give -2..2, adding item 4.
            if(keyArray.length() % 2 == 0){
            	minOffset = -keyArray.length()/2;
            	maxOffset = keyArray.length()/2 - 1;
            }else{
            	minOffset = -(keyArray.length() - 1) / 2;
            	maxOffset = (keyArray.length() - 1) / 2;
            }


            listContainer = new FrameLayout(this.context);
            itemViews = new FrameLayout[keyArray.length()];
            labels = new TextView[keyArray.length()];

            for (int i = 0; i < keyArray.length(); i++) {
                FrameLayout frame = new FrameLayout(this.context);
                TextView label = new TextView(this.context);

                label.setText((String) this.keyArray.get(i));
                label.setGravity(Gravity.CENTER);

                frame.addView(label);
                this.listContainer.addView(frame);

                this.labels[i] = label;
                this.itemViews[i] = frame;
                
                // Puts item i at level i, so items alternate around the center: 0 in the middle, 1
                // above, 2 below, 3 above that, and so on. The level tables are still zero here,
                // so items have alpha and scale 0 until expand or collapse reapplies them.
                refreshItem(i, scrollOffset + i);
            }


            titleView = new TextView(this.context);

            // The title row is 1/14 of the column height; its text is 60% of that.
            int titleTextSize = (int) ((double) columnHeight / 14.0);
            this.titleHeight = titleTextSize;

            RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, titleTextSize);
            titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

            titleView.setLayoutParams(titleParams);
            titleView.setText(this.title);
            titleView.setGravity(Gravity.CENTER);
            titleView.setTextColor(this.getResources().getColor(R.color.blue));
            titleView.setX(0.0F);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) titleTextSize * 0.6F);

            this.headerView = new TextView(this.context);

            // The header is one expanded row tall, app.gapTiny, so it matches the center option
            // beside it.
            int headerTextSize = app.gapTiny;
            this.headerHeight = headerTextSize;

            this.headerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) headerTextSize * 0.65F);
            this.headerView.setTextColor(this.getResources().getColor(R.color.white));
            this.headerView.setGravity(Gravity.CENTER_VERTICAL);
            this.headerView.setX((float) app.gapTiny / 1.5F);

            RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, headerTextSize);
            headerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

            this.headerView.setLayoutParams(headerParams);
            this.headerView.setText(this.title + ": ");
            // Id 1 is the anchor that expand passes to RIGHT_OF to place the list to the right of
            // this header.
            this.headerView.setId(1);

            this.panelBackground = new FrameLayout(this.context);
            this.panelBorder = new FrameLayout(this.context);

            this.panelBackground.addView(this.panelBorder);
            this.panelBackground.setBackgroundResource(R.drawable.screeingpanel_hover_bg);
            this.panelBorder.setBackgroundResource(R.drawable.screeingpanel_hover_border_bg);

            // Added first so the selection background is drawn beneath the title, header and
            // labels.
            this.addView(this.panelBackground);
            this.addView(this.titleView);
            this.addView(this.headerView);
            this.addView(listContainer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Returns the key at i, or null when the lookup throws JSONException, for example for an index
     * outside the array.
     */
    public String getKey(int i) {
		String key = null;
		try {
			key = this.keyArray.getString(i);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return key;
	}
	/**
	 * Switches to the wide layout: app.gapTiny rows over half the screen height, the header in
	 * place of the title, and, through focusItem, only the center option shown, in blue. Levels
	 * are kept, so the selected option does not change; fadeIn later reveals the others.
	 */
	public void expand() {
        itemSize = app.gapTiny;
		// Content is half the screen tall and centerY is its middle, e.g. 540 and 270 on a
		// 1080-pixel screen.
		this.contentHeight = (int) (app.screenHeight / 2.0F);
		this.centerY = (int) (contentHeight / 2.0);
        // Refills every level's values for the new row size; focusItem below reads spreadYs, so
        // this must come first.
        for (int i = 0; i < itemCount; i++) {
        	scales[i] = getItemScale(i);
            alphas[i] = getItemAlpha(i);
            stackedYs[i] = getStackedY(i);
            spreadYs[i] = getSpreadY(i);
            
            currentScales[i] = getItemScale(i);
            currentAlphas[i] = getItemAlpha(i);
            currentYs[i] = getStackedY(i);
        }

        this.panelHeight = (int) ((float)itemSize*1.2f);
        int bgWidth = (int) ((float) viewWidth * 0.8F);

        RelativeLayout.LayoutParams bgParams = new RelativeLayout.LayoutParams(bgWidth, this.panelHeight);

        this.panelBackground.setLayoutParams(bgParams);
        // Centers the background on the center row of the content area.
        this.panelBackground.setY((float) (this.contentHeight / 2 - this.panelHeight / 2));
        this.panelBackground.setX(0.0F);
        // Stays hidden until onFocusChanged makes it visible.
        this.panelBackground.setVisibility(View.GONE);
        

        FrameLayout.LayoutParams borderParams = new FrameLayout.LayoutParams(this.app.borderWidth, this.panelHeight);

        this.panelBorder.setLayoutParams(borderParams);
        // Set before the item loop; focusItem ignores it, but every later refreshItem reads it.
        this.expanded = true;

        FrameLayout.LayoutParams itemParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, itemSize);

        for (int i = 0; i < this.keyArray.length(); ++i) {
            this.labels[i].setGravity(Gravity.CENTER_VERTICAL);
            this.labels[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, itemSize * 0.65F);
            // Indents options by two thirds of a row.
            this.itemViews[i].setX((float) itemSize / 1.5F);
            this.itemViews[i].setLayoutParams(itemParams);
            focusItem(i, itemLevels[i]);
        }

        this.listContainer.setY(0.0F);
        // getStackedY(0) is the center row's top and the list container starts at 0, so the header
        // lines up with the selected option.
        this.headerView.setY((float) getStackedY(0));
        this.titleView.setVisibility(GONE);
        this.headerView.setVisibility(VISIBLE);

        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, this.contentHeight);
        // Relies on the header's id 1 from the constructor.
        containerParams.addRule(RelativeLayout.RIGHT_OF, 1);
        
        this.listContainer.setLayoutParams(containerParams);
    }

    /**
     * Returns the value at i, or null when the lookup throws JSONException.
     */
    public String getValue(int i) {
		String value = null;
		try {
			value = this.valueArray.getString(i);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}
	/**
	 * Switches to the narrow layout inside the column: rows one fourteenth of the column height,
	 * centered labels shrunk and faded by level, the title shown above the list and the header
	 * hidden. Each item is redrawn at its current level through refreshItem.
	 */
	public void collapse() {
        // Example: a 700-pixel column gives 50-pixel rows and a 50-pixel title, leaving 650 for
        // the list, centered at 325.
        itemSize = (int)((float)viewHeight/14f);
		this.contentHeight = viewHeight - titleHeight;
		this.centerY = (int) (contentHeight / 2.0);
        for (int i = 0; i < itemCount; i++) {
        	scales[i] = getItemScale(i);
            alphas[i] = getItemAlpha(i);
            stackedYs[i] = getStackedY(i);
            spreadYs[i] = getSpreadY(i);
            
            currentScales[i] = getItemScale(i);
            currentAlphas[i] = getItemAlpha(i);
            currentYs[i] = getStackedY(i);
        }

        int pbHeight = (int) ((float) itemSize * 1.15F);

        int bgWidth = (int) ((float) viewWidth * 0.8F);

        RelativeLayout.LayoutParams bgParams = new RelativeLayout.LayoutParams(bgWidth,pbHeight);
        this.panelBackground.setLayoutParams(bgParams);
        // Adds titleHeight because the list container is moved down by that amount further below.
        this.panelBackground.setY((float) (this.contentHeight / 2 - pbHeight / 2 + this.titleHeight));
        this.panelBackground.setX((float) (viewWidth - bgWidth) / 2.0F);
        // INVISIBLE keeps its place in the layout; gaining focus shows it at full opacity.
        this.panelBackground.setVisibility(View.INVISIBLE);

        FrameLayout.LayoutParams borderParams = new FrameLayout.LayoutParams(this.app.borderWidth,pbHeight);

        this.panelBorder.setLayoutParams(borderParams);
        this.expanded = false;
        
        FrameLayout.LayoutParams itemParams = new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT, this.itemSize);

        for (int i = 0; i < this.keyArray.length(); ++i) {
            this.labels[i].setGravity(Gravity.CENTER);
            this.labels[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, this.itemSize * 0.57F);
            this.itemViews[i].setLayoutParams(itemParams);
            this.itemViews[i].setX(0.0F);
            
            refreshItem(i, itemLevels[i]);
        }

        // Level 7 is four rows above the center. The title is centered on half the sum of that
        // row's stacked y, a tenth of half the screen height and half the title height times level
        // 7's scale. getStackedY computes rather than looks up, so level 7 works for any key
        // count.
        this.titleY = ((float)getStackedY(7) + 0.1F*app.screenHeight/2.0F + titleHeight*getItemScale(7)/2.0f)/2.0F - this.titleHeight / 2.0F;
        this.titleView.setY(this.titleY);
        this.titleView.setVisibility(VISIBLE);
        this.headerView.setVisibility(GONE);
        this.listContainer.setY((float) this.titleHeight);

        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, this.contentHeight);

        this.listContainer.setLayoutParams(containerParams);
    }

    /**
     * Fades every option except the center one, plus the background, to 0 over 150 ms. Each
     * animator is added with play alone, so they all start together; the center label turns blue
     * first.
     */
    public void fadeOut() {
        // Animate panel fade out with layered item opacities
    	labels[selectedIndex].setTextColor(this.getResources().getColor(R.color.blue));
        AnimatorSet animSet = new AnimatorSet();
        animSet.setInterpolator(new DecelerateInterpolator());
        
        // fade out each item that is not at level 0
        for ( int j = 0; j < keyArray.length(); ++j) {
            if (itemLevels[j] != 0) {
            	// Starts from the item's level alpha, the value fadeIn ends on.
            	float toAlpha  = alphas[ itemLevels[j] ];
                // Add item fade animator
                ObjectAnimator anim = ObjectAnimator.ofFloat(itemViews[j], "Alpha", toAlpha, 0.0F);
                anim.setDuration(150L);
                
                animSet.play( anim );
            }
        }
        
        // Add panel background fade animator
        ObjectAnimator bgAnim = ObjectAnimator.ofFloat(panelBackground, "Alpha", 1.0F, 0.0F);
        bgAnim.setDuration(150L);
        animSet.play(bgAnim);
        
        // Execute animation
        animSet.start();
    }       
    
    
	/**
	 * Maps an item index to the offset that centers it: even indices to index/2 and odd ones to
	 * -(index+1)/2 (1→-1, 2→1, 3→-2), then reassigns levels. It checks neither minOffset,
	 * maxOffset nor canScroll.
	 */
	public void scrollTo(int index) {
            this.scrollOffset = ( index % 2 == 0) ? index / 2 : -(index + 1) / 2;

            if (this.scrollOffset > 0) {
                this.shiftDown();
            } else if (this.scrollOffset < 0) {
                this.shiftUp();
            } else {
                this.resetItems();
            }
    }

    /**
     * Shrinks by 0.08 per row from the center. Level L lies ceil(L/2) rows away, so levels 1 and 2
     * give 0.92 and levels 3 and 4 give 0.84; the odd branch gets the row count as L minus L/2 in
     * integer division, e.g. 3 - 1 = 2.
     */
    public float getItemScale(int index) {
        float scale = 0.0F;
        if (index == 0) {
            scale = 1.0F;
        } else if (index % 2 == 0) {
            scale = (float) (1.0 - index / 2 * 0.08);
        } else {
            scale = (float) (1.0 - (index - Math.floor(index / 2)) * 0.08);
        }

        return scale;
    }

    /**
     * Fade in effect for panel components
     */
    public void fadeIn() {
        // Reset any dim states
        dimmed = false;
        // Starts the background from transparent, matching the animator's starting value below.
        panelBackground.setAlpha(0.0F);
        
        // Only a focused column gets a white center label; otherwise the label keeps its current
        // color.
        if(hasFocus)
        	labels[selectedIndex].setTextColor(this.getResources().getColor(R.color.white));

        // Animate panel fade in with layered item opacities
        AnimatorSet animSet = new AnimatorSet();
        animSet.setInterpolator(new DecelerateInterpolator());
        

        // fade in each item that is not at level 0
        for ( int j = 0; j < keyArray.length(); ++j) {
            if (itemLevels[j] != 0) {
            	float toAlpha = alphas[ itemLevels[j] ];
                // Add item fade animator
                ObjectAnimator anim = ObjectAnimator.ofFloat(itemViews[j], "Alpha", 0.0F, toAlpha );
                anim.setDuration(150L);
                
                animSet.play( anim );
            }
        }
        
        // Add panel background fade animator
        ObjectAnimator bgAnim = ObjectAnimator.ofFloat(panelBackground, "Alpha", 0.0F, 1.0F);
        bgAnim.setDuration(150L);
        animSet.play(bgAnim);
        
        // Execute animation
        animSet.start();
    }

    /**
     * Calculates the opacity of an item based on its level
     * 
     * @param index
     *            The item level
     * 
     * @return The item opacity
     */
    public float getItemAlpha(int index) {
        // Drops by 0.2 per row from the center: levels 1 and 2 give 0.8, levels 5 and 6 give 0.4,
        // and levels 9 and 10, five rows out, reach 0.
        float alpha = 0.0F;
        if (index == 0) {
            alpha = 1.0F;
        } else if (index % 2 == 0) {
            alpha = 1.0F - index / 2 * 0.2F;
        } else {
            alpha = (float) (1.0 - 0.2F * (index - Math.floor(index / 2)));
        }

        return alpha;
    }

    /**
     * Applies level i + scrollOffset to each item; the callers here use it only when scrollOffset
     * is 0, which restores the starting alternating order.
     */
    protected void resetItems() {
        for (int i = 0; i < this.itemViews.length; i++) {
            this.refreshItem(i, i + this.scrollOffset);
        }
    }

    /**
    * Refreshes the item with new level/index
    *
    */
    public void refreshItem(int itemIndex, int level) {
        this.itemLevels[itemIndex] = level;

        if( this.itemLevels[itemIndex] == 0 ){
        	this.selectedIndex = itemIndex;
        	// An expanded column without focus shows its choice in blue; a focused or collapsed
        	// one shows it in white.
        	if( this.expanded && !this.hasFocus ){
        		this.labels[itemIndex].setTextColor(this.getResources().getColor(R.color.blue));
            }else{
            	this.labels[itemIndex].setTextColor(this.getResources().getColor(R.color.white));
        	}
        }else{
        	this.labels[itemIndex].setTextColor(this.getResources().getColor(R.color.lightWhite));
        }
        
        this.itemViews[itemIndex].setAlpha(this.alphas[this.itemLevels[itemIndex]]);

        if (this.expanded) {
        	this.itemViews[itemIndex].setScaleX(1.0F);
        	this.itemViews[itemIndex].setScaleY(1.0F);
            this.itemViews[itemIndex].setY((float) spreadYs[this.itemLevels[itemIndex]]);
        } else {
        	this.itemViews[itemIndex].setScaleX(scales[this.itemLevels[itemIndex]]);
        	this.itemViews[itemIndex].setScaleY(scales[this.itemLevels[itemIndex]]);
        	this.itemViews[itemIndex].setY((float) stackedYs[this.itemLevels[itemIndex]]);
        }
        
        this.currentYs[itemIndex] = stackedYs[ this.itemLevels[itemIndex] ];
        this.currentScales[itemIndex] = this.scales[ this.itemLevels[itemIndex] ];
        this.currentAlphas[itemIndex] = this.alphas[ this.itemLevels[itemIndex] ];
        
        this.canScroll = true;
    }
    
    public void setListener(ScreeningListener listener) {
		this.listener = listener;
	}
    
    /**
     * Expanded-mode placement used by expand: the level-0 item becomes selectedIndex, opaque and
     * blue, and every other item turns transparent, all at full size on the spread grid. It also
     * sets dimmed and makes the background transparent until fadeIn.
     */
    public void focusItem(int itemIndex, int level) {
    	dimmed = true;

        this.itemLevels[itemIndex] = level;

        if (this.itemLevels[itemIndex] == 0) {
            this.selectedIndex = itemIndex;
            this.labels[itemIndex].setTextColor(this.getResources().getColor(R.color.blue));
            this.itemViews[itemIndex].setAlpha(1.0F);
        } else {
        	this.labels[itemIndex].setTextColor(this.getResources().getColor(R.color.lightWhite));
        	this.itemViews[itemIndex].setAlpha(0F);
        }
        
        this.itemViews[itemIndex].setScaleX(1.0F);
        this.itemViews[itemIndex].setScaleY(1.0F);
        this.itemViews[itemIndex].setY((float) spreadYs[this.itemLevels[itemIndex]]);
        
        this.panelBackground.setAlpha(0.0F);
        this.labels[selectedIndex].setTextColor(this.getResources().getColor(R.color.blue));
        
        this.currentYs[itemIndex] = stackedYs[ this.itemLevels[itemIndex] ];
        this.currentScales[itemIndex] = this.scales[ this.itemLevels[itemIndex] ];
        this.currentAlphas[itemIndex] = this.alphas[ this.itemLevels[itemIndex] ];
        
        this.canScroll = true;
    }

    @Override
    protected void onFinishInflate() {
    }

    /**
     * Collapsed: gaining focus enlarges the whole column by 10% and makes the background fully
     * opaque, and losing it restores scale 1. Expanded: the center label turns white on focus
     * unless dimmed, and blue on loss. In both layouts the background is visible only while
     * focused.
     */
    @Override
    protected void onFocusChanged(boolean hasFocus, int direction, Rect previouslyFocusedRect)
    {
        if (hasFocus) {
        	if(!this.expanded){
        		this.setScaleX(1.1f);
		        this.setScaleY(1.1f);
        	
        		this.panelBackground.setAlpha(1.0F);
        	}else{
        		if(!dimmed){
        			this.labels[selectedIndex].setTextColor(this.getResources().getColor(R.color.white));
        		}
        	}
        	
        	this.hasFocus = true;
            this.panelBackground.setVisibility(VISIBLE);
        } else {
        	if(!this.expanded){
        		this.setScaleX(1.0f);
		        this.setScaleY(1.0f);
        	}else{
        		this.labels[selectedIndex].setTextColor(this.getResources().getColor(R.color.blue));
        	}
        	
        	this.hasFocus = false;
            panelBackground.setVisibility(INVISIBLE);
        }
    }
    
	/**
	 * Dispatches on the name DebugLog.keyCodeName returns; every named key is consumed, and any
	 * other key returns false.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;

        // Consumed with no action.
        if(DebugLog.keyCodeName(keyCode) =="Menu"){
        	handled = true;
        	
        }else if(DebugLog.keyCodeName(keyCode) == "Left"){
			String key;
			try {		
				// Value and key are read at the same selectedIndex and passed to onPrevious; the
				// "Right" branch does the same with onNext.
				String value = (String) valueArray.get(selectedIndex);
				key = (String) keyArray.get(selectedIndex);
				listener.onPrevious(value, key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			handled = true;
				
        }else if(DebugLog.keyCodeName(keyCode) == "Right"){
			String key = "";
			try {
				String value = (String) valueArray.get(selectedIndex);
				key = (String) this.keyArray.get(selectedIndex);
				listener.onNext(value, key);
			} catch (JSONException e) {
				e.printStackTrace();
			}									
			handled = true;

        }else if(DebugLog.keyCodeName(keyCode) == "Under") {
        	
        	// Steps only if the new offset stays within minOffset..maxOffset and canScroll is set.
        	// With 4 keys, a press at 0 moves to 1 and centers item 2; a press at 1 is refused.
        	if ((scrollOffset + 1) >= minOffset && (scrollOffset + 1) <= maxOffset && this.canScroll) {
                this.canScroll = false;
                ++scrollOffset;

                if ( this.scrollOffset > 0) {
                    // Positive offsets use shiftDown, negative ones shiftUp and zero resetItems,
                    // as each of those handles only that sign.
                    shiftDown();
                } else if ( this.scrollOffset < 0) {
                    shiftUp();
                } else {
                    this.resetItems();
                }
                
                handled = true;
            } else{
            	// reach the bottom edge
            	int cur =  scrollOffset + 1;
            	
            	// Only a step past maxOffset counts as the edge; a step refused for any other
            	// reason does nothing.
            	if( cur > maxOffset ){
            		// only on the first key press, not on repeats
            		int repeats =  event.getRepeatCount();
                    if ( repeats == 0) {	
                    	this.listener.onEdgeReached();
                    }

            	}
            	
            	handled = true;
            }
        	
        }else if(DebugLog.keyCodeName(keyCode) == "Up"){
        	
            // Same check one step the other way; at minOffset the press is consumed without any
            // callback.
            if ((scrollOffset - 1) >= minOffset && ( scrollOffset -1 ) <= maxOffset && this.canScroll) {
                this.canScroll = false;
                
                --scrollOffset;
                               

                if ( this.scrollOffset > 0) {
                    shiftDown();
                } else if ( this.scrollOffset < 0) {
                    shiftUp();
                } else {
                    this.resetItems();
                }
                handled = true;
            }else{
            	handled = true;
            }
        	
        }else if(DebugLog.keyCodeName(keyCode) == "Ok"){
			// Confirms the selected option's value and key through onConfirm.
			String value = "";
			try {
				value = (String) this.valueArray.get(selectedIndex);
				String itemKey = (String) this.keyArray.get(selectedIndex);

				 listener.onConfirm(value, itemKey);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			handled = true;
        }
        
		return handled;
	}

	/**
	 * Assigns levels for a negative offset -m, centering item 2m-1. Item 0 goes to level 2m (m
	 * rows below), even items to i+2m, and odd items to i-2m, with a negative -x folded to the odd
	 * level x-1 above the center. Example m=1: items 0, 1, 2, 3 get levels 2, 0, 4, 1.
	 */
	protected void shiftUp() {
        for (int i = 0; i < itemViews.length; i++) {
            if (i == 0) {
                this.refreshItem(i, Math.abs(scrollOffset * 2));
            } else if (i % 2 == 0) {
                int level = i - scrollOffset * 2;

                if (level < 0) {
                    level = Math.abs(level) - 1;
                }

                refreshItem(i, level);
            } else {
                int level = i - Math.abs(scrollOffset) * 2;

                if (level < 0) {
                    level = Math.abs(level) - 1;
                }
                this.refreshItem(i, level);
            }
        }
    }

    /**
     * Calculates the y position of an item when the panel is expanded
     * 
     * @param index
     *            The item index or level
     * 
     * @return The y position
     */
    public int getSpreadY(int index) {
        int Y = 0;
        int centerOffset = (centerY - itemSize / 2); // 在实际坐标0点的偏移量
        // Nine rows of itemSize leave the rest of half the screen height for eight equal gaps, and
        // a level ceil(L/2) rows away moves that many rows plus gaps. With a 1080-pixel screen and
        // 40-pixel rows: gap 22.5, center top 250, level 2 at 312, level 1 at 188, and levels 7
        // and 8 at 0 and 500, so four rows each way fill the 540-pixel area exactly.
        float expandRatio =  (app.screenHeight/2.0f - itemSize*9.0f) / 2.0f / 4.0f;
        if (index == 0) {
            Y = centerOffset;
        } else if (index % 2 == 0) {
        	Y = (int) (index / 2 * itemSize + index/2 * expandRatio) + centerOffset;
        } else {
        	Y = centerOffset - (int)( (index - Math.floor(index / 2))*itemSize+(index - Math.floor(index / 2)) * expandRatio );
        }

        return Y;
    }

    /**
     * Assigns levels for a positive offset k, centering item 2k. Item 0 goes to level 2k-1 (k rows
     * above), odd items to 2k+i, also above, and even items to i-2k, with a negative -x folded to
     * x-1. Example k=1: items 0 to 4 get levels 1, 3, 0, 5, 2, so the whole stack moves up one
     * row.
     */
    protected void shiftDown() {
        for (int i = 0; i < itemViews.length; i++) {
            if (i == 0) {
            	this.refreshItem(i, scrollOffset * 2 - 1);
            } else if (i % 2 == 0) {
                int level = i - scrollOffset * 2;
                if (level < 0) {
                    level = Math.abs(level) - 1;
                }

                this.refreshItem(i, level);
            } else {
            	this.refreshItem(i, scrollOffset * 2 + i);
            }
        }
    }

    /**
     * Calculates the y-coordinate of an item
     * 
     * @param index
     *            The item index or level
     * 
     * @return The y position
     */
    public int getStackedY(int index) {
        // Places level L ceil(L/2) rows from the center row's top, plus a third of a row (integer
        // division) times the level's scale as extra space; even levels go down, odd levels up.
        // Example: 50-pixel rows and centerY 300 give a center top of 275, level 2 at 339 and
        // level 1 at 211.
        int Y = 0;
        int centerOffset = (centerY - itemSize / 2); // 在实际坐标0点的偏移量
        
        if (index == 0) {
            Y = centerOffset;
        } else if (index % 2 == 0) {
        	Y = (centerOffset + (int) (index / 2 * itemSize + itemSize / 3 * getItemScale(index)));
        } else {
        	Y = (centerOffset - (int) ( (index - Math.floor(index / 2))*itemSize+itemSize/3*getItemScale(index) ));
        }

        return Y;
    }

}
