/*
 * Activity that only runs Activity's own onCreate and sets no layout; the counter starts at 0 and
 * the five RoundProgressBar fields start null, and this class assigns none of them.
 */
package com.weldarex.pad.enreader.ui.normal;

import android.app.Activity;
import android.os.Bundle;

public class RoundProgressActivity extends Activity {
	// 计数器
	private int counter = 0;
	// 第一个progress bar
	private RoundProgressBar progressPrimary = null;
	// 第二个progress bar
	private RoundProgressBar progressSecondary = null;
	// 第三个progress bar
	private RoundProgressBar progressTertiary = null;
	//第四个progress bar
	private RoundProgressBar progressQuaternary = null;
	//第五个progress bar
	private RoundProgressBar progressQuinary = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
