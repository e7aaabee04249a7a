/*
 * Holds the addresses of the server calls the app makes, one string constant per call. All but one
 * are built by appending a path under /ngsw to HTTP_PREFIX. The exception is the WeChat
 * access-token URL, which is absolute. HTTP_PREFIX is read from ListenApplication and trimmed when
 * HttpUrl is first initialized, and every URL is joined at that same moment. A prefix changed in
 * ListenApplication afterwards is therefore never seen here. If ListenApplication.HTTP_PREFIX is
 * null at that time, trim throws and HttpUrl fails to initialize. Some pairs share a path:
 * URL_TWOCATE_INFO and RESCG, and URL_MAIN_CATE and URL_FINDCATEGORY.
 */
package com.study.listenreading.utils;

import com.study.listenreading.application.ListenApplication;

/**
 * Only static constants are declared, so callers read the fields directly and never need an
 * instance.
 */
public class HttpUrl {
	/**
	 * Trimming keeps stray whitespace in the configured prefix out of every URL. For example, a
	 * prefix ending in a newline would otherwise put that newline between the host and
	 * "/ngsw/...". This field must stay declared above every URL that uses it, because static
	 * fields initialize in textual order. A URL moved above it would read null and become
	 * "null/ngsw/...".
	 */
	public static final String HTTP_PREFIX = ListenApplication.HTTP_PREFIX
			.trim();
	
    /**
     * A trimmed copy of the channel number, captured once when the class initializes. No URL in
     * this class includes it.
     */
    public static final String CHANNEL_NUMBER = ListenApplication.CHANNEL_NUMBER.trim();
    /**
     * A trimmed copy of the commerce number, captured at the same moment as CHANNEL_NUMBER. Like
     * that field, it is not joined into any URL here.
     */
    public static final String COMMERCE_NUMBER = ListenApplication.COMMERCE_NUMBER.trim();
    
 // 首页轮播图
  	public static final String MAIN_BANNER_URL = HTTP_PREFIX
  			+ "/ngsw/listen/findBanner";
    //微信获取access_token
  	public static final String URL_WX_GET_ACCESS_TOKEN = "https://api.weixin.qq.com/sns/oauth2/access_token";
    //首页顶部分类
  	public static final String URL_MAIN_TOP_CATE = HTTP_PREFIX + "/ngsw/listen/indexRecomCategory";
  //首页今日推荐
  	public static final String URL_MAIN_TODAY_COMMEND = HTTP_PREFIX + "/ngsw/listen/indexTodayRecom";
  //首页学习方法
	public static final String URL_MAIN_METHODSLEARNING = HTTP_PREFIX + "/ngsw/listen/indexRecomStudyMethod";
	//首页底部标签
	public static final String URL_MAIN_BOTTOMCATE = HTTP_PREFIX + "/ngsw/listen/indexRecomCategoryDown";
	//首页底部标签信息
	public static final String URL_MAIN_BOTTOMCATE_INFO = HTTP_PREFIX + "/ngsw/listen/getIndexRecomRes";
	//首页二级分类信息
	public static final String URL_TWOCATE_INFO = HTTP_PREFIX + "/ngsw/listen/getByCateGoryId";
	//首页学习方法,更多方法界面
	public static final String URL_METHOD_INFO = HTTP_PREFIX + "/ngsw/listen/getResOfStudyMethod";
	//首页学习方法,作者讲方法,作者信息
	public static final String URL_SELECT_AUTHOR = HTTP_PREFIX + "/ngsw/listen/UserInfoAboutStudy";

    //学习计划,添加方法
	public static final String URL_ADD_METHOD = HTTP_PREFIX + "/ngsw/listen/addStudyMethodtoUser";
	//学习计划,删除方法
	public static final String URL_DELETE_METHODS = HTTP_PREFIX + "/ngsw/listen/deleteUserStudyMethod";
	
