/*
 * Holds a video's vRes value and its duration in milliseconds.
 */
package com.zalravan.upyun;

public class VideoInfo {
	public String vRes;
	public Long durationMS;
}
