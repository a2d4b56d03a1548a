/*
 * Holds one stored notification for AlarmService: its text, its id, whether it repeats, and
 * delayTime, which AlarmService uses as an absolute wall-clock trigger time in milliseconds.
 */
package com.pelvero.jni.notification;

public class NotificationItem {

	private String content;
	private long id;
	private long delayTime;
	private boolean repeat;
	
	public String getContent() {
		return content;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setRepeat(boolean repeat) {
		this.repeat = repeat;
	}
	public long getId() {
		return id;
	}
	public void setDelayTime(long delayTime) {
		this.delayTime = delayTime;
	}
	public long getDelayTime() {
		return delayTime;
	}
	public boolean isRepeat() {
		return repeat;
	}
}
