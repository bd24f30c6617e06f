/*
 * Base for screens that show a single-choice list of strings taken from the launching Intent and
 * hand the chosen value back. onCreate wires the list, lets the subclass set up its root view,
 * loads the items, then asks the subclass for the initially selected value and builds the top bar.
 * The selected row shows an arrow and a highlight colour. Tapping a row moves the selection and,
 * when finishOnSelect is set, returns it and closes; the back key returns the current selection
 * and closes.
 */
package com.calnonia.plugin.widget.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;

import app.ids.ColorRes;
import app.ids.DrawableIds;
import app.ids.LayoutIds;
import app.ids.ViewIds;

import java.util.ArrayList;
import java.util.Arrays;

public abstract class BaseListActivity extends AbsBaseActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * Set in onCreate before the adapter is created, because the adapter's inflater and its colour
	 * lookups use it.
	 */
	protected Activity activity2;
	protected ListView listView;
	protected ListAdapter2 adapter;
    protected boolean finishOnSelect = false;
	/**
	 * Compared with each row's text in getView; while it is null, no row is marked.
	 */
	protected String selectedValue;
	protected Topbar topbar;

	@Override
	protected void initViews(View view) {
	}

	protected abstract void closeActivity();

	protected void initListView() {
		listView = (ListView) findViewById(ViewIds.list);
		listView.setDivider(null);
		listView.setOnItemClickListener(this);
	}

	protected void initData(Intent intent) {
        // The list may arrive as a String array or as an ArrayList under the same key, and the
        // array form is tried first. If neither is present, items stays null and the adapter shows
        // no rows.
        String[] selectList = intent.getStringArrayExtra("key_select_list");

        ArrayList<String> items = null;
        if (selectList == null) {
            items = intent.getStringArrayListExtra("key_select_list");
        } else {
            items = new ArrayList<String>(Arrays.asList(selectList));
        }

        adapter = new ListAdapter2();
        adapter.items = items;
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
	}

	protected abstract String getInitialValue();

	protected abstract void returnResult(Object obj);

	private class ViewHolder {
		View layout;
		TextView title;
		ImageView arrow;
	}

	public class ListAdapter2 extends BaseAdapter {

		private ArrayList<String> items;
        private LayoutInflater inflater;

		public ListAdapter2() {
			inflater = LayoutInflater
					.from(activity2);
		}

		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so onItemClick works from the position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = convertView;
			ViewHolder holder;
			if (v == null) {
				v = inflater.inflate(LayoutIds.layout_select_list_item,
						null);
				holder = new ViewHolder();
				holder.layout = v.findViewById(ViewIds.itemLayout);
				holder.title = (TextView) v.findViewById(ViewIds.title);
				holder.arrow = (ImageView) v.findViewById(ViewIds.fun_arrow);

				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}

			holder.title.setText(items.get(position));

			if (holder.title.getText().equals(selectedValue)) {
				holder.arrow.setVisibility(View.VISIBLE);
				holder.title.setTextColor(activity2.getResources().getColor(
						ColorRes.text_selector_color));
			} else {
				holder.arrow.setVisibility(View.INVISIBLE);
				holder.title.setTextColor(activity2.getResources().getColor(
						ColorRes.black));
			}
			holder.layout.setBackgroundResource(DrawableIds.ic_preference_middle);
			return v;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Header rows count in the click position but have no entry in items, so they are
		// subtracted; with one header, a tap at position 1 selects items[0].
		int index = position - listView.getHeaderViewsCount();
		selectedValue = adapter.items.get(index);
		// Redraws the rows so the arrow and colour move to the new selection.
		adapter.notifyDataSetChanged();
		if (finishOnSelect) {
			returnResult(selectedValue);
			closeActivity();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			returnResult(selectedValue);
			 closeActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	protected abstract void initRootView();

	protected abstract void initTopbar();

	@Override
	protected int getLayoutId2() {
		return LayoutIds.listview_topbar_only;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity2 = this;
		// The order matters: initData needs the listView set up by initListView, and the selected
		// value is read after initData so a subclass can take it from the same Intent.
		initListView();
		initRootView();
		initData(getIntent());
		selectedValue = getInitialValue();
		initTopbar();
	}
}
