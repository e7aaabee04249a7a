/*
 * Lets the user pick a birthday on three wheels (year, month, day) in either solar or lunar mode,
 * then returns it to the caller as a result string. initDate fills the wheels from today and then
 * from any stored birthday. The wheel listeners send each change through maxToday, maxToToday or
 * updateDays, which rebuild the month and day adapters so that in the current year nothing past
 * today can be chosen, and showCurDate then refreshes the header. The year is held as an index in
 * which 100 means the current year, so the shown year is computed as curYear+curYearIndex-100.
 * Switching mode converts the selected numbers with LunarSolarConverter before the wheels move,
 * and the confirm button builds a "type-y/m/d-constellation" extra and finishes.
 */
package com.study.listenreading.register;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.study.listenreading.R;
import com.study.listenreading.base.BaseActivity;
import com.study.listenreading.bean.Lunar;
import com.study.listenreading.bean.Solar;
import com.study.listenreading.utils.DateNameUtils;
import com.study.listenreading.utils.DateUtils;
import com.study.listenreading.utils.LunarSolarConverter;
import com.study.listenreading.utils.TimeUtils;
import com.study.listenreading.utils.UserUtils;
import com.study.listenreading.view.wheel.OnWheelChangedListener;
import com.study.listenreading.view.wheel.WheelView;
import com.study.listenreading.view.wheel.adapter.ArrayWheelAdapter;
import com.study.listenreading.view.wheel.adapter.NumericWheelAdapter;

import java.util.Calendar;

/**
 * 
 * @Description 选择生日
 */
public class SelectBirthdayActivity extends BaseActivity{
	/** 产询到的月的索引 */
	private int curMonth = 1;
	/** 产询到的农历月的索引 */
	private int curNMonth = 1;
	/** 设置的月的索引 */
	private int  curMonthIndex = 0;
	/** 查询到的年份：当前年 */
	private int curYear = 2017;
	/** 查询到的农历年份：当前年 */
	private int curNYear = 2017;
	/** 设置的年索引，查询到的年-设置的年索引：当前年 */
	private int  curYearIndex = 0;
	/** 查询到的天 */
	private int curDay = 1;
	/** 查询到的农历的天 */
	private int curNDay = 1;
	/** 设置的天的索引 */
	private int  curDayIndex = 0;
	
	/**
	 * Snapshot taken in initDate; maxToday reads its MONTH as the highlight value for the capped
	 * solar month wheel.
	 */
	private Calendar calendar;
	private WheelView month;
	private WheelView year;
	private WheelView day;
	/**
	 * Day count of the selected year and month, recomputed on every updateDays call.
	 */
	private int         maxDays = 30;
	/** 当前显示的日期 */
	private TextView curdate_tv;
	/** 当前选择的日期是公历还是农历 */
	private String  CALENDAR_TYPE = "G";
	
