/*
 * Mutable holder for one home post, filled through setters. Unlike the other item types it exposes
 * gubun, the post URL and both etc strings, so a caller can pick behaviour from them.
 */
package com.garrirex.talktalkhealing.model;

/** One post of a home section or of a home search result. String values are never null. */
public class HomeItem {
	private int postId;
	private int gubun;
	private String postTitle = "";
	private String postDesc = "";
	private String postUrl = "";
	private String imgPath = "";
	private int postGno;
	private String postEtc1 = "";
	private String postEtc2 = "";
	private int postGbn1;
	private int postGbn2;

	public int getPostId() {
		return postId;
	}

	public void setPostId(int postId) {
		this.postId = postId;
	}

	/**
	 * Zero until setGubun is called, because ints start at 0.
	 */
	public int getGubun() {
		return gubun;
	}

	public void setGubun(int gubun) {
		this.gubun = gubun;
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

	/**
	 * Empty until set, so an empty string here means no URL was supplied.
	 */
	public String getPostUrl() {
		return postUrl;
	}

	public void setPostUrl(String postUrl) {
		this.postUrl = postUrl;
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
	 * postGno, postGbn1 and postGbn2 have only setters here.
	 */
	public void setPostGno(int postGno) {
		this.postGno = postGno;
	}

	public String getEtc1() {
		return postEtc1;
	}

	public void setPostEtc1(String postEtc1) {
		this.postEtc1 = postEtc1;
	}

	public String getEtc2() {
		return postEtc2;
	}

	public void setPostEtc2(String postEtc2) {
		this.postEtc2 = postEtc2;
	}

	public void setPostGbn1(int postGbn1) {
		this.postGbn1 = postGbn1;
	}

	public void setPostGbn2(int postGbn2) {
		this.postGbn2 = postGbn2;
	}
}
