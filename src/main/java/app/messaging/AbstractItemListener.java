package app.messaging;

import java.util.List;

// Supplies empty defaults for some of the ItemListener callbacks.
public abstract class AbstractItemListener implements ItemListener {
	/**
	 * Only add, replace and sort get defaults; subclasses must still implement the other eleven
	 * callbacks.
	 */
	@Override
	public void addItems(int type, List items) { }
	@Override
	public void replaceItems(int type, List items) { }
	@Override
	public void sortItems(int type, List items) { }
}
