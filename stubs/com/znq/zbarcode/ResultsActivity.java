/*
 * Stand-in for the zbar library's result screen (com.znq.zbarcode), which no registry serves:
 * shows the text of a decoded code (extra "extra_string"), which can be selected and copied.
 */
package com.znq.zbarcode;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class ResultsActivity extends Activity {
    public static final String EXTRA_STRING = "extra_string";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setTextIsSelectable(true);
        text.setPadding(32, 32, 32, 32);
        text.setText(getIntent().getStringExtra(EXTRA_STRING));
        setContentView(text);
    }
}
