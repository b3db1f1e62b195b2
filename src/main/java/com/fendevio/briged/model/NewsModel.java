package com.fendevio.briged.model;

import com.fendevio.briged.GallryModel;

/**
 * One post or event of the server's lists: a gallery entry with its date and poster.
 */
public class NewsModel extends GallryModel {
	public NewsModel(int _id, String _title, String imageUrl, String _description,
			String createdOn, String postBy) {
		super(_id, _title, imageUrl, _description);
		created_on = createdOn;
		postby = postBy;
	}
}
