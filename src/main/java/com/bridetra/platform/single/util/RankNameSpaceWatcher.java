package com.bridetra.platform.single.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Same as {@link NicknameSpaceWatcher}; used by the rank nickname dialog.
 */
class RankNameSpaceWatcher implements TextWatcher {
    private final EditText editText;

    RankNameSpaceWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int before, int after) {
        // no-op
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // no-op
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String input = editable.toString();
        boolean hasSpace = input.indexOf(" ") >= 0;
        if (input.length() > 0) {
            if (hasSpace) {
                input = input.replaceAll(" ", "");
                editText.setText(input);
                editText.setSelection(input.length());
            }
        }
    }
}
