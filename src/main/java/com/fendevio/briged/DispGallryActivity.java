package com.fendevio.briged;

import android.app.Activity;

public class DispGallryActivity extends Activity {
}
