package com.fendevio.briged;

import android.app.Activity;

public class PostEventActivity extends Activity {
}
