/*
 * Declares two private strings, title and intro, and nothing else.
 */
package com.study.listenreading.bean;

/**
 * 正在播放的音频信息
 */
public class PlayVo {
	private String title;
	private String intro;
}
