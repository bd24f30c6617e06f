/*
 * Shows HotTitle names in a RecyclerView with one title at a time highlighted in black bold and
 * the rest in a muted colour. The click listener in each view holder restyles the attached rows
 * directly and records selectedPosition. bindHolder applies the same styling from selectedPosition
 * to rows bound later, so the two paths must agree on colour and typeface. The adapter keeps its
 * own RecyclerView reference so it can walk the attached children.
 */
package adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.model.HotTitle;

import java.util.List;

public class HotTitleAdapter extends RecyclerView.Adapter<HotTitleAdapter.HotTitleViewHolder>{

    private List items;
    private RecyclerView recyclerView;
    /**
     * Stays NO_POSITION until the first click, so no title is highlighted at first.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;

    public HotTitleAdapter(List items, RecyclerView recyclerView) {
        this.items = items;
        this.recyclerView = recyclerView;
    }

    public class HotTitleViewHolder extends RecyclerView.ViewHolder{
        private TextView titleView;

        public HotTitleViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView)itemView.findViewById(com.youth.banner.R.id.title);

            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only attached child views are reset here; titles bound later take their
                    // style from the selected position.
                    int count = recyclerView.getChildCount();
                    for (int i = 0;i < count;i++) {
                        View view = recyclerView.getChildAt(i);
                        // The cast assumes every child of the RecyclerView was created by this
                        // adapter.
                        HotTitleAdapter.HotTitleViewHolder hotTitleViewHolder = (HotTitleViewHolder) recyclerView.getChildViewHolder(view);
                        hotTitleViewHolder.titleView.setTextColor(itemView.getContext().getResources().getColor(R.color.gray8));
                        hotTitleViewHolder.titleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    }

                    titleView.setTextColor(itemView.getContext().getResources().getColor(com.luck.picture.lib.R.color.black));
                    // Here bold is built on the view's current typeface, while bindHolder uses the
                    // default bold typeface.
                    titleView.setTypeface(titleView.getTypeface(), Typeface.BOLD);
                    // If the holder has no adapter position, this stores NO_POSITION and later
                    // binds highlight no row.
                    selectedPosition = getAdapterPosition();
                }
            });
        }
    }

    public void bindHolder(HotTitleViewHolder holder, int position) {
        HotTitle hotTitle = (HotTitle)items.get(position);

        holder.titleView.setText(hotTitle.getName());
        // Both branches set colour and typeface, so a recycled holder drops the style of the title
        // it showed before.
        if (position == selectedPosition) {
            holder.titleView.setTextColor(holder.itemView.getContext().getResources().getColor(com.luck.picture.lib.R.color.black));
            holder.titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            holder.titleView.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.gray8));
            holder.titleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }



    @Override
    public HotTitleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hot_title_loop, parent,false);
        HotTitleViewHolder holder = new HotTitleViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(HotTitleViewHolder holder, int position) {
        bindHolder(holder,position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
