// Stand-in for the colour picker popup (top.defaults.colorpicker.ColorPickerPopup), which can't be
// had here. Written from its caller (MainActivity): only the Builder calls it makes and show().
// An AlertDialog built in code: hue and saturation bars, a brightness bar and an alpha bar when
// enabled (tags "hue", "saturation", "brightness", "alpha"), the colour (indicator) and its value;
// the OK button (BUTTON_POSITIVE) hands the colour to onColorPicked, Cancel closes.
package top.defaults.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class ColorPickerPopup {
    private final Builder builder;

    private ColorPickerPopup(Builder builder) {
        this.builder = builder;
    }

    public void show(View parent, final ColorPickerObserver observer) {
        Context context = builder.context;
        int pad = Math.round(16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, 0);
        final View indicator = new View(context);
        final TextView value = new TextView(context);
        if (builder.showIndicator) {
            root.addView(indicator, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pad * 3));
        }
        if (builder.showValue) {
            root.addView(value);
        }
        float[] hsv = new float[3];
        Color.colorToHSV(builder.initialColor, hsv);
        final SeekBar hue = bar(root, "hue", 360, Math.round(hsv[0]), true);
        final SeekBar saturation = bar(root, "saturation", 100, Math.round(hsv[1] * 100), true);
        final SeekBar brightness = bar(root, "brightness", 100, Math.round(hsv[2] * 100), builder.enableBrightness);
        final SeekBar alpha = bar(root, "alpha", 255, Color.alpha(builder.initialColor), builder.enableAlpha);

        final int[] color = new int[1];
        SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Without its bar, brightness is full and the colour opaque.
                float[] picked = {hue.getProgress(), saturation.getProgress() / 100f,
                        builder.enableBrightness ? brightness.getProgress() / 100f : 1f};
                color[0] = Color.HSVToColor(builder.enableAlpha ? alpha.getProgress() : 255, picked);
                paint(indicator, value, color[0], builder.enableAlpha);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        for (SeekBar seekBar : new SeekBar[]{hue, saturation, brightness, alpha}) {
            seekBar.setOnSeekBarChangeListener(listener);
        }
        if (builder.enableBrightness) {
            // Until a bar moves, OK gives back the initial colour as it is (opaque without the alpha bar).
            color[0] = builder.enableAlpha ? builder.initialColor : builder.initialColor | 0xFF000000;
            paint(indicator, value, color[0], builder.enableAlpha);
        } else {
            listener.onProgressChanged(hue, hue.getProgress(), false);
        }

        new AlertDialog.Builder(context)
                .setView(root)
                .setPositiveButton(builder.okTitle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        observer.onColorPicked(color[0]);
                    }
                })
                .setNegativeButton(builder.cancelTitle, null)
                .show();
    }

    private static void paint(View indicator, TextView value, int color, boolean alpha) {
        indicator.setBackgroundColor(color);
        value.setText(alpha ? String.format("#%08X", color) : String.format("#%06X", color & 0xFFFFFF));
    }

    private static SeekBar bar(LinearLayout root, String tag, int max, int progress, boolean shown) {
        SeekBar seekBar = new SeekBar(root.getContext());
        seekBar.setTag(tag);
        seekBar.setMax(max);
        seekBar.setProgress(progress);
        if (shown) {
            root.addView(seekBar);
        }
        return seekBar;
    }

    public interface ColorPickerObserver {
        void onColorPicked(int color);
    }

    public static class Builder {
        private final Context context;
        private int initialColor = Color.WHITE;
        private boolean enableBrightness = true;
        private boolean enableAlpha;
        private String okTitle = "OK";
        private String cancelTitle = "Cancel";
        private boolean showIndicator = true;
        private boolean showValue = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder initialColor(int color) {
            initialColor = color;
            return this;
        }

        public Builder enableBrightness(boolean enable) {
            enableBrightness = enable;
            return this;
        }

        public Builder enableAlpha(boolean enable) {
            enableAlpha = enable;
            return this;
        }

        public Builder okTitle(String title) {
            okTitle = title;
            return this;
        }

        public Builder cancelTitle(String title) {
            cancelTitle = title;
            return this;
        }

        public Builder showIndicator(boolean show) {
            showIndicator = show;
            return this;
        }

        public Builder showValue(boolean show) {
            showValue = show;
            return this;
        }

        public ColorPickerPopup build() {
            return new ColorPickerPopup(this);
        }
    }
}
