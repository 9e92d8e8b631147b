package com.selvoza.im.service.chat;

import android.os.IInterface;

/**
 * A logged-in XMPP session. Callers only test it for null.
 */
public interface XmppSession extends IInterface
{
}
