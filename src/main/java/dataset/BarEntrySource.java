package dataset;

/**
 * The bar entries a BarBuffer is fed from, read by index.
 */
public interface BarEntrySource {
    int getEntryCount();

    /** The BarEntry at index, or null when there is none. */
    Object getEntryForIndex(int index);
}
