/*
 * Removes spaces from typed or pasted text: a lone space inserts nothing, and longer input is kept
 * without its spaces, so "a b" becomes "ab".
 */
package com.bridetra.platform.single.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

public class SpaceFilter implements InputFilter{
	private Context context;
	
	
	  public SpaceFilter (Context context){
		  this.context=context;
	  }
	  
	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		  if(source.equals(" ")){
		  return dest.subSequence(dstart, dend);	
		  }else {
			return dest.subSequence(dstart, dstart)+source.subSequence(start, end).toString().replace(" ", "");
		}
	}

}
