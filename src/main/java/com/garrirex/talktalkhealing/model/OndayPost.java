/*
 * Mutable holder for one warm day post. OndayAdapter reads its id, title and description for each
 * row, and ints stay 0 and strings stay empty until set.
 */
package com.garrirex.talktalkhealing.model;

/** One post of the warm day list. String values are never null. */
public class OndayPost {
	private int postId;
	private String postUrl = "";
	private String postTitle = "";
	private String postDesc = "";
	private String postDate = "";
	private int gubun;
	private String imgPath = "";

	/**
	 * Shown in the row's number column.
	 */
	public int getPostId() {
		return postId;
	}

	public void setPostId(int postId) {
		this.postId = postId;
	}

	public void setPostUrl(String postUrl) {
		this.postUrl = postUrl;
	}

	public String getTitle() {
		return postTitle;
	}

	public void setPostTitle(String postTitle) {
		this.postTitle = postTitle;
	}

	public String getDescription() {
		return postDesc;
	}

	public void setPostDesc(String postDesc) {
		this.postDesc = postDesc;
	}

	public void setPostDate(String postDate) {
		this.postDate = postDate;
	}

	public void setGubun(int gubun) {
		this.gubun = gubun;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}
}
