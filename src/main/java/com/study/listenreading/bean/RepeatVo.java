/*
 * Plain holder for one audio item's repeat data: its audioId, its title and its list of
 * RepeatItemVo fragments, with getters and setters and no logic.
 */
package com.study.listenreading.bean;

import java.util.List;

public class RepeatVo {
		private int audioId;
		private List<RepeatItemVo> fragment;
		private String title;
		
		
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public int getAudioId() {
			return audioId;
		}
		public void setAudioId(int audioId) {
			this.audioId = audioId;
		}
		public List<RepeatItemVo> getFragment() {
			return fragment;
		}
		public void setFragment(List<RepeatItemVo> fragment) {
			this.fragment = fragment;
		}

}
