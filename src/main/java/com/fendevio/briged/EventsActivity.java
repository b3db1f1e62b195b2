package com.fendevio.briged;

/**
 * Lists the events from the server, as RecentPostActivity lists the posts.
 */
public class EventsActivity extends RecentPostActivity {
	@Override
	protected String listPath() {
		return "/ws_event_list.php";
	}
}
