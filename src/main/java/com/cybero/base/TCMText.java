/*
 * Shows the node's PageBody HTML as formatted text in one TextView that spans the module's width,
 * on a white background unless BackgroundColor is set. The module's height is fixed to the visible
 * frame's height, and applyLayout sizes the text view to exactly the frame it is given.
 */
package com.cybero.base;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;

public class TCMText extends TCCModule {
	
	private int backgroundColor;
	private TextView textView;
	
	public TCMText(Context context) {
		super(context);
		textView = null;
	}

	public TCMText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public TCMText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public TCCModule prepareWithFrame(TCCModuleFrame frame, HashMap<String, Object> modulePos, TCCDocumentPosition contentPosition, HashMap<String, Object> moduleProperty) {
		super.prepareWithFrame(frame, modulePos, contentPosition, moduleProperty);
		// The module uses only the visible part of the given frame, so fixedHeight below comes
		// from that part.
		this.frame = frame.visibleFrame;
		
		this.backgroundColor = Color.WHITE;
		if (moduleProperty.containsKey("BackgroundColor")) {
			this.backgroundColor = backgroundColorFromProperties(moduleProperty);
		}
		
		HashMap<String, Object> nodeDict = modulePos;
		String sHTML = ((String) nodeDict.get("PageBody"));

		CGRect rt = CGRect.Zero();
		
		// The TextView is created only once; calling prepareWithFrame again on the same module
		// reuses it and only replaces its color and text.
		if (textView == null) {
			textView = new TextView(this._context);
			textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	        this.addView(textView);
		}
        this.textView.setBackgroundColor(backgroundColor);
        // Html.fromHtml converts the markup into styled text that the TextView can show.
        this.textView.setText(Html.fromHtml(sHTML));
        
        this.fixedHeight = (int) this.frame.size.height;
		
		return this;
		
	}

	/**
	 * Places the text view in the module's frame.
	 */
	@Override
	public void applyLayout(CGRect _frame) {
		if (textView != null) {
			textView.measure(MeasureSpec.makeMeasureSpec((int) _frame.size.width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec((int) _frame.size.height, MeasureSpec.EXACTLY));
			textView.layout(0, 0, (int) _frame.size.width, (int) _frame.size.height);
		}
	}
}
