/*
 * Serializable value object for one comment: an info id, speaker name and icon, content and a long
 * date. It can be built empty or with all five values at once.
 */
package com.zenmenix.investor.model;

import java.io.Serializable;

public class CommentInfo implements Serializable{
	/**
	 * Fixed at 1, so serialized forms stay readable across builds as long as the fields remain
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	
	
	private int infoId;
	private String speakerName;
	private String commentContent;
	private long commentDate;
	private String speakerIcon;
	
	/**
	 * Leaves the numbers at 0 and the strings null; the setters fill them in later.
	 */
	public CommentInfo() {
		
	}
	@Override
	public String toString() {
		return "CommentInfo [infoId=" + infoId + ", speakerName="
				+ speakerName + ", commentContent=" + commentContent
				+ ", commentDate=" + commentDate + ", speakerIcon="
				+ speakerIcon + "]";
	}
	/**
	 * Assigns all five fields in argument order; commentDate is stored as the given long with no
	 * unit conversion.
	 */
	public CommentInfo(int infoId, String speakerName, String commentContent,
			long commentDate, String speakerIcon) {
		super();
		this.infoId = infoId;
		this.speakerName = speakerName;
		this.commentContent = commentContent;
		this.commentDate = commentDate;
		this.speakerIcon = speakerIcon;
	}
	public int getInfoId() {
		return infoId;
	}
	public void setInfoId(int infoId) {
		this.infoId = infoId;
	}
	public String getSpeakerName() {
		return speakerName;
	}
	public void setSpeakerName(String speakerName) {
		this.speakerName = speakerName;
	}
	public String getCommentContent() {
		return commentContent;
	}
	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}
	public long getCommentDate() {
		return commentDate;
	}
	public void setCommentDate(long commentDate) {
		this.commentDate = commentDate;
	}
	public String getSpeakerIcon() {
		return speakerIcon;
	}
	public void setSpeakerIcon(String speakerIcon) {
		this.speakerIcon = speakerIcon;
	}
	
	
	
}
