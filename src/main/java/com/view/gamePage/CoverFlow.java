/*
 * Draws a five-item image carousel that is driven by keys and steps left and right, with the
 * centre item outlined and titled. When the centre item has a gif URL, that gif plays through a
 * VideoWanp. SetSize derives every size, margin, slot offset and scale from the screen data in
 * CustomApplication, for both a horizontal and a vertical image shape; show then picks one set,
 * builds each child's image, border, title and gif views, and slides all five in from the right.
 * onKeyDown turns Left and Right into TAnimation, which shifts the per-child slot arrays, animates
 * each child to its new slot, wraps one end item to the other side and moves NowIndex; Focus then
 * outlines the new centre and starts its gif. Every per-child array is indexed by child, not by
 * screen slot, and NowIndex names the child in the centre.
 */
package com.view.gamePage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.analytics.event.EventTracker;
import com.app.CustomApplication;
import com.download.DebugLog;
import com.gugugame.gugu.R;
import com.view.BorderFrameLayout;
import com.view.LoadingDot;

/**
 * Works on five RelativeLayout children in layout order; every loop runs over 0 to 4 and uses
 * getChildAt(i) directly, so child i, slot data at index i and the views cached at index i all
 * belong together.
 */
public class CoverFlow extends FrameLayout {

	/**
	 * Host callbacks: onUnder and onTop for the Under and Up keys, onClickButton with the centred
	 * child index for Ok, onShowEnd when child 0's entrance ends, and onShowQrcode from hide. The
	 * calls have no null check, so setonCoall must run before show or any key press.
	 */
	public interface ICoallBack {

		void onUnder();

		void onTop();

		void onShowEnd();

		void onClickButton(int position);

		void onShowQrcode();
	}
	
	// 1 = horizontal layout, anything else = vertical layout
	private int imageDirection = 1;
	
	private Context mContext;
	
	private FrameLayout.LayoutParams paramsImg;

	/**
	 * Wrapper size set by SetSize: the full screen width and two thirds of the screen height;
	 * every child is laid out at this size.
	 */
	public float ImgWanpWidth;
	public float ImgWanpHeight;
	private float ImgLeft;
	private float ImgWanpMarginsTop;

	
	/**
	 * Taken from app.aspectRatio; horizontal images are ImgHeight divided by it wide, vertical
	 * ones ImgHeight times it.
	 */
	private float ImgProportion;
	private float VideoWidth;
	private float VideoHeight;
	private float ImgWidth;
	private float ImgHeight;
	private float ImgMarginsleft;
	private float ImgWidthVertical;
	private float ImgMarginsleftVertical;
	private float VideoWidthVertical;
	


	private FrameLayout.LayoutParams paramsForcusImg;
	private FrameLayout.LayoutParams paramsForcusImgVertical;
	private float ImgForcusWidth;
	private float ImgForcusHeight;
	private float ImgForcusWidthVertical;


	private FrameLayout.LayoutParams paramsText;
	/**
	 * Active per-child scale table; show points it at the horizontal or vertical copy, so
	 * TAnimation's in-place shifts change that copy until reset clones a fresh one.
	 */
	private float scale[];
	
	private float scaleInitHorizontal[];
	private float scaleHorizontal[];

	private float scaleInitVertical[];
	private float scaleVertical[];
	
	/**
	 * In the horizontal set the height scales exceed the width scales, so side items are squeezed
	 * sideways, e.g. 0.35 wide by 0.6 tall at the ends.
	 */
	private float scaleYInitHorizontal[];
	private float scaleYHorizontal[];
	
	private float scaleYInitVertical[];
	private float scaleYVertical[];
	
	private float scaleY[];
	/**
	 * Scales the wrapping item shrinks to at the edge before it grows back on the other side; set
	 * in SetSize.
	 */
	private float EndScaleTail;
	private float EndScaleTailY;
	private float rotationY[];
	private float rotationYInit[];
	/**
	 * Target translationX of each child; aliases the horizontal or vertical array that show chose.
	 */
	private int Xaxis[];
	/**
	 * Drawing order, read by getChildDrawingOrder; the start order {0,1,4,3,2} draws child 2 last,
	 * so the centre overlaps its neighbours.
	 */
	private int Order[];
	private int OrderInit[];
	/**
	 * Start offsets for the entrance slide: half the screen width plus 200 px right of each
	 * child's laid-out position, the same for all five.
	 */
	private int XaxisInFirstHorizontal[];
	private int XaxisInitHorizontal[];
	private int XaxisHorizontal[];
	/**
	 * Points where the wrapping item finishes shrinking (Hide) and starts growing again (Show),
	 * computed in SetSize.
	 */
	private int XaxisEdgeHidePrevHorizontal;
	private int XaxisEdgeHideNextHorizontal;
	private int XaxisEdgeShowNextHorizontal;
	private int XaxisEdgeShowPrevHorizontal;
	
	private int XaxisInFirstVertical[];
	private int XaxisInitVertical[];
	private int XaxisVertical[];
	private int XaxisEdgeHidePrevVertical;
	private int XaxisEdgeHideNextVertical;
	private int XaxisEdgeShowNextVertical;
	private int XaxisEdgeShowPrevVertical;
	
	private int XaxisInFirst[];

	private int[] XaxisInit;
	private int XaxisEdgeHidePrev;
	private int XaxisEdgeHideNext;
	private int XaxisEdgeShowPrev;
	private int XaxisEdgeShowNext;
	
	private int dotWidthHorizontal;
	private int dotHeightHorizontal;
	private float dotTopHorizontal;
	private float dotLeftHorizontal;
	private int dotWidthVertical;
	private int dotHeightVertical;
	private float dotTopVertical;
	private float dotLeftVertical;
	private FrameLayout.LayoutParams paramHasGifWanpHorizontal;
	private FrameLayout.LayoutParams paramHasGifTextHorizontal;
	private FrameLayout.LayoutParams paramHasGifWanpVertical;
	private FrameLayout.LayoutParams paramHasGifTextVertical;

	/**
	 * Last move direction, "prev" or "next"; the wrap item's end listener reads it to rotate
	 * Order.
	 */
	String TDirection = "prev";

	
	/**
	 * Entrance duration per child in milliseconds; static, so each instance's constructor rewrites
	 * it.
	 */
	private static int[] ShowTime;
	
	/**
	 * Length of one move in milliseconds; the wrapping item splits it into a 175 ms shrink and a
	 * 175 ms grow.
	 */
	private long ItemsMovementTime = 350;
	
	private long FocusImageViewShowTime = 100;
	
	private long ImageViewBulgeTime = 100;
	
	private float widthPixels ;
	private float heightPixels;
	
	private float FocusScale = 1f;

	/**
	 * Views built or looked up by show, one per child; recycle removes and nulls the images and
	 * gif views.
	 */
	private ImageView localImageViewMainImgArr[] = new ImageView[5];
	private FrameLayout localImageViewMainImgWanpArr[] = new FrameLayout[5];
	
