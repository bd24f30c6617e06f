/*
 * Binds a list of CloudContact items into RecyclerView rows inflated from one item layout, each
 * with a circular logo, a name and a delete icon. onCreateViewHolder looks up the three child
 * views once per holder. onBindViewHolder delegates to bindContact, which picks the logo, the name
 * colour and the delete-icon visibility from the contact's account id and the shared selectable
 * flag. A listener set through setOnContactClickListener is attached to each row during binding
 * and receives the row view and the holder's current adapter position.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.view.image.CircleImg;
import com.calnonia.socialconnect.R;
import com.calnonia.util.ImageLoader;

import java.util.ArrayList;

public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ContactViewHolder> {

    private LayoutInflater inflater; // 得到一个LayoutInfalter对象用来导入布局
    private Context context;
    /**
     * Raw list whose elements are cast to CloudContact when bound, so an element of any other type
     * throws ClassCastException at bind time.
     */
    private ArrayList contacts;
    private boolean selectable = false;
    /**
     * While this is null, bindContact attaches no click handler to the rows it binds.
     */
    private OnContactClickListener clickListener;

    public ContactAdapter(Context context, ArrayList contacts) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.contacts = contacts;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        // The setter does not refresh any rows, so the new mode only shows on rows bound after the
        // change.
        this.selectable = selectable;
    }

    /**
     * 条目点击回调
     */
    public interface OnContactClickListener {
        void onClick2(View v, int position);
    }

    public static class ContactViewHolder extends RecyclerView.ViewHolder {
        CircleImg logo;
        ImageView deleteIcon;
        TextView nameView;

        public ContactViewHolder(View view) {
            super(view);
        }
    }

    public void setOnContactClickListener(OnContactClickListener listener) {
        clickListener = listener;
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_privacy_feed_person, parent, false);
        ContactViewHolder contactViewHolder = new ContactViewHolder(view);
        contactViewHolder.logo = (CircleImg)view.findViewById(R.id.logo);
        contactViewHolder.deleteIcon = (ImageView)view.findViewById(R.id.iv_del);
        contactViewHolder.nameView = (TextView)view.findViewById(R.id.tv_name);
        return contactViewHolder;
    }
    @Override
    public void onBindViewHolder(ContactViewHolder holder, int position) {
        bindContact(holder, position);
    }

    public void bindContact(final ContactViewHolder holder, final int position) {

        // Account ids -1 and -2 mark special entries that use fixed drawables instead of a loaded
        // logo; the -1 entry gets its own name colour, while the -2 entry and ordinary contacts
        // share the standard one.
        if (((CloudContact) contacts.get(position)).getAccountId() == -1) {
            ImageLoader.getInstance().showResource(context, holder.logo, R.drawable.icon_qj_info_invent);
            //用户名颜色
            holder.nameView.setTextColor(context.getResources().getColor(R.color.public_txt_color_f0853d));
        } else if (((CloudContact) contacts.get(position)).getAccountId() == -2) {
            ImageLoader.getInstance().showResource(context, holder.logo, R.drawable.icon_qj_info_remove);
            //用户名颜色
            holder.nameView.setTextColor(context.getResources().getColor(R.color.public_txt_color_333333));
        } else {
            holder.nameView.setTextColor(context.getResources().getColor(R.color.public_txt_color_333333));
            // Ordinary contacts load their logo from the contact's logo value through the shared
            // ImageLoader.
            ImageLoader.getInstance().display(context, holder.logo, ((CloudContact) contacts.get(position)).getLogo());
        }

        holder.nameView.setText(((CloudContact) contacts.get(position)).getName());
        // Only positive account ids can show the delete icon, and only in selectable mode, so the
        // -1 and -2 entries and an id of 0 never show it.
        if (selectable && ((CloudContact) contacts.get(position)).getAccountId() > 0) {
            holder.deleteIcon.setVisibility(View.VISIBLE);
        } else {
            holder.deleteIcon.setVisibility(View.GONE);
        }

        // The handler is attached during each bind, so rows bound before setOnContactClickListener
        // is called have none until they are rebound.
        if (clickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current adapter position is read when the click happens.
                    int current = holder.getAdapterPosition();
                    // NO_POSITION means the holder has been removed or its position is waiting on
                    // a layout pass; such clicks are dropped instead of reporting a stale index.
                    if (current != RecyclerView.NO_POSITION) {
                        clickListener.onClick2(holder.itemView, current);
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }
}
