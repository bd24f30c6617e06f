/*
 * List adapter that pairs each subject with the description at the same index. getView builds a
 * new row on every call and shows the indicator image only on the row whose position equals the
 * selectedPosition given at construction.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnonia.socialconnect.R;

public class PostSubjectAdapter extends ArrayAdapter {
    private Context context;
    private String[] subjects;
    private String[] descriptions;
    private int selectedPosition;

    public PostSubjectAdapter(Context context, String[] subjects, String[] descriptions, int selectedPosition) {
        // The row count comes from the subjects array, so descriptions needs at least as many
        // entries; the -1 resource id is never used, because getView inflates its own layout.
        super(context, -1, subjects);
        this.context = context;
        this.subjects = subjects;
        this.descriptions = descriptions;
        this.selectedPosition = selectedPosition;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
         LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = layoutInflater.inflate(R.layout.item_publishdynamic_mypost, parent, false);
        RelativeLayout layout = (RelativeLayout) rowView.findViewById(R.id.layout);
        TextView subjectView = (TextView) rowView.findViewById(R.id.subject);
        TextView descriptionView = (TextView) rowView.findViewById(R.id.description);
        ImageView oppositeView = (ImageView) rowView.findViewById(R.id.opposite);
        subjectView.setText(subjects[position]);
        descriptionView.setText(descriptions[position]);
        if(selectedPosition == position) {
            // The indicator is only ever made visible here, so unselected rows rely on the
            // layout's default visibility.
            oppositeView.setVisibility(View.VISIBLE);
        }

        return rowView;
    }
}