	private TextView localTextViewArr[] = new TextView[5];
	LoadingDot localHasGifDotArr[] = new LoadingDot[5];
	ImageView localHasGifTextArr[] = new ImageView[5];
	FrameLayout localHasGifWanpArr[] = new FrameLayout[5];
	
	private BorderFrameLayout FocusImageViewArr[] = new BorderFrameLayout[5];
	
	/**
	 * Entrance sets, one group per direction, built on that direction's first show and restarted
	 * on later ones.
	 */
	private AnimatorSet ShowAnimatorSetArrHorizontal[] = new AnimatorSet[5];
	private AnimatorSet ShowAnimatorSetArrVertical[] = new AnimatorSet[5];
	
	VideoWanp VideoWanpArr[] = new VideoWanp[5];
	private FrameLayout localGifViewWanpArr[] = new FrameLayout[5];

	private AnimatorSet AnimatorSetRotation = new AnimatorSet();
	private AnimatorSet AnimatorSetFocus = new AnimatorSet();
	String GifImgUrlArrWarehouse[] = new String[5];
	
	/**
	 * Child currently in the centre slot, 0 to 4, wrapping in both directions.
	 */
	int NowIndex = 2;
	
	/**
	 * Child that wrapped in the last move.
	 */
	private int HideIndex = 4;
	
	boolean HaveGif[] = new boolean[5];
	/**
	 * True from the start of a move until Focus's fade ends; Left and Right are ignored meanwhile.
	 */
	boolean IsRunning = false;
	/**
	 * True between show and hide; gates focus handling, Ok, Left and Right.
	 */
	boolean Show = false;
	boolean IsFocus = false;
	public boolean isDestroy = false;
	/**
	 * While true, the focus listener leaves the border and gif alone; set once the centre gif
	 * starts, cleared by Ok, Under, Up and reset.
	 */
	boolean videoFocus = false;

	public boolean CanGetFocus = false;
	/**
	 * Whether the focused child had a gif; NoFocus then also hides its badge and dot.
	 */
	boolean FocusInVideo;
	
	
	
	
	public ICoallBack icallBack = null;

	private CustomApplication app;