	//历史记录
	public static final String URL_HISTORY = HTTP_PREFIX + "/ngsw/listen/getHistoryPalyRecords";
	//上传播放记录
	public static final String URL_UPLOAD_HISTORY = HTTP_PREFIX + "/ngsw/listen/addUserHistoryRecord";
	//查询各模块剩余播放次数
	public static final String URL_SELECT_PLAYCOUNT = HTTP_PREFIX + "/ngsw/listen/UserStudyResTimes";
	//添加到收藏
	public static final String URL_COLLECTION = HTTP_PREFIX + "/ngsw/listen/addUserCollectionRes";
	//查询收藏
	public static final String URL_SELECT_COLLECTION = HTTP_PREFIX + "/ngsw/listen/getUserCollections";
	//签到方法
	public static final String URL_SIGNIN_METHODS = HTTP_PREFIX + "/ngsw/listen/UserCompleteStudyMetod";
	
	//学习方法,推荐学习方法
	public static final String URL_RECOMMEND_METHODS = HTTP_PREFIX + "/ngsw/listen/getRecomStudyMethod";
	//学习方法,大伙在干什么
	public static final String URL_EVERYBODY_METHODS = HTTP_PREFIX + "/ngsw/listen/getLotsBodyStudingMethod";
	//学习方法,学习排行榜
	public static final String URL_STUDY_HOTLIST = HTTP_PREFIX + "/ngsw/listen/getUserStudyMethodCompleteRate";
	//学习方法,我的学习方法
	public static final String URL_SELECTOR_MYMETHODS = HTTP_PREFIX + "/ngsw/listen/getMyStudyMethod";
	//学习方法,作者讲方法列表
	public static final String URL_SELECTOR_AUTHORMETHOR = HTTP_PREFIX + "/ngsw/listen/findUserIndexStudy";
	//添加评论
	public static final String URL_ADD_COMMENT = HTTP_PREFIX + "/ngsw/listen/addUserConntents";
	//删除历史记录
	public static final String URL_DELETE_HISTORY = HTTP_PREFIX + "/ngsw/listen/deleteHisRecord";
	//取消收藏
	public static final String URL_CANCEL_COLLECTION = HTTP_PREFIX + "/ngsw/listen/UserCancelCelloctionBacth";
	//创建歌单
	public static final String URL_CREATE_TRACKLIST = HTTP_PREFIX + "/ngsw/listen/createTrackList";
	//创建学习方法
	public static final String URL_CREATE_STUDYMETHODS = HTTP_PREFIX + "/ngsw/listen/UserCreateStudyMethod";
	//加入学习计划
	public static final String URL_ADDREPEAT_TOMETHODS = HTTP_PREFIX + "/ngsw/listen/AddRepeatToMyMethods";
	//学习方法二级界面
	public static final String URL_SELECTOR_METHODS = HTTP_PREFIX + "/ngsw/listen/getDetailOfStudyMethod";
	//查询歌单列表
	public static final String URL_SELECT_TRACKLIST = HTTP_PREFIX + "/ngsw/listen/getUserTrackList";
	//查询歌单单曲
	public static final String URL_SELECT_TRACK_SING = HTTP_PREFIX + "/ngsw/listen/getResOfTrackList";
	//添加单曲到歌单
	public static final String URL_ADD_TO_TRACK = HTTP_PREFIX + "/ngsw/listen/AddResToTrackList";
	//添加课程到学习方法
	public static final String URL_ADD_TO_METHODS = HTTP_PREFIX + "/ngsw/listen/AddAudioToStudyRes";
	//删除歌单
	public static final String URL_DELETE_TRACK = HTTP_PREFIX + "/ngsw/listen/deleteTrackList";
	//热门分类列表
	public static final String URL_POST_HOT_CATE = HTTP_PREFIX + "/ngsw/listen/getHotCategory";
	//主页广告栏
	public static final String URL_ADVERTISEMENT = HTTP_PREFIX + "/ngsw/listen/findAdvRecom";
	//是否收藏
	public static final String URL_SELECTOR_ISCOLLECTION = HTTP_PREFIX + "/ngsw/listen/checkUserColectionRes";
	//上传复读信息
    public static final String URL_UPLOAD_REPEAT = HTTP_PREFIX + "/ngsw/listen/addUserRepeatRecord";
    //删除复读记录
    public static final String URL_DELETE_REPEAT = HTTP_PREFIX + "/ngsw/listen/deleteUserRepeatRecord";
    //查询复读记录
    public static final String URL_SELECTOR_REPEAT = HTTP_PREFIX + "/ngsw/listen/getUserRepeatRecord";
    //保存歌单信息
    public static final String URL_SAVE_TRACKINFO = HTTP_PREFIX + "/ngsw/listen/editUserTrackListInfo";
    //保存方法信息
    public static final String URL_SAVE_METHODS = HTTP_PREFIX + "/ngsw/listen/editUserStudyMethod";
    //修改签名
    public static final String URL_USERADDSIGN = HTTP_PREFIX + "/ngsw/account/userAddSign";
    //查询用户信息
    public static final String URL_FINDUSERCENTERINFOTOTV = HTTP_PREFIX + "/ngsw/account/findUserCenterInfoToTv";
    //删除歌单中的课程
    public static final String URL_REMOVE_TRACK_RES = HTTP_PREFIX + "/ngsw/listen/deleteTrackListRes";

