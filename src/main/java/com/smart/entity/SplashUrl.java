/*
 * Holds a splash image id and URL, filled by parse from the "list" object of a JSON reply whose
 * status is 1.
 */
package com.smart.entity;

import org.json.JSONObject;

public class SplashUrl {

	/**
	 * The id starts at 0 and the constructor sets the URL to an empty string, so an unparsed
	 * instance has neither field null.
	 */
	private Integer id = 0;
	private String imageurl;

	public Integer getId() {
		return id;
	}

	public SplashUrl() {
		// 构造器
		setImageurl("");
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public static SplashUrl parse(JSONObject obj) {
		SplashUrl splash = new SplashUrl();

		// A missing "imgurl" leaves the id already set and the URL empty. Any other status keeps
		// both defaults.
		if (obj != null) 
		{
			try {
				if (obj.getInt("status") == 1) 
				{
					JSONObject jsdata = obj.getJSONObject("list");

					if (jsdata != null) 
					{
						splash.setId(jsdata.getInt("id"));
						splash.setImageurl(jsdata.getString("imgurl"));
					}
				}

			} catch (Exception e) {

			}
		}

		return splash;
	}

}
