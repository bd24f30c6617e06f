/*
 * Read-only indexed collection: an item count plus lookup by position.
 */
package collection;

public interface ItemSource {
    int size();

    Object getItem(int index);
}
