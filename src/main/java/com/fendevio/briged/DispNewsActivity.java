package com.fendevio.briged;

import android.app.Activity;

public class DispNewsActivity extends Activity {
}
