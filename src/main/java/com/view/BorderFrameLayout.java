/*
 * Draws a rectangular frame out of eight absolutely positioned child FrameLayouts: four bars in
 * the given color along the edges, and four thin black strips along the inner edge of each bar.
 * The constructor creates and colors the children, has layoutFrame size and place them, then adds
 * the outer bars before the inner strips so the strips draw on top. layoutFrame can be called
 * again with new dimensions to move the same children.
 */
package com.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.gugugame.gugu.R;

/**
 * 布局 
 * 左右边框，上下边框及中部边框
 */
public class BorderFrameLayout extends FrameLayout{

	private Context context;
	private FrameLayout leftBorder,topBorder,rightBorder,bottomBorder;
	private FrameLayout innerLeft,innerTop,innerRight,innerBottom;
	private int borderWidth;
	
	/**
	 * borderColor is a color resource id resolved through getResources(), not a packed color
	 * value; width and height are in pixels.
	 */
	public BorderFrameLayout(	Context context,int width,int height,int borderWidth,int borderColor) {
		super(context);	
		this.context 	= context;
		this.borderWidth = borderWidth;
		leftBorder 	= new FrameLayout(this.context);
		leftBorder.setBackgroundColor(getResources().getColor(borderColor));
		topBorder 	= new FrameLayout(this.context);
		topBorder.setBackgroundColor(getResources().getColor(borderColor));
		rightBorder = new FrameLayout(this.context);
		rightBorder.setBackgroundColor(getResources().getColor(borderColor));
		bottomBorder = new FrameLayout(this.context);
		bottomBorder.setBackgroundColor(getResources().getColor(borderColor));
		
		innerLeft 	= new FrameLayout(this.context);
		innerLeft.setBackgroundColor(getResources().getColor(R.color.black));
		innerTop 	= new FrameLayout(this.context);
		innerTop.setBackgroundColor(getResources().getColor(R.color.black));
		innerRight = new FrameLayout(this.context);
		innerRight.setBackgroundColor(getResources().getColor(R.color.black));
		innerBottom = new FrameLayout(this.context);
		innerBottom.setBackgroundColor(getResources().getColor(R.color.black));
	
		layoutFrame(width,height);
		
		addView(bottomBorder);
		addView(leftBorder);
		addView(rightBorder);
		addView(topBorder);
		addView(innerBottom);
		addView(innerLeft);
		addView(innerRight);
		addView(innerTop);
	}

	/**
	 * Places children with setX/setY inside this layout; the left and right bars span the full
	 * height and the top and bottom bars the full width, so they overlap at the corners.
	 */
	public void layoutFrame(int width,int height){
		LayoutParams frameParams = new LayoutParams(width,width);
		setLayoutParams(frameParams);
	
		//左边框
		LayoutParams leftParams = new LayoutParams(borderWidth,height);
		leftBorder.setLayoutParams(leftParams);
		leftBorder.setX(0);
		leftBorder.setY(0);	
		
		//顶部边框
		LayoutParams topParams = new LayoutParams(width,borderWidth);
		topBorder.setLayoutParams(topParams);
		topBorder.setX(0);
		topBorder.setY(0);	

		//右边框
		LayoutParams rightParams = new LayoutParams(borderWidth,height);
		rightBorder.setLayoutParams(rightParams);
		rightBorder.setX(width-borderWidth);
		rightBorder.setY(0);	

		//底边框
		LayoutParams bottomParams = new LayoutParams(width,borderWidth);
		bottomBorder.setLayoutParams(bottomParams);
		bottomBorder.setX(0);
		bottomBorder.setY(height-borderWidth);
		
		//内左边框
		int innerBorderWidth = (int)(borderWidth/5f);
		LayoutParams leftInnerParams = new LayoutParams(innerBorderWidth,(int)(height-borderWidth*2f));
		innerLeft.setLayoutParams(leftInnerParams);
		innerLeft.setX(borderWidth-innerBorderWidth);
		innerLeft.setY(borderWidth);	
		
		//顶内边框
		LayoutParams topInnerParams = new LayoutParams((int)(width-(borderWidth-innerBorderWidth)*2f),innerBorderWidth);
		innerTop.setLayoutParams(topInnerParams);
		innerTop.setX(borderWidth-innerBorderWidth);
		innerTop.setY(borderWidth-innerBorderWidth);	
		
		//右内边框
		LayoutParams rightInnerParams = new LayoutParams(innerBorderWidth,(int)(height-borderWidth*2f));
		innerRight.setLayoutParams(rightInnerParams);
		// x is width-borderWidth, the inner edge of the right bar, so this strip covers that bar's
		// first innerBorderWidth pixels.
		innerRight.setX(width-borderWidth);
		innerRight.setY(borderWidth);	
				
		//底内边框
		LayoutParams bottomInnerParams = new LayoutParams((int)(width-(borderWidth-innerBorderWidth)*2f),innerBorderWidth);
		innerBottom.setLayoutParams(bottomInnerParams);
		innerBottom.setX(borderWidth-innerBorderWidth);
		innerBottom.setY(height-borderWidth);	
	}
		
}
