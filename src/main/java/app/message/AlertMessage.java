package app.message;

/**
 * An alert message handed to MessageProcessor.
 */
public class AlertMessage {
}
