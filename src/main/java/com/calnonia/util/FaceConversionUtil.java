/*
 * Turns chat text into inline face images, and gives the face picker paged face lists and a list
 * of recently used faces. It builds two face tables on first use. One is keyed by code-point emoji
 * strings and also holds a few bracket codes. The other is keyed by bracket codes such as "[微笑]",
 * and its entries supply the drawable resource ids used for spans. getEmojiPages and
 * getEmoCodePages cut those tables into fixed-size pages that each end with a delete entry, and
 * cache the result in fields of the single shared instance. replaceFaceText scans text for
 * bracketed codes and lays ImageSpans over the ones found in the bracket-code table, while
 * addOftenFace keeps a most-recent-first list that is stored through SharedPrefsUtil on every
 * change and read back when the instance is created.
 */
package com.calnonia.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.widget.TextView;

import account.AccountManager;
import logging.Logger;
import app.resources.DrawableIds;

import com.calnonia.core.model.FaceObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Lazily created singleton whose tables, page lists and recent list are all instance fields, so
 * every caller of getInstance reads and changes the same cached state.
 */
public class FaceConversionUtil {
	/*
	 * 每一页表情的个数
	 */
	private int emoCodePageSize = 17;
	/**
	 * Faces per page in the emoji picker; each page gets one extra delete slot, so a full page
	 * holds 27 items.
	 */
	private int emojiPageSize = 26;
	/**
	 * Set once by getInstance and never cleared, so the constructor's preference read happens once
	 * per process.
	 */
	private static FaceConversionUtil instance;
	/**
	 * Bracket-code table keyed by the exact code text; empty until getEmoCodePages or
	 * appendFaceSpans fills it from buildEmoCodeMap.
	 */
	private LinkedHashMap<String, FaceObject> emoCodeFaces = new LinkedHashMap<>();
	/**
	 * Code-point table that only getEmojiPages fills; getOftenFaces reads only this map, so recent
	 * faces resolve only after the emoji pages have been built.
	 */
	private LinkedHashMap<String, FaceObject> emojiFaces = new LinkedHashMap<>();
	/**
	 * Cached pages of the bracket-code table; once non-empty, the same list object is handed back
	 * to every caller instead of being rebuilt.
	 */
	private ArrayList<ArrayList<FaceObject>> emoCodePages = new ArrayList<>();
	private ArrayList<ArrayList<FaceObject>> emojiPages = new ArrayList<>();
	/**
	 * Recent face keys, newest first, kept to at most nine by addOftenFace; replaced by the loaded
	 * list in the constructor when preferences hold one.
	 */
	private ArrayList<String> oftenFaces = new ArrayList<String>();
	/**
	 * Preferences file name and key under which the recent list is stored as one comma-joined
	 * string.
	 */
	private final static String SP_OFTEN_FACE = "SP_OFTEN_FACE";
	private final static String KEY_OFTEN_FACE = "KEY_OFTEN_FACE";

	/**
	 * Private so that instances come only from getInstance; the saved recent list is read here, so
	 * it is in place before any addOftenFace or getOftenFaces call.
	 */
	private FaceConversionUtil() {
		Logger.log("IM", "FaceConversionUtil structrue!!!");
		loadOftenFaces();
	}

	/**
	 * Synchronized so two threads calling at once cannot each create an instance; none of the
	 * other methods takes a lock.
	 */
	public static synchronized FaceConversionUtil getInstance() {
		if (instance == null) {
			instance = new FaceConversionUtil();
		}
		return instance;
	}

