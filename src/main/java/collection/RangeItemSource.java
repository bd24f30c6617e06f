/*
 * Presents the inclusive integer range start..end as items, so position i yields start + i.
 */
package collection;

public class RangeItemSource implements ItemSource {
    private int start;
    private int end;

    public RangeItemSource(int start, int end) {
        this.start = start;
        this.end = end;
    }

    @Override
    public int size() {
        // Both bounds count: start 3 and end 5 give 5 - 3 + 1 = 3 items.
        return end - start + 1;
    }

    @Override
    public Integer getItem(int index) {
        if(index >= 0 && index < size())
            return start + index;
        // An out-of-range index returns 0, not null.
        return 0;
    }
}
