/*
 * Collects the files of the app's wallpaper folder on external storage into a sorted list of
 * absolute paths. These are shown as a grid of downsampled thumbnails. A tap saves the chosen path
 * with MyShare and returns RESULT_OK. The list is filled once in onCreate and shared by the
 * adapter and the click handler, so a grid position always indexes the same path.
 */
package com.zalvabex.macstyle.maclock;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.zalvabex.macstyle.maclock.until.MyShare;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the pictures of the wallpaper folder (the bundled ones MainActivity copies there and
 * those picked from the gallery); a tap stores the picture as the lock wallpaper.
 */
public class WallpaperActivity extends AppCompatActivity {

    /**
     * Absolute file paths, indexed by grid position.
     */
    private ArrayList<String> arr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper);
        arr = new ArrayList<>();
        // listFiles returns null when the folder is missing or cannot be read, which leaves the
        // grid empty.
        File[] files = new File(Environment.getExternalStorageDirectory()
                + "/Android/data/" + getPackageName() + "/wallpaper").listFiles();
        if (files != null) {
            // Files sort by pathname, so the order is the same on every visit.
            Arrays.sort(files);
            for (File f : files) {
                // Subfolders are skipped.
                if (f.isFile()) {
                    arr.add(f.getAbsolutePath());
                }
            }
        }

        // Cell height is half the screen width; e.g. a screen 1080px wide gives rows 540px tall.
        final int h = getResources().getDisplayMetrics().widthPixels / 2;
        GridView gv = findViewById(R.id.gv);
        gv.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return arr.size();
            }

            @Override
            public Object getItem(int position) {
                return arr.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled cell when the grid supplies one; a new cell is created and
                // sized only when there is none.
                ImageView im = (ImageView) convertView;
                if (im == null) {
                    im = new ImageView(WallpaperActivity.this);
                    im.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    im.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, h));
                }
                // A quarter of each side is plenty for a thumbnail.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 4;
                // A file that cannot be decoded gives null, which leaves the cell blank.
                im.setImageBitmap(BitmapFactory.decodeFile(arr.get(position), options));
                return im;
            }
        });
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MyShare.putImage(WallpaperActivity.this, arr.get(position));
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