	//获取随心听课程类型
	public static final String URL_SELECT_ANYTIME_TYPE = HTTP_PREFIX + "/ngsw/listen/getFreeFeelCategory";
	//绑定随心听课程类型
	public static final String URL_BINDING_ANYTIME_TYPE = HTTP_PREFIX + "/ngsw/listen/userSelectTyepe";
	//查询绑定的随心听课程类型
	public static final String URL_SELECT_BINDING_ANYTIME_TYPE = HTTP_PREFIX + "/ngsw/listen/queryUserfreeType";
	//获取随心听推荐课程
	public static final String URL_ANYTIME_COMMEND = HTTP_PREFIX + "/ngsw/listen/getFeelFreeResRecom";
	//电话号码登录
	public static final String URL_SELECTOR_USERINFO = HTTP_PREFIX + "/ngsw/listen/loginNotPassword";
	//微信登陆
	public static final String URL_WX_USERINFO = HTTP_PREFIX + "/ngsw/listen/thirdPartyLogin";
	//弹幕请求
	public static final String URL_SELECT_BARRAGE = HTTP_PREFIX + "/ngsw/listen/getUserResComments";
    
	// 首页音频列表
	public static final String MAIN_RECOMMEND = HTTP_PREFIX
			+ "/ngsw/listen/findIndexRes";
	// 每日推荐
	public static final String RECOMMEND_DAILY = HTTP_PREFIX
			+ "/ngsw/listen/getDailyRes";
	// 正在播放
	public static final String BEING_PLAYING = HTTP_PREFIX
			+ "/ngsw/listen/getPlayPage";
	// 排行榜
	public static final String RANKING = HTTP_PREFIX
			+ "/ngsw/listen/findReadTimeAction";
	// 听书总榜
	public static final String READINGLIST = HTTP_PREFIX
			+ "/ngsw/listen/findListenTotalCountAction";
	// 分类
	public static final String CATEGORIES = HTTP_PREFIX
			+ "/ngsw/listen/getAllCategory";
	// 分类课程
	public static final String RESCG = HTTP_PREFIX
			+ "/ngsw/listen/getByCateGoryId";
	// 播放记录
	public static final String PLAY_RECORD = HTTP_PREFIX
			+ "/ngsw/listen/savePlayRecod";
	// 播放时长
	public static final String PLAY_LENGTH = HTTP_PREFIX
			+ "/ngsw/listen/saveReadRecord";
	// 搜索框热门排行
	public static final String URL_REFRESH = HTTP_PREFIX
			+ "/ngsw/listen/batchSearchByLetter";
	// 登陆
	public static final String URL_LOGIN = HTTP_PREFIX
			+ "/ngsw/mobileapp/login";
	// 注册
	public static final String URL_REGISTER = HTTP_PREFIX
			+ "/ngsw/listen/UserRegister";
	// 设置昵称
	public static final String SET_NICKNAME = HTTP_PREFIX
			+ "/ngsw/listen/SetUserNickName";
	// 忘记密码
	public static final String URL_RESETPWD = HTTP_PREFIX
			+ "/ngsw/listen/forgotPassword";
	// 首页分类
	public static final String URL_MAIN_CATE = HTTP_PREFIX
			+ "/ngsw/mobileapp/findHomeCategorySection";
	// 根据一级分类查询二级分类
	public static final String URL_SELECTOR_TWOLEVELCATE = HTTP_PREFIX
			+ "/ngsw/listen/queryMoreCategory";
	/**
	 * Sends a text message through the /ngsw/client group rather than /ngsw/listen. The phone
	 * number and any other parameters are supplied by the caller, not built into the URL.
	 */
	public static final String URL_CLIENT_SENDSMS = HTTP_PREFIX
			+ "/ngsw/client/sendSMS";
	/**
	 * A different endpoint from URL_REGISTER. This one lives under /ngsw/client/userRegister,
	 * while URL_REGISTER points at /ngsw/listen/UserRegister, so callers must pick the one
	 * matching the flow they use.
	 */
	public static final String URL_USERREGISTER = HTTP_PREFIX
			+ "/ngsw/client/userRegister";
	/**
	 * Looks up a user under the /ngsw/mobileapp group. That group is separate from the account
	 * calls under /ngsw/account, such as URL_FINDUSERCENTERINFOTOTV.
	 */
	public static final String URL_FINDUSER = HTTP_PREFIX
			+ "/ngsw/mobileapp/findUser";
	/**
	 * Despite the field name, the path is the general system config-parameter call under
	 * /ngsw/sys. What the response holds is decided by the server and the caller.
	 */
	public static final String URL_LOADING_IMG = HTTP_PREFIX
			+ "/ngsw/sys/getConfigParams";
	
