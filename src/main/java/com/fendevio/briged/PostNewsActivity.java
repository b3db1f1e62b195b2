package com.fendevio.briged;

import android.app.Activity;

public class PostNewsActivity extends Activity {
}
