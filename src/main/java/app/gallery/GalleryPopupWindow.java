/*
 * Shows a drop-down popup that lists album folder names in a RecyclerView, with one row selected
 * at a time. setAlbums turns folder names into Album entries, preselects the one named 所有图片 and
 * refreshes the adapter. A tap on a row goes from AlbumViewHolder through the adapter's
 * onItemClick to selectItem, which moves the selected flag and rebinds the rows. The outer class
 * and its inner adapter share the albums list, which stays null, showing an empty list, until
 * setAlbums is first called with a non-null list.
 */
package app.gallery;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import app.ids.LayoutIds;
import app.ids.ViewIds;
import app.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class GalleryPopupWindow extends PopupWindow {
    private Context context;
    private LayoutInflater inflater;
    private AlbumAdapter adapter;
    private RecyclerView recyclerView;
    private List<Album> albums;

    public GalleryPopupWindow(Context context) {
        super(context);
        // The context must be assigned before the next line, because getInflater builds the
        // inflater from it.
        this.context = context;
        // Inflated with no parent, because setContentView supplies the popup's own container.
        View root = getInflater().inflate(LayoutIds.image_layout_gallery_pop, null, false);
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Height is 76% of the screen height, rounded; for example, a 2000 px tall screen gives
        // 1520 px.
        setHeight(Math.round(context.getResources().getDisplayMetrics().heightPixels * 0.76f));
        setOutsideTouchable(true);
        //设置阴影
        setBackgroundDrawable(new ColorDrawable(0x60000000));
        adapter = new AlbumAdapter();
        recyclerView = (RecyclerView) root.findViewById(ViewIds.image_rv_menu);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Compares by identity, so only the exact currAlbum instance stays selected; a null argument
     * clears every flag.
     */
    private void updateSelection(Album currAlbum) {
        if (albums != null) {
            for (Album album : albums) {
                album.selected = album == currAlbum;
            }
        }
    }

    /**
     * Created lazily on first use and reused for every row the adapter inflates.
     */
    private LayoutInflater getInflater() {
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
        return inflater;
    }

    /**
     * Reads the outer albums list directly and passes itself to each holder as its click listener.
     */
    private class AlbumAdapter extends RecyclerView.Adapter implements OnItemClickListener {

        @Override
        public AlbumViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new AlbumViewHolder(getInflater().inflate(LayoutIds.image_layout_gallery_menu_item, viewGroup, false), this);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            bindItem((AlbumViewHolder) viewHolder, i);
        }

        public void bindItem(AlbumViewHolder holder, int position) {
            holder.bind(getItem(position));
        }

        public Album getItem(int position) {
            // Out-of-range positions, including -1 from a holder that is no longer bound, give
            // null, which selectItem ignores.
            return position < 0 || position >= getItemCount() ? null : albums.get(position);
        }

        @Override
        public void onItemClick(RecyclerView.ViewHolder svh) {
            selectItem(svh.getAdapterPosition());
        }

        @Override
        public int getItemCount() {
            return albums == null ? 0 : albums.size();
        }
    }

    private void selectItem(int pos) {
        Album album = adapter.getItem(pos);
        if (album != null) {
            updateSelection(album);
            // Both the old and the new selected rows change, and the old position isn't kept, so
            // every row is rebound.
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * A null list leaves the current albums unchanged, while a non-null list replaces them in the
     * same list instance.
     */
    public void setAlbums(List<String> folders) {
        if (folders != null) {
            if (albums == null) {
                albums = new ArrayList<>();
            }
            albums.clear();
            Album selectedAlbum = null;
            for (String folder : folders) {
                // The cover stays null here, and bind does not display a cover.
                Uri coverUri = null;

                Album album = new Album(coverUri, folder, "所有图片".equals(folder));
                if ("所有图片".equals(folder)) {
                    selectedAlbum = album;
                }
                albums.add(album);
            }
            // If no folder is named 所有图片, selectedAlbum stays null and every entry ends up
            // unselected.
            updateSelection(selectedAlbum);
            adapter.notifyDataSetChanged();
        }
    }

    private static class AlbumViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private SimpleDraweeView coverView;
        private TextView nameText;
        private RadioButton checkBox;

        private OnItemClickListener listener;

        public AlbumViewHolder(View view, OnItemClickListener l) {
            super(view);
            listener = l;
            coverView = (SimpleDraweeView) view.findViewById(ViewIds.sdv_image);
            nameText = (TextView) view.findViewById(ViewIds.tv_name);
            checkBox = (RadioButton) view.findViewById(ViewIds.rb_select);
            view.setOnClickListener(this);
        }

        /**
         * Only the name and the radio state are shown, and coverView is left as inflated.
         */
        public void bind(Album album) {
            nameText.setText(album.name);
            checkBox.setChecked(album.selected);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(this);
            }
        }
    }

    public static class Album {

        private Uri cover;
        private String name;
        private boolean selected;

        public Album(Uri cover, String name, boolean selected) {
            this.cover = cover;
            this.name = name;
            this.selected = selected;
        }
    }

    /**
     * Drops down directly below the anchor with zero x and y offsets.
     */
    public void show(View anchor) {
        showAsDropDown(anchor, 0, 0);
    }
}
