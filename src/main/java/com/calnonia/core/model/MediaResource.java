/*
 * Record for one media file that may sit on a local path or on the server, filled from JSON
 * through JsonReflector or through setters. setFilePath keeps fileLocalPath in step: any path that
 * is not a server path is also recorded as the local path, so the local copy survives a later
 * switch to the server path. equals and hashCode define identity by file fields, and
 * getImageSizeArr parses the "width,height" size string.
 */
package com.calnonia.core.model;

import com.calnonia.util.JsonReflector;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 媒体文件对象
 */
public class MediaResource implements Serializable {
	private static final long serialVersionUID = 0L;

	/**
	 * Values for sourcePathType: 0 for a local source, 1 for a network source.
	 */
	public final static int SOURCE_PATH_TYPE_lOCAL = 0;
	public final static int SOURCE_PATH_TYPE_NET = 1;


	/**
	 * 用于判断原图是否需要检测
	 */
	private boolean needCheckOriginalPic = true;

	private int sourcePathType;

	private String fileName;
	private String filePath;
	/**
	 * Filled automatically by setFilePath, and only for paths that start with neither "/upload"
	 * nor "http".
	 */
	private String fileLocalPath;// 文件本地地址
	private long fileSize;
	private long fileTime;
	private int fileType;

	private String imageSize;

	private String pageJSon;

	private String fileImagePath;
	private String realShowPicPath;// 真实显示图片的文件路径

	private String rowCountAry;
	private String rowCountAryAndroid;

	private String content;

	private String shortPath;

	private String extJson1;
	private long fromCreateTime;
	private long fromPersonAid;
	private String fromPersonName;
	private String fromPersonLogo;

