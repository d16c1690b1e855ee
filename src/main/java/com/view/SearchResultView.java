/*
 * A single text row that reports a search's result count. Its height is 0.3125 of app.navWidth,
 * and the text size follows from that height. setResultCounts picks the wording, size and
 * alignment; when the count is zero but some items were filtered out, spans restyle parts of the
 * message.
 */
package com.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.CustomApplication;
import com.gugugame.gugu.R;

public class SearchResultView extends FrameLayout {

	
    private TextView label;
    
    public int rowHeight;
    
    public SearchResultView(Context context) {
        super(context);
        CustomApplication app = (CustomApplication) context.getApplicationContext();

        this.label = new TextView(context);
        label.setTextColor(this.getResources().getColor(R.color.lightWhite));
        
        // The row height is 0.3125 of navWidth, and the text size follows from it.
        int height = (int) ((float) app.navWidth * 0.3125f);
        rowHeight = height;
        
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
        label.setLayoutParams(params);
        label.setX(app.gapTiny);
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, rowHeight/2.5F);
        
        this.setLayoutParams(params);
        this.addView(label);
        // Moves the row down by app.gapTiny, the same amount the label is moved right.
        this.setY(app.gapTiny);
    }
    
    public void setResultCounts( int resultCount, int filteredCount){

    	String text = "";
    	// A zero count gets slightly larger text and vertical centering; a nonzero count gets the
    	// constructor's size and left gravity.
    	if( resultCount == 0 ){
    		label.setTextSize(TypedValue.COMPLEX_UNIT_PX, rowHeight/2.3F);
    		
        	if( filteredCount > 0 ){
        		text = "搜索到相关游戏 "+resultCount+" 个 "+"过滤了" +filteredCount+"个不兼容游戏";
        		SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        		// The span ends rely on a zero result count: the prefix is 8 characters, the 0
        		// sits at index 8, and with a one-digit filtered count the whole message is 22
        		// characters long (23 with two digits). The smaller, lighter span therefore runs
        		// from index 11, the space before the filtered clause, to the end.
        		int end = 22;
        		if( filteredCount > 9 )
        			end = 23;
				spannableStringBuilder.setSpan(new AbsoluteSizeSpan( (int) ((float) rowHeight/2.8F) ), 11,  end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        		
        		// Colors only the result digit at index 8.
        		spannableStringBuilder.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.blue)), 8,9, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        		spannableStringBuilder.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.lightLightLightWhite)), 11,  end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        		label.setText(spannableStringBuilder);
        	}else{    		
        		label.setText("搜索到相关游戏 "+resultCount+" 个");
        	}
    		label.setGravity(Gravity.CENTER_VERTICAL);

        }else{
    		label.setTextSize(TypedValue.COMPLEX_UNIT_PX, rowHeight/2.5F);
        	text = "搜索到相关游戏 "+resultCount+" 个";
    		label.setGravity(Gravity.LEFT);
    		label.setText(text);
        }
    }
}
