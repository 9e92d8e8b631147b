/*
 * Keeps a live "length/limit" counter under the chat input. After each edit it picks a limit by
 * character set and writes the count to charCountView. When the text is over the limit it turns
 * the counter red and selects the overflow; otherwise the counter is white.
 */
package com.selvoza.sms;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class CharCountWatcher implements TextWatcher {

    final SMSChat chat;

    CharCountWatcher(SMSChat chat) {
        this.chat = chat;
    }

    /**
     * Only afterTextChanged does any work; this callback and onTextChanged are empty.
     */
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        try {
            String body = this.chat.inputField.getText().toString();
            // String.length() counts UTF-16 units, so a character outside the Basic Multilingual
            // Plane, such as most emoji, adds 2 to the count.
            int len = body.length();
            int limit = this.chat.unicodeSmsLimit;
            // Text that is entirely ASCII gets asciiSmsLimit; anything else gets unicodeSmsLimit.
            // matches() with \A...\z covers the whole body, and empty text counts as ASCII.
            Pattern pattern = Pattern.compile("\\A\\p{ASCII}*\\z");
            Matcher matcher = pattern.matcher(body);
            if (matcher.matches()) {
                limit = this.chat.asciiSmsLimit;
            }
            this.chat.charCountView.setText(len + "/" + limit);
            if (len > limit) {
                this.chat.charCountView.setTextColor(Color.RED);
                // The selection starts one character before the limit and runs to the end. With a
                // limit of 10 and 13 characters, indices 9 to 13 are selected.
                this.chat.inputField.setSelection(limit - 1, len);
            } else {
                this.chat.charCountView.setTextColor(Color.WHITE);
            }
        } catch (Exception ex) {
        }
    }
}