	/**
	 * Checks for a system update under /ngsw/sys. Like every other prefixed URL, it carries no
	 * query string, so any parameters must be added by the code that sends the request.
	 */
	public static final String URL_UPDATE = HTTP_PREFIX
			+ "/ngsw/sys/findSystemUpdate";
	// 搜索页面获取全部课程
	public static final String URL_FINDSEARCHBYLETTER = HTTP_PREFIX
			+ "/ngsw/listen/findSearchByLetter";
	// 猜你想搜
	public static final String URL_FINDSEARCHRECOMMEND = HTTP_PREFIX
			+ "/ngsw/listen/findSearchRecommend";
	// 用于”课程“首次查询首页显示的课程目录
	public static final String URL_CATEGORYID_FINDRESOUER = HTTP_PREFIX
			+ "/ngsw/mobileapp/findSectionCategoryToRecom";
	// 首页获取推荐一级分类
	public static final String URL_MAIN_TWOLEVEL_CATEGORY = HTTP_PREFIX
			+ "/ngsw/mobileapp/findRecomSectionCategory";
	// 用于”课程“查询不同分类情况下的课程目录，比如我选中“文学小说”时，课程目录显示 课1 课2
	public static final String URL_BYCATEGORY_FINDRESOUER = HTTP_PREFIX
			+ "/ngsw/resfront/findResBySecCategoryTwo";
	// 二级分类
	public static final String URL_TWOLEVEL_CATEGORY = HTTP_PREFIX
			+ "/ngsw/res/findCatecoryByFid";
	// 分类
	public static final String URL_FINDCATEGORY = HTTP_PREFIX
			+ "/ngsw/mobileapp/findHomeCategorySection";
	// 搜索推荐
	public static final String URL_FINDMORESEARCH = HTTP_PREFIX
			+ "/ngsw/listen/findMoreSearch";
	// 渠道号,手机型号
	public static final String URL_PHONEMODEL = HTTP_PREFIX
			+ "/ngsw/listen/checkChenelAndDevice";

	// 文件上传
	public static final String URL_FILE_UPLOAD = HTTP_PREFIX
			+ "/ngsw/sys/uploadFile";
	// 编辑用户信息
	public static final String URL_EDITUSERINFO = HTTP_PREFIX
			+ "/ngsw/account/editUserInfo";
	// 学习报告
	public static final String URL_FINDSTUDYREPORT = HTTP_PREFIX
			+ "/ngsw/ngswnew/findStudyReport";

}
