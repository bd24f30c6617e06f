/*
 * Hooks called on a row around a drag; the row itself decides how its look changes.
 */
package touch;

/**
 * 可拖动排序的列表项：拖动开始时 onItemSelected，松手后 onItemClear（用来改变/恢复外观）
 */
public interface ItemTouchViewHolder {

    void onItemSelected();

    void onItemClear();
}
