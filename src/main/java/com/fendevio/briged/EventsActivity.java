package com.fendevio.briged;

import android.app.Activity;

public class EventsActivity extends Activity {
}
