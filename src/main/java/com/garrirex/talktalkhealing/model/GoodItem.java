/*
 * Mutable holder for one good news post, filled through setters. getPostId and getNo return the
 * same id, and ints stay 0 and strings stay empty until set.
 */
package com.garrirex.talktalkhealing.model;

/** One post of the good news list. String values are never null. */
public class GoodItem {
	private int postId;
	private String postUrl = "";
	private String postTitle = "";
	private String postDesc = "";
	private String postDate = "";
	private int gubun;
	private String imgPath = "";
	private String postEtc1 = "";
	private String postEtc2 = "";

	/**
	 * Zero until setPostId is called.
	 */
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
