/*
 * Configures a text field for phone input, limited to eleven characters and a numeric keyboard,
 * with both constructors running the same setup.
 */
package com.bridetra.platform.single.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

public class DKPhoneEditText extends EditText {
    private static final int MAX_LENGTH = 11;
	
	
	public DKPhoneEditText(Context context,AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public DKPhoneEditText(Context context) {
		super(context);
		init();
		
	}
	private void init(){
		InputFilter[] filters = new InputFilter[1];
		filters[0] = new InputFilter.LengthFilter(MAX_LENGTH);
		// setFilters replaces any filters set earlier, including a length limit from XML, so only
		// this one applies.
		setFilters(filters);
		setInputType(InputType.TYPE_CLASS_NUMBER);
	}

}
