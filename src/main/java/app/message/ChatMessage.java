package app.message;

/**
 * A chat message handed to MessageProcessor.
 */
public class ChatMessage {
}
