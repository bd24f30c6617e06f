/*
 * List entry for a multi-type adapter that carries a search type, an id, its list position, and
 * thick or thin bottom-line flags.
 */
package com.calnonia.core.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public interface SearchLineItem extends MultiItemEntity, BottomLineItem{
	public int getSearchType();
	public void setHasBottomThickLine(boolean has);
	public void setHasBottomThinLine(boolean has);
	public boolean hasThickBottomLine();
	public boolean hasThinBottomLine();
	public long getId();
	public void setItemPosition(int position);
	public int getItemPosition();
}
