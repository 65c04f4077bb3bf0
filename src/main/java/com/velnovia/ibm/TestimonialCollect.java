package com.velnovia.ibm;

/**
 * One list entry: a testimonial, or a score card row (then the company holds the score).
 */
public class TestimonialCollect {

	String name, comapany, content, state, photo;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getComapany() {
		return comapany;
	}

	public void setComapany(String comapany) {
		this.comapany = comapany;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}
}
