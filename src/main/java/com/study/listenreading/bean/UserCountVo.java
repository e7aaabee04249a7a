/*
 * Holds a user's usage statistics as plain fields read and written through getters and setters.
 * They cover sign-ins, integrals, several online-time counters, interaction counts, level, growth,
 * uid, transfer counts and lottery times. There is no constructor and no logic, so every int
 * starts at 0 and both strings start null until a setter fills them. The class does not check
 * ranges or relations between fields.
 */
package com.study.listenreading.bean;

public class UserCountVo {

	/**
	 * addTime is kept as raw text; nothing here parses it into a date.
	 */
	private String addTime;
	/**
	 * Counts are ints; setters store any value, including negatives, without checks.
	 */
	private int signs;
	private int signsContDays;
	/**
	 * integrals and its suffixed variants are independent values. Nothing here sums the variants
	 * into integrals or keeps them consistent.
	 */
	private int integrals;
	private int integralsYgx;
	private int integralsTv;
	private int integralsListen;
	/**
	 * Likewise, onlineTimes and each suffixed onlineTimes field are stored separately; no total is
	 * derived from them.
	 */
	private int onlineTimes;
	private int onlineTimesNgpc;
	private int onlineTimesMobile;
	private int onlineTimesMobileYgx;
	private int onlineTimesMobileListen;
	private int onlineTimesTv;
	private int onlineTimesAvm;
	private int collects;
	private int searchs;
	private int playtimes;
	private int comments;
	private int shares;
	private int thumbups;
	private int feedbacks;
	/**
	 * level is text, unlike growth, and nothing here ties a level to a growth value.
	 */
	private String level;
	private int growth;
	private int uid;
	/**
	 * integral is a separate field from integrals above. Each has its own getter and setter, and
	 * they are never synced.
	 */
	private int integral;
	private int upload;
	private int download;
	private int lotterytimes;

	
	
	/**
	 * uid is the only identity field. There are no equals or hashCode overrides, so two instances
	 * with the same uid are still different objects to collections.
	 */
	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public int getSigns() {
		return signs;
	}

	public void setSigns(int signs) {
		this.signs = signs;
	}

	public int getSignsContDays() {
		return signsContDays;
	}

	public void setSignsContDays(int signsContDays) {
		this.signsContDays = signsContDays;
	}

	public int getIntegrals() {
		return integrals;
	}

	public void setIntegrals(int integrals) {
		this.integrals = integrals;
	}

	public int getIntegralsYgx() {
		return integralsYgx;
	}

	public void setIntegralsYgx(int integralsYgx) {
		this.integralsYgx = integralsYgx;
	}

	public int getIntegralsTv() {
		return integralsTv;
	}

	public void setIntegralsTv(int integralsTv) {
		this.integralsTv = integralsTv;
	}

	public int getIntegralsListen() {
		return integralsListen;
	}

	public void setIntegralsListen(int integralsListen) {
		this.integralsListen = integralsListen;
	}

	public int getOnlineTimes() {
		return onlineTimes;
	}

	public void setOnlineTimes(int onlineTimes) {
		this.onlineTimes = onlineTimes;
	}

	public int getOnlineTimesNgpc() {
		return onlineTimesNgpc;
	}

	public void setOnlineTimesNgpc(int onlineTimesNgpc) {
		this.onlineTimesNgpc = onlineTimesNgpc;
	}

	public int getOnlineTimesMobile() {
		return onlineTimesMobile;
	}

	public void setOnlineTimesMobile(int onlineTimesMobile) {
		this.onlineTimesMobile = onlineTimesMobile;
	}

	public int getOnlineTimesMobileYgx() {
		return onlineTimesMobileYgx;
	}

	public void setOnlineTimesMobileYgx(int onlineTimesMobileYgx) {
		this.onlineTimesMobileYgx = onlineTimesMobileYgx;
	}

	public int getOnlineTimesMobileListen() {
		return onlineTimesMobileListen;
	}

	public void setOnlineTimesMobileListen(int onlineTimesMobileListen) {
		this.onlineTimesMobileListen = onlineTimesMobileListen;
	}

	public int getOnlineTimesTv() {
		return onlineTimesTv;
	}

	public void setOnlineTimesTv(int onlineTimesTv) {
		this.onlineTimesTv = onlineTimesTv;
	}

	public int getOnlineTimesAvm() {
		return onlineTimesAvm;
	}

	public void setOnlineTimesAvm(int onlineTimesAvm) {
		this.onlineTimesAvm = onlineTimesAvm;
	}

	public int getCollects() {
		return collects;
	}

	public void setCollects(int collects) {
		this.collects = collects;
	}

	public int getSearchs() {
		return searchs;
	}

	public void setSearchs(int searchs) {
		this.searchs = searchs;
	}

	public int getPlaytimes() {
		return playtimes;
	}

	public void setPlaytimes(int playtimes) {
		this.playtimes = playtimes;
	}

	public int getComments() {
		return comments;
	}

	public void setComments(int comments) {
		this.comments = comments;
	}

	public int getShares() {
		return shares;
	}

	public void setShares(int shares) {
		this.shares = shares;
	}

	public int getThumbups() {
		return thumbups;
	}

	public void setThumbups(int thumbups) {
		this.thumbups = thumbups;
	}

	public int getFeedbacks() {
		return feedbacks;
	}

	public void setFeedbacks(int feedbacks) {
		this.feedbacks = feedbacks;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public int getGrowth() {
		return growth;
	}

	public void setGrowth(int growth) {
		this.growth = growth;
	}

	public int getUpload() {
		return upload;
	}

	public void setUpload(int upload) {
		this.upload = upload;
	}

	public int getDownload() {
		return download;
	}

	public void setDownload(int download) {
		this.download = download;
	}

	/**
	 * Returns the stored count as last set; nothing here changes it.
	 */
	public int getLotterytimes() {
		return lotterytimes;
	}

	public void setLotterytimes(int lotterytimes) {
		this.lotterytimes = lotterytimes;
	}

	/**
	 * Reads the single integral field, not integrals.
	 */
	public int getIntegral() {
		return integral;
	}

	public void setIntegral(int integral) {
		this.integral = integral;
	}
}
