package com.fendevio.briged;

import android.app.Activity;

public class MenuActivity extends Activity {
}
