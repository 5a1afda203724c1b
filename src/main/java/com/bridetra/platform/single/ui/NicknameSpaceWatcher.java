/*
 * Removes every space character from the nickname field after each edit and moves the cursor to
 * the end of the result.
 */
package com.bridetra.platform.single.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

class NicknameSpaceWatcher implements TextWatcher {
    final AccountClickListener parent;
    private final EditText editText;

    NicknameSpaceWatcher(AccountClickListener parent, EditText editText) {
        this.parent = parent;
        this.editText = editText;
    }

    @Override
    public void afterTextChanged(Editable s) {
        String string = s.toString();
        boolean hasBlank = false;
        int blank = string.indexOf(" ");
        if (blank >= 0) {
            hasBlank = true;
        }
        if (string.length() > 0 && hasBlank) {
            // Only U+0020 spaces are removed; tabs and other whitespace stay.
            string = string.replaceAll(" ", "");
            // setText triggers afterTextChanged again, but the new text has no spaces, so the
            // second pass changes nothing and the recursion stops. For example, "a b" becomes "ab"
            // with the cursor at 2.
            editText.setText(string);
            editText.setSelection(string.length());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

}
