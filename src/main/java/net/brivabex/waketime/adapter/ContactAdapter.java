/*
 * Feeds a list view with one row per default contact, taken from the application when the adapter
 * is built, and marks at most one row as selected by its key. selectPosition and setSelectedKey
 * store the key and call notifyDataSetChanged so the rows are redrawn. getView then shows the
 * green circle, with a zoom-in animation, only on the row whose key equals selectedKey. Inflated
 * rows are reused through a ViewHolder kept as the view's tag.
 */
package net.brivabex.waketime.adapter;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import net.brivabex.waketime.MainApplication;
import net.brivabex.waketime.R;
import net.brivabex.waketime.data.CallyContact;

public class ContactAdapter extends BaseAdapter {
    Context context;
    /**
     * The adapter's own list, filled once in the constructor; getCount, getItem and getView read
     * only this list.
     */
    final List<CallyContact> items = new ArrayList<>();
    /**
     * Null until a selection is made; key.equals(null) is false, so no row shows the circle then.
     */
    String selectedKey;

    public ContactAdapter(Application application) {
        super();

        context = application;

        items.clear();
        // The cast needs the Application to be a MainApplication, or a ClassCastException is
        // thrown.
        items.addAll(((MainApplication) application).getDefaultContacts());
    }

    public void selectPosition(int position) {
        // position must be in 0..getCount()-1, or items.get throws IndexOutOfBoundsException.
        selectedKey = getItem(position).key;
        notifyDataSetChanged();
    }

    @Override
    public CallyContact getItem(int position) {
        return items.get(position);
    }


    public void setSelectedKey(String selectedKey) {
        this.selectedKey = selectedKey;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view;

        if (convertView == null) {
            holder = new ViewHolder();

            if (getItemViewType(position) != 2) {
                view = LayoutInflater.from(context).inflate(R.layout.item_cally, parent, false);
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.item_cally_bell, parent, false);
            }

            holder.imageView = view.findViewById(R.id.imgProfile);
            holder.greenCircle = view.findViewById(R.id.lCircleGreen);

            // Storing the holder lets a recycled convertView skip the findViewById lookups.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        switch (getItemViewType(position)) {
            case 0:
            case 1:
                holder.imageView.setImageResource(getItem(position).imageResource);
                break;
        }

        boolean on = getItem(position).key.equals(selectedKey);

        // Visibility is set on every bind because a recycled row keeps the state of the contact it
        // showed before.
        holder.greenCircle.setVisibility(on ? View.VISIBLE : View.GONE);
        if (on) {
            // The animation restarts each time the selected row is bound, including after every
            // notifyDataSetChanged.
            Animation zoomInAnimation = AnimationUtils.loadAnimation(context, R.anim.zoom_in_clock);
            holder.greenCircle.startAnimation(zoomInAnimation);
        }

        return view;
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so it does not follow a contact if the list order changes.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    class ViewHolder {
        ImageView imageView;
        View greenCircle;
    }
}
