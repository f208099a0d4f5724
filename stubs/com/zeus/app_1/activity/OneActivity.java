// Stand-in for the app's main screen, code of the larger program that isn't here: it only opens.
package com.zeus.app_1.activity;

import android.app.Activity;

public class OneActivity extends Activity {
}