	/**
	 * 通过codePoint加载表情
	 */
	public LinkedHashMap buildEmojiMap(final Context act) {
		// Builds a fresh map on every call, using an anonymous LinkedHashMap subclass whose
		// initializer does the puts, so the order of the lines below is the order faces appear
		// across the picker pages. Each key is the text form of the face and each value is the
		// matching FaceObject.
		return new LinkedHashMap<String, FaceObject>() {
			{

				put(FaceObject.newString(128516), FaceObject.fromCodePoint(128516));
				put(FaceObject.newString(128515), FaceObject.fromCodePoint(128515));
				put(FaceObject.newString(128512), FaceObject.fromCodePoint(128512));
				put(FaceObject.newString(128522), FaceObject.fromCodePoint(128522));
				// Built from a single char rather than a code point, with the key from
				// Character.toString, so it is one UTF-16 unit long.
				put(Character.toString((char) 9786), FaceObject.fromChar((char) 9786));

				put(FaceObject.newString(128521), FaceObject.fromCodePoint(128521));
				put(FaceObject.newString(128525), FaceObject.fromCodePoint(128525));
				put(FaceObject.newString(128536), FaceObject.fromCodePoint(128536));
				put(FaceObject.newString(128538), FaceObject.fromCodePoint(128538));
				put(FaceObject.newString(128535), FaceObject.fromCodePoint(128535));
				put(FaceObject.newString(128537), FaceObject.fromCodePoint(128537));
				put(FaceObject.newString(128540), FaceObject.fromCodePoint(128540));
				put(FaceObject.newString(128541), FaceObject.fromCodePoint(128541));
				put(FaceObject.newString(128539), FaceObject.fromCodePoint(128539));
				put(FaceObject.newString(128563), FaceObject.fromCodePoint(128563));

				put(FaceObject.newString(128513), FaceObject.fromCodePoint(128513));
				put(FaceObject.newString(128532), FaceObject.fromCodePoint(128532));
				put(FaceObject.newString(128524), FaceObject.fromCodePoint(128524));
				put(FaceObject.newString(128530), FaceObject.fromCodePoint(128530));
				put(FaceObject.newString(128542), FaceObject.fromCodePoint(128542));
				put(FaceObject.newString(128547), FaceObject.fromCodePoint(128547));
				put(FaceObject.newString(128546), FaceObject.fromCodePoint(128546));
				put(FaceObject.newString(128514), FaceObject.fromCodePoint(128514));
				put(FaceObject.newString(128557), FaceObject.fromCodePoint(128557));
				put(FaceObject.newString(128554), FaceObject.fromCodePoint(128554));

				put(FaceObject.newString(128549), FaceObject.fromCodePoint(128549));
				put(FaceObject.newString(128560), FaceObject.fromCodePoint(128560));
				put(FaceObject.newString(128517), FaceObject.fromCodePoint(128517));
				put(FaceObject.newString(128531), FaceObject.fromCodePoint(128531));
				put(FaceObject.newString(128553), FaceObject.fromCodePoint(128553));
				// Putting a key that is already present replaces the value but keeps the entry's
				// first position and does not grow the map, so a repeated line adds nothing to the
				// size or the page count.
				put(FaceObject.newString(128553), FaceObject.fromCodePoint(128553));
				put(FaceObject.newString(128555), FaceObject.fromCodePoint(128555));
				put(FaceObject.newString(128552), FaceObject.fromCodePoint(128552));
				put(FaceObject.newString(128561), FaceObject.fromCodePoint(128561));
				put(FaceObject.newString(128544), FaceObject.fromCodePoint(128544));

				put(FaceObject.newString(128545), FaceObject.fromCodePoint(128545));
				put(FaceObject.newString(128548), FaceObject.fromCodePoint(128548));
				put(FaceObject.newString(128534), FaceObject.fromCodePoint(128534));
				put(FaceObject.newString(128518), FaceObject.fromCodePoint(128518));
				put(FaceObject.newString(128523), FaceObject.fromCodePoint(128523));
				put(FaceObject.newString(128567), FaceObject.fromCodePoint(128567));
				put(FaceObject.newString(128526), FaceObject.fromCodePoint(128526));
				put(FaceObject.newString(128564), FaceObject.fromCodePoint(128564));
				put(FaceObject.newString(128565), FaceObject.fromCodePoint(128565));
				put(FaceObject.newString(128562), FaceObject.fromCodePoint(128562));

				put(FaceObject.newString(128543), FaceObject.fromCodePoint(128543));
				put(FaceObject.newString(128550), FaceObject.fromCodePoint(128550));
				put(FaceObject.newString(128551), FaceObject.fromCodePoint(128551));
				put(FaceObject.newString(128520), FaceObject.fromCodePoint(128520));
				put(FaceObject.newString(128127), FaceObject.fromCodePoint(128127));
				put(FaceObject.newString(128558), FaceObject.fromCodePoint(128558));
				put(FaceObject.newString(128556), FaceObject.fromCodePoint(128556));
				put(FaceObject.newString(128528), FaceObject.fromCodePoint(128528));
				put(FaceObject.newString(128533), FaceObject.fromCodePoint(128533));
				put(FaceObject.newString(128559), FaceObject.fromCodePoint(128559));

				put(FaceObject.newString(128566), FaceObject.fromCodePoint(128566));
				put(FaceObject.newString(128519), FaceObject.fromCodePoint(128519));
				put(FaceObject.newString(128527), FaceObject.fromCodePoint(128527));
				put(FaceObject.newString(128529), FaceObject.fromCodePoint(128529));
				put(FaceObject.newString(128114), FaceObject.fromCodePoint(128114));
				put(FaceObject.newString(128115), FaceObject.fromCodePoint(128115));
				put(FaceObject.newString(128110), FaceObject.fromCodePoint(128110));
				put(FaceObject.newString(128119), FaceObject.fromCodePoint(128119));
				put(FaceObject.newString(128130), FaceObject.fromCodePoint(128130));
				put(FaceObject.newString(128118), FaceObject.fromCodePoint(128118));

				put(FaceObject.newString(128102), FaceObject.fromCodePoint(128102));
				put(FaceObject.newString(128103), FaceObject.fromCodePoint(128103));
				put(FaceObject.newString(128104), FaceObject.fromCodePoint(128104));
				put(FaceObject.newString(128105), FaceObject.fromCodePoint(128105));
				put(FaceObject.newString(128116), FaceObject.fromCodePoint(128116));
				put(FaceObject.newString(128117), FaceObject.fromCodePoint(128117));
				put(FaceObject.newString(128113), FaceObject.fromCodePoint(128113));
				put(FaceObject.newString(128124), FaceObject.fromCodePoint(128124));
				put(FaceObject.newString(128120), FaceObject.fromCodePoint(128120));
				put(FaceObject.newString(128570), FaceObject.fromCodePoint(128570));

				put(FaceObject.newString(128568), FaceObject.fromCodePoint(128568));
				put(FaceObject.newString(128571), FaceObject.fromCodePoint(128571));
				put(FaceObject.newString(128573), FaceObject.fromCodePoint(128573));
				put(FaceObject.newString(128572), FaceObject.fromCodePoint(128572));
				put(FaceObject.newString(128576), FaceObject.fromCodePoint(128576));
				put(FaceObject.newString(128575), FaceObject.fromCodePoint(128575));
				put(FaceObject.newString(128569), FaceObject.fromCodePoint(128569));
				put(FaceObject.newString(128574), FaceObject.fromCodePoint(128574));

				put(FaceObject.newString(128121), FaceObject.fromCodePoint(128121));
				put(FaceObject.newString(128122), FaceObject.fromCodePoint(128122));
				put(FaceObject.newString(128584), FaceObject.fromCodePoint(128584));
				put(FaceObject.newString(128585), FaceObject.fromCodePoint(128585));
				put(FaceObject.newString(128586), FaceObject.fromCodePoint(128586));
				put(FaceObject.newString(128128), FaceObject.fromCodePoint(128128));
				put(FaceObject.newString(128125), FaceObject.fromCodePoint(128125));
				put(FaceObject.newString(128169), FaceObject.fromCodePoint(128169));
				put(FaceObject.newString(128293), FaceObject.fromCodePoint(128293));
				put(Character.toString((char) 10024), FaceObject.fromChar((char) 10024));

				put(FaceObject.newString(127775), FaceObject.fromCodePoint(127775));
				put(FaceObject.newString(128171), FaceObject.fromCodePoint(128171));
				put(FaceObject.newString(128165), FaceObject.fromCodePoint(128165));
				put(FaceObject.newString(128162), FaceObject.fromCodePoint(128162));
				put(FaceObject.newString(128166), FaceObject.fromCodePoint(128166));
				put(FaceObject.newString(128167), FaceObject.fromCodePoint(128167));
				put(FaceObject.newString(128164), FaceObject.fromCodePoint(128164));
				put(FaceObject.newString(128168), FaceObject.fromCodePoint(128168));
				put(FaceObject.newString(128066), FaceObject.fromCodePoint(128066));
				put(FaceObject.newString(128064), FaceObject.fromCodePoint(128064));

				put(FaceObject.newString(128067), FaceObject.fromCodePoint(128067));
				put(FaceObject.newString(128069), FaceObject.fromCodePoint(128069));
				put(FaceObject.newString(128068), FaceObject.fromCodePoint(128068));
				put(FaceObject.newString(128077), FaceObject.fromCodePoint(128077));
				put(FaceObject.newString(128078), FaceObject.fromCodePoint(128078));
				put(FaceObject.newString(128076), FaceObject.fromCodePoint(128076));
				put(FaceObject.newString(128074), FaceObject.fromCodePoint(128074));
				put(Character.toString((char) 9994), FaceObject.fromChar((char) 9994));
				put(Character.toString((char) 9996), FaceObject.fromChar((char) 9996));
				put(FaceObject.newString(128075), FaceObject.fromCodePoint(128075));

				put(Character.toString((char) 9995), FaceObject.fromChar((char) 9995));
				put(FaceObject.newString(128080), FaceObject.fromCodePoint(128080));
				put(FaceObject.newString(128070), FaceObject.fromCodePoint(128070));
				put(FaceObject.newString(128071), FaceObject.fromCodePoint(128071));
				put(FaceObject.newString(128073), FaceObject.fromCodePoint(128073));
				put(FaceObject.newString(128072), FaceObject.fromCodePoint(128072));
				put(FaceObject.newString(128588), FaceObject.fromCodePoint(128588));
				put(FaceObject.newString(128591), FaceObject.fromCodePoint(128591));
				put(Character.toString((char) 9757), FaceObject.fromChar((char) 9757));
				put(FaceObject.newString(128079), FaceObject.fromCodePoint(128079));

				put(FaceObject.newString(128170), FaceObject.fromCodePoint(128170));
				put(FaceObject.newString(128694), FaceObject.fromCodePoint(128694));
				put(FaceObject.newString(127939), FaceObject.fromCodePoint(127939));
				put(FaceObject.newString(128131), FaceObject.fromCodePoint(128131));
				put(FaceObject.newString(128107), FaceObject.fromCodePoint(128107));
				put(FaceObject.newString(128106), FaceObject.fromCodePoint(128106));
				put(FaceObject.newString(128108), FaceObject.fromCodePoint(128108));
				put(FaceObject.newString(128109), FaceObject.fromCodePoint(128109));
				put(FaceObject.newString(128143), FaceObject.fromCodePoint(128143));
				put(FaceObject.newString(128145), FaceObject.fromCodePoint(128145));

				put(FaceObject.newString(128111), FaceObject.fromCodePoint(128111));
				put(FaceObject.newString(128582), FaceObject.fromCodePoint(128582));
				put(FaceObject.newString(128581), FaceObject.fromCodePoint(128581));
				put(FaceObject.newString(128129), FaceObject.fromCodePoint(128129));
				put(FaceObject.newString(128587), FaceObject.fromCodePoint(128587));
				put(FaceObject.newString(128134), FaceObject.fromCodePoint(128134));
				put(FaceObject.newString(128135), FaceObject.fromCodePoint(128135));
				put(FaceObject.newString(128133), FaceObject.fromCodePoint(128133));
				put(FaceObject.newString(128112), FaceObject.fromCodePoint(128112));
				put(FaceObject.newString(128590), FaceObject.fromCodePoint(128590));

				put(FaceObject.newString(128589), FaceObject.fromCodePoint(128589));
				put(FaceObject.newString(128583), FaceObject.fromCodePoint(128583));
				put(FaceObject.newString(127913), FaceObject.fromCodePoint(127913));
				put(FaceObject.newString(128081), FaceObject.fromCodePoint(128081));
				put(FaceObject.newString(128082), FaceObject.fromCodePoint(128082));
				put(FaceObject.newString(128095), FaceObject.fromCodePoint(128095));
				put(FaceObject.newString(128094), FaceObject.fromCodePoint(128094));
				put(FaceObject.newString(128097), FaceObject.fromCodePoint(128097));
				put(FaceObject.newString(128096), FaceObject.fromCodePoint(128096));
				put(FaceObject.newString(128098), FaceObject.fromCodePoint(128098));

				put(FaceObject.newString(128085), FaceObject.fromCodePoint(128085));
				put(FaceObject.newString(128084), FaceObject.fromCodePoint(128084));
				put(FaceObject.newString(128090), FaceObject.fromCodePoint(128090));
				put(FaceObject.newString(128087), FaceObject.fromCodePoint(128087));
				put(FaceObject.newString(127933), FaceObject.fromCodePoint(127933));
				put(FaceObject.newString(128086), FaceObject.fromCodePoint(128086));
				put(FaceObject.newString(128088), FaceObject.fromCodePoint(128088));
				put(FaceObject.newString(128089), FaceObject.fromCodePoint(128089));
				put(FaceObject.newString(128092), FaceObject.fromCodePoint(128092));
				put(FaceObject.newString(128092), FaceObject.fromCodePoint(128092));

				put(FaceObject.newString(128093), FaceObject.fromCodePoint(128093));
				put(FaceObject.newString(128091), FaceObject.fromCodePoint(128091));
				put(FaceObject.newString(128083), FaceObject.fromCodePoint(128083));
				put(FaceObject.newString(127872), FaceObject.fromCodePoint(127872));
				put(FaceObject.newString(127746), FaceObject.fromCodePoint(127746));
				put(FaceObject.newString(128132), FaceObject.fromCodePoint(128132));
				put(FaceObject.newString(128155), FaceObject.fromCodePoint(128155));
				put(FaceObject.newString(128153), FaceObject.fromCodePoint(128153));
				put(FaceObject.newString(128156), FaceObject.fromCodePoint(128156));
				put(FaceObject.newString(128154), FaceObject.fromCodePoint(128154));

				put(Character.toString((char) 10084), FaceObject.fromChar((char) 10084));
				put(FaceObject.newString(128148), FaceObject.fromCodePoint(128148));
				put(FaceObject.newString(128151), FaceObject.fromCodePoint(128151));
				put(FaceObject.newString(128147), FaceObject.fromCodePoint(128147));
				put(FaceObject.newString(128149), FaceObject.fromCodePoint(128149));
				put(FaceObject.newString(128150), FaceObject.fromCodePoint(128150));
				put(FaceObject.newString(128158), FaceObject.fromCodePoint(128158));
				put(FaceObject.newString(128152), FaceObject.fromCodePoint(128152));
				put(FaceObject.newString(128140), FaceObject.fromCodePoint(128140));
				put(FaceObject.newString(128139), FaceObject.fromCodePoint(128139));

				put(FaceObject.newString(128141), FaceObject.fromCodePoint(128141));
				put(FaceObject.newString(128142), FaceObject.fromCodePoint(128142));
				put(FaceObject.newString(128100), FaceObject.fromCodePoint(128100));
				put(FaceObject.newString(128101), FaceObject.fromCodePoint(128101));
				put(FaceObject.newString(128172), FaceObject.fromCodePoint(128172));
				put(FaceObject.newString(128173), FaceObject.fromCodePoint(128173));


				// These bracket codes come after every code-point face, so they land on the last
				// emoji pages; the same eight codes open the bracket-code table.
				put("[偷笑]", new FaceObject(act, "emo_001", "[偷笑]"));
				put("[捂脸]", new FaceObject(act, "emo_002", "[捂脸]"));
				put("[呲牙]", new FaceObject(act, "emo_003", "[呲牙]"));
				put("[可怜]", new FaceObject(act, "emo_004", "[可怜]"));
				put("[囧]", new FaceObject(act, "emo_005", "[囧]"));
				put("[晕]", new FaceObject(act, "emo_006", "[晕]"));
				put("[嘘]", new FaceObject(act, "emo_007", "[嘘]"));
				put("[害羞]", new FaceObject(act, "emo_008", "[害羞]"));
			}
		};
	}

