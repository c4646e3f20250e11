/*
 * Feeds a list view from ItemAdsShow entries. Each row is inflated from the layout passed in and
 * then filled with the entry's downloaded icon bitmap and its name.
 */
package com.misavo.crop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.misavo.crop.R;
import com.misavo.crop.until.ItemAdsShow;

import java.util.ArrayList;

/** The promoted apps of ActivityAds: icon and name in each row. */
public class AdapterAds extends ArrayAdapter<ItemAdsShow> {
    /**
     * Row layout resource chosen by the caller. The same id also goes to ArrayAdapter's
     * constructor.
     */
    private int layout;

    public AdapterAds(Context context, int layout, ArrayList<ItemAdsShow> arr) {
        super(context, layout, arr);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so a new row is inflated only when there is no old one to reuse. Both
        // views must therefore be refilled on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(layout, parent, false);
        }
        ItemAdsShow item = getItem(position);
        ((ImageView) convertView.findViewById(R.id.im_ads)).setImageBitmap(item.getBitmap());
        ((TextView) convertView.findViewById(R.id.tv_ads)).setText(item.getNam());
        return convertView;
    }
}
