/*
 * Shows the style names as a single-choice list with the saved style checked. A tap saves the
 * row's position as the new style, starts MyService with UPDATE_VIEW, and closes the screen.
 */
package com.zalvabex.macstyle.maclock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.zalvabex.macstyle.maclock.service.MyService;
import com.zalvabex.macstyle.maclock.until.MyConst;
import com.zalvabex.macstyle.maclock.until.MyShare;

/**
 * Lists the nine lock styles in the order of MyService.initView (0 to 8); a tap stores the style
 * and has the service rebuild its lock view.
 */
public class StyleActivity extends AppCompatActivity {

    /**
     * The index of each entry is the number saved and later read back as the style. Reordering or
     * removing entries changes which lock view each saved number selects.
     */
    private static final String[] STYLES = {"Note 10", "Phone X", "Circle", "Tam", "Halloween",
            "Christmas", "Love", "S10", "Mac"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_style);
        ListView lv = findViewById(R.id.lv);
        lv.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, STYLES));
        // Shows the saved index as the checked row.
        lv.setItemChecked(MyShare.getStyle(this), true);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MyShare.putStyle(StyleActivity.this, position);
                Intent intent = new Intent(StyleActivity.this, MyService.class);
                // UPDATE_VIEW asks the service to rebuild its view with the newly saved style.
                intent.setAction(MyConst.UPDATE_VIEW);
                startService(intent);
                finish();
            }
        });
    }
}