	/**
	 * 把表情按页封装
	 */
	public ArrayList getEmojiPages() {
		// Cached pages are returned as they are; the test is on size, so an empty result (from an
		// empty table) is rebuilt on the next call instead of being cached.
		if (emojiPages != null && emojiPages.size() > 0) {
			return emojiPages;
		}
		// Filled on first use with the application context, which also lets getOftenFaces resolve
		// keys from now on.
		if (emojiFaces == null || emojiFaces.isEmpty()) {
			emojiFaces = buildEmojiMap(AccountManager.getAppContext());
		}
		//最大表情显示页数数
		int emojiPageCount = (int) Math.ceil((double) emojiFaces.size() / emojiPageSize);
		//最大表情显示数 = (单页显示数 + 1) * 总页数，每页含一个删除按钮
		int maxCount = emojiPageSize * emojiPageCount + emojiPageCount;
		// Example with 60 faces and 26 per page: ceil(60/26) = 3 pages and maxCount = 3 * 27 = 81.
		// Page 1 gets faces 1–26 plus delete, page 2 gets faces 27–52 plus delete, and page 3 gets
		// faces 53–60, 18 blank FaceObjects and a delete, so every page holds 27 items.
		Logger.log("IM", "maxCount = " + maxCount);
		this.emojiPages.clear();
		// i counts faces and blanks placed but not delete entries; currentPage is 1-based, hence
		// the currentPage - 1 index below.
		int i = 0;
		int currentPage = 1;//当前页数
		try {
			/*
			* 初始化所有页的列表数据
			* */
			for (int j = 0; j < emojiPageCount; j++) {
				// All pages are created up front so the loop can add to any page by index.
				ArrayList<FaceObject> page = new ArrayList<>();
				this.emojiPages.add(page);
			}
			/*
			* 封装所有表情数据到指定页面
			* */
			Set<Map.Entry<String, FaceObject>> set = emojiFaces
					.entrySet();
			// The LinkedHashMap iterator yields entries in insertion order, which fixes where each
			// face sits.
			Iterator<Map.Entry<String, FaceObject>> it = set.iterator();
			// The loop actually ends at the break. When i reaches 26 * pageCount, the last delete
			// is added and currentPage passes pageCount, so i never gets to maxCount.
			while (i < maxCount) {
				FaceObject entry;
				if (it.hasNext()) {
					entry = it.next().getValue();
				} else {
					// Once the real faces run out, blank FaceObjects pad the last page so its
					// delete entry lands in the final slot.
					entry = new FaceObject();
				}
				// True exactly when the current page holds its 26 items. At i = 26 the delete
				// closes page 1, and the item already fetched for slot 27 goes onto page 2.
				if (i == emojiPageSize * currentPage) {//每页的尾部
					//表情添加删除
					FaceObject delEntry = new FaceObject();
					delEntry.setResourceId(DrawableIds.selector_face_delete);
					this.emojiPages.get(currentPage - 1).add(delEntry);
					currentPage++;
				}
				// After the last delete, the item fetched for this pass is dropped; by then the
				// iterator is exhausted, so it is a blank. With zero pages this also exits on the
				// first pass, before any page lookup.
				if (currentPage > emojiPageCount) {
					break;
				}
				this.emojiPages.get(currentPage - 1).add(entry);
				i++;
			}
		} catch (Exception e) {
			// A failure is only printed; the pages filled so far are returned and, if non-empty,
			// cached.
			e.printStackTrace();
		}
		return emojiPages;
	}

