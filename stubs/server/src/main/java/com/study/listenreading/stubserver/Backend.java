// Stand-in for the app's own backend (the "ngsw" server), written for this project: every /ngsw
// endpoint the app calls, with its in-memory state (users, SMS codes, track lists, collections,
// history, plays, repeat clips, study methods, sign-ins, comments, anytime types). Answers use the
// app's ActionJSONResult envelope {"status","msg","results"} with results as a JSON string.
package com.study.listenreading.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.study.listenreading.stubserver.Catalogue.Cat;
import com.study.listenreading.stubserver.Catalogue.Res;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeSet;

/**
 * Seeds authors, study methods and joins from the Catalogue at construction, moving the id
 * counters past the seeded ids. After that, every request goes through the synchronized handle, so
 * each handler runs alone over the shared maps and lists. dispatch matches the path exactly to one
 * handler, and a path it does not know gets a fail answer. Handlers that need a user call
 * loggedIn, which throws NotLoggedIn; handle turns that throw into a fail answer, so nothing after
 * the check runs without a known uid. Playback and read records feed the rankings, user-center
 * counts and study report that later requests compute from this state.
 */
final class Backend {

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final long TICK = 60_000; // most one saveReadRecord call counts, in ms

	static final class User {
		int uid;
		String tel = "", password, name, headImg, sex = "", birthday = "", intro = "", area = "";
		String openid, unionid, addTime = LocalDate.now().toString(), methodSignDay;
		long readMs, lastTick;
		TreeSet<String> signDates = new TreeSet<>();
	}

	static final class Method {
		int id, uid;
		boolean rec;
		String title, img, intro = "";
		List<Item> items = new ArrayList<>();
	}

	/** state 1 = the whole audio, 0 = a clip from begin to end (seconds) at speed. */
	static final class Item {
		int audioId, state = 1;
		long begin, end;
		float speed = 1f;
	}

	static final class Join {
		int uid, mid, signDay, completed;
		long at;
	}

	static final class TrackList {
		int tid, uid;
		String title, img = "", intro = "";
		List<Integer> audios = new ArrayList<>();
	}

	static final class Repeat {
		int id, uid, audioId;
		long begin, end;
		float speed;
	}

	static final class Comment {
		int id, uid, audioId;
		String content;
	}

	/** A listening tick: when, what, how long (ms). */
	static final class Tick {
		long at, ms;
		int audioId;
	}

	private final String base;
	private final Catalogue cat;
	private final Random random = new SecureRandom();
	private final Map<Integer, User> users = new LinkedHashMap<>();
	private final Map<Integer, Method> methods = new LinkedHashMap<>();
	private final List<Join> joins = new ArrayList<>();
	private final Map<Integer, TrackList> trackLists = new LinkedHashMap<>();
	private final Map<Integer, LinkedHashMap<Integer, Integer>> history = new HashMap<>(); // uid -> audio -> played s
	private final Map<Integer, LinkedHashMap<Integer, Long>> collections = new HashMap<>(); // uid -> audio -> when
	private final Map<Integer, Repeat> repeats = new LinkedHashMap<>();
	private final List<Comment> comments = new ArrayList<>();
	private final Map<Integer, String> anytimeKey = new HashMap<>();
	private final Map<Integer, Integer> plays = new HashMap<>(), searchedPlays = new HashMap<>();
	private final Map<String, Integer> userPlays = new HashMap<>(); // "uid:audio" and "uid:searched"
	private final Map<Integer, List<Tick>> ticks = new HashMap<>();
	private final Map<String, Integer> searchOffsets = new HashMap<>();
	private final Map<String, String> smsCodes = new HashMap<>();
	private int nextUid = 1, nextMethod = 1, nextTid = 1, nextRepeat = 1, nextComment = 1;

	Backend(String base, Catalogue cat) {
		this.base = base;
		this.cat = cat;
		for (Catalogue.Author a : cat.authors) {
			User u = newUser(a.uid);
			u.name = a.name;
			u.intro = a.intro;
			u.readMs = a.read;
		}
		for (Catalogue.Method cm : cat.methods) {
			Method m = new Method();
			m.id = cm.id;
			m.uid = cm.uid;
			m.rec = cm.rec == 1;
			m.title = cm.t;
			m.intro = cm.i;
			m.img = img("method" + m.id);
			for (JsonElement e : cm.items) {
				Item it = new Item();
				if (e.isJsonArray()) {
					JsonArray a = e.getAsJsonArray();
					it.audioId = a.get(0).getAsInt();
					it.state = 0;
					it.begin = a.get(1).getAsLong();
					it.end = a.get(2).getAsLong();
					it.speed = a.get(3).getAsFloat();
				} else {
					it.audioId = e.getAsInt();
				}
				m.items.add(it);
			}
			methods.put(m.id, m);
			nextMethod = Math.max(nextMethod, m.id + 1);
		}
		for (int[] j : cat.joins) {
			Join jn = join(j[0], j[1], true);
			jn.signDay = j[2];
			jn.completed = j[3];
		}
	}

	// ---------------------------------------------------------------- envelope and helpers

