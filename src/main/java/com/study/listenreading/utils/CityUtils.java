/*
 * Parses a fixed table of province lines into a province array and a province-to-cities map, both
 * kept in static fields. initProvinceDatas must run before the getters, which otherwise return
 * null and an empty map. Calling it again rebuilds the array and overwrites map entries that have
 * the same key.
 */
package com.study.listenreading.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 省份、城市数据（选择地区用）
 */
public class CityUtils {
	/** 每行一个省份：省名:城市,城市,… */
	private static final String[] DATAS = {
			"北京:北京", "天津:天津", "上海:上海", "重庆:重庆",
			"河北:石家庄,唐山,秦皇岛,邯郸,保定,张家口,承德,沧州,廊坊",
			"山西:太原,大同,阳泉,长治,晋城,朔州,晋中,运城",
			"内蒙古:呼和浩特,包头,乌海,赤峰,通辽,鄂尔多斯,呼伦贝尔",
			"辽宁:沈阳,大连,鞍山,抚顺,本溪,丹东,锦州,营口",
			"吉林:长春,吉林,四平,辽源,通化,白山,松原,延边",
			"黑龙江:哈尔滨,齐齐哈尔,鸡西,鹤岗,双鸭山,大庆,伊春,牡丹江",
			"江苏:南京,无锡,徐州,常州,苏州,南通,连云港,淮安,盐城,扬州,镇江,泰州,宿迁",
			"浙江:杭州,宁波,温州,嘉兴,湖州,绍兴,金华,衢州,舟山,台州,丽水",
			"安徽:合肥,芜湖,蚌埠,淮南,马鞍山,淮北,铜陵,安庆,黄山,阜阳",
			"福建:福州,厦门,莆田,三明,泉州,漳州,南平,龙岩,宁德",
			"江西:南昌,景德镇,萍乡,九江,新余,鹰潭,赣州,吉安,宜春,上饶",
			"山东:济南,青岛,淄博,枣庄,东营,烟台,潍坊,济宁,泰安,威海,日照,临沂",
			"河南:郑州,开封,洛阳,平顶山,安阳,鹤壁,新乡,焦作,许昌,南阳,信阳",
			"湖北:武汉,黄石,十堰,宜昌,襄阳,鄂州,荆门,孝感,荆州,黄冈",
			"湖南:长沙,株洲,湘潭,衡阳,邵阳,岳阳,常德,张家界,益阳,郴州",
			"广东:广州,深圳,珠海,汕头,佛山,韶关,湛江,肇庆,江门,惠州,东莞,中山",
			"广西:南宁,柳州,桂林,梧州,北海,防城港,钦州,贵港,玉林",
			"海南:海口,三亚,三沙,儋州",
			"四川:成都,自贡,攀枝花,泸州,德阳,绵阳,广元,遂宁,内江,乐山,南充,宜宾",
			"贵州:贵阳,六盘水,遵义,安顺,毕节,铜仁",
			"云南:昆明,曲靖,玉溪,保山,昭通,丽江,普洱,临沧,大理",
			"西藏:拉萨,日喀则,昌都,林芝,山南,那曲",
			"陕西:西安,铜川,宝鸡,咸阳,渭南,延安,汉中,榆林,安康,商洛",
			"甘肃:兰州,嘉峪关,金昌,白银,天水,武威,张掖,酒泉",
			"青海:西宁,海东,海西,玉树",
			"宁夏:银川,石嘴山,吴忠,固原,中卫",
			"新疆:乌鲁木齐,克拉玛依,吐鲁番,哈密,昌吉,伊犁,喀什",
			"台湾:台北,高雄,台中,台南,新竹,基隆",
			"香港:香港", "澳门:澳门" };

	private static String[] mProvinceDatas;
	private static Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();

	/**
	 * 载入省份和城市，成功返回true
	 */
	public static boolean initProvinceDatas(Context context) {
		// The context argument is not read; the data comes only from DATAS.
		mProvinceDatas = new String[DATAS.length];
		for (int i = 0; i < DATAS.length; i++) {
			// Each line splits at the colon, so "海南:海口,三亚,三沙,儋州" gives the province 海南 with four
			// cities; a line without a colon would throw ArrayIndexOutOfBoundsException at
			// parts[1].
			String[] parts = DATAS[i].split(":");
			mProvinceDatas[i] = parts[0];
			mCitisDatasMap.put(parts[0], parts[1].split(","));
		}
		return mProvinceDatas.length > 0;
	}

	/** 所有省份 */
	public static String[] getmProvinceDatas() {
		return mProvinceDatas;
	}

	/** 省份 -> 城市 */
	public static Map<String, String[]> getmCitisDatasMap() {
		return mCitisDatasMap;
	}
}