	/**
	 * 通过自定义的code加载表情
	 */
	public LinkedHashMap buildEmoCodeMap(final Context act) {
		// Same anonymous-subclass pattern as buildEmojiMap. Lookups are exact string gets, so each
		// key must match the matched bracket text character for character; "[ok]" will not find
		// "[OK]".
		return new LinkedHashMap<String, FaceObject>() {
			private static final long serialVersionUID = 0l;

			{
				put("[偷笑]", new FaceObject(act, "emo_001", "[偷笑]"));
				put("[捂脸]", new FaceObject(act, "emo_002", "[捂脸]"));
				put("[呲牙]", new FaceObject(act, "emo_003", "[呲牙]"));
				put("[可怜]", new FaceObject(act, "emo_004", "[可怜]"));
				put("[囧]", new FaceObject(act, "emo_005", "[囧]"));
				put("[晕]", new FaceObject(act, "emo_006", "[晕]"));
				put("[嘘]", new FaceObject(act, "emo_007", "[嘘]"));
				put("[害羞]", new FaceObject(act, "emo_008", "[害羞]"));
				put("[微笑]", new FaceObject(act, "emoji_1", "[微笑]"));
				put("[大笑]", new FaceObject(act, "emoji_2", "[大笑]"));
				put("[可爱]", new FaceObject(act, "emoji_4", "[可爱]"));
				put("[憨笑]", new FaceObject(act, "emoji_5", "[憨笑]"));
				put("[色]", new FaceObject(act, "emoji_6", "[色]"));
				put("[亲亲]", new FaceObject(act, "emoji_7", "[亲亲]"));
				put("[俏皮]", new FaceObject(act, "emoji_8", "[俏皮]"));
				put("[坏笑]", new FaceObject(act, "emoji_9", "[坏笑]"));
				put("[奸笑]", new FaceObject(act, "emoji_10", "[奸笑]"));
				put("[阴险]", new FaceObject(act, "emoji_11", "[阴险]"));
				put("[得意]", new FaceObject(act, "emoji_12", "[得意]"));
				put("[贱笑]", new FaceObject(act, "emoji_14", "[贱笑]"));
				put("[满足]", new FaceObject(act, "emoji_15", "[满足]"));
				put("[感谢]", new FaceObject(act, "emoji_16", "[感谢]"));
				put("[问候]", new FaceObject(act, "emoji_17", "[问候]"));
				put("[尴尬]", new FaceObject(act, "emoji_18", "[尴尬]"));
				put("[吓死了]", new FaceObject(act, "emoji_19", "[吓死了]"));
				put("[生气]", new FaceObject(act, "emoji_20", "[生气]"));
				put("[难过]", new FaceObject(act, "emoji_21", "[难过]"));
				put("[抓狂]", new FaceObject(act, "emoji_22", "[抓狂]"));
				put("[疯了]", new FaceObject(act, "emoji_23", "[疯了]"));
				put("[鄙视]", new FaceObject(act, "emoji_24", "[鄙视]"));
				put("[KAO]", new FaceObject(act, "emoji_25", "[KAO]"));
				put("[切]", new FaceObject(act, "emoji_26", "[切]"));
				put("[偶西]", new FaceObject(act, "emoji_27", "[偶西]"));
				put("[偶多卡]", new FaceObject(act, "emoji_28", "[偶多卡]"));
				put("[糗大了]", new FaceObject(act, "emoji_29", "[糗大了]"));
				put("[敲打]", new FaceObject(act, "emoji_30", "[敲打]"));
				put("[无语]", new FaceObject(act, "emoji_31", "[无语]"));
				put("[不屑]", new FaceObject(act, "emoji_32", "[不屑]"));
				put("[傲慢]", new FaceObject(act, "emoji_33", "[傲慢]"));
				put("[批评]", new FaceObject(act, "emoji_34", "[批评]"));
				put("[汗]", new FaceObject(act, "emoji_36", "[汗]"));
				put("[快哭了]", new FaceObject(act, "emoji_37", "[快哭了]"));
				put("[流泪]", new FaceObject(act, "emoji_38", "[流泪]"));
				put("[大哭]", new FaceObject(act, "emoji_39", "[大哭]"));
				put("[撇嘴]", new FaceObject(act, "emoji_40", "[撇嘴]"));
				put("[吐]", new FaceObject(act, "emoji_41", "[吐]"));
				put("[衰]", new FaceObject(act, "emoji_42", "[衰]"));
				put("[擦汗]", new FaceObject(act, "emoji_43", "[擦汗]"));
				put("[委屈]", new FaceObject(act, "emoji_44", "[委屈]"));
				put("[害怕]", new FaceObject(act, "emoji_45", "[害怕]"));
				put("[投降]", new FaceObject(act, "emoji_46", "[投降]"));
				put("[叹气]", new FaceObject(act, "emoji_47", "[叹气]"));
				put("[生病]", new FaceObject(act, "emoji_49", "[生病]"));
				put("[闭嘴]", new FaceObject(act, "emoji_50", "[闭嘴]"));
				put("[惊讶]", new FaceObject(act, "emoji_51", "[惊讶]"));
				put("[发呆]", new FaceObject(act, "emoji_52", "[发呆]"));
				put("[抠鼻]", new FaceObject(act, "emoji_53", "[抠鼻]"));
				put("[再见]", new FaceObject(act, "emoji_54", "[再见]"));
				put("[吓]", new FaceObject(act, "emoji_55", "[吓]"));
				put("[吐血]", new FaceObject(act, "emoji_56", "[吐血]"));
				put("[流鼻血]", new FaceObject(act, "emoji_57", "[流鼻血]"));
				put("[羞]", new FaceObject(act, "emoji_58", "[羞]"));
				put("[睡]", new FaceObject(act, "emoji_59", "[睡]"));
				put("[酷]", new FaceObject(act, "emoji_60", "[酷]"));
				put("[鼓掌]", new FaceObject(act, "emoji_62", "[鼓掌]"));
				put("[安慰]", new FaceObject(act, "emoji_63", "[安慰]"));
				put("[哈欠]", new FaceObject(act, "emoji_64", "[哈欠]"));
				put("[白眼]", new FaceObject(act, "emoji_65", "[白眼]"));
				put("[饥饿]", new FaceObject(act, "emoji_66", "[饥饿]"));
				put("[困]", new FaceObject(act, "emoji_67", "[困]"));
				put("[悠闲]", new FaceObject(act, "emoji_68", "[悠闲]"));
				put("[奋斗]", new FaceObject(act, "emoji_69", "[奋斗]"));
				put("[疑问]", new FaceObject(act, "emoji_70", "[疑问]"));
				put("[点头]", new FaceObject(act, "emoji_71", "[点头]"));
				put("[摇头]", new FaceObject(act, "emoji_72", "[摇头]"));
				put("[左哼哼]", new FaceObject(act, "emoji_73", "[左哼哼]"));
				put("[哼]", new FaceObject(act, "emoji_74", "[哼]"));
				put("[右哼哼]", new FaceObject(act, "emoji_75", "[右哼哼]"));
				put("[戴口罩]", new FaceObject(act, "emoji_76", "[戴口罩]"));
				put("[无聊]", new FaceObject(act, "emoji_77", "[无聊]"));
				put("[听音乐]", new FaceObject(act, "emoji_79", "[听音乐]"));
				put("[怀疑]", new FaceObject(act, "emoji_80", "[怀疑]"));
				put("[庆祝]", new FaceObject(act, "emoji_81", "[庆祝]"));
				put("[赞成]", new FaceObject(act, "emoji_82", "[赞成]"));
				put("[反对]", new FaceObject(act, "emoji_83", "[反对]"));
				put("[早安]", new FaceObject(act, "emoji_84", "[早安]"));
				put("[晚安]", new FaceObject(act, "emoji_85", "[晚安]"));
				put("[真2]", new FaceObject(act, "emoji_86", "[真2]"));
				put("[打屁股]", new FaceObject(act, "emoji_87", "[打屁股]"));
				put("[问号]", new FaceObject(act, "emoji_88", "[问号]"));
				put("[爱]", new FaceObject(act, "emoji_89", "[爱]"));
				put("[运动]", new FaceObject(act, "emoji_90", "[运动]"));
				put("[干杯]", new FaceObject(act, "emoji_91", "[干杯]"));
				put("[砍你]", new FaceObject(act, "emoji_92", "[砍你]"));
				put("[西瓜]", new FaceObject(act, "emoji_93", "[西瓜]"));
				put("[咖啡]", new FaceObject(act, "emoji_94", "[咖啡]"));
				put("[饭]", new FaceObject(act, "emoji_95", "[饭]"));
				put("[猪头]", new FaceObject(act, "emoji_96", "[猪头]"));
				put("[玫瑰]", new FaceObject(act, "emoji_97", "[玫瑰]"));
				put("[凋谢]", new FaceObject(act, "emoji_98", "[凋谢]"));
				put("[嘴唇]", new FaceObject(act, "emoji_99", "[嘴唇]"));
				put("[爱心]", new FaceObject(act, "emoji_100", "[爱心]"));
				put("[心碎]", new FaceObject(act, "emoji_101", "[心碎]"));
				put("[祝福]", new FaceObject(act, "emoji_102", "[祝福]"));
				put("[闪电]", new FaceObject(act, "emoji_103", "[闪电]"));
				put("[炸弹]", new FaceObject(act, "emoji_104", "[炸弹]"));
				put("[血拼]", new FaceObject(act, "emoji_105", "[血拼]"));
				put("[瓢虫]", new FaceObject(act, "emoji_106", "[瓢虫]"));
				put("[便便]", new FaceObject(act, "emoji_107", "[便便]"));
				put("[骷髅]", new FaceObject(act, "emoji_108", "[骷髅]"));
				put("[月亮]", new FaceObject(act, "emoji_109", "[月亮]"));
				put("[太阳]", new FaceObject(act, "emoji_110", "[太阳]"));
				put("[礼物]", new FaceObject(act, "emoji_111", "[礼物]"));
				put("[拥抱]", new FaceObject(act, "emoji_112", "[拥抱]"));
				put("[OK]", new FaceObject(act, "emoji_113", "[OK]"));
				put("[强]", new FaceObject(act, "emoji_114", "[强]"));
				put("[弱]", new FaceObject(act, "emoji_115", "[弱]"));
				put("[握手]", new FaceObject(act, "emoji_116", "[握手]"));
				put("[胜利]", new FaceObject(act, "emoji_117", "[胜利]"));
				put("[抱拳]", new FaceObject(act, "emoji_118", "[抱拳]"));
				put("[勾引]", new FaceObject(act, "emoji_119", "[勾引]"));
			}
		};
	}