	static String ok(String msg, Object results) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("status", "success");
		m.put("msg", msg);
		m.put("results", results == null ? "" : results instanceof String ? results : GSON.toJson(results));
		return GSON.toJson(m);
	}

	static String fail(String msg) {
		return GSON.toJson(m("status", "fail", "msg", msg, "results", ""));
	}

	static Map<String, Object> m(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	private static final class Req {
		final Map<String, String> p;

		Req(Map<String, String> p) {
			this.p = p;
		}

		String s(String k) {
			String v = p.get(k);
			return v == null || v.equals("null") ? null : v;
		}

		Integer i(String k) {
			try {
				return Integer.valueOf(p.get(k).trim());
			} catch (RuntimeException e) {
				return null;
			}
		}

		int page() {
			Integer v = i("currentPage");
			return v == null || v < 0 ? 0 : v;
		}

		int size(int def) {
			Integer v = i("pageSzie");
			if (v == null)
				v = i("pageSize");
			return v == null || v <= 0 ? def : v;
		}

		/** A comma list ("3,7,"): the numeric items, empty ones dropped. */
		List<Integer> ids(String k) {
			List<Integer> out = new ArrayList<>();
			String v = p.get(k);
			if (v != null)
				for (String s : v.split(","))
					try {
						out.add(Integer.valueOf(s.trim()));
					} catch (NumberFormatException e) {
						// not an id
					}
			return out;
		}
	}

	String img(String name) {
		return base + "/files/img/" + name + ".png";
	}

	private static int ms(Res r) {
		return r.s * 1000;
	}

	/** The common fields of an audio resource in every list. */
	private Map<String, Object> audio(Res r) {
		return m("audioId", r.id, "title", r.t, "profile", r.p, "img", img("res" + r.id), "duration", ms(r));
	}

	private static <T> Map<String, Object> paged(List<T> all, Req r, int def, String listKey, String pageKey) {
		int size = r.size(def), page = r.page(), total = Math.max(1, (all.size() + size - 1) / size);
		int from = (int) Math.min(all.size(), (long) page * size), to = Math.min(all.size(), from + size);
		return m(listKey, new ArrayList<>(all.subList(from, to)), pageKey,
				m("totalPage", total, "currentPage", page, "pageSize", size, "totalCount", all.size()));
	}

	private static String today() {
		return LocalDate.now().toString();
	}

	private User me(Req r) {
		Integer uid = r.i("uid");
		return uid == null ? null : users.get(uid);
	}

	/** The user of a user endpoint; without one the request answers fail "请先登录". */
	private User loggedIn(Req r) {
		User u = me(r);
		if (u == null)
			throw new NotLoggedIn();
		return u;
	}

	private static final class NotLoggedIn extends RuntimeException {
	}

	private User newUser(int uid) {
		User u = new User();
		u.uid = uid;
		u.headImg = img("head" + uid);
		users.put(uid, u);
		nextUid = Math.max(nextUid, uid + 1);
		return u;
	}

	private User byTel(String tel) {
		for (User u : users.values())
			if (tel != null && tel.equals(u.tel))
				return u;
		return null;
	}

	private Map<String, Object> userInfo(User u) {
		return m("uid", u.uid, "tel", u.tel, "userName", u.name, "headImg", u.headImg, "endTime", "0", "isend", 0,
				"birthday", u.birthday, "intro", u.intro, "sex", u.sex, "area", u.area);
	}

	private Join join(int uid, int mid, boolean create) {
		for (Join j : joins)
			if (j.uid == uid && j.mid == mid)
				return j;
		if (!create)
			return null;
		Join j = new Join();
		j.uid = uid;
		j.mid = mid;
		j.at = System.currentTimeMillis();
		joins.add(j);
		return j;
	}

	private Map<String, Object> methodVo(Method m, User caller) {
		Join j = caller == null ? null : join(caller.uid, m.id, false);
		int joined = 0;
		for (Join x : joins)
			if (x.mid == m.id)
				joined++;
		return m("id", m.id, "stuid", m.id, "uid", m.uid, "title", m.title, "img", m.img, "intro", m.intro,
				"joinNumber", joined, "signDay", j == null ? 0 : j.signDay, "isJoin", j == null ? 0 : 1);
	}

	private Method owned(Req r, User u) {
		Method m = methods.get(r.i("tid"));
		return m != null && m.uid == u.uid ? m : null;
	}

	private TrackList ownedList(Req r, User u) {
		TrackList t = trackLists.get(r.i("tid"));
		return t != null && t.uid == u.uid ? t : null;
	}

	private static void inc(Map<Integer, Integer> map, int k) {
		map.merge(k, 1, Integer::sum);
	}

	/** Seconds of the placeholder audio of a resource id, null if there is none. */
	Integer audioSeconds(String id) {
		try {
			Res r = cat.res(Integer.valueOf(id));
			return r == null ? null : r.s;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** The placeholder web page of an ad (its detail URL). */
	String adPage(String n) {
		try {
			Catalogue.Ad a = cat.ads.get(Integer.parseInt(n) - 1);
			return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + a.t + "</title></head><body><h1>"
					+ a.t + "</h1><p>" + a.i + "</p></body></html>";
		} catch (RuntimeException e) {
			return null;
		}
	}

	// ---------------------------------------------------------------- dispatch

	synchronized String handle(String path, Map<String, String> params) {
		try {
			return dispatch(path, new Req(params));
		} catch (NotLoggedIn e) {
			return fail("请先登录");
		}
	}

	private String dispatch(String path, Req r) {
		switch (path) {
		// home
		case "/ngsw/listen/findBanner": return banners();
		case "/ngsw/listen/indexRecomCategory": return topCategories();
		case "/ngsw/listen/indexTodayRecom": return todayRecommend();
		case "/ngsw/listen/indexRecomStudyMethod": return recommendedMethod(r);
		case "/ngsw/listen/indexRecomCategoryDown": return categoryTree();
		case "/ngsw/listen/getIndexRecomRes": return categoryResources(r, 20);
		case "/ngsw/listen/findAdvRecom": return ads(r);
		case "/ngsw/listen/getDailyRes": return daily(r);
		// categories, rankings, search
		case "/ngsw/listen/getHotCategory": return hotCategories();
		case "/ngsw/listen/queryMoreCategory": return subCategories(r);
		case "/ngsw/listen/getByCateGoryId": return categoryResources(r, 30);
		case "/ngsw/listen/findReadTimeAction": return readTimeRanking();
		case "/ngsw/listen/findListenTotalCountAction": return playRanking();
		case "/ngsw/listen/findSearchByLetter": return search(r, false);
		case "/ngsw/listen/batchSearchByLetter": return search(r, true);
		case "/ngsw/listen/findMoreSearch": return hotSearches();
		case "/ngsw/listen/findSearchRecommend": return searchRecommend(r);
		// study methods
		case "/ngsw/listen/getDetailOfStudyMethod": return methodDetail(r);
		case "/ngsw/listen/getResOfStudyMethod": return methodItems(r);
		case "/ngsw/listen/addStudyMethodtoUser": return joinMethod(r);
		case "/ngsw/listen/getRecomStudyMethod": return methodList(r, true);
		case "/ngsw/listen/getLotsBodyStudingMethod": return methodList(r, false);
		case "/ngsw/listen/getMyStudyMethod": return myMethods(r);
		case "/ngsw/listen/deleteUserStudyMethod": return leaveMethods(r);
		case "/ngsw/listen/UserCreateStudyMethod": return createMethod(r);
		case "/ngsw/listen/UserInfoAboutStudy": return author(r);
		case "/ngsw/listen/findUserIndexStudy": return authorMethods(r);
		case "/ngsw/listen/getUserStudyMethodCompleteRate": return completeRates();
		case "/ngsw/listen/UserCompleteStudyMetod": return methodSignIn(r);
		case "/ngsw/listen/AddAudioToStudyRes": return addAudioToMethod(r);
		case "/ngsw/listen/editUserStudyMethod": return editMethod(r);
		case "/ngsw/listen/AddRepeatToMyMethods": return addRepeatsToMethod(r);
		// track lists
		case "/ngsw/listen/createTrackList": return createTrackList(r);
		case "/ngsw/listen/getUserTrackList": return trackLists(r);
		case "/ngsw/listen/getResOfTrackList": return trackListSongs(r);
		case "/ngsw/listen/AddResToTrackList": return addToTrackList(r);
		case "/ngsw/listen/deleteTrackListRes": return removeFromTrackList(r);
		case "/ngsw/listen/deleteTrackList": return deleteTrackList(r);
		case "/ngsw/listen/editUserTrackListInfo": return editTrackList(r);
		// history and collections
		case "/ngsw/listen/getHistoryPalyRecords": return historyPage(r);
		case "/ngsw/listen/addUserHistoryRecord": return addHistory(r);
		case "/ngsw/listen/deleteHisRecord": return deleteHistory(r);
		case "/ngsw/listen/addUserCollectionRes": return collect(r);
		case "/ngsw/listen/getUserCollections": return collectionPage(r);
		case "/ngsw/listen/UserCancelCelloctionBacth": return uncollect(r);
		case "/ngsw/listen/checkUserColectionRes": return isCollected(r);
		// repeat clips
		case "/ngsw/listen/addUserRepeatRecord": return addRepeat(r);
		case "/ngsw/listen/getUserRepeatRecord": return repeatsOf(r);
		case "/ngsw/listen/deleteUserRepeatRecord": return deleteRepeats(r);
		// anytime listening
		case "/ngsw/listen/getFreeFeelCategory": return anytimeTypes();
		case "/ngsw/listen/userSelectTyepe": return bindAnytime(r);
		case "/ngsw/listen/queryUserfreeType": return boundAnytime(r);
		case "/ngsw/listen/getFeelFreeResRecom": return anytimeRecommend(r);
		// account
		case "/ngsw/client/sendSMS": return sendSms(r);
		case "/ngsw/listen/UserRegister": return register(r);
		case "/ngsw/mobileapp/login": return login(r);
		case "/ngsw/listen/loginNotPassword": return smsLogin(r);
		case "/ngsw/listen/SetUserNickName": return setNickname(r);
		case "/ngsw/listen/forgotPassword": return resetPassword(r);
		case "/ngsw/account/editUserInfo": return editUser(r);
		case "/ngsw/listen/thirdPartyLogin": return wechatLogin(r);
		case "/ngsw/account/userAddSign": return signIn(r);
		case "/ngsw/account/findUserCenterInfoToTv": return userCenter(r);
		case "/ngsw/ngswnew/findStudyReport": return studyReport(r);
		// startup
		case "/ngsw/sys/getConfigParams": return config(r);
		case "/ngsw/sys/findSystemUpdate": return update();
		// player
		case "/ngsw/listen/getPlayPage": return playPage(r);
		case "/ngsw/listen/savePlayRecod": return playRecord(r);
		case "/ngsw/listen/saveReadRecord": return readRecord(r);
		case "/ngsw/listen/UserStudyResTimes": return playCount(r);
		case "/ngsw/listen/getUserResComments": return comments(r);
		case "/ngsw/listen/addUserConntents": return addComment(r);
		// constants the app never calls
		case "/ngsw/listen/findIndexRes", "/ngsw/listen/getAllCategory", "/ngsw/client/userRegister",
				"/ngsw/mobileapp/findUser", "/ngsw/mobileapp/findSectionCategoryToRecom",
				"/ngsw/mobileapp/findRecomSectionCategory", "/ngsw/resfront/findResBySecCategoryTwo",
				"/ngsw/res/findCatecoryByFid", "/ngsw/listen/checkChenelAndDevice",
				"/ngsw/mobileapp/findHomeCategorySection":
			return ok("", "[]");
		default: return fail("未实现");
		}
	}

	// ---------------------------------------------------------------- home

	private String banners() {
		List<Object> out = new ArrayList<>();
		int n = 0;
		for (Catalogue.Banner b : cat.banners) {
			n++;
			out.add(m("id", n, "seq", n, "title", b.t, "descr", b.d, "type", "1", "datails", String.valueOf(b.a),
					"img", img("banner" + n), "duration", ms(cat.res(b.a))));
		}
		return ok("", out);
	}

	private String topCategories() {
		List<Object> out = new ArrayList<>();
		for (Cat c : cat.cats)
			out.add(m("id", c.id, "img", img("cat" + c.id), "title", c.name, "detailId", String.valueOf(c.id)));
		return ok("", out);
	}

	/** Three resources that change with the day. */
	private String todayRecommend() {
		long day = LocalDate.now().toEpochDay();
		List<Object> out = new ArrayList<>();
		for (int k = 0; k < 3; k++) {
			Res r = cat.res.get((int) Math.floorMod(day * 7 + k * 25, (long) cat.res.size()));
			Map<String, Object> a = audio(r);
			a.put("id", k + 1);
			a.put("intro", r.p);
			out.add(a);
		}
		return ok("", out);
	}

	/** The recommended method the most users joined. */
	private String recommendedMethod(Req r) {
		Method best = null;
		int bestJoined = -1;
		for (Method m : methods.values()) {
			int joined = (int) joins.stream().filter(j -> j.mid == m.id).count();
			if (m.rec && joined > bestJoined) {
				best = m;
				bestJoined = joined;
			}
		}
		return best == null ? fail("暂无推荐") : ok("", methodVo(best, me(r)));
	}

	private String categoryTree() {
		List<Object> out = new ArrayList<>();
		for (Cat c : cat.cats) {
			List<Object> values = new ArrayList<>();
			for (Cat s : c.subs)
				values.add(m("categoryId", s.id, "name", s.name));
			out.add(m("fid", c.id, "fname", c.name, "value", values));
		}
		return ok("", out);
	}

	private String categoryResources(Req r, int pageSize) {
		Integer id = r.i("categoryId");
		if (id == null)
			return fail("分类不存在");
		List<Object> all = new ArrayList<>();
		for (Res res : cat.resOf(id))
			all.add(audio(res));
		return ok("", paged(all, r, pageSize, "dataList", "pageBean"));
	}

	private String ads(Req r) {
		Integer state = r.i("state");
		if (state == null)
			return fail("参数错误");
		List<Object> out = new ArrayList<>();
		for (int n = 1; n <= cat.ads.size(); n++) {
			Catalogue.Ad a = cat.ads.get(n - 1);
			if (a.s == state)
				out.add(m("img", img("ad" + n), "title", a.t, "intro", a.i, "detail", base + "/files/ad/" + n + ".html"));
		}
		return ok("", out);
	}

	/** Nine days of recommendations, newest first, four resources a day; three days a page. */
	private String daily(Req r) {
		LocalDate now = LocalDate.now();
		List<Object> days = new ArrayList<>();
		for (int k = 0; k < 9; k++) {
			LocalDate d = now.minusDays(k);
			List<Object> values = new ArrayList<>();
			for (int j = 0; j < 4; j++) {
				Res res = cat.res.get((int) Math.floorMod(d.toEpochDay() * 11 + j * 19, (long) cat.res.size()));
				values.add(m("audioId", res.id, "title", res.t, "recDesc", res.p, "img", img("res" + res.id),
						"duration", ms(res)));
			}
			days.add(m("id", k + 1, "name", k == 0 ? "今日推荐" : d.getMonthValue() + "月" + d.getDayOfMonth() + "日",
					"value", values));
		}
		return ok("", paged(days, r, 3, "datamap", "pageVo"));
	}

	// ---------------------------------------------------------------- categories, rankings, search

	/** Four sub-categories: the most played first, then the catalogue's hot ones. */
	private String hotCategories() {
		Map<Integer, Integer> score = new HashMap<>();
		for (Res res : cat.res)
			score.merge(res.c, plays.getOrDefault(res.id, 0), Integer::sum);
		List<Integer> subs = new ArrayList<>();
		for (Cat c : cat.cats)
			for (Cat s : c.subs)
				subs.add(s.id);
		subs.sort(Comparator.<Integer>comparingInt(id -> -score.getOrDefault(id, 0))
				.thenComparingInt(id -> cat.hotCats.contains(id) ? cat.hotCats.indexOf(id) : 1000));
		return ok("", subs.subList(0, Math.min(4, subs.size())));
	}

	private String subCategories(Req r) {
		Cat c = cat.cat(r.i("categoryId"));
		if (c == null)
			return fail("分类不存在");
		if (c.parent != null)
			c = c.parent;
		List<Object> out = new ArrayList<>();
		for (Cat s : c.subs)
			out.add(m("categoryId", s.id, "name", s.name));
		return ok("", out);
	}

	private String readTimeRanking() {
		List<User> ranked = new ArrayList<>();
		for (User u : users.values())
			if (u.readMs > 0)
				ranked.add(u);
		ranked.sort(Comparator.comparingLong(u -> -u.readMs));
		List<Object> out = new ArrayList<>();
		for (User u : ranked.subList(0, Math.min(20, ranked.size())))
			out.add(m("id", u.uid, "username", u.name, "readTime", (int) Math.min(Integer.MAX_VALUE, u.readMs),
					"headImg", u.headImg));
		return ok("", out);
	}

	private String playRanking() {
		List<Res> ranked = new ArrayList<>(cat.res);
		ranked.sort(Comparator.comparingInt(res -> -plays.getOrDefault(res.id, 0)));
		List<Object> out = new ArrayList<>();
		for (Res res : ranked.subList(0, Math.min(20, ranked.size()))) {
			Map<String, Object> a = audio(res);
			a.put("id", res.id);
			out.add(a);
		}
		return ok("", out);
	}

	private List<Res> matches(String value) {
		String v = value.toLowerCase();
		List<Res> out = new ArrayList<>();
		for (Res res : cat.res)
			if (res.t.toLowerCase().contains(v) || res.p.toLowerCase().contains(v) || res.py.contains(v))
				out.add(res);
		return out;
	}

	/** Ten matches by title, profile or pinyin initials; "换一批" moves on to the next ten. */
	private String search(Req r, boolean next) {
		String value = r.s("value");
		if (value == null || value.trim().isEmpty())
			return fail("请输入搜索内容");
		value = value.replace(" ", "");
		List<Res> found = matches(value);
		String key = r.s("uid") + ":" + value;
		int from = next ? searchOffsets.getOrDefault(key, 0) : 0;
		if (from >= found.size())
			from = 0;
		int to = Math.min(found.size(), from + 10);
		searchOffsets.put(key, to);
		List<Object> out = new ArrayList<>();
		for (Res res : found.subList(from, to))
			out.add(audio(res));
		return ok("", out);
	}

	/** The most played search results, then the catalogue's hot list. */
	private String hotSearches() {
		List<Res> ranked = new ArrayList<>(cat.res);
		ranked.sort(Comparator.<Res>comparingInt(res -> -searchedPlays.getOrDefault(res.id, 0))
				.thenComparingInt(res -> cat.hot.contains(res.id) ? cat.hot.indexOf(res.id) : 1000));
		List<Object> out = new ArrayList<>();
		for (Res res : ranked.subList(0, 8))
			out.add(audio(res));
		return ok("", out);
	}

	/** Six unheard resources from the sub-categories of the caller's recent history, topped up at random. */
	private String searchRecommend(Req r) {
		User u = me(r);
		List<Integer> heard = new ArrayList<>();
		if (u != null && history.containsKey(u.uid))
			heard.addAll(history.get(u.uid).keySet());
		Collections.reverse(heard);
		List<Integer> subs = new ArrayList<>();
		for (Integer a : heard.subList(0, Math.min(5, heard.size())))
			subs.add(cat.res(a).c);
		List<Res> pool = new ArrayList<>(cat.res);
		Collections.shuffle(pool, random);
		pool.sort(Comparator.comparingInt(res -> subs.contains(res.c) && !heard.contains(res.id) ? 0 : 1));
		List<Object> out = new ArrayList<>();
		for (Res res : pool.subList(0, 6)) {
			Map<String, Object> a = audio(res);
			a.put("id", res.id);
			a.put("typeName", cat.cat(res.c).name);
			a.put("descr", res.p);
			out.add(a);
		}
		return ok("", out);
	}

	// ---------------------------------------------------------------- study methods

	private String methodDetail(Req r) {
		Method m = methods.get(r.i("tid"));
		return m == null ? fail("学习法不存在") : ok("", methodVo(m, me(r)));
	}

	private String methodItems(Req r) {
		Method m = methods.get(r.i("tid"));
		if (m == null)
			return fail("学习法不存在");
		if (m.items.isEmpty())
			return fail("当前学习法没有音频");
		List<Object> out = new ArrayList<>();
		for (Item it : m.items) {
			Res res = cat.res(it.audioId);
			out.add(m("auidoId", res.id, "title", res.t, "profile", res.p, "img", img("res" + res.id), "duration", ms(res),
					"state", it.state, "biginTime", it.state == 0 ? it.begin : 0,
					"endTime", it.state == 0 ? it.end : res.s, "speed", it.speed));
		}
		return ok("", out);
	}

	private String joinMethod(Req r) {
		User u = loggedIn(r);
		Method m = methods.get(r.i("tid"));
		if (m == null)
			return fail("学习法不存在");
		join(u.uid, m.id, true).at = System.currentTimeMillis();
		return ok("加入成功", "");
	}

	/** Recommended: the catalogue's flagged methods; everybody: joined methods, latest activity first. */
	private String methodList(Req r, boolean recommended) {
		User u = me(r);
		List<Method> list = new ArrayList<>();
		Map<Integer, Long> last = new HashMap<>();
		for (Join j : joins)
			last.merge(j.mid, j.at, Math::max);
		for (Method m : methods.values())
			if (recommended ? m.rec : last.containsKey(m.id))
				list.add(m);
		if (!recommended)
			list.sort(Comparator.comparingLong(m -> -last.get(m.id)));
		List<Object> out = new ArrayList<>();
		for (Method m : list)
			out.add(methodVo(m, u));
		return ok("", out);
	}

	private String myMethods(Req r) {
		User u = loggedIn(r);
		Integer state = r.i("state");
		if (state == null)
			return fail("参数错误");
		List<Object> out = new ArrayList<>();
		for (Join j : joins)
			if (j.uid == u.uid && j.completed == state && methods.containsKey(j.mid))
				out.add(methodVo(methods.get(j.mid), u));
		return ok("", out);
	}

	private String leaveMethods(Req r) {
		User u = loggedIn(r);
		List<Integer> ids = r.ids("ids");
		joins.removeIf(j -> j.uid == u.uid && ids.contains(j.mid));
		return ok("删除成功", "");
	}

	private String createMethod(Req r) {
		User u = loggedIn(r);
		String title = r.s("title");
		if (title == null || title.trim().isEmpty())
			return fail("请输入名称");
		Method m = new Method();
		m.id = nextMethod++;
		m.uid = u.uid;
		m.title = title;
		m.img = img("method" + m.id);
		methods.put(m.id, m);
		join(u.uid, m.id, true);
		return ok("创建成功", String.valueOf(m.id));
	}

	private String author(Req r) {
		User a = users.get(r.i("aid"));
		return a == null ? fail("用户不存在") : ok("", m("uid", a.uid, "username", a.name, "headImg", a.headImg));
	}

	private String authorMethods(Req r) {
		Integer aid = r.i("aid");
		if (aid == null || !users.containsKey(aid))
			return fail("用户不存在");
		List<Object> out = new ArrayList<>();
		for (Method m : methods.values())
			if (m.uid == aid)
				out.add(methodVo(m, me(r)));
		return ok("", out);
	}

	/** Per user: completed / joined methods, best first. */
	private String completeRates() {
		Map<Integer, int[]> counts = new LinkedHashMap<>();
		for (Join j : joins) {
			int[] c = counts.computeIfAbsent(j.uid, k -> new int[2]);
			c[0]++;
			c[1] += j.completed;
		}
		List<Map<String, Object>> out = new ArrayList<>();
		counts.forEach((uid, c) -> {
			User u = users.get(uid);
			out.add(m("uid", uid, "nickName", u.name, "headImg", u.headImg, "completeRate", (double) c[1] / c[0]));
		});
		out.sort(Comparator.comparingDouble(x -> -(double) x.get("completeRate")));
		return ok("", out);
	}

	/** A daily check-in on the caller's methods in progress; seven days complete a method. */
	private String methodSignIn(Req r) {
		User u = loggedIn(r);
		if (today().equals(u.methodSignDay))
			return ok("今日已签到", "");
		u.methodSignDay = today();
		for (Join j : joins)
			if (j.uid == u.uid && j.completed == 0) {
				j.signDay++;
				j.at = System.currentTimeMillis();
				if (j.signDay >= 7)
					j.completed = 1;
			}
		return ok("签到成功", "");
	}

	private String addAudioToMethod(Req r) {
		User u = loggedIn(r);
		Method m = owned(r, u);
		if (m == null)
			return fail("学习法不存在");
		int added = 0;
		for (Integer id : r.ids("ids")) {
			if (cat.res(id) == null || m.items.stream().anyMatch(it -> it.state == 1 && it.audioId == id))
				continue;
			Item it = new Item();
			it.audioId = id;
			m.items.add(it);
			added++;
		}
		return added > 0 ? ok("添加成功", "") : fail("已在学习法中");
	}

	private String editMethod(Req r) {
		User u = loggedIn(r);
		Method m = owned(r, u);
		if (m == null)
			return fail("只能修改自己的学习法");
		if (r.s("title") != null && !r.s("title").trim().isEmpty())
			m.title = r.s("title");
		if (r.s("img") != null && !r.s("img").isEmpty())
			m.img = r.s("img");
		if (r.s("intro") != null)
			m.intro = r.s("intro");
		return ok("保存成功", "");
	}

	private String addRepeatsToMethod(Req r) {
		User u = loggedIn(r);
		Method m = owned(r, u);
		if (m == null)
			return fail("学习法不存在");
		int added = 0;
		for (Integer id : r.ids("ids")) {
			Repeat rp = repeats.get(id);
			if (rp == null || rp.uid != u.uid)
				continue;
			Item it = new Item();
			it.audioId = rp.audioId;
			it.state = 0;
			it.begin = rp.begin;
			it.end = rp.end;
			it.speed = rp.speed;
			m.items.add(it);
			added++;
		}
		return added > 0 ? ok("添加成功", "") : fail("没有可添加的复读片段");
	}

	// ---------------------------------------------------------------- track lists

	private String createTrackList(Req r) {
		User u = loggedIn(r);
		String title = r.s("title");
		if (title == null || title.trim().isEmpty())
			return fail("请输入名称");
		TrackList t = new TrackList();
		t.tid = nextTid++;
		t.uid = u.uid;
		t.title = title;
		trackLists.put(t.tid, t);
		return ok("创建成功", String.valueOf(t.tid));
	}

	private String trackLists(Req r) {
		User u = loggedIn(r);
		List<Object> out = new ArrayList<>();
		for (TrackList t : trackLists.values())
			if (t.uid == u.uid)
				out.add(m("tid", t.tid, "title", t.title, "img", t.img, "intro", t.intro));
		return ok("", out);
	}

	private String trackListSongs(Req r) {
		User u = loggedIn(r);
		TrackList t = ownedList(r, u);
		if (t == null)
			return fail("曲目列表不存在");
		List<Object> out = new ArrayList<>();
		for (Integer id : t.audios) {
			Map<String, Object> a = audio(cat.res(id));
			a.put("id", id);
			a.put("tid", String.valueOf(t.tid));
			out.add(a);
		}
		return ok("", out);
	}

	private String addToTrackList(Req r) {
		User u = loggedIn(r);
		TrackList t = ownedList(r, u);
		if (t == null)
			return fail("曲目列表不存在");
		int added = 0;
		for (Integer id : r.ids("audioIds"))
			if (cat.res(id) != null && !t.audios.contains(id)) {
				t.audios.add(id);
				added++;
			}
		return added > 0 ? ok("添加成功", "") : fail("已在列表中");
	}

	private String removeFromTrackList(Req r) {
		User u = loggedIn(r);
		TrackList t = ownedList(r, u);
		if (t == null)
			return fail("曲目列表不存在");
		t.audios.removeAll(r.ids("audioIds"));
		return ok("删除成功", "");
	}

	private String deleteTrackList(Req r) {
		User u = loggedIn(r);
		TrackList t = ownedList(r, u);
		if (t == null)
			return fail("曲目列表不存在");
		trackLists.remove(t.tid);
		return ok("删除成功", "");
	}

	private String editTrackList(Req r) {
		User u = loggedIn(r);
		TrackList t = ownedList(r, u);
		if (t == null)
			return fail("曲目列表不存在");
		if (r.s("title") != null && !r.s("title").trim().isEmpty())
			t.title = r.s("title");
		if (r.s("img") != null)
			t.img = r.s("img");
		if (r.s("intro") != null)
			t.intro = r.s("intro");
		return ok("保存成功", "");
	}

	// ---------------------------------------------------------------- history and collections

	private String historyPage(Req r) {
		User u = loggedIn(r);
		List<Object> all = new ArrayList<>();
		history.getOrDefault(u.uid, new LinkedHashMap<>()).forEach((id, played) -> {
			Map<String, Object> a = audio(cat.res(id));
			a.put("id", id);
			a.put("palyedTime", played);
			all.add(0, a);
		});
		return ok("", paged(all, r, 20, "dataList", "pageBean"));
	}

	private String addHistory(Req r) {
		User u = loggedIn(r);
		Integer id = r.i("audioId");
		if (cat.res(id) == null)
			return fail("音频不存在");
		Integer played = r.i("playedTime");
		LinkedHashMap<Integer, Integer> h = history.computeIfAbsent(u.uid, k -> new LinkedHashMap<>());
		h.remove(id);
		h.put(id, played == null ? 0 : played);
		return ok("", "");
	}

	private String deleteHistory(Req r) {
		User u = loggedIn(r);
		if (history.containsKey(u.uid))
			history.get(u.uid).keySet().removeAll(r.ids("audioIds"));
		return ok("删除成功", "");
	}

	private String collect(Req r) {
		User u = loggedIn(r);
		Integer id = r.i("audioId");
		if (cat.res(id) == null)
			return fail("音频不存在");
		LinkedHashMap<Integer, Long> c = collections.computeIfAbsent(u.uid, k -> new LinkedHashMap<>());
		if (c.containsKey(id))
			return ok("已收藏", "");
		c.put(id, System.currentTimeMillis());
		return ok("收藏成功", "");
	}

	private String collectionPage(Req r) {
		User u = loggedIn(r);
		List<Object> all = new ArrayList<>();
		for (Integer id : collections.getOrDefault(u.uid, new LinkedHashMap<>()).keySet())
			all.add(0, audio(cat.res(id)));
		return ok("", paged(all, r, 20, "dataList", "pageBean"));
	}

	private String uncollect(Req r) {
		User u = loggedIn(r);
		if (collections.containsKey(u.uid))
			collections.get(u.uid).keySet().removeAll(r.ids("ids"));
		return ok("取消收藏成功", "");
	}

	private boolean collected(User u, Integer id) {
		return u != null && collections.getOrDefault(u.uid, new LinkedHashMap<>()).containsKey(id);
	}

	private String isCollected(Req r) {
		return collected(me(r), r.i("audioId")) ? ok("已收藏", "") : fail("未收藏");
	}

	// ---------------------------------------------------------------- repeat clips

	private String addRepeat(Req r) {
		User u = loggedIn(r);
		Integer id = r.i("audioId"), begin = r.i("biginTime"), end = r.i("endTime");
		Float speed;
		try {
			speed = Float.valueOf(r.p.get("speed"));
		} catch (RuntimeException e) {
			speed = null;
		}
		if (cat.res(id) == null || begin == null || end == null || speed == null)
			return fail("保存失败");
		Repeat rp = new Repeat();
		rp.id = nextRepeat++;
		rp.uid = u.uid;
		rp.audioId = id;
		rp.begin = begin;
		rp.end = end;
		rp.speed = speed;
		repeats.put(rp.id, rp);
		return ok("保存成功", String.valueOf(rp.id));
	}

	/** The caller's clips grouped by audio. */
	private String repeatsOf(Req r) {
		User u = loggedIn(r);
		Map<Integer, Map<String, Object>> groups = new LinkedHashMap<>();
		for (Repeat rp : repeats.values())
			if (rp.uid == u.uid) {
				Map<String, Object> g = groups.computeIfAbsent(rp.audioId,
						id -> m("audioId", id, "title", cat.res(id).t, "fragment", new ArrayList<Object>()));
				@SuppressWarnings("unchecked")
				List<Object> f = (List<Object>) g.get("fragment");
				f.add(m("id", rp.id, "biginTime", rp.begin, "endTime", rp.end, "speed", rp.speed));
			}
		return ok("", new ArrayList<>(groups.values()));
	}

	private String deleteRepeats(Req r) {
		User u = loggedIn(r);
		List<Integer> ids = r.ids("ids");
		repeats.values().removeIf(rp -> rp.uid == u.uid && ids.contains(rp.id));
		return ok("删除成功", "");
	}

	// ---------------------------------------------------------------- anytime listening

	private String anytimeTypes() {
		List<Object> out = new ArrayList<>();
		for (Catalogue.Anytime a : cat.anytime)
			out.add(m("keyName", a.key, "title", a.t));
		return ok("", out);
	}

	private String bindAnytime(Req r) {
		User u = loggedIn(r);
		String key = r.s("key");
		if (cat.anytime.stream().noneMatch(a -> a.key.equals(key)))
			return fail("类型不存在");
		anytimeKey.put(u.uid, key);
		return ok("设置成功", "");
	}

	private String boundAnytime(Req r) {
		User u = loggedIn(r);
		return ok("", anytimeKey.getOrDefault(u.uid, ""));
	}

	/** Shuffled resources, the caller's anytime type first, about the asked minutes long (ten for 0). */
	private String anytimeRecommend(Req r) {
		Integer minutes = r.i("miniters");
		if (minutes == null || minutes < 0)
			return fail("参数错误");
		User u = me(r);
		String key = u == null ? null : anytimeKey.get(u.uid);
		List<Res> pool = new ArrayList<>(), others = new ArrayList<>();
		for (Res res : cat.res)
			(cat.anytime.stream().anyMatch(a -> a.key.equals(key)
					&& (a.c.contains(res.c) || a.c.contains(cat.top(res).id))) ? pool : others).add(res);
		Collections.shuffle(pool, random);
		Collections.shuffle(others, random);
		pool.addAll(others); // the type's own resources first, then the rest to fill the time
		List<Object> out = new ArrayList<>();
		long total = 0;
		for (Res res : pool) {
			if (minutes == 0 ? out.size() >= 10 : total >= minutes * 60_000L)
				break;
			Map<String, Object> a = audio(res);
			a.put("id", res.id);
			a.put("palyedTime", 0);
			out.add(a);
			total += ms(res);
		}
		return ok("", out);
	}

	// ---------------------------------------------------------------- account

	/**
	 * The SMS gateway's stand-in: the code goes to this server's log only. The app sends it back as
	 * "code" with the request it allows (register with password, password reset, quick login).
	 */
	private String sendSms(Req r) {
		String tel = r.s("phoneNumber");
		if (tel == null || tel.trim().isEmpty())
			return GSON.toJson(m("status", "fail", "msg", "手机号不能为空", "result", ""));
		String code = String.valueOf(1000 + random.nextInt(9000));
		smsCodes.put(tel, code);
		System.out.println("[stub-sms] " + tel + " -> " + code);
		return GSON.toJson(m("status", "success", "msg", "发送成功", "result", "success"));
	}

	/** Whether the request carries the last code sent to this phone. */
	private boolean smsCodeOk(Req r, String tel) {
		String code = smsCodes.get(tel);
		return code != null && code.equals(r.s("code"));
	}

	/** Without password: success = the number is free. With password: creates the user. */
	private String register(Req r) {
		String tel = r.s("phoneNumber"), pwd = r.s("password");
		if (tel == null || tel.trim().isEmpty())
			return fail("手机号不能为空");
		User known = byTel(tel);
		if (pwd == null)
			return known == null ? ok("该手机号可以注册", "") : fail("该手机号已注册");
		if (known != null)
			return fail("该手机号已注册");
		if (!smsCodeOk(r, tel))
			return fail("验证码错误");
		if (pwd.replace(" ", "").length() < 6)
			return fail("密码至少6位");
		User u = newUser(nextUid);
		u.tel = tel;
		u.password = pwd;
		u.name = "用户" + tel.substring(Math.max(0, tel.length() - 4));
		return ok("注册成功", "");
	}

	private String login(Req r) {
		User u = byTel(r.s("tel"));
		if (u == null || u.password == null || !u.password.equals(r.s("password")))
			return fail("账号或密码错误");
		return ok("登录成功", userInfo(u));
	}

	private String smsLogin(Req r) {
		User u = byTel(r.s("userno"));
		if (u != null && !smsCodeOk(r, u.tel))
			return fail("验证码错误");
		return u == null ? fail("用户不存在") : ok("登录成功", userInfo(u));
	}

	private String setNickname(Req r) {
		User u = me(r);
		if (u == null)
			u = byTel(r.s("phoneNumber"));
		String name = r.s("nickname");
		if (u == null)
			return fail("用户不存在");
		if (name == null || name.trim().isEmpty())
			return fail("昵称不能为空");
		u.name = name.trim();
		return ok("设置成功", "");
	}

	private String resetPassword(Req r) {
		User u = byTel(r.s("phoneNumber"));
		String pwd = r.s("password");
		if (u == null)
			return fail("该手机号未注册");
		if (!smsCodeOk(r, u.tel))
			return fail("验证码错误");
		if (pwd == null || pwd.replace(" ", "").length() < 6)
			return fail("密码至少6位");
		u.password = pwd;
		return ok("密码重置成功", "");
	}

	private String editUser(Req r) {
		User u = loggedIn(r);
		String type = String.valueOf(r.s("paramType")), v = r.p.getOrDefault("paramValues", "");
		switch (type) {
		case "nickname":
			if (v.trim().isEmpty())
				return fail("昵称不能为空");
			u.name = v.trim();
			break;
		case "intro": u.intro = v; break;
		case "birthday": u.birthday = v; break;
		case "region": u.area = v; break;
		case "headImg": u.headImg = v; break;
		case "sex": u.sex = v; break;
		default: return fail("修改失败");
		}
		return ok("修改成功", "");
	}

	/** Finds or creates the user of a WeChat account (unionid, else openid). */
	private String wechatLogin(Req r) {
		String unionid = r.s("unionid"), openid = r.s("openid");
		if ((unionid == null || unionid.isEmpty()) && (openid == null || openid.isEmpty()))
			return fail("登录失败");
		for (User u : users.values())
			if (unionid != null && !unionid.isEmpty() ? unionid.equals(u.unionid) : openid.equals(u.openid))
				return ok("登录成功", userInfo(u));
		User u = newUser(nextUid);
		u.unionid = unionid;
		u.openid = openid;
		u.name = r.s("nickname") == null ? "微信用户" : r.s("nickname");
		if (r.s("headimgurl") != null && r.s("headimgurl").startsWith("http://"))
			u.headImg = r.s("headimgurl");
		u.sex = "1".equals(r.s("sex")) ? "M" : "2".equals(r.s("sex")) ? "W" : "";
		return ok("登录成功", userInfo(u));
	}

	private String signIn(Req r) {
		User u = loggedIn(r);
		return u.signDates.add(today()) ? ok("签到成功", "") : ok("今日已签到", "");
	}

	private int count(Map<String, Integer> map, String key) {
		return map.getOrDefault(key, 0);
	}

	private String userCenter(Req r) {
		User u = loggedIn(r);
		int minutes = (int) (u.readMs / 60_000), signs = u.signDates.size(), cont = 0;
		for (LocalDate d = LocalDate.now(); u.signDates.contains(d.toString()); d = d.minusDays(1))
			cont++;
		int userPlayTotal = 0;
		for (Map.Entry<String, Integer> e : userPlays.entrySet())
			if (e.getKey().startsWith(u.uid + ":") && !e.getKey().endsWith(":searched"))
				userPlayTotal += e.getValue();
		int userComments = (int) comments.stream().filter(c -> c.uid == u.uid).count();
		int integrals = signs * 5 + minutes;
		Map<String, Object> user = m("username", u.name, "headImg", u.headImg, "babyDate", u.birthday, "intro", u.intro,
				"babySex", u.sex, "region", u.area);
		Map<String, Object> count = m("uid", u.uid, "addTime", u.addTime, "signs", signs, "signsContDays", cont,
				"integrals", integrals, "integral", integrals, "integralsYgx", 0, "integralsTv", 0,
				"integralsListen", minutes, "onlineTimes", minutes, "onlineTimesNgpc", 0, "onlineTimesMobile", minutes,
				"onlineTimesMobileYgx", 0, "onlineTimesMobileListen", minutes, "onlineTimesTv", 0, "onlineTimesAvm", 0,
				"collects", collections.getOrDefault(u.uid, new LinkedHashMap<>()).size(),
				"searchs", count(userPlays, u.uid + ":searched"), "playtimes", userPlayTotal, "comments", userComments,
				"level", "LV" + (1 + integrals / 100), "growth", integrals);
		return ok("", m("user", user, "userCount", count));
	}

	/** Listening time by top category over the last week, month and year (from saveReadRecord). */
	private String studyReport(Req r) {
		User u = loggedIn(r);
		return ok("", m("week", period(u, 7), "month", period(u, 30), "year", period(u, 365)));
	}

	private Map<String, Object> period(User u, int days) {
		long now = System.currentTimeMillis(), span = days * 86_400_000L, prev = 0, total = 0;
		long[] byTop = new long[7];
		for (Tick t : ticks.getOrDefault(u.uid, List.of())) {
			if (t.at > now - span) {
				total += t.ms;
				byTop[cat.top(cat.res(t.audioId)).id] += t.ms;
			} else if (t.at > now - 2 * span) {
				prev += t.ms;
			}
		}
		double rise = prev == 0 ? (total > 0 ? 100 : 0) : Math.round((total - prev) * 10000.0 / prev) / 100.0;
		long all = Math.max(1, total);
		int[] pct = new int[7];
		for (int i = 1; i < 7; i++)
			pct[i] = (int) Math.round(byTop[i] * 100.0 / all);
		// mingren = 励志 (4); audio_percent = the share of 国学 (6), the app's "读经" column
		return m("dexing", pct[1] + "%", "xueling", pct[2] + "%", "nengliang", pct[3] + "%", "mingren", pct[4] + "%",
				"renwen", pct[5] + "%", "audio", total / 60_000 + "分钟", "video", "0分钟", "audio_rise", rise,
				"audio_percent", pct[6]);
	}

	// ---------------------------------------------------------------- startup

	private String config(Req r) {
		if (!"pumpkin_listenning".equals(r.s("key")))
			return fail("参数不存在");
		return ok("", m("key", "pumpkin_listenning", "value", img("splash"), "remasks", "1"));
	}

	/**
	 * Raw SystemUpdate, no envelope. Version 0 is never newer than the app, so no dialog appears;
	 * -Dlistenreading.update.versionCode=N (and .versionName) announces a newer one.
	 */
	private String update() {
		int code = Integer.getInteger("listenreading.update.versionCode", 0);
		String name = System.getProperty("listenreading.update.versionName", String.valueOf(code));
		return GSON.toJson(m("versionCode", code, "versionName", name,
				"message", code > 0 ? "发现新版本 " + name + "，修复了已知问题" : "",
				"path", code > 0 ? base + "/files/apk/update.apk" : ""));
	}

	// ---------------------------------------------------------------- player

	private String playPage(Req r) {
		Res res = cat.res(r.i("id"));
		if (res == null)
			return fail("音频不存在");
		return ok("", m("id", res.id, "resid", String.valueOf(res.id), "title", res.t, "descr", res.p, "profile", res.p,
				"img", img("res" + res.id), "path", base + "/files/audio/" + res.id + ".mp3", "duration", ms(res),
				"isCollection", collected(me(r), res.id) ? "0" : "1"));
	}

	private String playRecord(Req r) {
		Res res = cat.res(r.i("id"));
		if (res == null)
			return fail("音频不存在");
		User u = me(r);
		boolean searched = "SEARCHED".equals(r.s("type"));
		inc(plays, res.id);
		if (searched)
			inc(searchedPlays, res.id);
		if (u != null) {
			userPlays.merge(u.uid + ":" + res.id, 1, Integer::sum);
			if (searched)
				userPlays.merge(u.uid + ":searched", 1, Integer::sum);
		}
		return ok("", "");
	}

	/** One listening tick: the time since the caller's last tick, at most TICK. */
	private String readRecord(Req r) {
		User u = loggedIn(r);
		Res res = cat.res(r.i("id"));
		if (res == null)
			return fail("音频不存在");
		long now = System.currentTimeMillis();
		Tick t = new Tick();
		t.at = now;
		t.audioId = res.id;
		t.ms = u.lastTick == 0 ? TICK : Math.min(TICK, now - u.lastTick);
		u.lastTick = now;
		u.readMs += t.ms;
		ticks.computeIfAbsent(u.uid, k -> new ArrayList<>()).add(t);
		return ok("", "");
	}

	/** How often the caller (or everybody, logged out) played the audio. */
	private String playCount(Req r) {
		Integer id = r.i("audioId");
		if (cat.res(id) == null)
			return fail("音频不存在");
		User u = me(r);
		return ok("", String.valueOf(u == null ? plays.getOrDefault(id, 0) : count(userPlays, u.uid + ":" + id)));
	}

	private String comments(Req r) {
		Integer id = r.i("audioId");
		if (cat.res(id) == null)
			return fail("音频不存在");
		List<Object> out = new ArrayList<>();
		for (int i = comments.size() - 1; i >= 0 && out.size() < 50; i--) {
			Comment c = comments.get(i);
			if (c.audioId == id) {
				User u = users.get(c.uid);
				out.add(m("id", c.id, "uid", c.uid, "username", u.name, "headImg", u.headImg, "content", c.content,
						"audioId", c.audioId));
			}
		}
		return ok("", out);
	}

	private String addComment(Req r) {
		User u = loggedIn(r);
		Integer id = r.i("audioId");
		String content = r.s("content");
		if (cat.res(id) == null)
			return fail("音频不存在");
		if (content == null || content.trim().isEmpty())
			return fail("评论不能为空");
		Comment c = new Comment();
		c.id = nextComment++;
		c.uid = u.uid;
		c.audioId = id;
		c.content = content.trim();
		comments.add(c);
		return ok("已发送", "");
	}
}
