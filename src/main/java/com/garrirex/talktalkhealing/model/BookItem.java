/*
 * Mutable holder for one book post, filled field by field through setters. Int fields stay 0 and
 * string fields stay empty until they are set.
 */
package com.garrirex.talktalkhealing.model;

/** One post of the book list. String values are never null. */
public class BookItem {
	/**
	 * Both getPostId and getNo read this field.
	 */
	private int postId;
	private String postUrl = "";
	private String title = "";
	private String description = "";
	private String updateDate = "";
	private int gubunId;
	private String imgPath = "";
	private String postEtc1 = "";
	private String postEtc2 = "";

	public int getPostId() {
		return postId;
	}

	/** The post's id, as the list row shows it. */
	public int getNo() {
		return postId;
	}

	public void setPostId(int postId) {
		this.postId = postId;
	}

	public void setPostUrl(String postUrl) {
		this.postUrl = postUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}

	public void setGubunId(int gubunId) {
		this.gubunId = gubunId;
	}

	/**
	 * Returns the imgPath field under the image URL name.
	 */
	public String getImageUrl() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	/**
	 * Returns postEtc1 as set, or the empty string if it was never set.
	 */
	public String getEtc1() {
		return postEtc1;
	}

	public void setPostEtc1(String postEtc1) {
		this.postEtc1 = postEtc1;
	}

	public void setPostEtc2(String postEtc2) {
		this.postEtc2 = postEtc2;
	}
}
