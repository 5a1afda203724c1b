/*
 * Flips a stored boolean flag on each click of a button and shows a selected or normal left
 * drawable to match the new value.
 */
package com.bridetra.platform.single.util;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;

/**
 * 提示按钮的选中状态切换；状态保存在"dk_competition_home_tip_flag_show"标志中。
 */
class TipFlagToggleListener implements View.OnClickListener {
    private final PrefsStore settings;
    private final Button button;
    private final Drawable selectedDrawable;
    private final Drawable normalDrawable;

    TipFlagToggleListener(PrefsStore settings, Button button,
                          Drawable selectedDrawable, Drawable normalDrawable) {
        this.settings = settings;
        this.button = button;
        this.selectedDrawable = selectedDrawable;
        this.normalDrawable = normalDrawable;
    }

    @Override
    public void onClick(View v) {
        // The stored value is read fresh on every click, so the state lives in the preference
        // store rather than in this object. For example, stored false becomes true, shows the
        // selected image and writes true.
        boolean enabled = !settings.getBoolean("dk_competition_home_tip_flag_show");
        if (enabled) {
            // setCompoundDrawables depends on the bounds the caller already set on both drawables.
            button.setCompoundDrawables(selectedDrawable, null, null, null);
        } else {
            button.setCompoundDrawables(normalDrawable, null, null, null);
        }
        settings.putBoolean("dk_competition_home_tip_flag_show", enabled);
    }
}
