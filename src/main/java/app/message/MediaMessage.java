package app.message;

/**
 * A media message handed to MessageProcessor.
 */
public class MediaMessage {
}
