/*
 * Shows a fixed screen: on creation it only sets the statement layout as its content view.
 */
package com.ma.movie.activity.other;

import android.app.Activity;
import android.os.Bundle;

import com.ma.movie.R;

public class StatementActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statement);
    }
}
