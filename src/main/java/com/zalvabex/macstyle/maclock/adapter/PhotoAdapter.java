/*
 * Binds a list of path strings to square image cells. Each bind picks the loader from the flag and
 * the path: OtherUntil's asset reader for shapes and for names containing "icon", plain file
 * decoding for the rest. A click passes ItemResult the holder's current position together with the
 * flag, so one listener can serve both the shape row and the photo row.
 */
package com.zalvabex.macstyle.maclock.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvabex.macstyle.maclock.inf.ItemResult;
import com.zalvabex.macstyle.maclock.until.OtherUntil;

import java.util.ArrayList;

/**
 * Row of key photos or key shapes for AddPhotoActivity. Shapes are asset paths (mask/...);
 * photos are asset names containing "icon" or file paths, read as the Pass views read them.
 * A tap reports the position and which list it came from.
 */
public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.Holder> {

    /**
     * Fixed at construction; when true, every entry is read as an asset path.
     */
    private boolean isMask;
    private ArrayList<String> arr;
    private ItemResult itemResult;

    public PhotoAdapter(boolean isMask, ArrayList<String> arr, ItemResult itemResult) {
        this.isMask = isMask;
        this.arr = arr;
        this.itemResult = itemResult;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Cell side is a sixth of the screen width; e.g. 1080px gives 180px cells with 18px
        // margins all round.
        int s = parent.getResources().getDisplayMetrics().widthPixels / 6;
        ImageView im = new ImageView(parent.getContext());
        im.setScaleType(ImageView.ScaleType.CENTER_CROP);
        im.setBackgroundColor(Color.parseColor("#DDDDDD"));
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(s, s);
        lp.setMargins(s / 10, s / 10, s / 10, s / 10);
        im.setLayoutParams(lp);
        return new Holder(im);
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        String path = arr.get(position);
        Bitmap bm;
        // The photo-list test is a plain substring match on the whole path.
        if (isMask || path.contains("icon")) {
            bm = OtherUntil.getBitmapFromAsset(holder.itemView.getContext(), path);
        } else {
            bm = BitmapFactory.decodeFile(path);
        }
        ((ImageView) holder.itemView).setImageBitmap(bm);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, not at bind time, so it stays
                // correct after items move.
                itemResult.itemClick(holder.getAdapterPosition(), isMask);
            }
        });
    }

    @Override
    public int getItemCount() {
        return arr.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
