/*
 * Resolves resource names to integer ids at run time by calling Resources.getIdentifier with a
 * fixed type (layout, string, drawable, style, id, color or raw) inside the context's own package.
 * The methods are static and keep no state, and each id lookup returns 0 for a name with no match
 * rather than throwing.
 */
package com.bridetra.platform.single.util;

import android.content.Context;

public class ResourceLookup {
    
	public static int getLayoutId(Context ctx, String resourceId) {
		return ctx.getResources().getIdentifier(resourceId, "layout",
				ctx.getPackageName());
	}

	public static int getStringId(Context ctx,String resourceId){
		return ctx.getResources().getIdentifier(resourceId, "string",
				ctx.getPackageName());
	}
	
	public static int getDrawableId(Context ctx, String resourceId) {
		return ctx.getResources().getIdentifier(resourceId, "drawable",
				ctx.getPackageName());
	}
	
	public static int getStyleId(Context ctx, String resourceId) {
		return ctx.getResources().getIdentifier(resourceId, "style",
				ctx.getPackageName());
	}
	
	public static int getViewId(Context ctx, String resourceId){
		return ctx.getResources().getIdentifier(resourceId, "id", ctx.getPackageName());
	}
	
	public static int getColorId(Context ctx,String resourceId){
		return ctx.getResources().getIdentifier(resourceId, "color", ctx.getPackageName());
	}
	
	/**
	 * Chains the id lookup into Resources.getColor, so an unknown name gives id 0 and getColor
	 * throws Resources.NotFoundException instead of returning a colour int.
	 */
	public static int getColor(Context ctx, String resourceId) {
		return ctx.getResources().getColor(getColorId(ctx, resourceId));
	}
	
	public static int getRawId(Context ctx,String resourceId){
		return ctx.getResources().getIdentifier(resourceId, "raw", ctx.getPackageName());
	}
}
