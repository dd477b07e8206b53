/*
 * Plain holder for one lawyer row from a search, every field a string that stays null until its
 * setter runs. It does no checking or conversion, and areacode and city are stored side by side
 * with no link made between them here.
 */
package com.renlalia.law.model;

/**
 * 律师搜索结果
 */
public class FindLawyer {
	private String id;
	private String userid;
	private String username;
	private String photo;
	private String lawerroom;
	private String profession;
	private String areacode;
	private String city;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getLawerroom() {
		return lawerroom;
	}

	public void setLawerroom(String lawerroom) {
		this.lawerroom = lawerroom;
	}

	public String getProfession() {
		return profession;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public String getAreacode() {
		return areacode;
	}

	public void setAreacode(String areacode) {
		this.areacode = areacode;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