	/**
	 * 把表情按页封装
	 */
	public ArrayList getEmoCodePages() {
		// Same caching and paging as getEmojiPages with 17 faces plus one delete, for 18 items per
		// page. For example, 25 codes give ceil(25/17) = 2 pages, and page 2 holds codes 18–25,
		// nine blanks and the delete.
		if (emoCodePages != null && emoCodePages.size() > 0) {
			return emoCodePages;
		}
		if (emoCodeFaces == null || emoCodeFaces.isEmpty()) {
			// This table is shared with appendFaceSpans, and whichever call comes first fills it.
			emoCodeFaces = buildEmoCodeMap(AccountManager.getAppContext());
		}
		//最大表情显示页数数
		int emoCodePageCount = (int) Math.ceil((double) emoCodeFaces.size() / emoCodePageSize);
		//最大表情显示数 = (单页显示数 + 1) * 总页数，每页含一个删除按钮
		int maxCount = emoCodePageSize * emoCodePageCount + emoCodePageCount;
		Logger.log("IM", "maxCount = " + maxCount);
		this.emoCodePages.clear();
		int i = 0;
		int currentPage = 1;//当前页数
		try {
			/*
			* 初始化所有页的列表数据
			* */
			for (int j = 0; j < emoCodePageCount; j++) {
				ArrayList<FaceObject> page = new ArrayList<>();
				this.emoCodePages.add(page);
			}
			/*
			* 封装所有表情数据到指定页面
			* */
			Set<Map.Entry<String, FaceObject>> set = emoCodeFaces
					.entrySet();
			Iterator<Map.Entry<String, FaceObject>> it = set.iterator();
			while (i < maxCount) {
				FaceObject entry;
				if (it.hasNext()) {
					entry = it.next().getValue();
				} else {
					entry = new FaceObject();
				}
				// True at i = 17, 34 and so on, the slot after each full page.
				if (i == emoCodePageSize * currentPage) {//每页的尾部
					//表情添加删除
					FaceObject delEntry = new FaceObject();
					delEntry.setResourceId(DrawableIds.selector_face_delete);
					this.emoCodePages.get(currentPage - 1).add(delEntry);
					currentPage++;
				}
				if (currentPage > emoCodePageCount) {
					break;
				}
				this.emoCodePages.get(currentPage - 1).add(entry);
				i++;
			}
		} catch (Exception e) {
			// As in getEmojiPages, a partial result is returned and then kept as the cache.
			e.printStackTrace();
		}
		return emoCodePages;
	}

