/*
 * Callbacks for changes to item lists, each keyed by an int type; each takes a List, a title, an
 * int, or, for clearItems, nothing more.
 */
package app.messaging;

import java.util.List;

public interface ItemListener {
	/**
	 * Lists are raw, so element types go unchecked.
	 */
	void addItems(int type, List items);
	void removeItems(int type, List items);
	void replaceItems(int type, List items);
	void clearItems(int type);
	void insertItems(int type, List items);
	void updateItems(int type, List items);
	void setItemTitle(int type, String title);
	void moveItems(int type, List items);
	void setItemCount(int type, int count);
	void setItemFlags(int type, int flags);
	void sortItems(int type, List items);
	void renameItem(int type, String title);
	void filterItems(int type, List items);
	void mergeItems(int type, List items);
}
