/*
 * Declares one start step that receives an Android Context.
 */
package com.bridetra.platform.single.entity;

import android.content.Context;

public interface Startable {

	public void start(Context ctx);
}
