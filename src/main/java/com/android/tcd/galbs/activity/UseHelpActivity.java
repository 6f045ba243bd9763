/*
 * Shows the usage help screen from the activity_use_help layout, with nothing else set up.
 */
package com.android.tcd.galbs.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.android.tcd.galbs.R;

public class UseHelpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_use_help);
		TextView txt = (TextView) findViewById(R.id.help_txt);
	}

}
