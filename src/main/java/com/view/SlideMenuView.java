/*
 * Vertical slide menu in a right-hand column: loadItems builds one title view per JSON entry plus
 * a highlight image, then selects entry 0. Up and Under keys call animateTo, which keeps the
 * selected entry in the fourth of seven evenly spaced slots and slides its neighbours with
 * staggered delays while the highlight dims and brightens. itemTranslationY mirrors each entry's
 * current Y so the next animation starts from it, and the animating flag, cleared by
 * SlideEndListener, drops key moves until the current set finishes.
 */
package com.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.CustomApplication;
import com.download.DebugLog;
import com.gugugame.gugu.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SlideMenuView extends FrameLayout {

	/**
	 * 控件、配置及其它属性
	 */
	private Context context;
	private CustomApplication app;
	private int selectedIndex;
	private FrameLayout[] itemLayouts;
	private TextView[] itemTitles;
	private ImageView highlightView;
	public MenuListener listener = null;
	private int itemCount,itemWidth,itemHeight,itemGap;
	private int[] itemTranslationY,itemBaseOffsets;
	boolean animating = false;
	
	/***
	 * 构造函数
	 */
	public SlideMenuView(Context context) {
		super(context);
		this.context 	= context;
		app 			= (CustomApplication) this.context.getApplicationContext(); 
		itemWidth		= app.screenWidth/5;
		itemHeight 		= (int)(itemWidth*0.3125f);
		// Spaces seven slots over the screen: seven item heights plus two gapTiny margins are
		// taken from the height and the rest is split into six equal gaps.
		itemGap			= (app.screenHeight-(itemHeight*7+app.gapTiny*2))/6;
	}
		
	/**
	 * 根据当前选中条目计算其它条目Y值
	 */
	protected int getItemY(int origin, int current){
		int y			= app.gapTiny;
		int middle 		= 3;
		int move		= origin - current;
		// Slot is 3 plus current minus origin; with origin 5, entry 3 gets slot 1 at
		// gapTiny+(itemHeight+itemGap), and entries more than three away land outside the seven
		// slots.
		y 				 += (itemHeight+itemGap)*(middle-move);
		return y;	
	}
	
	
	/**
	 * 选择100%确定要选中的条目
	 */
	public void selectItem(int position){
		// Zero duration, and animate false skips the range and animating checks and does not call
		// the listener.
		animateTo(position,0,"Up",false);
	}
	
	/**
	 * 移动到指定条目；按键触发时越界或正在动画中则忽略
	 */
	protected void animateTo(int position,int duration,String from,boolean animate){		
		// Only key-driven calls (animate true) are dropped when out of range or while an animation
		// runs.
		if(position>=itemCount || position<0 || animating){
			if(animate){
				return;
			}
		}
	
		// The listener hears the new index before any view moves.
		if(animate) listener.onSelect(position);
		selectedIndex	= position;
		int max 		= itemCount-1;
		
		//高亮已选条目为白色
		for(int i=0;i<itemTitles.length;i++){
			if(i==position){
				itemTitles[i].setTextColor(getResources().getColor(R.color.white));
			}else{
				itemTitles[i].setTextColor(getResources().getColor(R.color.lightLightWhite));
			}
		}

		/**
		 * 根据offset算法计算出变化范围、移动量及延时
		 */
		int windowStart,windowEnd,windowSize,pulseDuration;
		int[] delays;
		// Moving down, the window spans four entries above and three below, with delays rising
		// from the top so upper entries start first; otherwise three above and four below, with
		// delays rising from the bottom. Example: 10 entries, position 5, Under: window 1..8,
		// delays 0 to 210, selected delay 120, pulseDuration 320.
		if(from=="Under"){
			
			windowStart 			= position - 4;
			if(windowStart<0) windowStart = 0;
			windowEnd 			= position + 3;
			if(windowEnd>=itemCount-1) windowEnd = itemCount-1;
			windowSize 			= position-windowStart + (windowEnd-position) + 1;
			delays 		= new int[windowSize];
			for(int i=0;i<delays.length;i++){
				delays[i] = i*30;
			}	
		}else{
			windowStart 			= position - 3;
			if(windowStart<0) windowStart = 0;
			windowEnd 			= position + 4;
			if(windowEnd>=itemCount-1) windowEnd = itemCount-1;
			windowSize 			= position-windowStart + (windowEnd-position) + 1;
			delays 		= new int[windowSize];
			for(int i=delays.length-1;i>=0;i--){
				delays[i] = (delays.length-1-i)*30;
			}		
		}
		// pulseDuration is the selected entry's delay plus 200; each half drives one alpha fade of
		// the highlight.
		pulseDuration = delays[position-windowStart] + 200;		

	
		int change,nextY;
		/**
		 * 高亮条目
		 */
		ObjectAnimator fadeOut 	= ObjectAnimator.ofFloat(highlightView,"alpha",new float[]{1,0.5f});
		fadeOut.setDuration(pulseDuration/2);
		
		/**
		 * 移动选中条目
		 */
 		change 				= (itemHeight+itemGap)*3;
 		// The selected entry goes to slot 3, the same value getItemY gives when origin equals
 		// current.
 		nextY 				= app.gapTiny + change;
		ObjectAnimator up 	= ObjectAnimator.ofFloat(itemLayouts[position],"translationY",new float[]{
                itemTranslationY[position],
                nextY
        });
		up.setDuration(duration);
		up.setStartDelay(delays[position-windowStart]);//与底部同步过程
		
		AnimatorSet hlAndUp = new AnimatorSet(); 
		AnimatorSet.Builder hlUpbuilder = hlAndUp.play(fadeOut).with(up); 
		// Target Y is stored at once so the next animateTo starts its animator from it.
		itemTranslationY[position] = nextY;

		/**
		 * 移动前面条目
		 */
		for(int i=0;i<windowStart;i++){
			nextY = getItemY(position,i);			
			itemLayouts[i].setTranslationY(nextY);
			itemTranslationY[i] = nextY;	
		}
		
		for(int i=windowStart;i<=position-1;i++){
			nextY = getItemY(position,i);
			ObjectAnimator	 move 	= ObjectAnimator.ofFloat(itemLayouts[i],"translationY",new float[]{itemTranslationY[i],nextY});
			move.setDuration(duration);
			move.setStartDelay(delays[i-windowStart]);//与底部同步过程
			// Each window entry joins the set with its own start delay, so SlideEndListener fires
			// only after the last of them ends.
			hlUpbuilder = hlUpbuilder.with(move);
			itemTranslationY[i] = nextY;
		}
		
		/**
		 * 移动后面条目
		 */
		
		for(int i=windowEnd+1;i<itemCount;i++){
			nextY = getItemY(position,i);
			itemLayouts[i].setTranslationY(nextY);
			itemTranslationY[i] = nextY;	
		}
		
		for(int i=position+1;i<=windowEnd;i++){
			nextY = getItemY(position,i);
			ObjectAnimator	 move 	= ObjectAnimator.ofFloat(itemLayouts[i],"translationY",new float[]{itemTranslationY[i],nextY});
			move.setDuration(duration);
			move.setStartDelay(delays[i-windowStart]);//与底部同步过程
			hlUpbuilder = hlUpbuilder.with(move);
			itemTranslationY[i] = nextY;
		}
		

		hlAndUp.addListener(new SlideEndListener(this));
		// Set before start; SlideEndListener resets it when the whole set ends.
		animating 		= true;
		hlAndUp.start();
		
		// Separate set that brightens the highlight during the second half of the pulse; the
		// animating flag does not track it.
		ObjectAnimator fadeIn 	= ObjectAnimator.ofFloat(highlightView,"alpha",new float[]{0.5f,1});
		fadeIn.setDuration(pulseDuration/2);
		fadeIn.setStartDelay(pulseDuration/2);	
		AnimatorSet fadeInSet = new AnimatorSet(); 
		fadeInSet.play(fadeIn);
		fadeInSet.start();	
	
	}
	
	public void setListener(MenuListener listener){
		this.listener 		= listener;
	}
	
	/**
	 * 初始化菜单条目
	 */
	public void loadItems(JSONArray items){
		// A missing title or a non-object entry throws JSONException, which stops the loop and
		// skips selectItem(0).
		try{
			itemCount 				= items.length();
			itemLayouts 			= new FrameLayout[itemCount];
			itemTitles = new TextView[itemCount];
			itemTranslationY 	= new int[itemCount];
			itemBaseOffsets 		= new int[itemCount];
			
			highlightView 			= new ImageView(context);
			highlightView.setImageResource(R.drawable.highlight_menu);
			LayoutParams  itemLP 	= new LayoutParams (itemWidth,itemHeight);
			LayoutParams  textLP 	= new LayoutParams (LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
			float itemTextSize 		= itemHeight/3.1f;//textsize
			
			/**
			 * 高亮层
			 */
			int hlWidth 			= app.screenWidth/4;
			// The highlight keeps a fixed aspect ratio against a quarter of the screen width and
			// is centered vertically; it is added before the entries so they draw over it.
			int hlHeight 			= (int)(hlWidth*0.5699797f);		
			LayoutParams  hlLP 		= new LayoutParams (hlWidth,hlHeight);  
			highlightView.setLayoutParams(hlLP);
			highlightView.setX(app.screenWidth-hlWidth+(hlWidth-itemWidth)/2);
			highlightView.setY((app.screenHeight-hlHeight)/2);	
			addView(highlightView);
			
			/**
			 * 遍历条目
			 */
			for(int i=0;i<itemCount;i++){
				JSONObject item = items.getJSONObject(i);
				String title = item.getString("title");
				
				//新建View
				FrameLayout layout = new FrameLayout(context);
				TextView text = new TextView(context);
				text.setText(title);
				text.setTextColor(getResources().getColor(R.color.lightLightWhite));
		
				//设置View
				layout.setLayoutParams(itemLP);
				// Every entry shares the right-hand column; only translationY separates them.
				layout.setX(app.screenWidth-itemWidth);
				text.setLayoutParams(textLP);
				text.setGravity(Gravity.CENTER);
				text.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,itemTextSize);
				
				layout.addView(text);
				addView(layout);
				
				itemLayouts[i] = layout;	
				itemTitles[i] = text;
				itemTranslationY[i] = 0;
				itemBaseOffsets[i] = i*550;				
			}
			
			// Places all entries at once without notifying the listener.
			selectItem(0);
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
	
	
	@Override
	protected void onFinishInflate() {
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {  
	} 
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Up and Under move the selection by one; Ok, Back and Left call onCancel, so setListener
		// must run before keys arrive; other keys return false for default handling.
		boolean handled = true;
		
		String key = DebugLog.keyCodeName(keyCode);
		// Reference comparison: relies on DebugLog.keyCodeName returning the same interned literals.
		if(key=="Up"){
			animateTo(selectedIndex-1,200,"Up",true);
		}else if(key=="Under"){
			animateTo(selectedIndex+1,200,"Under",true);
		}else if(key=="Ok"){
			this.listener.onCancel();
		}else if(key=="Back"){
			this.listener.onCancel();
		}else if(key=="Left"){
			this.listener.onCancel();
		}else{
			handled = false;
		}
		return handled;
	}

	
	
	
}
