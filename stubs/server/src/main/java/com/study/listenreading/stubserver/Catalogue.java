// Stand-in for the app's own backend (the "ngsw" server), written for this project: the model of
// the catalogue data file stubserver/catalogue.json (categories, audio resources, study methods,
// authors, banners, ads, anytime types, hot lists). Read-only after loading.
package com.study.listenreading.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Catalogue {

	/** A category; top ones (1..6) hold their sub-categories (101.., 201..). */
	static final class Cat {
		int id;
		String name;
		List<Cat> subs = new ArrayList<>();
		transient Cat parent;
	}

	/** An audio resource: c = sub-category id, t = title, py = pinyin initials, p = profile, s = seconds. */
	static final class Res {
		int id, c, s;
		String t, py, p;
	}

	static final class Author {
		int uid;
		long read;
		String name, intro;
	}

	/** A study method; an item is an audio id (whole audio) or [audioId, begin s, end s, speed] (a clip). */
	static final class Method {
		int id, uid, rec;
		String t, i;
		List<JsonElement> items = new ArrayList<>();
	}

	static final class Banner {
		int a;
		String t, d;
	}

	/** s = the ad's state (1 = home, 0 = category page). */
	static final class Ad {
		int s;
		String t, i;
	}

	/** c = top or sub category ids the type draws from. */
	static final class Anytime {
		String key, t;
		List<Integer> c = new ArrayList<>();
	}

	List<Cat> cats = new ArrayList<>();
	List<Res> res = new ArrayList<>();
	List<Author> authors = new ArrayList<>();
	List<Method> methods = new ArrayList<>();
	/** [uid, methodId, signDay, completed] */
	List<int[]> joins = new ArrayList<>();
	List<Banner> banners = new ArrayList<>();
	List<Ad> ads = new ArrayList<>();
	List<Anytime> anytime = new ArrayList<>();
	List<Integer> hot = new ArrayList<>(), hotCats = new ArrayList<>();

	private transient Map<Integer, Cat> catById;
	private transient Map<Integer, Res> resById;

	static Catalogue load() {
		try (Reader in = new InputStreamReader(
				Catalogue.class.getResourceAsStream("/stubserver/catalogue.json"), StandardCharsets.UTF_8)) {
			Catalogue c = new Gson().fromJson(in, Catalogue.class);
			c.catById = new HashMap<>();
			c.resById = new HashMap<>();
			for (Cat top : c.cats) {
				c.catById.put(top.id, top);
				for (Cat sub : top.subs) {
					sub.parent = top;
					c.catById.put(sub.id, sub);
				}
			}
			for (Res r : c.res)
				c.resById.put(r.id, r);
			return c;
		} catch (Exception e) {
			throw new IllegalStateException("stubserver/catalogue.json", e);
		}
	}

	Cat cat(Integer id) {
		return id == null ? null : catById.get(id);
	}

	Res res(Integer id) {
		return id == null ? null : resById.get(id);
	}

	/** The top category of a resource. */
	Cat top(Res r) {
		return catById.get(r.c).parent;
	}

	/** Resources of a top or sub category; every resource for an id the catalogue does not know. */
	List<Res> resOf(int catId) {
		Cat c = catById.get(catId);
		if (c == null)
			return res;
		List<Res> out = new ArrayList<>();
		for (Res r : res)
			if (r.c == catId || catById.get(r.c).parent == c)
				out.add(r);
		return out;
	}
}
