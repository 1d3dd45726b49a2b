/*
 * Entity for one entry in a channel's program list. It has a name, time text, URL and state code,
 * plus playing and enable flags.
 */
package com.smart.entity;

/**
 * 节目单
 */
public class LiveProgram extends Base {

	private static final long serialVersionUID = 1L;

	private String name;
	private String time;
	private String url;
	/**
	 * Nothing here checks that a value falls in 0 to 3.
	 */
	private int state; // 0回播 1直播 2等待 3无回播
	/**
	 * playing and enable are separate booleans. Nothing in this class keeps them in line with
	 * state.
	 */
	private boolean playing;
	private boolean enable;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public boolean isPlaying() {
		return playing;
	}

	public void setPlaying(boolean playing) {
		this.playing = playing;
	}

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

}
