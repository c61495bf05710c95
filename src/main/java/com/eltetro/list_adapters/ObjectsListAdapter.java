/*
 * Adapter that draws each Showplace from its public showplaces list as a row with name,
 * annotation, distance and an image loaded by the Universal Image Loader. The list is read on
 * every getCount and getView call, so callers change it directly. Rows are reused through a
 * ViewHolder kept in each view's tag.
 */
package com.eltetro.list_adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.eltetro.ElteTroApplication;
import com.eltetro.R;
import com.eltetro.listener.AnimationImageLoadingListener;
import com.eltetro.model.Showplace;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ObjectsListAdapter extends BaseAdapter {
	
	public ArrayList<Showplace> showplaces;
	private AnimationImageLoadingListener listener = new AnimationImageLoadingListener();
	LatLng curPosition = null;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * One formatter shared by all rows; its two-decimal limit is set on each use.
     */
    private DecimalFormat df = new DecimalFormat();

	
	public ObjectsListAdapter() {
		showplaces = new ArrayList<>();
	}

	@Override
	public int getCount() {
		return showplaces.size();
	}

	@Override
	public Object getItem(int position) {
		return showplaces.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids change when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            // Inflated against the parent for layout params but not attached, because the ListView
            // attaches it.
            convertView = LayoutInflater.from(ElteTroApplication.getSharedContext()).inflate(R.layout.objects_list_item, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.object_title);
            holder.descr = (TextView) convertView.findViewById(R.id.object_descr);
            holder.destin = (TextView) convertView.findViewById(R.id.object_destin);
            holder.pic = (ImageView) convertView.findViewById(R.id.object_pic);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

		Showplace pl = showplaces.get(position);

        holder.title.setText(pl.name);
        holder.descr.setText(pl.annotation);
        // destin is in metres, and 0 means no distance was computed, so the text is blanked for a
        // reused row. For example, 1234.5 is divided to 1.2345 and printed with at most two
        // decimals as 1.23 plus the unit suffix, with the decimal separator of the default locale.
        if (pl.destin != 0.0f) {
            df.setMaximumFractionDigits(2);
            holder.destin.setText(df.format(pl.destin / 1000) + " " + "км");
        }
        else {
            holder.destin.setText("");
        }
		// Loads asynchronously into the row's ImageView with the shared listener.
		imageLoader.displayImage(pl.image, holder.pic, listener);

		return convertView;
	}

    static class ViewHolder {
        TextView title;
        TextView descr;
        TextView destin;
        ImageView pic;
    }

    /**
     * All rows use one layout, so one view type is reported.
     */
    @Override
    public int getViewTypeCount() {
        return 1;
    }
}
