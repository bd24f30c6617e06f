/*
 * Supplies a grid of keypad cells from a list of maps, using each map's name entry as the key
 * label. Position 9 is drawn as a grey labelled key, position 11 as a delete key that shows the
 * icon container, and every other position as an ordinary key. Each branch sets visibility and
 * background again because cells are recycled across positions.
 */
package app.citylist;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ids.DrawableIds;
import app.ids.LayoutIds;
import app.ids.ViewIds;

import java.util.ArrayList;
import java.util.Map;

/**
 * 键盘适配器
 *
 */
public class KeyboardAdapter extends BaseAdapter {

    private Context context;
    private ArrayList keys;

    public KeyboardAdapter(Context context, ArrayList keys) {
        this.context = context;
        this.keys = keys;
    }

    public int getCount() {
        return keys.size();
    }

    public Object getItem(int position) {
        return keys.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        KeyHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, LayoutIds.grid_item_virtual_keyboard, null);
            holder = new KeyHolder();
            holder.keyText = (TextView) convertView.findViewById(ViewIds.btn_keys);
            holder.deleteIcon = (RelativeLayout) convertView.findViewById(ViewIds.imgDelete);
            // Saves the text view's background from inflation, so that ordinary keys can put it
            // back after the cell was reused for position 9 or 11.
            holder.keyBackground = holder.keyText.getBackground();
            convertView.setTag(holder);
        } else {
            holder = (KeyHolder) convertView.getTag();
        }

        // Positions 9 and 11 are special only when keys has at least 10 or 12 entries. Position 9
        // replaces the background with a flat grey colour instead of the saved drawable.
        if (position == 9) {

            holder.deleteIcon.setVisibility(View.INVISIBLE);
            holder.keyText.setVisibility(View.VISIBLE);
            holder.keyText.setText((CharSequence) ((Map) keys.get(position)).get("name"));
            holder.keyText.setBackgroundColor(Color.parseColor("#e0e0e0"));

        } else if (position == 11) {

            // Sets the delete drawable on the text view and hides it; ordinary keys restore
            // the original background when the view is recycled.
            holder.keyText.setBackgroundResource(DrawableIds.keyboard_delete_img);
            holder.deleteIcon.setVisibility(View.VISIBLE);
            holder.keyText.setVisibility(View.INVISIBLE);
        } else {

            // Restores the drawable saved at inflation, undoing the grey colour or delete image
            // left by a recycled cell.
            holder.keyText.setBackgroundDrawable(holder.keyBackground);
            holder.deleteIcon.setVisibility(View.INVISIBLE);
            holder.keyText.setVisibility(View.VISIBLE);
            holder.keyText.setText((CharSequence) ((Map) keys.get(position)).get("name"));
        }

        return convertView;
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter.
     */
    public final class KeyHolder {
        public TextView keyText;
        public RelativeLayout deleteIcon;
        public Drawable keyBackground;
    }

}
