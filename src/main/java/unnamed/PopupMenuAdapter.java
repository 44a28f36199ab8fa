/*
 * Supplies the rows of a popup menu list from a list of PopupMenuItem, each row showing the item's
 * name and the drawable given by its value. getView reuses recycled rows through a ViewHolder kept
 * in the view's tag, so each view lookup happens only once per inflated row.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalsarix.simple.app.pro.R;

import java.util.List;

public class PopupMenuAdapter extends BaseAdapter {
    public LayoutInflater inflater;
    public List<PopupMenuItem> items;
    public PopupMenuAdapter(Context context, List<PopupMenuItem> mailOptionsArrayList) {
        inflater = LayoutInflater.from(context);
        this.items = mailOptionsArrayList;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return (PopupMenuItem) this.items.get(position);
    }

    /**
     * Every row reports id 0, so ids cannot tell rows apart.
     */
    public long getItemId(int position) {
        return 0L;
    }

    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The row is inflated with no parent, so the inflater does not apply the layout_
            // attributes of the layout's root.
            convertView = this.inflater.inflate(R.layout.menu_popup_layout, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.text.setText(items.get(position).name);
        // value is used as a drawable resource id.
        holder.icon.setImageResource((items.get(position)).value);
        return convertView;
    }

    public static class ViewHolder {
        public TextView text;
        public ImageView icon;
        public ViewHolder(View convertView) {
            // These ids come from the androidx.media and androidx.preference R classes, so
            // menu_popup_layout must use those same ids for the lookups to find its views.
            this.text = (TextView) convertView.findViewById(androidx.media.R.id.text);
            this.icon = (ImageView) convertView.findViewById(androidx.preference.R.id.image);
            RelativeLayout cardLayout = (RelativeLayout) convertView.findViewById(R.id.menu_card_pop);
        }
    }
}
