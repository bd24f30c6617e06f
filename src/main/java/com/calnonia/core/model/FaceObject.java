/*
 * Holds one face entry that comes from one of three sources: a drawable looked up by name, a plain
 * emoji string, or a file path. The static factories store the emoji text and set resourceId to 0.
 * The Context constructor resolves the drawable id once, when the object is created.
 * newInstanceWithStr fills fields from a JSONObject through JsonReflector and still returns an
 * instance when the JSON is null or population throws.
 */
package com.calnonia.core.model;

import android.content.Context;

import com.calnonia.util.JsonReflector;

import java.io.Serializable;

import org.json.JSONObject;

public class FaceObject implements Serializable {

	/**
	 * Type codes for resource, emoji and custom-pack faces; no method in this class reads or
	 * assigns them, so callers decide which field carries them.
	 */
	public static final int FACE_RESOURCE = 1;
	public static final int FACE_EMOJI = 2;// 使用emoji表情
	public static final int FACE_CUSTOM = 3;// 表情包里面的额表情

	private int id;
	private boolean isChecked;

	private int souecePathType;
	private String fileImagePath;
	private String fileName;// 文件名
	private String filePath;// 图片路径
	private long fileSize;
	private long fileTime;
	private int fileType;

	private String emoji;
	private String character;
	private String faceName;
	private int resourceId;
	private String imageSize;
	private String pageJSon;

	public FaceObject() {
		super();
	}

	/**
	 * getIdentifier returns 0 when no drawable has that name, so resourceId stays 0 in that case;
	 * if the lookup throws, the catch also leaves it at its default 0 while character and faceName
	 * are already set.
	 */
	public FaceObject(Context context, String str_name, String character) {
		super();
		this.character = character;
		this.faceName = str_name;
		try {
			this.resourceId = context.getResources().getIdentifier(str_name,
					"drawable", context.getPackageName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * File-based entry: emoji, faceName and character stay null and resourceId stays 0.
	 */
	public FaceObject(String filePath, int id) {
		super();
		this.filePath = filePath;
		this.id = id;
	}

	public FaceObject(String filePath) {
		super();
		this.filePath = filePath;
	}

	/**
	 * Wraps a single UTF-16 char, so a character above U+FFFF cannot be expressed here;
	 * fromCodePoint handles those.
	 */
	public static FaceObject fromChar(char c) {
		FaceObject cell = new FaceObject();
		cell.setEmoji(Character.toString(c));
		cell.setResourceId(0);
		return cell;
	}

	/**
	 * Takes the string as is, so multi-char sequences such as surrogate pairs or joined emoji are
	 * kept whole.
	 */
	public static FaceObject fromChars(String s) {
		FaceObject cell = new FaceObject();
		cell.setEmoji(s);
		cell.setResourceId(0);
		return cell;
	}

	/**
	 * Converts the code point with newString, e.g. 0x1F600 becomes a two-char surrogate pair
	 * stored as the emoji text.
	 */
	public static FaceObject fromCodePoint(int point) {
		FaceObject cell = new FaceObject();
		cell.setEmoji(FaceObject.newString(point));
		cell.setResourceId(0);
		return cell;
	}

	/**
	 * A null object gives a default-constructed instance; a population failure is printed and the
	 * instance is still returned rather than null.
	 */
	public static FaceObject newInstanceWithStr(JSONObject jsonObject) {
		FaceObject modelBean = new FaceObject();
		if (jsonObject != null) {
			try {
				JsonReflector.populateFromJson(jsonObject, modelBean);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return modelBean;
	}

	/**
	 * charCount is 1 for points below 0x10000, so 0x263A becomes one char, while 0x1F600 gives 2
	 * and toChars yields the high and low surrogates; toChars throws IllegalArgumentException for
	 * values outside the Unicode range.
	 */
	public static final String newString(int codePoint) {
		if (Character.charCount(codePoint) == 1) {
			return String.valueOf((char) codePoint);
		} else {
			return new String(Character.toChars(codePoint));
		}
	}

	public String getCharacter() {
		return character;
	}

	public String getEmoji() {
		return emoji;
	}

	public String getFaceName() {
		return faceName;
	}

	public String getFileImagePath() {
		return fileImagePath;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public long getFileSize() {
		return fileSize;
	}

	public long getFileTime() {
		return fileTime;
	}

	public int getFileType() {
		return fileType;
	}

	public int getId() {
		return id;
	}

	public String getImageSize() {
		return imageSize;
	}

	public String getPageJSon() {
		return pageJSon;
	}

	public int getResourceId() {
		return resourceId;
	}

	public int getSouecePathType() {
		return souecePathType;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setCharacter(String character) {
		this.character = character;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public void setEmoji(String emoji) {
		this.emoji = emoji;
	}

	public void setFaceName(String faceName) {
		this.faceName = faceName;
	}

	public void setFileImagePath(String fileImagePath) {
		this.fileImagePath = fileImagePath;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public void setFileTime(long fileTime) {
		this.fileTime = fileTime;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setImageSize(String imageSize) {
		this.imageSize = imageSize;
	}

	public void setPageJSon(String pageJSon) {
		this.pageJSon = pageJSon;
	}

	public void setResourceId(int resourceId) {
		this.resourceId = resourceId;
	}

	public void setSouecePathType(int souecePathType) {
		this.souecePathType = souecePathType;
	}

	/**
	 * Prints all fifteen instance fields, with string fields in single quotes so a null appears as
	 * 'null'.
	 */
	@Override
	public String toString() {
		return "FaceObject{" + "id=" + id + ", isChecked=" + isChecked
				+ ", resourceId=" + resourceId + ", character='" + character
				+ '\'' + ", faceName='" + faceName + '\'' + ", emoji='" + emoji
				+ '\'' + ", souecePathType=" + souecePathType + ", fileName='"
				+ fileName + '\'' + ", filePath='" + filePath + '\''
				+ ", fileSize=" + fileSize + ", fileTime=" + fileTime
				+ ", fileType=" + fileType + ", imageSize='" + imageSize + '\''
				+ ", pageJSon='" + pageJSon + '\'' + ", fileImagePath='"
				+ fileImagePath + '\'' + '}';
	}
}
