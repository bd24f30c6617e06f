/*
 * Adapts a possibly null List to ItemSource. A null list acts as empty, and any index outside 0 to
 * size-1 returns null instead of throwing.
 */
package collection;

import java.util.List;

public class ListItemSource implements ItemSource {
    private List items;

    public ListItemSource(List items) {
        this.items = items;
    }

    @Override
    public int size() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int index) {
        if (items == null)  return null;
        if(index >= 0 && index < size())
            return items.get(index);
        return null;
    }
}
