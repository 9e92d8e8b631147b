/*
 * Caches a chat row's two side labels and its two bubble TextViews for reuse.
 */
package com.selvoza.sms;

import android.widget.TextView;

final class ChatRowHolder {

    TextView leftLabel;
    TextView rightLabel;
    TextView selfMessage;
    TextView otherMessage;
}
