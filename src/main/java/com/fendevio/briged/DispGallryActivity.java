package com.fendevio.briged;

/**
 * Shows one gallery entry: its title, description and image, as DispNewsActivity shows a post.
 */
public class DispGallryActivity extends DispNewsActivity {
}
