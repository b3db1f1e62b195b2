package com.fendevio.briged;

import android.app.Activity;

public class SimpleImageActivity extends Activity {
}
