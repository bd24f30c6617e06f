/*
 * Shows a numeric keypad overlay: it inflates a layout with a key grid and a background area, then
 * fills the grid with twelve key maps. onItemClick reloads the current text from the attached
 * EditText when one is set. It then appends a digit, appends one decimal point, or removes the
 * last character, and passes the result to OnKeyInputListener.onInput. Tapping the background
 * calls hide, and show animates in only when the view is not already visible.
 */
package com.calnonia.plugin.widget.view;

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

import app.ids.AnimIds;
import app.ids.LayoutIds;
import app.ids.ViewIds;
import app.citylist.KeyboardAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings(
{ "unused", "unchecked" })
public class VirtualKeyboardView extends RelativeLayout implements AdapterView.OnItemClickListener
{

	public interface OnKeyInputListener
	{

		void onInput(String text);
	}

	private GridView gridView;

	private RelativeLayout keyboardBack;

	private EditText inputView;

	// Raw list of maps, each with a "name" key. List order sets grid positions: 0–8 hold digits
	// 1–9, 9 holds ".", 10 holds "0" and 11 holds the empty backspace key.
	private ArrayList valueList;

	private Animation showAnimation;

	private Animation hideAnimation;

	private OnKeyInputListener listener;

	// Working copy of the text, replaced from the EditText on each tap when one is attached.
	private String inputText = "";

	Context context;

	public VirtualKeyboardView(Context context)
	{
		this(context, null);
	}

	public VirtualKeyboardView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as root attaches the layout's children directly to this view.
		View view = layoutInflater.inflate(LayoutIds.layout_virtual_keyboard, this);
		valueList = new ArrayList();
		keyboardBack = (RelativeLayout) view.findViewById(ViewIds.layoutBack);
		gridView = (GridView) view.findViewById(ViewIds.gv_keybord);
		gridView.setOnItemClickListener(this);
		loadAnimations();
		// fillKeys runs before setupAdapter so the adapter receives the filled list.
		fillKeys();
		setupAdapter();
		keyboardBack.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				hide();
			}
		});
	}

	private void loadAnimations()
	{
		showAnimation = AnimationUtils.loadAnimation(context, AnimIds.push_bottom_in);
		hideAnimation = AnimationUtils.loadAnimation(context, AnimIds.push_bottom_out);
	}

	private void fillKeys()
	{
		// i runs from 1 to 12, filling positions 0 to 11 in order.
		for (int i = 1; i < 13; i++)
		{
			Map map = new HashMap();
			if (i < 10)
			{
				map.put("name", String.valueOf(i));
			}
			else if (i == 10)
			{
				map.put("name", ".");
			}
			else if (i == 11)
			{
				map.put("name", String.valueOf(0));
			}
			else if (i == 12)
			{
				map.put("name", "");
			}
			valueList.add(map);
		}
	}

	private void setupAdapter()
	{
		KeyboardAdapter adapter = new KeyboardAdapter(context, valueList);
		gridView.setAdapter(adapter);
	}

	public void hide()
	{
		this.startAnimation(hideAnimation);
		// Visibility becomes GONE right after the slide-out animation starts.
		this.setVisibility(View.GONE);
	}

	public void show()
	{
		// Returning early avoids replaying the show animation on a visible keypad.
		if (getVisibility() == VISIBLE)
		{
			return;
		}
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		this.startAnimation(showAnimation);
		this.setVisibility(View.VISIBLE);
	}

	public GridView getGridView()
	{
		return gridView;
	}

	public RelativeLayout getLayoutBack()
	{
		return keyboardBack;
	}

	public ArrayList<Map<String, String>> getValueList()
	{
		return valueList;
	}

	@Override
	public void onItemClick(AdapterView arg0, View arg1, int position, long id)
	{
		if (valueList != null && position < valueList.size())
		{
			if (inputView != null)
			{
				// The trimmed EditText text is the starting point, and only the listener receives
				// the new string.
				inputText = inputView.getText().toString().trim();
			}
			// Positions 0–8 and 10 are digit keys. Example: text "12" plus position 10 gives
			// "120".
			if (position < 11 && position != 9)
			{ // 点击0~9按钮
				inputText = inputText + ((Map) valueList.get(position)).get("name");
				if (listener != null)
				{
					listener.onInput(inputText);
				}
			}
			else
			{
				// Allows only one decimal point: "1.5" stays unchanged and no callback is made.
				if (position == 9 && !inputText.contains("."))
				{ // 点击小数点
					inputText = inputText + ((Map) valueList.get(position)).get("name");
					if (listener != null)
					{
						listener.onInput(inputText);
					}
				}
				// Backspace on empty text does nothing and reports nothing.
				if (position == 11 && inputText.length() > 0)
				{ // 点击退格键
					inputText = inputText.substring(0, inputText.length() - 1);
					if (listener != null)
					{
						listener.onInput(inputText);
					}
				}
			}

		}
	}

	public void setInputView(EditText input)
	{
		inputView = input;
	}

	public void setListener(OnKeyInputListener listener)
	{
		this.listener = listener;
	}

}