	/**
	 * Only fills the scale, rotation, duration and drawing-order tables and reads the screen size;
	 * the layout params and slot offsets come from SetSize, which must run before show.
	 */
	public CoverFlow(final Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		app = (CustomApplication) context.getApplicationContext();

		scaleInitHorizontal = new float[] { 0.35f, 0.48f, 1f, 0.48f, 0.35f };
		scaleHorizontal = scaleInitHorizontal.clone();
		
		scaleInitVertical = new float[] { 0.85f, 0.95f, 1f, 0.95f, 0.85f };
		scaleVertical = scaleInitVertical.clone();
		
		scaleYInitHorizontal = new float[] { 0.6f, 0.73f, 1f, 0.73f, 0.6f };
		scaleYHorizontal = scaleYInitHorizontal.clone();

		scaleYInitVertical = new float[] { 0.85f, 0.95f, 1f, 0.95f, 0.85f };
		scaleYVertical = scaleYInitVertical.clone();

		rotationYInit = new float[] { 15, 16, 0, -16, -15 };
		rotationY = rotationYInit.clone();
		
		
	    ShowTime = new int[]{800,700,550,700,800};
	
		OrderInit = new int[] { 0, 1, 4, 3, 2 };
		Order = OrderInit.clone();
		
		widthPixels = app.screenWidth;
		heightPixels = app.screenHeight;
		// Enabling the custom child drawing order makes the framework call getChildDrawingOrder
		// when drawing.
		setStaticTransformationsEnabled(true);
		setChildrenDrawingOrderEnabled(true);
		this.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus) {

					IsFocus = true; 
					// Focus changes outline or clear the centre child only after show and while no
					// gif holds focus; Focus(true) fades in the border alone.
					if (Show && !videoFocus) {
					Focus(true);
					}

				} else {
					IsFocus = false;
					if (Show && !videoFocus) {
					NoFocus();
					}

				}
			}
		});

	}

	/**
	 * Outlines the centre child and, once the fade ends, starts its gif if it has one. The end
	 * listener is added after start and still fires, because the animation ends on a later frame.
	 */
	final void Focus(boolean isFromVideo)
	{
		
		FocusImageViewArr[NowIndex].setAlpha(0);
		FocusImageViewArr[NowIndex].setVisibility(View.VISIBLE);
		localTextViewArr[NowIndex].setVisibility(View.VISIBLE);
		ObjectAnimator ImageAnimator = ObjectAnimator.ofFloat(
				FocusImageViewArr[NowIndex], "alpha", 0f, 1f)
				.setDuration(FocusImageViewShowTime);
		ObjectAnimator.ofFloat(getChildAt(NowIndex), "scaleX", 1, FocusScale)
		.setDuration(ImageViewBulgeTime);
		ObjectAnimator.ofFloat(getChildAt(NowIndex), "scaleY", 1, FocusScale)
		.setDuration(ImageViewBulgeTime);
		
		
		// Each call builds a new set and replaces the field, and ShowText does the same.
		AnimatorSetFocus = new AnimatorSet();
		AnimatorSetFocus.setInterpolator(new DecelerateInterpolator());
		
		// After a move, the title fades in with the border; after a focus change, only the border
		// fades and the title keeps its current alpha.
		if(!isFromVideo)
		{
			localTextViewArr[NowIndex].setAlpha(0);
			ObjectAnimator textAnimator = ObjectAnimator.ofFloat(
					localTextViewArr[NowIndex], "alpha", 0f, 1f)
					.setDuration(FocusImageViewShowTime);
			AnimatorSetFocus.play(ImageAnimator).with(textAnimator);
		}
		else
		{
			if(!FocusInVideo)
			{
				
				AnimatorSetFocus.play(ImageAnimator);
			}
			else
			{
				AnimatorSetFocus.play(ImageAnimator);
			}
		}
		AnimatorSetFocus.start();
		AnimatorSetFocus.addListener(new AnimatorListenerAdapter() {
			
			
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				
				// IsRunning is released here rather than when the move ends, so keys stay blocked
				// until the new centre is outlined.
				IsRunning = false;
				if(!isDestroy)
				{
					if(HaveGif[NowIndex])
					{
						videoFocus =true;
						// 2 = already loaded, 1 = still loading
						int loadCode = VideoWanpArr[NowIndex].Start(GifImgUrlArrWarehouse[NowIndex]);
						// Focus is taken back after the gif starts; since videoFocus is already
						// true, the focus listener ignores any change this causes.
						CoverFlow.this.requestFocus();
						if(loadCode==2)
						{
							DebugLog.log("Gif已有，直接显示");
							showViewAbout(NowIndex);
							
						}else if(loadCode ==1)
						{
							DebugLog.log("Gif加载中，不要急");
							localHasGifWanpArr[NowIndex].setVisibility(View.VISIBLE);
							localHasGifTextArr[NowIndex].setVisibility(View.INVISIBLE);
							// While the gif loads, the badge shows only the loading dot until
							// onLoadOver fires.
							localHasGifDotArr[NowIndex].show();
							
							
							VideoWanpArr[NowIndex].SetVideoWanpCallBack(new VideoWanp.VideoWanpCallBack() {
								@Override
								public boolean onLoadOver(int gifId) {
									// Acts, and returns true, only if the carousel has not moved
									// past this child and still has focus; otherwise it returns
									// false and leaves the badge as it is.
									if(NowIndex ==gifId && IsFocus)
									{
										
										{
											
											showViewAbout(NowIndex);
										
										}
										return true;
									}
									return false;
								}
							});
						}
						// Set for any gif child, whatever the load code was.
						FocusInVideo = true;
					}
					else
					{
						FocusInVideo = false;
					}
				}
				

			}
			
		});
	}
	/**
	 * Hides only the border; the title stays visible.
	 */
	final void NoFocus()
	{
		
		FocusImageViewArr[NowIndex].setVisibility(View.INVISIBLE);
		if(FocusInVideo)
		{
			localHasGifWanpArr[NowIndex].setVisibility(View.INVISIBLE);
			localHasGifTextArr[NowIndex].setVisibility(View.INVISIBLE);
			localHasGifDotArr[NowIndex].hide();
		}
	}
	

	
	/**
	 * Rotates every drawing position by one child. From the start order {0,1,4,3,2}, prev gives
	 * {4,0,3,2,1}, drawing the new centre, child 1, on top; next gives {1,2,0,4,3}, drawing child
	 * 3 on top.
	 */
	final void SetLocation(String TDirection)
	{
		if(TDirection =="prev")
		{
			for(int i=0;i<5;i++)
			{
				int order = Order[i]-1;
				if(order<0)
				{
					order = 4;
				}
				Order[i] = order;
			}
		}
		else if(TDirection=="next")
		{
			for(int i=0;i<5;i++)
			{
				int order = Order[i]+1;
				if(order>4)
				{
					order = 0;
				}
				Order[i] = order;
			}
		}
	}

	/**
	 * Fades in the centre title; called when the centre child's entrance ends.
	 */
	final void ShowText()
	{
		localTextViewArr[NowIndex].setAlpha(0);
		localTextViewArr[NowIndex].setVisibility(View.VISIBLE);
		ObjectAnimator textAnimator = ObjectAnimator.ofFloat(
				localTextViewArr[NowIndex], "alpha", 0f, 1f)
				.setDuration(FocusImageViewShowTime);
		AnimatorSetFocus = new AnimatorSet();
		AnimatorSetFocus.setInterpolator(new DecelerateInterpolator());
		AnimatorSetFocus.play(textAnimator);
		AnimatorSetFocus.start();
	}
	
	
	/**
	 * Clears the badge and loading dot once the gif shows, and records a tracking event each time.
	 */
	final void showViewAbout(int nowIndex)
	{
		
		{
			localHasGifWanpArr[nowIndex].setVisibility(View.INVISIBLE);
			localHasGifTextArr[nowIndex].setVisibility(View.INVISIBLE);
			localHasGifDotArr[nowIndex].hide();
		}
		
		EventTracker.onEvent(mContext, "LookGameDetailsCoverFlowGif");
		
	}
	
	/**
	 * Image size plus 2 px, times FocusScale.
	 */
	public int GetImgHeight() {
		return (int) ((ImgHeight + 2) * FocusScale);
	}

	public int GetImgWidth() {
		return (int) ((ImgWidth + 2) * FocusScale);
	}

	/**
	 * Must run after the app's screen size, aspect ratio, gap and border width are known, and
	 * before show; it sets every size and offset that show and TAnimation use.
	 */
	public void SetSize() {

		ImgProportion = (float) app.aspectRatio;

		
		ImgWanpHeight = heightPixels/3f*2f;
		// Dividing by 1.4285715 leaves about 70 percent of the wrapper height for the image, e.g.
		// a 1080 px screen gives a 720 px wrapper and a 504 px image; the rest below holds the
		// title.
		ImgHeight = (ImgWanpHeight / 1.4285715f);
		ImgWanpMarginsTop = app.gapTiny;
		ImgWanpWidth = widthPixels;
		ImgWidth = ImgHeight / ImgProportion;
		ImgWidthVertical = ImgHeight*ImgProportion;
		
		
		// With FocusScale at 1 the gif width equals the image width, and VideoHeight is derived
		// from VideoWidth rather than from ImgHeight.
		VideoWidth = ImgWidth * FocusScale;
		VideoWidthVertical = ImgWidthVertical * FocusScale;
		VideoHeight = VideoWidth * FocusScale;

		// Half of this is the left margin that centres the image in the full-width wrapper.
		ImgMarginsleft = ImgWanpWidth - (ImgWidth);
		ImgMarginsleftVertical = ImgWanpWidth - (ImgWidthVertical);

		// The focus border surrounds the image by borderWidth on every side. The X and Y offsets set
		// in show subtract borderWidth to match.
		ImgForcusWidth = ImgWidth + (app.borderWidth * 2);
		ImgForcusWidthVertical = ImgWidthVertical + (app.borderWidth * 2);
		ImgForcusHeight = ImgHeight + (app.borderWidth * 2);

		// Zero, since the wrapper is as wide as the screen.
		ImgLeft = (widthPixels - ImgWanpWidth) / 2f;

		
		// Places the outer item so its scaled right edge sits gapTiny inside the wrapper's right
		// edge, since scaling pivots on the child's centre.
		double RightEdgeNormal = ImgWanpWidth / 2f - ImgWidth * scaleHorizontal[0] / 2d - app.gapTiny;
		// the inner neighbours are pulled 40% of the focused item's free space towards the centre
		double Center = ImgWanpWidth / 2f - ImgWidth * scaleHorizontal[1] / 2d - app.gapTiny
				- (ImgWanpWidth / 2f - app.gapTiny - ImgWidth * scaleHorizontal[2] / 2f) * 0.4f;
		// With a 1920 px screen, an 896 px image and gapTiny 10: RightEdgeNormal = 960 - 156.8 -
		// 10 = 793 and Center = 734.96 - 0.4 * 502 = 534, giving {-793, -534, 0, 534, 793}.
		XaxisInitHorizontal = new int[] { (int) -RightEdgeNormal,
				(int) -Center,
				0,
				(int) Center, (int) RightEdgeNormal };
		
		XaxisHorizontal = XaxisInitHorizontal.clone();
		
		XaxisInFirstHorizontal = new int[] { (int) (widthPixels / 2f) + 200, (int) (widthPixels / 2f) + 200,
				(int) (widthPixels / 2f) + 200, (int) (widthPixels / 2f) + 200, (int) (widthPixels / 2f) + 200, };
		
		// Midway between slots 0 and 1, moved outward by half the width lost between their scales;
		// (X0 - X1) / 2 is integer division. In the example: -259 / 2 = -129, plus -534, minus 896
		// * 0.13 / 2 = 58, gives -721; the mirrored formula on slots 3 and 4 gives 721.
		XaxisEdgeHideNextHorizontal = (int) ((XaxisInitHorizontal[0] - XaxisInitHorizontal[1]) / 2
				+ XaxisInitHorizontal[1] - ImgWidth
				* (scaleHorizontal[1] - scaleHorizontal[0]) / 2f);
		XaxisEdgeHidePrevHorizontal = (int) ((XaxisInitHorizontal[4] - XaxisInitHorizontal[3]) / 2
				+ XaxisInitHorizontal[3] + ImgWidth
				* (scaleHorizontal[3] - scaleHorizontal[4]) / 2f);
				
				
		// ShowNext equals HidePrev and ShowPrev equals HideNext, so next shrinks the wrapping item
		// at the left point and regrows it at the right, and prev does the reverse.
		XaxisEdgeShowNextHorizontal = (int) ((XaxisInitHorizontal[4] - XaxisInitHorizontal[3]) / 2
				+ XaxisInitHorizontal[3] + ImgWidth
				* (scaleHorizontal[3] - scaleHorizontal[4]) / 2f);
				
				
		XaxisEdgeShowPrevHorizontal = (int) ((XaxisInitHorizontal[0] - XaxisInitHorizontal[1]) / 2
				+ XaxisInitHorizontal[1] - ImgWidth
				* (scaleHorizontal[1] - scaleHorizontal[0]) / 2f);
				
		
		// Vertical slots are packed edge to edge: the neighbour's scaled left edge sits gapTiny
		// right of the centre image, so Center = 0.975 * width + gap, and the outer slot adds 0.9
		// * width + gap. A 280 px image with gap 10 gives 283 and 545.
		Center = ( ImgWidthVertical + app.gapTiny - ImgWidthVertical
				* (1 - scaleVertical[1]) / 2f);
		RightEdgeNormal = (ImgWidthVertical * scaleVertical[1] + Center
				- (ImgWidthVertical * (scaleVertical[1] - scaleVertical[0])) / 2f + app.gapTiny);
		
		XaxisInitVertical = new int[] { (int) -RightEdgeNormal,
				(int) -Center,
				0, 
				(int) Center, (int) RightEdgeNormal };
		
		XaxisVertical = XaxisInitVertical.clone();
		
		XaxisInFirstVertical = new int[] { (int) (widthPixels / 2f) + 200, (int) (widthPixels / 2f) + 200,
				(int) (widthPixels / 2f) + 200,(int) (widthPixels / 2f) + 200, (int) (widthPixels / 2f) + 200, };
		

		XaxisEdgeHideNextVertical = (int) ((XaxisInitVertical[0] - XaxisInitVertical[1]) / 2
				+ XaxisInitVertical[1] - ImgWidthVertical
				* (scaleVertical[1] - scaleVertical[0]) / 2f);
		XaxisEdgeHidePrevVertical = (int) ((XaxisInitVertical[4] - XaxisInitVertical[3]) / 2
				+ XaxisInitVertical[3] + ImgWidthVertical
				* (scaleVertical[3] - scaleVertical[4]) / 2f);
				
				
		XaxisEdgeShowNextVertical = (int) ((XaxisInitVertical[4] - XaxisInitVertical[3]) / 2
				+ XaxisInitVertical[3] + ImgWidthVertical
				* (scaleVertical[3] - scaleVertical[4]) / 2f);
				
				
		XaxisEdgeShowPrevVertical = (int) ((XaxisInitVertical[0] - XaxisInitVertical[1]) / 2
				+ XaxisInitVertical[1] -ImgWidthVertical
				* (scaleVertical[1] - scaleVertical[0]) / 2f);
		


		
		EndScaleTail = 0.2f;
		EndScaleTailY = 0.325f;

		
		
		// The title band is what the wrapper leaves below the image and its top margin, plus 1 px.
		// With a 720 px wrapper, a 504 px image and gap 10 that is 207 px, and TextSize = 207 /
		// 3.5 ≈ 59 px, applied as pixels in show.
		float TextHeight = ImgWanpHeight - (ImgHeight +(ImgWanpMarginsTop-1));
		TextSize = TextHeight / 3.5f;

		float TextMarginTop = ImgHeight + (ImgWanpMarginsTop-1);

		// The badge is an eighth of the image height (a tenth for vertical) and 2.050633 times as
		// wide; the dot is a quarter of the badge height, five times as wide, and centred. A 504
		// px image gives a 129 by 63 badge and a 75 by 15 dot at (27, 24).
		int HasGifWanpHeight = (int) (ImgHeight/8f);
		int HasGifWanpWidth = (int) (HasGifWanpHeight*2.050633f);
		dotHeightHorizontal = (int) (HasGifWanpHeight/4f);
		dotWidthHorizontal = dotHeightHorizontal*5;
		dotTopHorizontal = (HasGifWanpHeight - dotHeightHorizontal)/2f;
		dotLeftHorizontal = (HasGifWanpWidth - dotWidthHorizontal)/2f;
		paramHasGifWanpHorizontal = new FrameLayout.LayoutParams(HasGifWanpWidth, HasGifWanpHeight);
		// Aligns the badge's right edge with the image's right edge and its top with the image
		// top.
		paramHasGifWanpHorizontal.setMargins((int)(ImgMarginsleft/2f+ImgWidth-HasGifWanpWidth), (int)ImgWanpMarginsTop, 0, 0);
		paramHasGifTextHorizontal = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		
	
		HasGifWanpHeight = (int)(ImgHeight/10f);
		HasGifWanpWidth = (int) (HasGifWanpHeight*2.050633f);
		dotHeightVertical = (int)(HasGifWanpHeight/4f);
		dotWidthVertical = dotHeightVertical*5;
		dotTopVertical = (HasGifWanpHeight - dotHeightVertical)/2f;
		dotLeftVertical = (HasGifWanpWidth - dotWidthVertical)/2f;
		paramHasGifWanpVertical = new FrameLayout.LayoutParams(HasGifWanpWidth, HasGifWanpHeight);
		paramHasGifWanpVertical.setMargins((int)(ImgMarginsleftVertical/2f+ImgWidthVertical-HasGifWanpWidth), (int)ImgWanpMarginsTop, 0, 0);
		paramHasGifTextVertical = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		
		paramsWanp = new FrameLayout.LayoutParams((int) ImgWanpWidth,(int) ImgWanpHeight);
		paramsWanp.setMargins((int) ImgLeft, 0, 0, 0);
		
		paramsImg = new FrameLayout.LayoutParams((int) ImgWidth, (int) ImgHeight);
		paramsImg.setMargins((int) (ImgMarginsleft / 2), (int) ImgWanpMarginsTop,
				0, 0);
		paramsImgVertical = new FrameLayout.LayoutParams((int) ImgWidthVertical, (int) ImgHeight);
		paramsImgVertical.setMargins((int) (ImgMarginsleftVertical / 2), (int) ImgWanpMarginsTop,
				0, 0);

		// The gif view shares the image's LayoutParams object, so it takes the same size and
		// margins.
		paramsVideoWanp = paramsImg;
		paramsVideoWanpVertical = paramsImgVertical;
		
		paramsText = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, (int)TextHeight);
		paramsText.setMargins(0, (int)TextMarginTop, 0, 0);
		
		
		// The border is borderWidth wider than the image on every side; show offsets it by
		// borderWidth to match.
		paramsForcusImg = new FrameLayout.LayoutParams((int) ImgForcusWidth,
				(int) ImgForcusHeight);
		
		paramsForcusImgVertical = new FrameLayout.LayoutParams((int) ImgForcusWidthVertical,
				(int) ImgForcusHeight);

	}
	/**
	 * Layout params and text size set by SetSize and read by show.
	 */
	private FrameLayout.LayoutParams paramsWanp;
	private FrameLayout.LayoutParams paramsImgVertical;
	private FrameLayout.LayoutParams paramsVideoWanpVertical;
	private float TextSize;
	private FrameLayout.LayoutParams paramsVideoWanp;

	
	/**
	 * Swaps the badge for the gif view on a child that has a gif; does nothing otherwise.
	 */
	public void ShowGif(int index)
	{
		if(HaveGif[index])
		{
			VideoWanpArr[index].setVisibility(View.VISIBLE);
			localHasGifWanpArr[index].setVisibility(View.INVISIBLE);
			localHasGifTextArr[index].setVisibility(View.INVISIBLE);
			localHasGifDotArr[index].hide();
		}
	}
	/**
	 * Moves every child one slot. The arrays are shifted first, so fromXaxis/fromScale hold each child's
	 * old slot values and Xaxis[i]/scale[i] hold the new ones. NowIndex advances after the
	 * animation starts, so listeners see the new centre.
	 */
	protected void TAnimation(String direction) {

		// The end values are saved first because the shift overwrites the slot that wraps around.
		float firstScale = scale[0];
		float lastScale = scale[4];

		
		float firstScaleY = scaleY[0];
		float lastScaleY = scaleY[4];

		float firstRotation = rotationY[0];
		float lastRotation = rotationY[4];

		int firstXaxis = Xaxis[0];
		int lastXaxis = Xaxis[4];
		ObjectAnimator scaleYAnima = new ObjectAnimator();
		TDirection = direction;
		// For next the arrays shift right, so child i takes child i-1's old slot and child 0 takes
		// child 4's; the row slides left and child NowIndex + 1 becomes the centre.
		if (direction == "next") {
			
			for (int i = 4; i >= 0; i--) {
				if ((i - 1) < 0) {
					scale[i] = lastScale;

					
					scaleY[i] = lastScaleY;
					
					Xaxis[i] = lastXaxis;
					rotationY[i] = lastRotation;
				} else {
					Xaxis[i] = Xaxis[i - 1];
					scale[i] = scale[i - 1];

					
					scaleY[i] = scaleY[i - 1];
					
					rotationY[i] = rotationY[i - 1];
				}
			}
		}

		Animator[] ani = new Animator[5];
		for (int i = 0; i < 5; i++) {
			int XaxisEdge ;
			AnimatorSet set = new AnimatorSet();

			int fromXaxis = Xaxis[i];
			float fromScale = scale[i];

			
			float fromScaleY = scaleY[i];
			
			float fromRotationY = rotationY[i];


			int XaxisIndex = i;
			// For prev the shift happens here: element i + 1 is read before it is written, so
			// child i takes child i+1's old slot and child 4 takes child 0's, sliding the row
			// right.
			if (direction.equals("prev")) {
				XaxisEdge = XaxisEdgeHidePrev;
				XaxisIndex = i + 1;
				if (XaxisIndex > 4) {
					scale[i] = firstScale;
					
					scaleY[i] = firstScaleY;
					
					Xaxis[i] = firstXaxis;
					rotationY[i] = firstRotation;
				} else {
					Xaxis[i] = Xaxis[i + 1];
					scale[i] = scale[i + 1];

					
					scaleY[i] = scaleY[i + 1];
					
					
					rotationY[i] = rotationY[i + 1];
				}
			} else {
				XaxisEdge = XaxisEdgeHideNext;
				XaxisIndex = i + 1;
				if (XaxisIndex > 4) {
					XaxisIndex = 0;
				}

				// The array is already shifted, so element i + 1 (wrapping to 0) now holds child
				// i's old slot.
				fromXaxis = Xaxis[XaxisIndex];
				fromScale = scale[XaxisIndex];

				
				fromScaleY = scaleY[XaxisIndex];
				
				fromRotationY = rotationY[XaxisIndex];
			}

			// the item that wraps around shrinks out at one edge and grows back in at the other
			if ((i == (NowIndex + 2) || (2 - (5 - NowIndex)) == i)
					&& TDirection == "prev"
					|| (i == (NowIndex - 2)||(NowIndex+3)==i)
					&& TDirection == "next") {
				// The wrapping child is two slots past the centre on the side it leaves: with
				// NowIndex 2 that is child 4 for prev and child 0 for next, and the -3 and +3
				// terms cover the wrap, e.g. prev from 3 picks child 0. Half the move time goes to
				// each phase, so the wrap ends with the others.
				long Time = ItemsMovementTime/2;
				HideIndex = i;
				ObjectAnimator anima = ObjectAnimator.ofFloat(getChildAt(i),
						"translationX", fromXaxis, XaxisEdge);
				anima.setDuration(Time);
				ObjectAnimator hideScaleXAnima = ObjectAnimator.ofFloat(
						getChildAt(i), "scaleX", fromScale,
						EndScaleTail);
				hideScaleXAnima.setDuration(Time);
				ObjectAnimator hideScaleYAnima = ObjectAnimator.ofFloat(
						getChildAt(i), "scaleY", fromScaleY,
						EndScaleTailY);
				hideScaleYAnima.setDuration(Time);
				
				
				// These are the child's new slot values, already written to the arrays above.
				int Index = HideIndex;
				int XaxisTail = Xaxis[Index];
				float scaleTail = scale[Index];
				
				float scaleYTail = scaleY[Index];

				int XaxisShow = 0;
				if (TDirection == "prev") {
					XaxisShow = XaxisEdgeShowPrev;

				} else if (TDirection == "next") {
					XaxisShow = XaxisEdgeShowNext;
					
				}
				
				ObjectAnimator showAnima = ObjectAnimator.ofFloat(
						getChildAt(HideIndex), "translationX", XaxisShow, XaxisTail);
				showAnima.setDuration(Time);
				ObjectAnimator showScaleXAnima = ObjectAnimator.ofFloat(getChildAt(HideIndex), "scaleX", EndScaleTail, scaleTail);
				showScaleXAnima.setDuration(Time);
				ObjectAnimator showScaleYAnima = ObjectAnimator.ofFloat(getChildAt(HideIndex), "scaleY", EndScaleTailY, scaleYTail);
				showScaleYAnima.setDuration(Time);
				
				
				// The three grow animators start only after the shrink animators finish.
				set.play(anima).with(hideScaleXAnima).with(hideScaleYAnima).before(showAnima).before(showScaleXAnima).before(showScaleYAnima);
				
				// Drawing order rotates at the midpoint of the wrap, while the wrapping item is at
				// its smallest.
				hideScaleYAnima.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						if (TDirection == "prev") {
							SetLocation("prev");
						} else if (TDirection == "next") {
							SetLocation("next");
						}

						invalidate();
					}
				});

			} else {
				ObjectAnimator anima = ObjectAnimator.ofFloat(getChildAt(i),
						"translationX", fromXaxis, Xaxis[i]);
				anima.setDuration(ItemsMovementTime);

				ObjectAnimator.ofFloat(getChildAt(i),
						"rotationY", fromRotationY, rotationY[i]).setDuration(ItemsMovementTime);

				// The outgoing centre starts from FocusScale; at 1 this equals the centre slot
				// scale.
				if (i == NowIndex) {
					fromScale = FocusScale;

					
					fromScaleY = FocusScale;

				}
				
				ObjectAnimator scaleXAnima = ObjectAnimator.ofFloat(
						getChildAt(i), "scaleX", fromScale, scale[i]);
				scaleXAnima.setDuration(ItemsMovementTime);
				
				scaleYAnima = ObjectAnimator.ofFloat(
						getChildAt(i), "scaleY", fromScaleY, scaleY[i]);
				scaleYAnima.setDuration(ItemsMovementTime);
				
				set.setInterpolator(new DecelerateInterpolator());
				set.play(anima).with(scaleXAnima).with(scaleYAnima);
			
			}
			ani[i] = set;
		}

		AnimatorSetRotation = new AnimatorSet();
		AnimatorSetRotation.playTogether(ani);
		// IsRunning stays true until Focus's fade ends, not just until this set ends.
		IsRunning = true;
		AnimatorSetRotation.start();
		// NowIndex wraps: next from 4 gives 0, prev from 0 gives 4.
		if(TDirection =="next")
		{
			if(NowIndex+1>4)
			{
				NowIndex = 0;
			}
			else
			{
				NowIndex++ ;
			}
		}
		else if(TDirection =="prev")
		{
			if(NowIndex-1<0)
			{
				NowIndex = 4;
			}
			else
			{
				NowIndex-- ;
			}
		}
		
		
		// scaleYAnima is the last scaleY animator built for a non-wrapping child. When it ends, the new
		// centre gets its focus border and title.
		scaleYAnima.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
			    Focus(false);
			}
		});
		
		EventTracker.onEvent(mContext, "NextOrPrevGameDetailsCoverFlow");
	}

	/**
	 * Order[i] is the child drawn at position i, so the child in Order[4] is drawn last and
	 * overlaps the others.
	 */
	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		return Order[i];
	}
	/**
	 * Calls onShowQrcode before recycle removes the views, so icallBack must already be set.
	 */
	public void hide()
	{
		
		Show = false;
		CanGetFocus = false;
		setVisibility(View.INVISIBLE);
		icallBack.onShowQrcode();
		
		recycle();
	}
	
	
	

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		}

	/**
	 * Left and Right are ignored while an animation runs or before show, but still consumed, so
	 * focus stays on the carousel. Before moving, a playing gif is stopped and its still image and
	 * badge are restored.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		// Ok is handled even during a move: it reports the centre child, then stops every gif and
		// restores each image and badge text.
		if(DebugLog.keyCodeName(keyCode)=="Ok"&&Show)
		{
			videoFocus = false;
			icallBack.onClickButton(NowIndex);
			
			if(HaveGif[NowIndex])
			{
				FocusInVideo = true;
			}
			else
			{
				FocusInVideo = false;
			}
			
			
			for(int i=0;i<5;i++)
			{
				// Only children with a gif have a VideoWanp, so only those are restored.
				if(VideoWanpArr[i]!=null)
				{
					VideoWanpArr[i].recycle();
					localImageViewMainImgArr[i].setVisibility(View.VISIBLE);
					localHasGifTextArr[i].setVisibility(View.VISIBLE);
					localHasGifDotArr[i].hide();
				}
			}
			
		
			
			return true;
		}
		if (DebugLog.keyCodeName(keyCode) == "Right") {
			if (!IsRunning&&Show) {
				if(HaveGif[NowIndex])
				{
					localImageViewMainImgArr[NowIndex].setVisibility(View.VISIBLE);
					VideoWanpArr[NowIndex].recycle();
					localHasGifWanpArr[NowIndex].setVisibility(View.VISIBLE);
					
					localHasGifTextArr[NowIndex].setVisibility(View.VISIBLE);
					
					localHasGifDotArr[NowIndex].hide();
					FocusInVideo = true;
				}
				else
				{
					FocusInVideo = false;
				}
				// The title and border are hidden before the move; Focus brings them back on the
				// new centre.
				localTextViewArr[NowIndex].setVisibility(View.INVISIBLE);
				FocusImageViewArr[NowIndex].setVisibility(View.INVISIBLE);
				
				TAnimation("next");
				
			}
			return true;
		}
		if (DebugLog.keyCodeName(keyCode) == "Left") {
			if (!IsRunning&&Show) 
			{
				if(HaveGif[NowIndex])
				{
					localImageViewMainImgArr[NowIndex].setVisibility(View.VISIBLE);
					VideoWanpArr[NowIndex].recycle();
					localHasGifWanpArr[NowIndex].setVisibility(View.VISIBLE);
					localHasGifTextArr[NowIndex].setVisibility(View.VISIBLE);
					localHasGifDotArr[NowIndex].hide();
				}
				localTextViewArr[NowIndex].setVisibility(View.INVISIBLE);
				FocusImageViewArr[NowIndex].setVisibility(View.INVISIBLE);
				
				TAnimation("prev");
			}
			return true;
		}
		// Under and Up reach the host only when no move is running; during a move they fall to the
		// else branch and return false.
		if(DebugLog.keyCodeName(keyCode) == "Under"&&!IsRunning)
		{
			videoFocus = false;
			icallBack.onUnder();
		}
		else if(DebugLog.keyCodeName(keyCode) == "Up"&&!IsRunning)
		{
			videoFocus = false;
			icallBack.onTop();
		}
		else
		{
			// Unhandled keys return false so the system can use them.
			handled = false;
		}

		return handled;
	}
	
	
	
	/**
	 * Removes and drops the image, gif and focus border views built by show. Ending the entrance
	 * animations snaps the children to their final slots; the end listeners that show added are
	 * dropped first, so a hidden carousel neither becomes focusable nor reports the show's end.
	 * show must run again before keys or focus use these arrays.
	 */
	public void recycle()
	{
		for(int i=0;i<5;i++)
		{
			if(localImageViewMainImgArr[i]!=null)
			{
				
				localImageViewMainImgWanpArr[i].removeView(localImageViewMainImgArr[i]);
				localImageViewMainImgArr[i].setImageBitmap(null);
				
				localImageViewMainImgArr[i] = null;
				
				
			}
			
			if(VideoWanpArr[i]!=null)
			{
				localGifViewWanpArr[i].removeView(VideoWanpArr[i]);
				VideoWanpArr[i].recycle();
				VideoWanpArr[i] = null;
			}
			
			// The border is removed from its child, but the array keeps the reference until show
			// builds a new one.
			if(FocusImageViewArr[i]!=null)
			{
				((ViewGroup)getChildAt(i)).removeView(FocusImageViewArr[i]);
			}
			
			// Only the entrance sets for the current direction are stopped.
			if(imageDirection == 1) 
			{
				if(ShowAnimatorSetArrHorizontal[i]!=null)
				{
					ShowAnimatorSetArrHorizontal[i].removeAllListeners();
					ShowAnimatorSetArrHorizontal[i].end();
					
				}
				
			}
			else
			{
				if(ShowAnimatorSetArrVertical[i]!=null)
				{
					ShowAnimatorSetArrVertical[i].removeAllListeners();
					ShowAnimatorSetArrVertical[i].end();
				}
			}
		}
	}
	
	/**
	 * Restores the starting state for the next show: child 2 in the centre, cloned slot, scale and
	 * order tables, and every child moved to its start position off to the right. getChildAt must
	 * return five children, and the view loop runs only once show has filled the arrays.
	 */
	public void reset()
	{
		videoFocus = false;
		CanGetFocus = false;
		FocusInVideo = false;
		NowIndex = 2;
		HideIndex = 4;
		IsRunning = false;
		Show = false;
		IsFocus = false;
		isDestroy = false;
		
		// Slot arrays exist only after SetSize, hence the null checks.
		if(XaxisVertical != null){
			XaxisVertical = XaxisInitVertical.clone();
		}
		
		if(XaxisHorizontal != null){
			XaxisHorizontal = XaxisInitHorizontal.clone();
		}


		scaleHorizontal = scaleInitHorizontal.clone();
		scaleVertical = scaleInitVertical.clone();

		scaleYHorizontal = scaleYInitHorizontal.clone();
		scaleYVertical = scaleYInitVertical.clone();
		
		rotationY = rotationYInit.clone();
		Order = OrderInit.clone();
		for(int i=0; i<5; i++){
			getChildAt(i).setAlpha(1);
			// Both start-offset arrays hold the same values, so applying the horizontal one last
			// changes nothing.
			if(XaxisInFirstVertical != null){
				getChildAt(i).setTranslationX(XaxisInFirstVertical[i]);
			}
			
			if(XaxisInFirstHorizontal != null){
				getChildAt(i).setTranslationX(XaxisInFirstHorizontal[i]);
			}
			if (localTextViewArr[i] != null) {
				localTextViewArr[i].setVisibility(View.INVISIBLE);
				localHasGifDotArr[i].hide();
				FocusImageViewArr[i].setVisibility(View.INVISIBLE);
			}
		}
		
		
		
	}

	public void setonCoall(ICoallBack mICoallBack) {
		icallBack = mICoallBack;
	}
	
	/**
	 * dirction 1 picks the horizontal set, anything else the vertical one. iconsBitmaps, names and
	 * gifs need at least five entries, and a null or empty gif entry means that child has no gif.
	 * SetSize must have run, or XaxisInFirst is still null.
	 */
	public void show(Bitmap[] iconsBitmaps, String[] names, String[] gifs, int dirction) {
		imageDirection = dirction;
		Show = true;

		FrameLayout.LayoutParams localParamsImg;
		
		FrameLayout.LayoutParams localParamsForcusImg;
		FrameLayout.LayoutParams localParamsVideoWanp;
		float localParamsVideoWidth;
		FrameLayout.LayoutParams localParamsHasGifWanp;
		FrameLayout.LayoutParams localParamsHasGifText;
		float localParamsImgMarginsleft;
		float localParamsForcusWidth;

		int localDotWidth;
		int localDotHeight;
		float localDotTop;
		float localDotLeft;
		
		if(imageDirection == 1)
		{
			localParamsImg = paramsImg;
			localParamsForcusImg = paramsForcusImg;
			localParamsVideoWanp = paramsVideoWanp;
			localParamsVideoWidth = VideoWidth;
			localParamsImgMarginsleft = ImgMarginsleft;
			localParamsForcusWidth = ImgForcusWidth;
			localParamsHasGifText = paramHasGifTextHorizontal;
			localParamsHasGifWanp = paramHasGifWanpHorizontal;
			localDotLeft = dotLeftHorizontal;
			localDotTop = dotTopHorizontal;
			localDotHeight = dotHeightHorizontal;
			localDotWidth = dotWidthHorizontal;
			// The active arrays alias the chosen set, so later moves change that set in place.
			XaxisInFirst = XaxisInFirstHorizontal;
			scale = scaleHorizontal;
			scaleY = scaleYHorizontal;
			
			XaxisInit = XaxisInitHorizontal;
			Xaxis = XaxisHorizontal;
			
			XaxisEdgeHidePrev = XaxisEdgeHidePrevHorizontal;
			XaxisEdgeHideNext = XaxisEdgeHideNextHorizontal;
			XaxisEdgeShowPrev = XaxisEdgeShowPrevHorizontal;
			XaxisEdgeShowNext = XaxisEdgeShowNextHorizontal;
			
		}
		else
		{
			localParamsImg = paramsImgVertical;
			localParamsForcusImg = paramsForcusImgVertical;
			localParamsVideoWanp = paramsVideoWanpVertical;
			localParamsVideoWidth = VideoWidthVertical;
			localParamsImgMarginsleft = ImgMarginsleftVertical;
			localParamsForcusWidth = ImgForcusWidthVertical;
			localParamsHasGifText = paramHasGifTextVertical;
			localParamsHasGifWanp = paramHasGifWanpVertical;
			localDotLeft = dotLeftVertical;
			localDotTop = dotTopVertical;
			localDotHeight = dotHeightVertical;
			localDotWidth = dotWidthVertical;
			XaxisInFirst = XaxisInFirstVertical;
			scale = scaleVertical;
			
			XaxisInit = XaxisInitVertical;
			Xaxis = XaxisVertical;
			scaleY = scaleYVertical;
			
			XaxisEdgeHidePrev = XaxisEdgeHidePrevVertical;
			XaxisEdgeHideNext = XaxisEdgeHideNextVertical;
			XaxisEdgeShowPrev = XaxisEdgeShowPrevVertical;
			XaxisEdgeShowNext = XaxisEdgeShowNextVertical;
		}
		this.setVisibility(View.VISIBLE);
		RelativeLayout[] CoverFlowItemArr = 
		{
				(RelativeLayout) this.getChildAt(0),
				(RelativeLayout) this.getChildAt(1),
				(RelativeLayout) this.getChildAt(2),
				(RelativeLayout) this.getChildAt(3),
				(RelativeLayout) this.getChildAt(4),		
		};
		
		for (int i = 0; i < 5; i++) {
			CoverFlowItemArr[i].setLayoutParams(paramsWanp);
			
			// A VideoWanp is built only for children with a gif, which is why other code checks
			// HaveGif or null before using one.
			if(gifs[i]!= null && gifs[i].length()>0)
			{
				localGifViewWanpArr[i] = CoverFlowItemArr[i].findViewById(R.id.content).findViewById(R.id.main_gif_wanp);
				VideoWanpArr[i] = new VideoWanp(mContext);
				VideoWanpArr[i].setSize(localParamsVideoWidth, VideoHeight, i, true);
				VideoWanpArr[i].setLayoutParams(localParamsVideoWanp);
				localGifViewWanpArr[i].addView(VideoWanpArr[i]);
			}

			localImageViewMainImgWanpArr[i] = CoverFlowItemArr[i].findViewById(R.id.main_img_wanp);
			localImageViewMainImgArr[i] = new ImageView(mContext);
	
			localImageViewMainImgArr[i].setLayoutParams(localParamsImg);
			localImageViewMainImgArr[i].setScaleType(ImageView.ScaleType.FIT_XY);
			localImageViewMainImgWanpArr[i].addView(localImageViewMainImgArr[i]);
			
			localTextViewArr[i] = CoverFlowItemArr[i].findViewById(R.id.coverflow_item_text);
			
			localTextViewArr[i].setLayoutParams(paramsText);
			localTextViewArr[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSize);
			localTextViewArr[i].setTextColor(getResources().getColor(R.color.lightWhite));
			
			// A new border is built and added to the child on every show; recycle removes it.
			FocusImageViewArr[i] = new BorderFrameLayout(this.mContext, (int) localParamsForcusWidth, (int) ImgForcusHeight, app.borderWidth, R.color.haloBlue);
			FocusImageViewArr[i].setVisibility(View.GONE);
			
			// Placed borderWidth above and left of the image corner, so its larger size frames the
			// image evenly.
			FocusImageViewArr[i].setX(localParamsImgMarginsleft / 2 - app.borderWidth);

			FocusImageViewArr[i].setY(ImgWanpMarginsTop - app.borderWidth);
			
			FocusImageViewArr[i].setLayoutParams(localParamsForcusImg);
	
			localHasGifWanpArr[i] = CoverFlowItemArr[i].findViewById(R.id.coverflow_has_gif_wanp);
			localHasGifWanpArr[i].setLayoutParams(localParamsHasGifWanp);
			localHasGifWanpArr[i].setBackgroundResource(R.color.HasGifBlue);
			
			localHasGifTextArr[i] = CoverFlowItemArr[i].findViewById(R.id.coverflow_has_gif);
			
			localHasGifTextArr[i].setLayoutParams(localParamsHasGifText);
			localHasGifTextArr[i].setScaleType(ImageView.ScaleType.FIT_XY);

			localHasGifDotArr[i] = CoverFlowItemArr[i].findViewById(R.id.coverflow_has_dot);
			localHasGifDotArr[i].configure(localDotWidth, localDotHeight, "white");
			localHasGifDotArr[i].setX(localDotLeft);
			localHasGifDotArr[i].setY(localDotTop);
			
			
			
			((ViewGroup)this.getChildAt(i)).addView(FocusImageViewArr[i]);
			
			// Each child starts off screen at its slot scale; the entrance animations change only
			// translationX.
			this.getChildAt(i).setTranslationX(XaxisInFirst[i]);
			this.getChildAt(i).setScaleX(scale[i]);
			this.getChildAt(i).setScaleY(scaleY[i]);
			
		}
		

		// Keeps the caller's array itself; Focus reads the centre child's URL from it.
		GifImgUrlArrWarehouse = gifs;
		for (int i = 0; i < 5; i++) {
			localImageViewMainImgArr[i].setImageBitmap(iconsBitmaps[i]);
			localTextViewArr[i].setText(names[i]);
			

			if(gifs[i]!= null && gifs[i].length()>0)
			{
				HaveGif[i] = true;
				localHasGifWanpArr[i].setVisibility(View.VISIBLE);
				localHasGifTextArr[i].setVisibility(View.VISIBLE);

			}
			else
			{
				
				HaveGif[i] = false;
				localHasGifWanpArr[i].setVisibility(View.INVISIBLE);
				localHasGifTextArr[i].setVisibility(View.INVISIBLE);
			}
		}

		
		// Entrance durations are 800, 700, 550, 700 and 800 ms, so the centre child lands first
		// and the end children last.
		if(imageDirection == 1) 
		{
			// Sets are built only on a direction's first show; later shows restart them, reusing
			// the from and to values captured then.
			if(ShowAnimatorSetArrHorizontal[0] == null)
			{
				for (int i = 0; i < 5; i++) {
					ShowAnimatorSetArrHorizontal[i] = null;
					ObjectAnimator anima = ObjectAnimator.ofFloat(getChildAt(i),
							"translationX", XaxisInFirst[i], XaxisInit[i]);
					anima.setDuration(ShowTime[i]);
					
					ShowAnimatorSetArrHorizontal[i] = new AnimatorSet();
					ShowAnimatorSetArrHorizontal[i].setInterpolator(new DecelerateInterpolator());
					ShowAnimatorSetArrHorizontal[i].play(anima);
					ShowAnimatorSetArrHorizontal[i].start();
				}
				
			}
			else
			{
				for (int i = 0; i < 5; i++) {
					ShowAnimatorSetArrHorizontal[i].start();
				}
			}
			
			// Child 2's end, the first to land, makes the carousel focusable and fades in the
			// title; child 0's end, one of the last, reports onShowEnd. recycle removes these
			// listeners before the next show adds new ones.
			ShowAnimatorSetArrHorizontal[2].addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					CoverFlow.this.setFocusable(true);
					CoverFlow.this.setFocusableInTouchMode(true);
					CanGetFocus = true;
					ShowText();
				}
			});
			ShowAnimatorSetArrHorizontal[0].addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
			
					icallBack.onShowEnd();
				}
			});
		}
		else
		{
			if(ShowAnimatorSetArrVertical[0] == null)
			{
				for (int i = 0; i < 5; i++) {
					ShowAnimatorSetArrVertical[i] = null;
					ObjectAnimator anima = ObjectAnimator.ofFloat(getChildAt(i),
							"translationX", XaxisInFirst[i], XaxisInit[i]);
					anima.setDuration(ShowTime[i]);
					
					ShowAnimatorSetArrVertical[i] = new AnimatorSet();
					ShowAnimatorSetArrVertical[i].setInterpolator(new DecelerateInterpolator());
					ShowAnimatorSetArrVertical[i].play(anima);
					ShowAnimatorSetArrVertical[i].start();
				}
				
			}
			else
			{

				for (int i = 0; i < 5; i++) {
					ShowAnimatorSetArrVertical[i].start();
				}
			}
			
			ShowAnimatorSetArrVertical[2].addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					CoverFlow.this.setFocusable(true);
					CoverFlow.this.setFocusableInTouchMode(true);
					CanGetFocus = true;
					ShowText();
				}
			});
			ShowAnimatorSetArrVertical[0].addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
			
					icallBack.onShowEnd();
				}
			});
			
		}
		
		
	}

}
