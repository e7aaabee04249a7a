/*
 * Wraps a list of TrackMediaVo items; the list stays null until setMediaVos is called.
 */
package com.study.listenreading.bean;

import java.util.List;

public class TrackMusicVo {

	private List<TrackMediaVo> mediaVos;

	public List<TrackMediaVo> getMediaVos() {
		return mediaVos;
	}

	public void setMediaVos(List<TrackMediaVo> mediaVos) {
		this.mediaVos = mediaVos;
	}
}