	/**
	 * Its background swaps between the left and right calendar drawables to show which mode is
	 * active.
	 */
	private LinearLayout rili_switch_layout;
	private TextView     gongli_btn;
	private TextView     nongli_btn;
	/** 回到今天 */
	private Button       back_today_btn;
	/** 滑块日期选择器 */
	private LinearLayout linear_wheel;
	/** 确定按钮 */
	private Button       positionBtn;
	// 监听年改变事件
	OnWheelChangedListener yearChangedListener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// Stored before maxToday runs, because maxToday and updateDays both test curYearIndex
			// against 100.
			curYearIndex = newValue;
			year.setCurrentItem(newValue,true);
			maxToday();
		}
	};
	//监听月改变事件
	OnWheelChangedListener monthChangedListener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// maxToToday compares this new index with today's month to decide whether the day
			// wheel must be capped.
			curMonthIndex = newValue;
			maxToToday(newValue);
		}
	};

	// 监听日期改变事件
	OnWheelChangedListener dayChangedListener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// A day change only moves the index and refreshes the header; no adapter is rebuilt.
			curDayIndex = newValue;
			showCurDate();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_birthday);
		// Must run before initDate, which uses the wheel and button fields that initView looks up.
		initView();
		
		initDate();
	}
	//初始化布局
	private void initView(){
		linear_wheel = (LinearLayout) findViewById(R.id.linear_wheel);
		month   = (WheelView) findViewById(R.id.month);
		year    = (WheelView) findViewById(R.id.year);
		day     = (WheelView) findViewById(R.id.day);
		curdate_tv = (TextView) findViewById(R.id.curdate_tv);
		
		rili_switch_layout = (LinearLayout) findViewById(R.id.rili_switch_layout);
		gongli_btn = (TextView) findViewById(R.id.gongli_btn);
		nongli_btn = (TextView) findViewById(R.id.nongli_btn);
		back_today_btn = (Button) findViewById(R.id.back_today_btn);
		positionBtn    = (Button) findViewById(R.id.positionBtn);
		
		gongli_btn.setOnClickListener(mOnClickListener);
		nongli_btn.setOnClickListener(mOnClickListener);
		back_today_btn.setOnClickListener(mOnClickListener);
		positionBtn.setOnClickListener(mOnClickListener);
	}
	/**
	 * 初始日期 
	 */
	private void initDate(){
		//初始化月份
		calendar = Calendar.getInstance();
		// Calendar.MONTH is zero-based, so curMonth (0-11) doubles as the month wheel index; April
		// gives 3.
		curMonth = calendar.get(Calendar.MONTH);
		curMonthIndex = curMonth;
		//直接调用滚动控件的setViewAdapter就可以，而不像ListView需要重写getView才可以
		//设置月份数据
		month.setViewAdapter(new DateArrayAdapter(this, DateNameUtils.GMONTHS, curMonthIndex,R.layout.data_text_item_layout,R.id.data_text_tv));		
		//设置监听月改变
		month.addChangingListener(monthChangedListener);
		month.setVisibleItems(3);                                                        
		
		//初始化年份 
		curYear = calendar.get(Calendar.YEAR);
		// The year wheel spans curYear-100 to curYear, 101 items, so index 100 is the last item;
		// in 2024 it covers 1924 to 2024.
		curYearIndex = 100;
		
		year.setViewAdapter(new DateNumericAdapter(this, curYear-100, curYear, curMonthIndex ,"%1$s"+"年",R.layout.data_text_item_layout,R.id.data_text_tv));
		//监听年改变
		year.addChangingListener(yearChangedListener);		
		year.setVisibleItems(3);
		
		//初始化天
		curDay = calendar.get(Calendar.DAY_OF_MONTH);
		// Builds the day adapter from the current wheel positions and registers the day listener.
		updateDays(year, month, day);
		
		//公历转为农历，产询到天
		Solar solar = new Solar(curDay, curMonth+1, curYear);
		Lunar lunar = LunarSolarConverter.SolarToLunar(solar);
		curNYear  = lunar.lunarYear;
		curNMonth = lunar.lunarMonth-1;
		curNDay   = lunar.lunarDay;
		
		// Moves the wheels to today first, so the not-logged-in path and a failed parse both end
		// up showing today.
		returnToDay(curYear, curMonth, curDay);
		//查找用户登录时选择的时间
		if(UserUtils.isLogin(context)){
			if(!UserUtils.getUserBirthdayInNgsw(context, null).equals("")){
				String birthday = UserUtils.getUserBirthdayInNgsw(context, null);
				//判断格式 公历 2017/4/12
				String birthdayType = birthday.split(" ")[0].replace(" ", "");
				// Only the exact lunar label selects lunar mode; any other first token falls
				// through to solar.
				if(birthdayType.equals("农历")){
					clickToNCalendar();
				}else{
					clickToGCalendar();
				}
				// Strips the label and every space, leaving only year/month/day.
				birthday=birthday.replace(birthday.split(" ")[0], "").replace(" ", "");
				try {
					// Requires at least three slash-separated parts; the month is reduced by one
					// to a wheel index and the day becomes index day-1. A non-numeric part throws
					// NumberFormatException, which is caught below.
					if(birthday.indexOf("/")>-1&&birthday.split("/").length>=3){
						//出生日期为 年/月/日
						returnToDay(Integer.valueOf(birthday.split("/")[0]), Integer.valueOf(birthday.split("/")[1])-1, Integer.valueOf(birthday.split("/")[2]));
						curDayIndex = Integer.valueOf(birthday.split("/")[2])-1;
					}else{
						returnToDay(curYear, curMonth, curDay);
						curDayIndex = curDay-1;
					}
				} catch (Exception e) {
					// On failure the stack trace is printed and the wheels keep the position set
					// by the earlier returnToDay.
					e.printStackTrace();
				}
				
			}else{
				returnToDay(curYear, curMonth, curDay);
				curDayIndex = curDay-1;
			}
		}else{
			curDayIndex = curDay-1;
			returnToDay(curYear, curMonth, curDay);
		}
	}
	/**
	 * 到今天的最值，不用管其他的，直接设月
	 */
	private void maxToday() {
		//选择的时间是今年
		if(curYearIndex==100){
			//当选择时是农历时
			if(CALENDAR_TYPE.equals("N")){
				// Lunar current year: the month wheel becomes numeric 1..curNMonth+1, so with a
				// lunar index of 2 it shows months 1-3, and a selection at or past that index
				// snaps to the last one.
				int maxMonths = curNMonth;
				month.setViewAdapter(new DateNumericAdapter(context, 1, maxMonths+1, curNMonth ,"%1$s"+"月",R.layout.data_text_item_layout,R.id.data_text_tv));
				if(curMonthIndex>=curNMonth){
					month.setCurrentItem(curNMonth,true);
				}
			}else{//公历
				// Zero-based current month, so maxMonths+1 is the count of months up to now; in
				// May (4) the wheel shows 1..5.
				int maxMonths = Calendar.getInstance().get(Calendar.MONTH);//获取当期月 -1
				month.setViewAdapter(new DateNumericAdapter(context, 1, maxMonths+1,  calendar.get(Calendar.MONTH)-1 ,"%1$s"+"月",R.layout.data_text_item_layout,R.id.data_text_tv));
				if(curMonthIndex>=maxMonths){
					month.setCurrentItem(maxMonths,true);
				}
			}
		}else{
			// Any other year gets full month names and the real day count from updateDays.
			updateDays(year, month, day);
		}
	}
	/**
	 * 到今天的最值，不用管其他的，直接设日
	 * @param newValue
	 */
	private void maxToToday(int newValue){
		//选择的时间是今年
		if(curYearIndex==100){
			//当选择时是农历时
			if(CALENDAR_TYPE.equals("N")){
				//判断月份是否相等
				if( newValue==curNMonth){
					// When the selected lunar month is today's, only days 1..curNDay are offered;
					// twoCurDay is the smaller of that limit and the current item+1, and an index
					// at or beyond it is pulled back to twoCurDay-1.
					day.setViewAdapter(new DateNumericAdapter(context, 1, curNDay,  curNDay-1 ,"%1$s"+"日",R.layout.data_text_item_layout,R.id.data_text_tv));
					int twoCurDay = Math.min(curNDay, day.getCurrentItem()+1);
					if(curDayIndex>=twoCurDay){
						day.setCurrentItem( twoCurDay-1);
					}
				}else{	
					updateDays(year, month, day);
				}
			} else{//公历
				//判断月份是否相等
				if( newValue==curMonth){  
					curDayIndex = day.getCurrentItem(); // 保持滚轮上选的日，下面只把今天之后的日收回到今天
					// Example: today is the 15th and the stored index is 19 (the 20th); twoCurDay
					// is at most 15, so 19 >= twoCurDay and the wheel moves to item 14 or lower.
					day.setViewAdapter(new DateNumericAdapter(context, 1, curDay,  curDay-1 ,"%1$s"+"日",R.layout.data_text_item_layout,R.id.data_text_tv));
					int twoCurDay = Math.min(curDay, day.getCurrentItem()+1);
					if(curDayIndex>=twoCurDay){
						day.setCurrentItem( twoCurDay-1);
					}
				}else{	
					// Earlier months of the current year get their full length.
					updateDays(year, month, day);
				}
			}
		}else{
			updateDays(year, month, day);
		}
	}
	//点击切换为农历
	private void clickToNCalendar(){	
		rili_switch_layout.setBackgroundResource(R.drawable.calendar_right);
		nongli_btn.setTextColor(getResources().getColor(R.color.white));
		gongli_btn.setTextColor(getResources().getColor(R.color.title_rigest_text_color));
		// Only the flag and the colours change here; the click handler converts the wheel
		// contents.
		CALENDAR_TYPE = "N";
	}
	//点击切换为公历
	private void clickToGCalendar(){	
		rili_switch_layout.setBackgroundResource(R.drawable.calendar_left);
		gongli_btn.setTextColor(getResources().getColor(R.color.white));
		nongli_btn.setTextColor(getResources().getColor(R.color.title_rigest_text_color));
		CALENDAR_TYPE = "G";
	}
	/**
	 * 操作点击事件
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			//点击公历
			case R.id.gongli_btn:
				// Clicking the mode that is already active does nothing, so a date is never
				// converted twice.
				if(!CALENDAR_TYPE.equals("G")){
					clickToGCalendar();
					//将当前日期转为公历日期，查找农历年的闰月
					Lunar lunar = new Lunar( LunarSolarConverter.getLeapMonth(curYear+curYearIndex-100)==(curMonthIndex+1), curDayIndex+1, curMonthIndex+1, curYear+curYearIndex-100);
					Solar solar = LunarSolarConverter.LunarToSolar(lunar);
					//到最值时月份
					maxToday();
					returnToDay(solar.solarYear, solar.solarMonth-1, solar.solarDay);
					showCurDate();
				}
				break;
				//点击农历
			case R.id.nongli_btn:
				if(!CALENDAR_TYPE.equals("N")){
					clickToNCalendar();
					// The wheel numbers are read as a solar date, converted to lunar, and the
					// lunar month is made zero-based for the wheel.
					Solar solars = new Solar(curDayIndex+1,  curMonthIndex+1,curYear+curYearIndex-100);
					Lunar luars = LunarSolarConverter.SolarToLunar(solars);
					//设置转为农历后的日期
					returnToDay(luars.lunarYear, luars.lunarMonth-1,luars.lunarDay);
					showCurDate();
					//限制月份不超过今天
					maxToday();
				}
				break;
				//回到今天
			case R.id.back_today_btn:
				//判断是农历还是公历，转为当前的农历或公历日期
				if(CALENDAR_TYPE.equals("N")){
					// Today's lunar values come from initDate, with the month already zero-based.
					returnToDay(curNYear, curNMonth, curNDay);
				}else{
					returnToDay(curYear, curMonth, curDay);
				}
				break;
			case R.id.positionBtn:
				//返回出生日期
				String isNongLi = "公历 ";
				// The wheel indices become 1-based month and day; the dashed form exists only so
				// it can be parsed as yyyy-MM-dd.
				String time = (curYear+curYearIndex-100)+"/"+(curMonthIndex+1)+"/"+(curDayIndex+1);
				String data = (curYear+curYearIndex-100)+"-"+(curMonthIndex+1)+"-"+(curDayIndex+1);
				DateNameUtils.getZodica(DateUtils.parse(data, "yyyy-MM-dd"));//生肖
				// Constellation of the numbers read as solar; in lunar mode it is replaced below
				// by that of the converted solar date.
				String constellationArr = DateNameUtils.getConstellation(DateUtils.parse(data, "yyyy-MM-dd"));//星座
				if(CALENDAR_TYPE.equals("N")){
					isNongLi = "农历 ";
					time = (curYear+curYearIndex-100)+"/"+(curMonthIndex+1)+"/"+(curDayIndex+1);
					//农历转换为公历，查找星座
					Lunar lunar = new Lunar( LunarSolarConverter.getLeapMonth(curYear+curYearIndex-100)==(curMonthIndex+1), curDayIndex+1, curMonthIndex+1, curYear+curYearIndex-100);
					Solar solar = LunarSolarConverter.LunarToSolar(lunar);
					constellationArr = DateNameUtils.getConstellation(DateUtils.parse(solar.solarYear+"-"+solar.solarMonth+"-"+ solar.solarDay, "yyyy-MM-dd"));//星座
				}
				//获取返回
				intent = new Intent();
				// Extra layout: mode label with trailing space, a dash, year/month/day, a dash,
				// then the constellation.
				intent.putExtra("user_birthday", isNongLi+"-"+time+"-"+constellationArr);
				((Activity) context).setResult(1001, intent);
				((Activity) context).finish();
				break;
			default:
				break;
			}
		}
	};
	
	
	/**
	 * Adapter for string based wheel. Highlights the current value.
	 */
	private class DateArrayAdapter extends ArrayWheelAdapter<String> {
		// Index of current item
		int currentItem;
		// Index of item to be highlighted
		int currentValue;

		/**
		 * Constructor
		 */
		public DateArrayAdapter(Context context, String[] items, int current,int itemResource, int itemTextResource) {
			// Items come from the string array; every row uses text size 24.
			super(context, items,itemResource,itemTextResource);
			this.currentValue = current;
			setTextSize(24);
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			// currentItem is the index getItem stored just before delegating, so this compares
			// that row's index with currentValue and recolours only the match.
			if (currentItem == currentValue) {
				view.setTextColor(getResources().getColor(R.color.title_rigest_text_color)); 
			}
			view.setTypeface(Typeface.SANS_SERIF);
		}
		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			currentItem = index;
			return super.getItem(index, cachedView, parent);
		}
	}

	/**
	 * Adapter for numeric wheels. Highlights the current value.
	 */
	private class DateNumericAdapter extends NumericWheelAdapter {
		// Index of current item
		int currentItem;
		// Index of item to be highlighted
		int currentValue;

		/**
		 * Constructor
		 */
		public DateNumericAdapter(Context context, int minValue, int maxValue,int current) {
			super(context, minValue, maxValue);
			this.currentValue = current;
			setTextSize(24);
		}
		/**
		 * Constructor
		 */
		public DateNumericAdapter(Context context, int minValue, int maxValue,int current, String format,int itemResource, int itemTextResource) {
			// Same as the other constructor, but with a format such as "%1$s" plus a unit suffix
			// and custom item layouts.
			super(context, minValue, maxValue,format,itemResource,itemTextResource);
			this.currentValue = current;
			setTextSize(24);
		}
		
		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
				view.setTextColor(getResources().getColor(R.color.title_rigest_text_color));
			view.setTypeface(Typeface.SANS_SERIF);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			// Records the requested index before the superclass builds the row.
			currentItem = index;
			return super.getItem(index, cachedView, parent);
		}
	}

	/**
	 * Updates day wheel. Sets max days according to selected month and year
	 */
	void updateDays(WheelView year, WheelView month, WheelView day) {
		// A fresh Calendar, not the field, so the year is recomputed from today plus the wheel
		// offset.
		Calendar calendar = Calendar.getInstance();
		// Wheel item 98 in 2024 gives 2024+98-100 = 2022.
		calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR)+ year.getCurrentItem()-100);
		calendar.set(Calendar.DAY_OF_MONTH, 1); // 先定到1号：今天是29-31号时，设成2月等短月不会滚到下个月
		// The month wheel position is used directly as the zero-based Calendar month.
		calendar.set(Calendar.MONTH, month.getCurrentItem());
		//判断设置的年不能为100
		if(curYearIndex!=100){
			curMonthIndex = calendar.get(Calendar.MONTH);
			month.setViewAdapter(new DateArrayAdapter(this, DateNameUtils.GMONTHS, curMonthIndex,R.layout.data_text_item_layout,R.id.data_text_tv));
		}
			   // getActualMaximum gives the month's length, for example 29 for February 2024.
			   maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
			   day.setViewAdapter(new DateNumericAdapter(this, 1, maxDays, calendar.get(Calendar.DAY_OF_MONTH) - 1 ,"%1$s"+"日",R.layout.data_text_item_layout,R.id.data_text_tv));
				// Keeps the chosen day if it still exists and otherwise clamps it: item 30 (the
				// 31st) with maxDays 29 gives min(29, 31)-1 = 28.
				curDayIndex = Math.min(maxDays, day.getCurrentItem()+1)-1;
				day.setCurrentItem( curDayIndex , true);
				day.setVisibleItems(3); 
				day.addChangingListener(dayChangedListener);
				showCurDate();
	}

	/**
	 * 显示当前日期
	 */
	private void showCurDate(){
		 StringBuffer sb = new StringBuffer();
		 // Stem-branch name of the selected year, then the year number.
		 sb.append(LunarSolarConverter.lunarYearToGanZhi(curYear+curYearIndex-100)+" ");
		 sb.append((curYear+curYearIndex-100)+"年");
		 
		 //传进来 1-12，获取的是0-11
		 String dateTitle = (curYear+curYearIndex-100)+"年"+(curMonthIndex+1)+"月"+(curDayIndex+1)+"日";
		 //公历是什么月份
		 if(CALENDAR_TYPE.equals("G")){
			 // Month name is looked up by zero-based index in the solar or lunar name table.
			 sb.append(DateNameUtils.GMONTHS[curMonthIndex]); 
		 }else if(CALENDAR_TYPE.equals("N")){
          sb.append(DateNameUtils.NMONTHS[curMonthIndex]);
		 }
		//日期是多少号
		 if(CALENDAR_TYPE.equals("G")){
			 sb.append((curDayIndex+1)+"日"); 
		 }else if(CALENDAR_TYPE.equals("N")){
			//传进来 1-31，获取1-31 
			 sb.append(DateNameUtils.switchDays((curDayIndex+1))+"日"); 
		 }
		 // The weekday comes from Date.getDay, which counts 0 for Sunday to 6; in lunar mode the
		 // date is converted to solar first.
		 String week = "";
		//判断是公历还是农历  公历：星期几
		 if(CALENDAR_TYPE.equals("G")){
			 week = TimeUtils.getWeekByDate(DateUtils.parse((curYear+curYearIndex-100)+"-"+(curMonthIndex+1)+"-"+(curDayIndex+1), "yyyy-MM-dd").getDay());
			 sb.append("  "+week);
		 }else{
			 //传进来的是，未被切换的农历，换算为公历日期
			 Lunar lunar = new Lunar( LunarSolarConverter.getLeapMonth(curYear+curYearIndex-100)==(curMonthIndex+1), curDayIndex+1, curMonthIndex+1, curYear+curYearIndex-100);
			 Solar solar = LunarSolarConverter.LunarToSolar(lunar);
			 LogUtils.e(LunarSolarConverter.getLeapMonth(curYear+curYearIndex-100)+"-公历是："+solar.solarYear+"年"+solar.solarMonth+"月"+solar.solarDay+"日");
			 week = TimeUtils.getWeekByDate(DateUtils.parse(solar.solarYear+"-"+solar.solarMonth+"-"+ solar.solarDay, "yyyy-MM-dd").getDay());
			 sb.append("  "+week);
		 }
	       //当前日期
		 curdate_tv.setText(sb.toString());
	}
	/**
	 * 滚动转到今天，转到指定的日期 (参数为int类型)
	 * @param year
	 * @param month
	 * @param day
	 */
	private void returnToDay(int year,int month,int day){
		// Inverse of the year offset: with curYear 2024, the year 1990 maps to index 90; the month
		// is already zero-based and the day becomes day-1.
		this.year.setCurrentItem(year-curYear+100);
		this.month.setCurrentItem(month);
		this.day.setCurrentItem(day-1);
	}

	@Override
	public void finish() {
		// Every finish plays the slide animation, including the one after the confirm button.
		super.finish();
		//实现finish过渡动画
		overridePendingTransition(R.anim.slide_top_in, R.anim.slide_bottom_out);
	}
}
