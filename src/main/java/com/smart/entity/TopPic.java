/*
 * A picture entry with an id and the URL kept in bmurl. The no-argument constructor sets 0 and an
 * empty string.
 */
package com.smart.entity;

public class TopPic extends Base {

	private static final long serialVersionUID = -5687064275253730847L;
	private String bmurl;

	public TopPic() {
		this.setId(0);
		this.setBmurl("");
	}

	/**
	 * The _uri argument is stored as bmurl.
	 */
	public TopPic(Integer _id, String _uri) {
		this.setId(_id);
		this.setBmurl(_uri);
	}

	public String getBmurl() {
		return bmurl;
	}

	public void setBmurl(String bmurl) {
		this.bmurl = bmurl;
	}

}