	/**
	 * A null object gives an empty instance; a population exception is printed and the instance is
	 * still returned rather than null.
	 */
	public static MediaResource newInstanceWithStr(JSONObject jsonObject) {
		MediaResource modelBean = new MediaResource();
		if (jsonObject != null) {
			try {
				JsonReflector.populateFromJson(jsonObject, modelBean);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return modelBean;
	}


	public MediaResource() {
		super();
	}

	/**
	 * Compares the type, size, time, source flag and nine string fields null-safely, so two nulls
	 * count as equal. pageJSon, realShowPicPath, extJson1, the from* fields and
	 * needCheckOriginalPic are ignored. The getClass test means a subclass instance never equals a
	 * MediaResource.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		MediaResource that = (MediaResource) o;

		if (sourcePathType != that.sourcePathType)
			return false;
		if (fileSize != that.fileSize)
			return false;
		if (fileTime != that.fileTime)
			return false;
		if (fileType != that.fileType)
			return false;
		if (fileName != null ? !fileName.equals(that.fileName) : that.fileName != null)
			return false;
		if (filePath != null ? !filePath.equals(that.filePath) : that.filePath != null)
			return false;
		if (fileLocalPath != null ? !fileLocalPath.equals(that.fileLocalPath) : that.fileLocalPath != null)
			return false;
		if (imageSize != null ? !imageSize.equals(that.imageSize) : that.imageSize != null)
			return false;
		if (rowCountAryAndroid != null ? !rowCountAryAndroid.equals(that.rowCountAryAndroid) : that.rowCountAryAndroid != null)
			return false;
		if (rowCountAry != null ? !rowCountAry.equals(that.rowCountAry) : that.rowCountAry != null)
			return false;
		if (content != null ? !content.equals(that.content) : that.content != null)
			return false;
		if (shortPath != null ? !shortPath.equals(that.shortPath) : that.shortPath != null)
			return false;
		return fileImagePath != null ? fileImagePath.equals(that.fileImagePath) : that.fileImagePath == null;

	}

	public String getContent() {
		return content;
	}

	public String getExtJson1() {
		return extJson1;
	}

	public String getFileImagePath() {
		return fileImagePath;
	}

	public String getFileLocalPath() {
		return fileLocalPath;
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

	public long getFromCreateTime() {
		return fromCreateTime;
	}

	public long getFromPersonAid() {
		return fromPersonAid;
	}

	public String getFromPersonLogo() {
		return fromPersonLogo;
	}

	public String getFromPersonName() {
		return fromPersonName;
	}

	public String getImageSize() {
		return imageSize;
	}

	/**
	 * Examples: "640,480" gives {640,480}. "640" sets res[0] before the missing second part
	 * throws, giving {640,0}. "abc,480" gives {0,0}, and a null size hits a NullPointerException
	 * that is caught, giving {0,0}. Parts after the second are ignored.
	 */
	public int[] getImageSizeArr() {
		String imageSize = this.getImageSize();
		String[] temp;
		// Starts as {0,0}, so any slot not parsed stays 0.
		int[] res = new int[2];
		try {
			temp = imageSize.split(",");
			int widthNum = Integer.parseInt(temp[0]); // 长
			res[0] = widthNum;
			int heightNum = Integer.parseInt(temp[1]);// 宽
			res[1] = heightNum;
		} catch (Exception e) {

		}
		return res;
	}

	public String getPageJSon() {
		return pageJSon;
	}

	public String getRealShowPicPath() {
		return realShowPicPath;
	}

	public String getRowCountAry() {
		return rowCountAry;
	}

	public String getRowCountAryAndroid() {
		return rowCountAryAndroid;
	}

	public String getShortPath() {
		return shortPath;
	}

	public int getSourcePathType() {
		return sourcePathType;
	}

	/**
	 * Every field hashed here is also compared in equals, so equal objects hash alike; rowCountAry
	 * and rowCountAryAndroid are compared but not hashed. A field added here must also be added to
	 * equals.
	 */
	@Override
	public int hashCode() {
		int result = sourcePathType;
		result = 31 * result + (fileName != null ? fileName.hashCode() : 0);
		result = 31 * result + (filePath != null ? filePath.hashCode() : 0);
		result = 31 * result + (fileLocalPath != null ? fileLocalPath.hashCode() : 0);
		// Folds the high 32 bits of the long into the low bits before truncating to int, the same
		// result as Long.hashCode.
		result = 31 * result + (int) (fileSize ^ (fileSize >>> 32));
		result = 31 * result + (int) (fileTime ^ (fileTime >>> 32));
		result = 31 * result + fileType;
		result = 31 * result + (imageSize != null ? imageSize.hashCode() : 0);
		result = 31 * result + (fileImagePath != null ? fileImagePath.hashCode() : 0);
		result = 31 * result + (content != null ? content.hashCode() : 0);
		result = 31 * result + (shortPath != null ? shortPath.hashCode() : 0);
		return result;
	}

	/**
	 * 是图片或视频文件
	 */
	public boolean isImgOrVideo() {
		// True only for type codes 1, 2, 4 and 5; any other code, including the default 0, gives
		// false.
		return getFileType() == 1
				|| getFileType() == 2
				|| getFileType() == 5
				|| getFileType() == 4;
	}

	public boolean isNeedCheckOriginalPic() {
		return needCheckOriginalPic;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setExtJson1(String extJson1) {
		this.extJson1 = extJson1;
	}

	public void setFileImagePath(String fileImagePath) {
		this.fileImagePath = fileImagePath;
	}

	public void setFileLocalPath(String fileLocalPath) {
		this.fileLocalPath = fileLocalPath;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * Example: "/storage/a.jpg" also becomes fileLocalPath. "/upload/a.jpg" or an "http" URL
	 * leaves fileLocalPath as it was, so an earlier local path is kept. Null leaves fileLocalPath
	 * untouched but clears filePath.
	 */
	public void setFilePath(String filePath) {
		// 缓存本地文件地址
		if (filePath != null && !filePath.startsWith("/upload") && !filePath.startsWith("http"))
			setFileLocalPath(filePath);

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

	public void setFromCreateTime(long fromCreateTime) {
		this.fromCreateTime = fromCreateTime;
	}

	public void setFromPersonAid(long fromPersonAid) {
		this.fromPersonAid = fromPersonAid;
	}

	public void setFromPersonLogo(String fromPersonLogo) {
		this.fromPersonLogo = fromPersonLogo;
	}

	public void setFromPersonName(String fromPersonName) {
		this.fromPersonName = fromPersonName;
	}

	public void setImageSize(String imageSize) {
		this.imageSize = imageSize;
	}

	public void setNeedCheckOriginalPic(boolean needCheckOriginalPic) {
		this.needCheckOriginalPic = needCheckOriginalPic;
	}

	public void setPageJSon(String pageJSon) {
		this.pageJSon = pageJSon;
	}

	public void setRealShowPicPath(String realShowPicPath) {
		this.realShowPicPath = realShowPicPath;
	}

	public void setRowCountAry(String rowCountAry) {
		this.rowCountAry = rowCountAry;
	}

	public void setRowCountAryAndroid(String rowCountAryAndroid) {
		this.rowCountAryAndroid = rowCountAryAndroid;
	}

	public void setShortPath(String shortPath) {
		this.shortPath = shortPath;
	}

	public void setSourcePathType(int souecePathType) {
		this.sourcePathType = souecePathType;
	}

	/**
	 * Lists the fields compared in equals plus pageJSon; extJson1, realShowPicPath, the from*
	 * fields and needCheckOriginalPic are omitted.
	 */
	@Override
	public String toString() {
		return "MediaResource{" +
				"sourcePathType=" + sourcePathType +
				", fileName='" + fileName + '\'' +
				", filePath='" + filePath + '\'' +
				", fileLocalPath='" + fileLocalPath + '\'' +
				", fileSize=" + fileSize +
				", fileTime=" + fileTime +
				", fileType=" + fileType +
				", imageSize='" + imageSize + '\'' +
				", pageJSon='" + pageJSon + '\'' +
				", fileImagePath='" + fileImagePath + '\'' +
				", rowCountAry='" + rowCountAry + '\'' +
				", rowCountAryAndroid='" + rowCountAryAndroid + '\'' +
				", content='" + content + '\'' +
				", shortPath='" + shortPath + '\'' +
				'}';
	}
}
