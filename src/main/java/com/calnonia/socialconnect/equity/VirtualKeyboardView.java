/*
 * A slide-in number pad drawn as a 12-cell GridView. The constructor inflates the layout, loads
 * the show and hide animations, builds one map per key and hands the list to KeyboardAdapter. Each
 * tap re-reads the current text from the attached EditText, applies the key and passes the whole
 * resulting string to the KeyInputListener, which writes it back into the field. Tapping the
 * background layout hides the pad.
 */
package com.calnonia.socialconnect.equity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;

import app.citylist.KeyboardAdapter;

import com.calnonia.socialconnect.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VirtualKeyboardView extends RelativeLayout implements
		AdapterView.OnItemClickListener {
	Context context;
	private RelativeLayout backLayout;
	private GridView gridView;
	/**
	 * Holds twelve maps in grid order, each with the key label under "name".
	 */
	private ArrayList keyList;
	private EditText inputView;
	private Animation showAnim;
	private Animation hideAnim;
	private KeyInputListener listener;
	/**
	 * Re-read from inputView on every tap, so text that the screen clears or sets itself is taken
	 * into account.
	 */
	private String inputText = "";

	public VirtualKeyboardView(Context context) {
		this(context, null);
	}

	public VirtualKeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater
				.inflate(R.layout.equity_layout_virtual_keyboard, this);

		keyList = new ArrayList<>();
		backLayout = (RelativeLayout) view.findViewById(R.id.layoutBack);
		gridView = (GridView) view.findViewById(R.id.gv_keybord);
		gridView.setOnItemClickListener(this);

		initAnimations();
		initKeys();
		initAdapter();

		backLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				hide();
			}
		});
	}

	private void initAnimations() {
		showAnim = AnimationUtils.loadAnimation(context, R.anim.push_bottom_in);
		hideAnim = AnimationUtils
				.loadAnimation(context, R.anim.push_bottom_out);
	}

	// 键位：1-9、"."、0、删除键
	private void initKeys() {
		// i runs from 1 to 12 and lands at list position i-1. Positions 0–8 are the digits 1–9, 9
		// is ".", 10 is "0" and 11 is the delete key with an empty label.
		for (int i = 1; i < 13; i++) {
			Map<String, String> map = new HashMap<String, String>();
			if (i < 10) {
				map.put("name", String.valueOf(i));
			} else if (i == 10) {
				map.put("name", ".");
			} else if (i == 11) {
				map.put("name", String.valueOf(0));
			} else if (i == 12) {
				map.put("name", "");
			}
			keyList.add(map);
		}
	}

	private void initAdapter() {
		KeyboardAdapter adapter = new KeyboardAdapter(context, keyList);
		gridView.setAdapter(adapter);
	}

	public void hide() {
		startAnimation(hideAnim);
		setVisibility(View.GONE);
	}

	public void show() {
		// If the pad is already visible, the show animation is not replayed.
		if (getVisibility() == View.VISIBLE) {
			return;
		}

		setFocusable(true);
		setFocusableInTouchMode(true);
		startAnimation(showAnim);
		setVisibility(View.VISIBLE);
	}

	public GridView getGridView() {
		return gridView;
	}

	public RelativeLayout getLayoutBack() {
		return backLayout;
	}

	public ArrayList<Map<String, String>> getValueList() {
		return keyList;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int positon,
			long arg3) {
		// Ignores taps outside the key list.
		if (keyList == null || positon >= keyList.size()) {
			return;
		}

		if (inputView != null) {
			inputText = inputView.getText().toString().trim();
		}

		// Positions 0–8 and 10 append their label; for example, text "12" plus position 10 gives
		// "120".
		if (positon < 11 && positon != 9) { // 点击数字键
			inputText += ((Map<String, Object>) keyList.get(positon))
					.get("name");
			if (null != listener) {
				listener.onKeyInput(inputText);
			}
		} else {
			// Position 9 appends "." only when the text has no dot yet; for example, "1.5" is left
			// unchanged by a second dot.
			if (positon == 9 && !inputText.contains(".")) { // 小数点只能输入一次
				inputText += ((Map<String, Object>) keyList.get(positon))
						.get("name");
				if (null != listener) {
					listener.onKeyInput(inputText);
				}
			}

			// Position 11 drops the last character. On empty text nothing happens and the listener
			// is not called.
			if (positon == 11 && inputText.length() > 0) { // 点击删除键
				inputText = inputText.substring(0, inputText.length() - 1);
				if (null != listener) {
					listener.onKeyInput(inputText);
				}
			}
		}
	}

	/**
	 * Without an input view the text is not re-read, and new keys keep building on the previous
	 * inputText.
	 */
	public void setInputView(EditText v) {
		inputView = v;
	}

	public void setListener(KeyInputListener l) {
		listener = l;
	}

	public interface KeyInputListener {
		void onKeyInput(String text);
	}

}
