package com.bridetra.platform.single.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import com.bridetra.platform.single.util.ResourceLookup;

/** The SDK's activities: resources by name, full-screen mode and the expired-session path. */
public abstract class DKBaseActivity extends Activity {
	private boolean fullScreen = false;

	/** called before super.onCreate */
	protected void setFullScreenMode(boolean fullScreen) {
		// The flag is read only in onCreate, so calling this afterwards has no effect.
		this.fullScreen = fullScreen;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The flag is applied after super.onCreate and before the subclass calls setContentView.
		if (fullScreen) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	/** the server answered 1004, or no user is logged in: the login has expired, so the game starts again */
	protected void onSessionInvalid() {
		Toast.makeText(this, getStringId("dk_session_invalid"), Toast.LENGTH_LONG).show();
		// This can be null when the package has no launch activity. In that case the screen only
		// finishes.
		Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
		if (intent != null) {
			// CLEAR_TOP closes the activities above the launch activity when it is already in the
			// task.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		finish();
	}

	public int getViewId(String name) {
		return ResourceLookup.getViewId(this, name);
	}

	public int getLayoutId(String name) {
		return ResourceLookup.getLayoutId(this, name);
	}

	public int getDrawableId(String name) {
		return ResourceLookup.getDrawableId(this, name);
	}

	public int getStringId(String name) {
		return ResourceLookup.getStringId(this, name);
	}

	public String getStringByName(String name) {
		return getString(getStringId(name));
	}

	public int styleId(String name) {
		return ResourceLookup.getStyleId(this, name);
	}
}
