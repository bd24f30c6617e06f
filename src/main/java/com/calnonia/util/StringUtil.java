/*
 * Static string helpers with no shared state. They cover truncation by GBK byte width with an
 * ellipsis, gzip plus Base64 packing and unpacking, display-width counting in which characters
 * from U+0391 to U+FFE5 count 2 and others 1, building and trimming comma lists, number and
 * file-size formatting, phone normalization and small checks. Many public methods are aliases that
 * delegate to another one here.
 */
package com.calnonia.util;

import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public abstract class StringUtil {

	/**
	 * Negative max gives "", null gives null, empty text is returned unchanged, and text whose GBK
	 * byte length fits is returned without ellipsis. Otherwise chars above 0xff count 2 and others
	 * 1 until the count reaches max, and a char that overshoots is dropped: "中文abc" with max 3
	 * counts 2 then 4, so only "中" is kept and "中..." returned.
	 */
	private static String truncateGbk(String value, int max_length, boolean randomize){
		if(max_length < 0){
			return "";
		}
		
		String ellipsis = "...";
		
		String result = "";
        if (value == null){
        	return null;
        }else if (value.length() == 0){
        	return value;
        }else {
        	if(randomize) {
        		// nextInt(15) adds 0 to 14 to the limit.
        		max_length += (new Random().nextInt(15));
        	}
            char[] c = value.toCharArray();
            int length = 0;
            try {
                length = value.getBytes("gbk").length;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (length <= max_length){
            	return value;
            }else{
                int count = 0;
                int i = 0;
                // The loop bounds i by the char count, since the byte length can exceed it.
                while (count < max_length && i < c.length){
                    try {
                        if (c[i] > 0xff)
                            count += 2;
                        else
                            count ++;
                        i ++;
                    }catch (Exception e){
                        i ++;
                        break;
                    }
                }
                if (count > max_length){
                	result = new String(c, 0, i -1);
                }else{
                	result = new String(c, 0, i);
                }
            }
        }
		return result + ellipsis;
	}
	
	
	
	/**
	 * 将 gzip 压缩后 base64 编码的字符串解压还原
	 */
	 public static String decompressBase64(String t1Base64) throws IOException {
        // baos.toString decodes with the platform default charset, matching the getBytes call in
        // compressToBase64, so both sides must run with the same default.
        byte[] input = android.util.Base64.decode(t1Base64, android.util.Base64.DEFAULT);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ByteArrayInputStream byteBuffer = new ByteArrayInputStream(input);
        GZIPInputStream gunzip = new GZIPInputStream(byteBuffer);
        try {
            byte[] buffer = new byte[256];
            int n;
            while ((n = gunzip.read(buffer)) >= 0) {
                baos.write(buffer, 0, n);
            }
        } finally {
            gunzip.close();
        }
        byteBuffer.close();
        String ret = baos.toString();
        baos.close();
        return ret;
	    }
	 
	 /**
	  * out is neither flushed nor closed; the caller owns it.
	  */
	 public static void gunzipTo(byte[] data, OutputStream out) throws IOException {
	        ByteArrayInputStream byteBuffer = new ByteArrayInputStream(data);
	        GZIPInputStream gunzip = new GZIPInputStream(byteBuffer);
	        try {
	            byte[] buffer = new byte[256];
	            int n;
	            while ((n = gunzip.read(buffer)) >= 0) {
	                out.write(buffer, 0, n);
	            }
	        } finally {
	            gunzip.close();
	        }
	        byteBuffer.close();
	    }
	 
	 
	 
	/**
	 * 压缩字符串变成base64
	 * @param input 需要压缩的字符串
	 */
	public static String compressToBase64(String input) {
		// Empty or null input gives null rather than an empty string.
		if (TextUtils.isEmpty(input)) {
			return null;
		}
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			GZIPOutputStream gzipOut = new GZIPOutputStream(baos);
			gzipOut.write(input.getBytes());
			// Closing first writes the gzip trailer; reading baos before this would give an
			// incomplete stream.
			gzipOut.close();
			byte[] ret = baos.toByteArray();
			baos.flush();
			baos.close();
			return android.util.Base64.encodeToString(ret, 0,
					ret.length, android.util.Base64.DEFAULT);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * The width of path is counted first and uses up part of the budget: path "ab" (2) with "中x"
	 * and limit 4 keeps "中" at 4 and stops at x with 5.
	 */
	public static String takeWidth(String path, String strSrc, int nWidthLen) {
		if (TextUtils.isEmpty(strSrc)) {
			return strSrc;
		}
		int curWidthLen = getDisplayWidth(path);
		String resultStr = "";
		int i = 0;
		int widthLen = curWidthLen;
		while (i < strSrc.length()) {
			String str = strSrc.substring(i, i + 1);
			if (str.matches("[\u0391-\uFFE5]")) {
				widthLen = widthLen + 2;
			} else {
				widthLen = widthLen + 1;
			}
			if (widthLen <= nWidthLen) {
				resultStr = resultStr + str;
			} else {
				break;
			}
			i++;
		}
		return resultStr;
	}

	/**
	 * Removes one leading comma only, and keeps a lone comma even when surrounded by spaces.
	 */
	public static String removeLeadingComma(String aString) {
		if (isBlank(aString)) {
			return "";
		}
		if (aString.startsWith(",") && !aString.trim().equals(",") && aString.length() > 0) {
			return aString.substring(1);
		} else {
			return aString;
		}
	}

	public static String removeTrailingSuffix(String inputSource, String suffix) {
		if (suffix == null || suffix.equals("") || inputSource.indexOf(suffix) == -1) {
			return inputSource;
		}
		int length2 = inputSource.length();
		// Only the final character is compared with suffix, so one matching character is removed
		// once: "1,2," with "," gives "1,2".
		if (inputSource.substring(length2 - 1, length2).equals(suffix)) {
			return inputSource.substring(0, length2 - 1);
		}
		return inputSource;
	}

	public static String removeTrailingComma(String aString) {
		if (isBlank(aString)) {
			return "";
		}
		if (aString.indexOf(",") == -1) {
			return aString;
		}
		int length2 = aString.length();
		// Drops one comma only: "1,2,," becomes "1,2,".
		if (aString.substring(length2 - 1, length2).equals(",")) {
			return aString.substring(0, length2 - 1);
		}
		return aString;
	}

	public static String removeNewlines(String string) {
		if (TextUtils.isEmpty(string)) {
			return "";
		}
		return string.replaceAll("\n", "");
	}

	public static int getBaselineOffset(Paint.FontMetrics fm) {
		// ascent is negative, so with ascent -30 and descent 10 this gives 20 - 10 = 10, the
		// offset from the vertical centre down to the baseline.
		return (int) (((fm.descent - fm.ascent) / 2) - fm.descent);
	}

	/**
	 * 123456 has 12 wan and digit 3456 / 1000 = 3, giving "12.3万"; 120500 has digit 0 and gives
	 * "12万"; anything under 10000 is printed as is.
	 */
	public static String formatWan(long s) {
		long wan = s / 10000;
		if (wan == 0) {
			return s + "";
		}
		int yushu = (int) (s % 10000 / 1000);
		if (yushu == 0) {
			return ((int) wan) + "万";
		}
		return ((int) wan) + "." + yushu + "万";
	}

	public static String truncateTo(String s, int lenght) {
		String returns = s;
		if (TextUtils.isEmpty(s)) {
			return s;
		}
		if (s.length() > lenght) {
			returns = s.substring(0, lenght);
		}
		return returns;
	}

	/**
	 * Returns the whole string when it fits, otherwise the prefix before the first char that
	 * overflows: "中文a" with limit 4 gives "中文".
	 */
	public static String limitWidth(String strSrc, int nWidthLen) {
		if (TextUtils.isEmpty(strSrc)) {
			return strSrc;
		}
		String resultStr = "";
		int widthLen = 0;
		int i = 0;
		while (i < strSrc.length()) {
			String str = strSrc.substring(i, i + 1);
			if (str.matches("[\u0391-\uFFE5]")) {
				widthLen = widthLen + 2;
			} else {
				widthLen = widthLen + 1;
			}
			if (widthLen > nWidthLen) {
				return resultStr;
			}
			resultStr = resultStr + str;
			i++;
		}
		return strSrc;
	}

	public static int getDisplayWidth(String strSrc) {
		int widthLen = 0;
		if (TextUtils.isEmpty(strSrc)) {
			return 0;
		}
		int i = 0;
		int len = widthLen;
		while (i < strSrc.length()) {
			if (strSrc.substring(i, i + 1).matches("[\u0391-\uFFE5]")) {
				widthLen = len + 2;
			} else {
				widthLen = len + 1;
			}
			i++;
			len = widthLen;
		}
		return len;
	}

	public static String getFileExtension(String fileName) {
		String extension = "";
		try {
			// A name without a dot yields the whole name lowercased, since lastIndexOf gives -1;
			// null hits the catch and gives "".
			extension = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
		} catch (Exception e) {
		}
		return extension.toLowerCase(Locale.getDefault());
	}

	public static SpannableString highlightPrefix(CharSequence origin, String prefix, int color) {
		SpannableString textSpan = new SpannableString(origin);
		if (!origin.toString().startsWith(prefix)) {
			return textSpan;
		}
		int end = prefix.length();
		// Text inserted at the span edges is not coloured.
		textSpan.setSpan(new ForegroundColorSpan(color), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return textSpan;
	}

	public static boolean isBlank(String strNeedCheck) {
		return TextUtils.isEmpty(strNeedCheck != null ? strNeedCheck.trim() : strNeedCheck);
	}

	public static boolean isImageFile(String mediaUri) {
		if (TextUtils.isEmpty(mediaUri)) {
			return false;
		}
		int beginIndex = mediaUri.lastIndexOf(".");
		if (beginIndex == -1) {
			return false;
		}
		// The suffix from the last dot is compared, so "x.png?v=1" gives ".png?v=1" and is not an
		// image.
		String ext = mediaUri.substring(beginIndex, mediaUri.length());
		if (ext.equalsIgnoreCase(".gif") || ext.equalsIgnoreCase(".png") || ext.equalsIgnoreCase(".jpeg") || ext
				.equalsIgnoreCase(".webp") || ext.equalsIgnoreCase(".bmp") || ext.equalsIgnoreCase(".jpg")) {
			return true;
		}
		return false;
	}

	public static boolean isNotBlank(String strNeedCheck) {
		return !isBlank(strNeedCheck);
	}

	public static boolean isNumeric(String aString) {
		return TextUtils.isDigitsOnly(aString);
	}

	public static boolean isUrl(String s) {
		if (s == null) {
			return false;
		}
		return s.matches("[a-zA-Z]+://[^\\s]+");
	}

	public static String unescapeHtml(String content) {
		String content2 = content.replaceAll("&quot;", "\"");
		return content2.replaceAll("&prime;", "'");
	}

	/**
	 * "+86" is tested before "86" so its plus sign is stripped too: "+86-123 456" becomes
	 * "123456".
	 */
	public static String normalizePhone(String phone) {
		if (!isNotBlank(phone)) {
			return "";
		}
		String str = phone.trim().replaceAll("-", "").replaceAll("_", "").replaceAll(" ", "");
		if (str.startsWith("+86")) {
			return str.substring(3);
		}
		if (str.startsWith("86")) {
			return str.substring(2);
		}
		if (str.startsWith("+086")) {
			return str.substring(4);
		}
		return str;
	}

	public static String removeLastOccurrence(String str, String removeStr) {
		int i = str.lastIndexOf(removeStr);
		if (i == -1) {
			return str;
		}
		// "a,b,c" with "," becomes "a,bc".
		return str.substring(0, i) + str.substring(removeStr.length() + i);
	}

	public static String formatFileSize(long size) {
		if (size <= 0) {
			return "0B";
		}
		String[] units = {"B", "KB", "MB", "GB", "TB", "PB", "EB", "ZB", "YB"};
		// The group is floor(log base 1024 of size): 1536 gives 1, 1.5 and "1.5KB". Formatting
		// with the root locale keeps a point so Double.valueOf can parse it, and that parse drops
		// trailing zeros, so 1024 shows "1.0KB".
		int digitGroups = (int) Math.floor(Math.log(size) / Math.log(1024.0d));
		return Double.valueOf(new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(size / Math.pow(1024.0d, (double) digitGroups)))
				.doubleValue() + units[digitGroups];
	}

	public static String replaceFirst(String origin, CharSequence target, CharSequence replacement) {
		// Empty or null origin is returned before the null checks, so a null target then does not
		// throw.
		if (TextUtils.isEmpty(origin)) {
			return origin;
		}
		if (target == null) {
			throw new NullPointerException("target == null");
		} else if (replacement == null) {
			throw new NullPointerException("replacement == null");
		} else {
			String replacement2 = replacement.toString();
			String target2 = target.toString();
			int matchStart;
			int mainLength = origin.length();
			// An empty target puts the replacement before each char and at the end: "ab" with "-"
			// gives "-a-b-".
			if (target2.isEmpty()) {
				matchStart = 0;
				StringBuilder outBuffer = new StringBuilder((mainLength + 2) * replacement2.length() + mainLength);
				outBuffer.append(replacement2);
				while (matchStart < mainLength) {
					outBuffer.append(origin.charAt(matchStart));
					outBuffer.append(replacement2);
					matchStart++;
				}
				return outBuffer.toString();
			} else if ((matchStart = origin.indexOf(target2, 0)) == -1) {
				return origin;
			} else {
				return new StringBuilder(mainLength).append(origin, 0,
						matchStart).append(replacement2).append(origin,
						matchStart + target2.length(), mainLength).toString();
			}
		}
	}

	public static byte[] shortToBytes(short value) {
		byte[] buffer = new byte[2];
		for (int i = 0; i < 2; i++) {
			// Low byte first: 0x0102 gives {0x02, 0x01}.
			buffer[i] = Integer.valueOf((value >> (i * 8)) & 255).byteValue();
		}
		return buffer;
	}

	public static String joinList(List aList, String removeSuffix) {
		String overflowString = "";
		if (aList == null || aList.isEmpty()) {
			return "";
		}
		int i = 0;
		while (i < aList.size()) {
			// Each element, null as "null", gets a trailing comma that removeTrailingSuffix then
			// strips when removeSuffix is ",".
			overflowString = overflowString + aList.get(i) + ",";
			i++;
		}
		return removeTrailingSuffix(overflowString, removeSuffix);
	}

	public static String joinWithComma(List aList) {
		return joinList(aList, ",");
	}

	public static String truncateForDisplay(String content, int lenght) {
		// Limits 12 and 200 are kept exact; every other limit is widened at random.
		if (lenght == 12 || lenght == 200) {
			return truncateGbk(content, lenght, false);
		}
		return truncateGbk(content, lenght, true);
	}

	public static boolean isEmpty(String s) {
		return TextUtils.isEmpty(s);
	}

	public static boolean isNotEmpty(String s) {
		return !TextUtils.isEmpty(s);
	}

	/**
	 * 压缩字符串成base64，同 compressToBase64
	 */
	public static String compress(String input) {
		return compressToBase64(input);
	}

	/**
	 * 合并连续的逗号（空项），如 "1,,3" 变成 "1,3"；首尾的逗号保留一个
	 */
	public static String filterItems(String aString) {
		if (TextUtils.isEmpty(aString)) {
			return "";
		}
		// ",,1,,2,," becomes ",1,2,".
		return aString.replaceAll(",{2,}", ",");
	}

	/**
	 * 去掉首尾的逗号
	 */
	public static String trimCommas(String aString) {
		if (isBlank(aString)) {
			return "";
		}
		int start = 0;
		int end = aString.length();
		// ",,a,b,," becomes "a,b"; spaces are left in place.
		while (start < end && aString.charAt(start) == ',') {
			start++;
		}
		while (end > start && aString.charAt(end - 1) == ',') {
			end--;
		}
		return aString.substring(start, end);
	}

	public static String trimComma(String aString) {
		return removeTrailingComma(aString);
	}

	public static String stripTrailingComma(String aString) {
		return removeTrailingComma(aString);
	}

	/**
	 * 去掉末尾所有的 suffix
	 */
	public static String trimEnd(String aString, String suffix) {
		if (aString == null || TextUtils.isEmpty(suffix)) {
			return aString;
		}
		// Repeats while the suffix remains: "a,,," with "," gives "a".
		while (aString.endsWith(suffix)) {
			aString = aString.substring(0, aString.length() - suffix.length());
		}
		return aString;
	}

	public static String formatNumber(int number) {
		return String.valueOf(number);
	}

	public static String listToString(List aList) {
		return joinWithComma(aList);
	}
}
