/*
 * A city picker. City names are read from a comma-separated raw resource, tagged with the
 * upper-case first letter of their pinyin, or "#", sorted by that letter, and listed after a
 * header that holds the location row and a search box. Entries from the date array come ahead of
 * the cities. A letter side bar jumps the list through an index of each letter's first city, and
 * typing refilters the cities by characters, full pinyin or pinyin initials. Picking a row or the
 * location row ends the activity with the name under "return_value".
 */
package com.calnonia.plugin.widget.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.SideBar;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.core.widget.view.sidebar.QuickSideBarBubbleView;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.PinyinUtils;
import com.calnonia.util.StringUtil;

import app.citylist.CityListAdapter;
import listener.OnLetterChangedListener;
import location.LocationHelper;
import model.CityInfo;
import app.ids.ArrayRes;
import app.ids.LayoutIds;
import app.ids.RawRes;
import app.ids.ViewIds;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SelectArea2Activity extends AbsBaseActivity {
	private EditText searchEdit;
	private ListView listView;
	private SideBar sideBar;// 实现右字母表
	private QuickSideBarBubbleView bubbleView;// 显示Letter的bubble控件
	private TextView dialogText;
	private CityListAdapter adapter;
	private Topbar topbar;
	private String[] cities = null;
	private LetterComparator letterComparator; // 根据拼音来排列ListView里面的数据类

	/**
	 * Every city as a CityInfo, sorted by first letter in initViews; search filters from this
	 * list, and the letter index points into it.
	 */
	private List contacts;
	/**
	 * Rows built from the date array resource, without its first entry when hideUnlimited is set.
	 */
	private List dateItems = null;
	private RelativeLayout clearButton;
	private View headerView;
	private TextView locateText;
	private LinearLayout locateLayout;
	private boolean hideUnlimited = false; // 是否隐藏不限选项
	private boolean showLocate = false; // 是否显示当前定位城市，默认不显示

	/**
	 * Wraps each name in a CityInfo and sets its first letter from the first character of its
	 * pinyin, upper-cased, with anything outside A-Z becoming "#". When the pinyin is blank, the
	 * first letter is left unset.
	 */
	private List toContactList(String[] names) {
		List sortList = new ArrayList();

		for (int i = 0; i < names.length; i++) {
			CityInfo contact = new CityInfo();
			contact.setName(names[i]);
			String pinyin = PinyinUtils.toPinyin(names[i]);// 汉字的拼音，是有空格的
			if (!StringUtil.isBlank(pinyin) && pinyin.length() > 0) {
				String sortString = pinyin.substring(0, 1).toUpperCase();

				if (sortString.matches("[A-Z]")) {
					contact.setFirstLetter(sortString.toUpperCase());
				} else {
					contact.setFirstLetter("#");
				}
			}

			sortList.add(contact);
		}
		return sortList;
	}

	/**
	 * Rebuilds the adapter's data for a search term. An empty term restores the full city and date
	 * lists. Otherwise each city is tested against its own characters, then its full pinyin, then
	 * its pinyin initials; the first test that matches records where the matched text starts in
	 * the name (keyPos).
	 */
	private void filterContacts(final String text) {
		String terms = text.toUpperCase(Locale.getDefault());
		List tempList = new ArrayList();
		List timeList = new ArrayList();
		List keyPos = new ArrayList();
		// All matches share one length: each match overwrites it, so the adapter gets the length
		// from the last matching city.
		int keyLength = 0;
		if (TextUtils.isEmpty(terms)) {
			// 如果输入的搜索条件为空则显示全部
			tempList = contacts;
			timeList = dateItems;
		} else {
			// timeList stays empty while searching, so the date rows go to the adapter as an empty
			// list.
			tempList.clear();
			timeList.clear();
			keyPos.clear();
			for (Iterator it = contacts.iterator(); it.hasNext();) {
                CityInfo contact = (CityInfo) it.next();
				String name = contact.getName();
                // simplePinyin below joins the first letter of each space-separated syllable; for
                // two syllables starting with B and J, it becomes "BJ".
                String nameteam[]=PinyinUtils.toPinyin(name).split(" ");//两个字的名字，包含了两个汉字拼音
				String fullPinyin = PinyinUtils.toFullPinyin(name);// 获取汉字的完整拼音
				String simplePinyin="";
                for(int i=0;i<nameteam.length;i++){
                    String key=nameteam[i];
                    simplePinyin+=key.substring(0,1);
                }
				if (name.toUpperCase(Locale.getDefault()).indexOf(terms) >= 0
						&& name.toUpperCase(Locale.getDefault()).indexOf(terms)
								+ terms.length() <= name.length()) {
					keyPos.add(name.indexOf(terms.toUpperCase()));
					tempList.add(contact);
					keyLength = terms.length();
				} else if (fullPinyin.indexOf(terms) >= 0) {
					// The split full pinyin is read in pairs: an even index holds a syllable, and
					// the next index holds the text in the name it belongs to. With tokens [P0,
					// T0, P1, T1], a term found in P1 looks up T1 in the name, and T1's position
					// and length are recorded.
					for (int i = 0; i < fullPinyin.split(" ").length; i += 2) {
						if (fullPinyin.split(" ")[i].indexOf(terms) >= 0) {
							if (name.indexOf((fullPinyin.split(" ")[i + 1])) > -1
									&& name.indexOf((fullPinyin.split(" ")[i + 1]))
											+ (fullPinyin.split(" ")[i + 1])
													.length() <= name.length()) {
								keyPos.add(name.indexOf((fullPinyin.split(" ")[i + 1])));
								tempList.add(contact);
								keyLength = fullPinyin.split(" ")[i + 1]
										.length();
								break;
							}
						}
					}
				} else if (simplePinyin.indexOf(terms) >= 0) {
					// The term's position in simplePinyin counts syllables, so index*2+1 picks
					// that syllable's text token. For "BJ" and the term "J", the index is 1 and
					// token 3 is used. The bound check skips names with fewer tokens.
					if ((simplePinyin.indexOf(terms) * 2 + 1) < fullPinyin
							.split(" ").length) {
						if (name.indexOf((fullPinyin.split(" ")[simplePinyin
								.indexOf(terms) * 2 + 1])) > -1
								&& name.indexOf((fullPinyin.split(" ")[simplePinyin
										.indexOf(terms) * 2 + 1]))
										+ terms.length() <= name.length()) {
							keyPos.add(name
									.indexOf((fullPinyin
											.split(" ")[simplePinyin
													.indexOf(terms) * 2 + 1])));
							tempList.add(contact);
							keyLength = terms.length();
						}
					}
				}
			}
		}
		// 根据a-z进行排序
		Collections.sort(tempList, letterComparator);
		adapter.setData(tempList, timeList, keyPos, keyLength);
	}

	/**
	 * 建立首字母到列表位置的索引
	 *
	 * @param personIndens
	 * @return
	 */
	public static HashMap buildIndexMap(List personIndens) {
		// Maps each first character to the index where it first occurs, and characters outside A-Z
		// share the key '#'. The list must already be sorted by letter for these indexes to mark
		// group starts; for letters A, A, B the map is A→0, B→2. The keys are Characters, which
		// onLetterChanged compares through String.valueOf.
		HashMap indexer = new HashMap();
		if (personIndens != null)
			for (int i = 0; i < personIndens.size(); i++) {
				// 得到第一个字母
				char ch = ((CityInfo) personIndens.get(i)).getFirstChar();

				if (ch > 'Z' || ch < 'A') {
					ch = '#';
				}
				if (!indexer.containsKey(ch)) {
					indexer.put(ch, i);
				}
			}
		return indexer;
	}

	/**
	 * Orders by first letter only: equal letters compare as 0, "@" goes before every other letter,
	 * "#" goes after every other letter, and the rest compare alphabetically. Because
	 * Collections.sort is stable, cities that share a letter keep their original order.
	 */
	class LetterComparator implements Comparator {

		@Override
		public int compare(Object obj1, Object obj2) {
            return compareItems((CityInfo) obj1, (CityInfo) obj2);
        }

        public int compareItems(CityInfo p1, CityInfo p2){
			if (p1.getFirstLetter().equals(p2.getFirstLetter())) {
				return 0;
			} else if ((p1.getFirstLetter().equals("@")) || (p2.getFirstLetter().equals("#"))) {
				return -1;
			} else if ((p1.getFirstLetter().equals("#")) || (p2.getFirstLetter().equals("@"))) {
				return 1;
			} else {
				return p1.getFirstLetter().compareTo(p2.getFirstLetter());
			}
		}
	}

	private void initViews() {
		headerView = LayoutInflater.from(this).inflate(
				LayoutIds.select_area_header, null);
		locateLayout = (LinearLayout) headerView
				.findViewById(ViewIds.ll_locate_address);
		locateText = (TextView) headerView.findViewById(ViewIds.tv_locate_address);
		locateText.setText(LocationHelper.getMainMapCityName(this));
		if (showLocate && StringUtil.isNotBlank(LocationHelper.getMainMapCityName(this))) {
			locateLayout.setVisibility(View.VISIBLE);
		} else {
			locateLayout.setVisibility(View.GONE);
		}
		locateLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("return_value",
						LocationHelper.getMainMapCityName(SelectArea2Activity.this));
				setResult(Activity.RESULT_OK, data);
				finish();
			}
		});
		letterComparator = new LetterComparator();
		contacts = toContactList(loadCities()); // 得到处理后的城市数据
		cities = getResources().getStringArray(ArrayRes.date);
		dateItems = new ArrayList();
		for (int i = 0; i < cities.length; i++) {
			if((hideUnlimited == true) && (i == 0)){
			} else {
                CityInfo dateItem = new CityInfo();
				dateItem.setName(cities[i]);
				dateItems.add(dateItem);
			}
		}

		// 根据a-z进行排序源数据
		Collections.sort(contacts, letterComparator);
		sideBar = (SideBar) findViewById(ViewIds.sidrbar);
		bubbleView = (QuickSideBarBubbleView) findViewById(ViewIds.sideBarBubble);
		dialogText = (TextView) findViewById(ViewIds.dialog);
		topbar = (Topbar) findViewById(ViewIds.topbar);
		topbar.setTitle(getIntent().getStringExtra("title"));
		topbar.setmListener(new Topbar.TopbarListener() {
			@Override
			public void onMiddleClick(View v) {
			}

			@Override
			public void onBackClick(View v) {
				finish();
			}

			@Override
			public void onRightClick(View v) {
			}
		});

		listView = (ListView) findViewById(ViewIds.country_lvcountry);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The single header view takes position 0, so position - 1 is the adapter's index.
                Intent data = new Intent();
                data.putExtra("return_value", ((CityInfo) adapter
                        .getItem(position - 1)).getName());
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });
		adapter = new CityListAdapter(this, contacts, dateItems);
		// Null when no city has a first letter; in that case, touching a letter does not scroll
		// the list.
		HashMap indexer = buildLetterIndex(contacts);
		listView.addHeaderView(headerView);
		listView.setAdapter(adapter);
		sideBar.bindListView(null, indexer);
		// 右边a-z监听
		sideBar.setOnTouchingLetterChangedListener(new OnLetterChangedListener() {

			@Override
			public void onLetterTouchChanged(String A_Z, boolean isTouch) {
				if (bubbleView != null) {
					boolean show = isTouch;
					if ("#".equals(A_Z) || TextUtils.isEmpty(A_Z)) {
						show = false;
					}
					bubbleView
							.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
				}
			}

			@Override
			public void onLetterChanged(String s, int i, float y) {

				if (indexer != null) {
					Iterator iter = indexer.entrySet().iterator();
					int position = 0;
					while (iter.hasNext()) {
						Map.Entry entry = (Map.Entry) iter.next();

						if ((String.valueOf(entry.getKey())).equals(s)) {
							// The list shows the header rows and the date items ahead of the
							// contacts, so their counts are added to the letter's index.
							position = ((Integer) entry.getValue()).intValue()
                                    //把位置传过来。
									+ dateItems.size() + listView.getHeaderViewsCount();
							break;
						}
					}
					// Stays 0 when the letter has no entry, which sends the list to the top. A
					// letter whose first city is at index 5, with 3 date rows and 1 header,
					// selects position 9.
					listView.setSelection(position);
				}
				if (bubbleView != null) {
					bubbleView.setVisibility(View.VISIBLE);

					if ("#".equals(s)) {
						bubbleView.setVisibility(View.INVISIBLE);
					} else if ("*".equals(s)) {
						bubbleView.showStar();
					} else {
						bubbleView.showLetter(s);
					}
					bubbleView.setBubbleY(y);
				}
			}
		});

		searchEdit = (EditText) headerView.findViewById(ViewIds.EditText_Search);
		clearButton = (RelativeLayout) headerView.findViewById(ViewIds.btn_del_search);
		searchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Runs on every change, including the change to empty text made by the clear
				// button, which restores the full lists.
				filterContacts(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String mSearchAutoCompleteContents = s.toString();

				if (StringUtil.isNotBlank(mSearchAutoCompleteContents)) {
					// search
					clearButton.setVisibility(View.VISIBLE);
					// The side bar is hidden during a search because its index holds positions in
					// the unfiltered list.
					sideBar.setVisibility(View.GONE);
				} else {
					clearButton.setVisibility(View.INVISIBLE);
					sideBar.setVisibility(View.VISIBLE);
				}
			}
		});

		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearButton.setVisibility(View.INVISIBLE);
				searchEdit.setText("");
				KeyboardUtil2.hideSoftInput(getApplicationContext(), searchEdit);
			}
		});

		listView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				KeyboardUtil2.hideSoftInput(getApplicationContext(),
						searchEdit);
				return false;
			}
		});
	}

	@Override
	protected void initViews(View view) {
		// Both flags are read before initViews(), which uses them to build the date rows and to
		// show or hide the location row.
		hideUnlimited = getIntent().getBooleanExtra("is_not_have_buxian", false);
		showLocate = getIntent().getBooleanExtra("showLocateAddress", false);
		initViews();
	}

	@Override
	protected int getLayoutId2() {
		return LayoutIds.act_seclet_area2;
	}

	protected HashMap buildLetterIndex(List contacts) {
		boolean hasName = false;

		for (int i = 0; i < contacts.size(); i++) {
			// Looks for any city with a non-empty first letter; an empty list, or one where every
			// letter is empty, gives a null index.
			if (!((CityInfo) contacts.get(i)).getFirstLetter().equals("")) {
				hasName = true;
				break;
			}
		}

		HashMap indexer = null;
		if (hasName) {
			indexer = buildIndexMap(contacts);
		}
		return indexer;
	}

	/**
	 * 加载city资源文档， 将逗号分隔的城市装进数组
	 *
	 * @return
	 */
	public String[] loadCities() {
		// Joins the resource's lines with no separator, so only commas divide names, and a name
		// split across lines is joined back together. On a read error, the text read so far is
		// still split and returned.
		String result = "";
		try {
			BufferedReader inputReader = new BufferedReader(
					new InputStreamReader(getResources().openRawResource(
							RawRes.city)));
			String line = "";
			while ((line = inputReader.readLine()) != null) {
				result += line;
			}
			inputReader.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result.trim().split(",");
	}

}
