/*
 * Plain data holder for one host: an int id, a praise count and five text fields. Every field
 * starts at 0 or an empty string, so a getter returns null only after a setter has been passed
 * null.
 */
package com.smart.entity;

public class HostIfo extends Base
{

	private static final long serialVersionUID = 7129110083432707598L;
	/**
	 * The id stays 0 until it is set.
	 */
	private int hostId=0;
	private String hostHeadUrl="";
	private String hostDetailInd="";
	private String hostName="";
	/**
	 * The setter takes any int, including a negative one, with no check.
	 */
	private int hostPraiseCount=0;
	private String hostHandleProgram="";
	/**
	 * Both hostInd and hostDetailInd are free text; nothing here ties one to the other.
	 */
	private String hostInd="";
	public int getHostId() {
		return hostId;
	}
	public void setHostId(int hostId) {
		this.hostId = hostId;
	}
	public int getHostPraiseCount() {
		return hostPraiseCount;
	}
	public void setHostPraiseCount(int hostPraiseCount) {
		this.hostPraiseCount = hostPraiseCount;
	}
	public String getHostName() {
		return hostName;
	}
	public void setHostName(String hostName) {
		this.hostName = hostName;
	}
	public String getHostInd() {
		return hostInd;
	}
	public void setHostInd(String hostInd) {
		this.hostInd = hostInd;
	}

	public String getHostDetailInd() {
		return hostDetailInd;
	}
	public void setHostDetailInd(String hostDetailInd) {
		this.hostDetailInd = hostDetailInd;
	}
	public String getHostHeadUrl() {
		return hostHeadUrl;
	}
	public void setHostHeadUrl(String hostHeadUrl) {
		this.hostHeadUrl = hostHeadUrl;
	}
	public String getHostHandleProgram() {
		return hostHandleProgram;
	}
	public void setHostHandleProgram(String hostHandleProgram) {
		this.hostHandleProgram = hostHandleProgram;
	}
	
}
