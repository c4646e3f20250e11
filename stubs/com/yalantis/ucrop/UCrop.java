// Stand-in for the uCrop library's entry point (com.yalantis.ucrop.UCrop), which can't be had here.
// Written from its callers (MainActivity, AddPhotoActivity): only the calls they make. The work
// is done by UCropActivity, its crop screen.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class UCrop {
    public static final int REQUEST_CROP = 69;

    static final String EXTRA_SOURCE = "ucrop.source";
    static final String EXTRA_OUTPUT = "ucrop.output";
    static final String EXTRA_RATIO_X = "ucrop.ratio_x";
    static final String EXTRA_RATIO_Y = "ucrop.ratio_y";
    static final String EXTRA_MAX_WIDTH = "ucrop.max_width";
    static final String EXTRA_MAX_HEIGHT = "ucrop.max_height";

    private final Intent intent = new Intent();

    private UCrop(Uri source, Uri destination) {
        intent.putExtra(EXTRA_SOURCE, source);
        intent.putExtra(EXTRA_OUTPUT, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withAspectRatio(float x, float y) {
        intent.putExtra(EXTRA_RATIO_X, x);
        intent.putExtra(EXTRA_RATIO_Y, y);
        return this;
    }

    public UCrop withMaxResultSize(int width, int height) {
        intent.putExtra(EXTRA_MAX_WIDTH, width);
        intent.putExtra(EXTRA_MAX_HEIGHT, height);
        return this;
    }

    public void start(Activity activity) {
        intent.setClass(activity, UCropActivity.class);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(EXTRA_OUTPUT);
    }
}
