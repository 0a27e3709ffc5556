package com.incross.ameba;

import android.app.Activity;
import android.os.Bundle;

// Stand-in for the outside billing SDK's purchase activity: it finishes at once, unpaid.
public class IncrossAppForAmebaActivity extends Activity
{
	@Override protected void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		setResult(RESULT_CANCELED);
		finish();
	}
}