	/**
	 * 用表情图片生成一个SpannableString
	 */
	public SpannableString createFaceSpannable(Context context, int faceResource, String faceText, TextView textView) {
		// Null or empty text yields null rather than an empty span, so callers must check the
		// result.
		if (TextUtils.isEmpty(faceText)) {
			return null;
		}
		SpannableString spannableString = new SpannableString(faceText);
		int size;
		// The image side is 1.22 times the view's text size, so 40px text gives (int) 48.8 = 48px;
		// without a view a fixed 30dp size is used.
		if (textView != null) {
			size = (int) (textView.getTextSize() * 1.22f);
		} else {
			size = DensityUtil.dpToPx(context, 30.0F);
		}
		// Resources.getDrawable throws Resources.NotFoundException for an id that does not exist.
		Drawable faceBmp = context.getResources().getDrawable(faceResource);
		faceBmp.setBounds(0, 0, size, size);
		// One ImageSpan covers the whole of faceText, so the text is kept in the string but drawn
		// only as the image, aligned to the bottom of the line.
		ImageSpan face = new ImageSpan(faceBmp, ImageSpan.ALIGN_BOTTOM);
		// With INCLUSIVE_EXCLUSIVE, text inserted at the span's start falls inside it and text
		// inserted at its end does not.
		spannableString.setSpan(face, 0, faceText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		return spannableString;
	}

	/**
	 * 将文本中的表情代码替换为表情图片
	 */
	public SpannableString replaceFaceText(Context context, SpannableString spannableString, TextView textView, int textSize) {
		// 正则表达式比配字符串里是否含有表情, group (0) = [456]相当于给这个字符串设置了索引
		String zhengze = "\\[[^\\]]+\\]";
		// Matches '[' then one or more characters other than ']' then ']', so "[]" never matches
		// and "a[微笑]b" yields "[微笑]". Matches do not overlap, so in "[[微笑]" the whole "[[微笑]" is
		// one match, it misses the table, and the inner code is not tried again.
		Pattern pattern_code = Pattern.compile(zhengze, Pattern.CASE_INSENSITIVE);
		try {
			// The search always starts at offset 0. The span is changed in place and the same
			// object is returned, even if an exception stopped the work part way.
			appendFaceSpans(context, spannableString, pattern_code, 0, textView, textSize);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return spannableString;
	}

	/**
	 * start shifts the search window, and each match offset is added back to it so spans land at
	 * positions in the full string.
	 */
	private void appendFaceSpans(Context context, SpannableString spannableString, Pattern pattern_face, int start, TextView textView, int textSize) {
		Matcher matcher_face = pattern_face.matcher(spannableString.subSequence(start, spannableString.length()));
		// Counts every bracket match, found in the table or not, so at most 100 bracketed groups
		// per call are examined and anything after them stays plain text.
		int success = 0;
		while (matcher_face.find()) {
			success++;
			if (success > 100) {
				return;
			}
			String scripFaceText = matcher_face.group();
			// Fills the bracket-code table on first use, so span replacement works even if the
			// picker pages were never built.
			if (emoCodeFaces == null || emoCodeFaces.isEmpty()) {
				emoCodeFaces = buildEmoCodeMap(AccountManager.getAppContext());
			}
			// Only the bracket-code table is consulted, so code-point emoji in the text are never
			// replaced by spans.
			FaceObject faceObject = emoCodeFaces.get(scripFaceText);
			int faceResource = 0;
			if (faceObject != null) {
				faceResource = faceObject.getResourceId();
			}
			// Unknown codes, and entries without a positive resource id, stay as plain text.
			if (faceResource <= 0) {
				continue;
			}

			// Size precedence: 30dp by default, 1.22 times the view's text size when a view is
			// given, and an explicit textSize overrides both unless it is -1.
			int faceWidth = DensityUtil.dpToPx(context, 30.0F);
			int faceHeight = DensityUtil.dpToPx(context, 30.0F);
			if (textView != null) {
				faceWidth = (int) (textView.getTextSize() * 1.22f);
				faceHeight = faceWidth;
			}

			if (textSize != -1) {
				faceWidth = textSize;
				faceHeight = textSize;
			}

			Drawable faceBmp = context.getResources().getDrawable(faceResource);
			faceBmp.setBounds(0, 0, faceWidth, faceHeight);
			ImageSpan span = new ImageSpan(faceBmp, ImageSpan.ALIGN_BOTTOM);
			// For example, in "hi[微笑]" the match starts at 2 and the code has 4 chars, so with
			// start 0 the span covers 2 to 6.
			int faceEnd = start + matcher_face.start() + scripFaceText.length();
			spannableString.setSpan(span, start + matcher_face.start(), faceEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
	}

	private void saveOftenFaces() {
		// Appends a comma after every entry, for example "a,b,", and hands the result to
		// StringUtil.removeTrailingComma before storing; a key containing a comma would come back
		// as separate entries on load.
		String oftenface = "";
		for (int i = 0; i < oftenFaces.size(); i++) {
			oftenface += oftenFaces.get(i) + ",";
		}
		oftenface = StringUtil.removeTrailingComma(oftenface);
		// Called on every addOftenFace, so the stored value follows each change to the in-memory
		// list.
		SharedPrefsUtil.putString(AccountManager.getAppContext(), SP_OFTEN_FACE, KEY_OFTEN_FACE, oftenface);
	}

	private void loadOftenFaces() {
		String oftenFace = SharedPrefsUtil.getString(AccountManager.getAppContext(), SP_OFTEN_FACE, KEY_OFTEN_FACE);
		// A missing or empty value leaves the field's initial empty list in place.
		if (!TextUtils.isEmpty(oftenFace)) {
			// Wrapped in a new ArrayList because Arrays.asList returns a fixed-size list, and the
			// add and remove calls in addOftenFace would throw UnsupportedOperationException on
			// it; split also drops trailing empty strings.
			oftenFaces = new ArrayList<>(Arrays.asList(oftenFace.split(",")));
		}
	}

	/**
	 * Moves face to the front of a most-recent-first list of at most nine. With nine entries, a
	 * new face evicts the last one, while a face already present is just moved to the front.
	 */
	public void addOftenFace(String face) {
		if (oftenFaces.size() < 9) {
			// remove(Object) deletes the first equal entry and does nothing when face is absent,
			// so below nine entries a new face grows the list by one.
			oftenFaces.remove(face);
		} else {
			if (oftenFaces.contains(face)) {
				oftenFaces.remove(face);
			} else {
				// Called with an int, so this removes by index and drops the oldest entry.
				oftenFaces.remove(oftenFaces.size() - 1);
			}
		}
		oftenFaces.add(0, face);
		saveOftenFaces();
	}

	public ArrayList getOftenFaces() {
		// Builds a new list on each call and skips keys not found in the emoji table, so the
		// result can be shorter than the stored list; it is empty until getEmojiPages has filled
		// emojiFaces.
		ArrayList<FaceObject> faces = new ArrayList<>();
		for (int i = 0; i < oftenFaces.size(); i++) {
			FaceObject face = emojiFaces.get(oftenFaces.get(i));
			if (face != null) {
				faces.add(face);
			}
		}
		return faces;
	}

}
