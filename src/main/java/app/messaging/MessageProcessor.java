/*
 * Handles chat, media and alert messages with an Android Context; the compiler picks the overload
 * by the argument's static type.
 */
package app.messaging;

import app.message.AlertMessage;
import app.message.ChatMessage;
import app.message.MediaMessage;

import android.content.Context;

public interface MessageProcessor {
	public void processMessage(Context context, ChatMessage message);
	public void processMessage(Context context, MediaMessage message);
	public void processMessage(Context context, AlertMessage message);
}
