package functions;

/**
 * Represents a supplier that returns boolean values
 */

public interface BoolSupplier {
    /**
     * Returns a boolean on demand.
     */
    boolean getAsBoolean();
}
