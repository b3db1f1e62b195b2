package com.fendevio.briged;

import android.app.Activity;

public class AboutmeActivity extends Activity {
}
