/*
 * RecyclerView adapter that shows one circular logo per contact: onCreateViewHolder inflates the
 * row and caches the logo view in the holder, and onBindViewHolder loads the contact's logo image
 * into it through ImageLoader. The adapter reads the list it was given, not a copy, so the caller
 * must call a notify method after changing that list.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.view.image.CircleImg;
import com.calnonia.socialconnect.R;
import com.calnonia.util.ImageLoader;

import java.util.ArrayList;

public class ContactLogoAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList contacts;

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    public ContactLogoAdapter(Context context, ArrayList contacts) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.contacts = contacts;
    }

    public void bindContact(ContactLogoHolder holder, int position) {
        // Every element must be a CloudContact, or this cast fails.
        CloudContact contact = (CloudContact) contacts.get(position);
        ImageLoader.getInstance().display(context, holder.logo, contact.getLogo());
    }

    @Override
    public ContactLogoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_qj_info_remove_select_logo, parent, false);
        ContactLogoHolder holder = new ContactLogoHolder(view);
        // The logo view is looked up once per created holder and reused on every later bind of
        // that holder.
        holder.logo = (CircleImg) view.findViewById(R.id.logo);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindContact((ContactLogoHolder) holder, position);
    }

    public static class ContactLogoHolder extends RecyclerView.ViewHolder {
        public ContactLogoHolder(View itemView) {
            super(itemView);
        }

        CircleImg logo;
    }
}
