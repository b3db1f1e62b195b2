/*
 * Plain data holder for one gallery entry; the four-argument constructor fills id, title,
 * image_url and description, leaving media_type at its empty-string default and the other fields
 * unset.
 */
package com.fendevio.briged;

public class GallryModel {
	public int id;
	public String title;
	public int is_active;
	public String media_type="";
	public String created_on;
	public String image_url;
	public String description;
	public String postby;

	public GallryModel() {
	}

	public GallryModel(int _id, String _title, String imageUrl,
			String _description) {
		id = _id;
		title = _title;
		image_url = imageUrl;
		description = _description;
	}

	@Override
	public String toString() {
		return "GallryModel [id=" + id + ", title=" + title
				+ ", media_type=" + media_type + ", description=" + description
				+ "]";
	}
}
