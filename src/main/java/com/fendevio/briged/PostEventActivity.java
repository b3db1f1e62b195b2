package com.fendevio.briged;

/**
 * The admin's form for an event, as PostNewsActivity is for a news post.
 */
public class PostEventActivity extends PostNewsActivity {
	@Override
	protected String postPath() {
		return "/ws_post_event.php";
	}
}
