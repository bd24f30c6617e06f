/*
 * Describes one local image picked from storage: its folder, size, display name, path and
 * selection state, plus pixel dimensions, a numeric format code and a text description. The
 * file-URI getter prefixes the raw path for consumers that need a URI form. New instances default
 * to cached and not original.
 */
package com.calnonia.core.model;

import java.io.Serializable;

/**
 * 加载本地图片的bean
 */
public class ImageBean implements Serializable {
	private static final long serialVersionUID = 0L;
	/**
	 * 文件夹的名称
	 */
	private String parentName;
	/**
	 * 文件的总大小
	 */
	private long size;
	/**
	 * 文件的名称
	 */
	private String displayName;
	/**
	 * 文件的路径
	 */
	private String path;

	/**
	 * 是否已经选择
	 */
	private boolean isChecked;

	private int tag;
	/**
	 * 是否原图
	 */
	private boolean isOriginalPic = false;

	/**
	 * 是否缓存
	 */
	private boolean isCache = true;

	private boolean isOld;

	/**
	 * 图片高度
	 */
	private int realHeight;
	/**
	 * 图片宽度
	 */
	private int realWidth;

	/**
	 * 图片文件格式类型
	 */
	private int mimeType;

	/**
	 * 文件内容描述
	 */
	private String content;

	/**
	 * Leaves path null, so getPathWithFileDesc returns null until setPath is called.
	 */
	public ImageBean() {
	}

	/**
	 * Only these five fields are set; the dimensions, tag and flags keep their defaults, with
	 * isCache true and isOriginalPic false.
	 */
	public ImageBean(String parentName, long size, String displayName,
			String path, boolean isChecked) {
		super();
		this.parentName = parentName;
		this.size = size;
		this.displayName = displayName;
		this.path = path;
		this.isChecked = isChecked;
	}

	public ImageBean(String path) {
		this.path = path;
	}

	public String getContent() {
		return content;
	}

	public String getDisplayName() {
		return displayName;
	}

	public int getMimeType() {
		return mimeType;
	}

	public String getParentName() {
		return parentName;
	}

	public String getPath() {
		return path;
	}

	/**
	 * @return 添加本地文件地址格式前缀
	 */
	public String getPathWithFileDesc() {

		if (path == null || path.startsWith("file://")){
			return path;
		} else
			return "file://" + path;
	}

	public int getRealHeight() {
		return realHeight;
	}

	public int getRealWidth() {
		return realWidth;
	}

	public long getSize() {
		return size;
	}

	public int getTag() {
		return tag;
	}

	public boolean isCache() {
		return isCache;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public boolean isOld() {
		return isOld;
	}

	public boolean isOriginalPic() {
		return isOriginalPic;
	}

	public void setCache(boolean isCache) {
		this.isCache = isCache;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setMimeType(int mimeType) {
		this.mimeType = mimeType;
	}

	public void setOld(boolean isOld) {
		this.isOld = isOld;
	}

	public void setOriginalPic(boolean isOriginalPic) {
		this.isOriginalPic = isOriginalPic;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setRealHeight(int realHeight) {
		this.realHeight = realHeight;
	}

	public void setRealWidth(int realWidth) {
		this.realWidth = realWidth;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	/**
	 * Covers only the five constructor fields; dimensions, tag, format, content and the cache,
	 * original and old flags are left out.
	 */
	@Override
	public String toString() {
		return "ImageBean [parentName=" + parentName + ", size=" + size
				+ ", displayName=" + displayName + ", path=" + path
				+ ", isChecked=" + isChecked + "]";
	}

}
