/*
 * Declares a sized source of items that can be looked up by index.
 */
package contract;

public interface ItemProvider {
    int size();
    Object getItem(int index);
}
