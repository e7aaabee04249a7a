/*
 * Static helpers that turn durations, weekday numbers and short hour/minute labels into display
 * strings. Transformation splits milliseconds into hours, minutes and seconds and then uses one of
 * four layouts, chosen by the int constants. millToTime and secondToTime share one colon layout
 * and rely on unitFormat for two-digit padding. secToTime writes Chinese unit words instead. No
 * state is kept, so the methods can be called in any order.
 */
package com.study.listenreading.utils;

import java.math.BigDecimal;

public class TimeUtils {
	
	public static final int QUOTES = 1001;  //显示不包括日期的带单位格式
    public static final int PEACETIME = 1002;  //显示不包括日期的不带单位格式
    public static final int NO_ZERO = 1003;  //显示不包括日期的不带单位，分钟第一位不补0的格式
    public static final int NO_ZERO_QUOTES = 1004;  //显示不包括日期的带单位，分钟第一位不补0的格式

    /**
     * 时间转换，输入为毫秒
     * @param time 时间毫秒数
     * @param type [QUOTES|PEACETIME|NO_ZERO|NO_ZERO_QUOTES]
     * @return 平时形式 如：05:01，或者引号形式 如：2h10'01”；未知类型返回空串
     */
    public static String Transformation(long time,int type) {
        Integer secondMs=1000,sixty=60;
        Integer minuteMs=sixty*secondMs, hourMs=minuteMs*sixty;
        // Hours are never wrapped into days, so 90,000,000 ms gives 25 hours.
        Long hours=time/hourMs;
        Long minutes=(time-hours*hourMs)/minuteMs;
        // The remainder is truncated, so leftover milliseconds are dropped: 1,999 ms counts as 1
        // second.
        Long seconds=(time-hours*hourMs-minutes*minuteMs)/secondMs;
        StringBuffer temp=new StringBuffer();
        // 3,725,000 ms prints as "1h02'05”" (PEACETIME "1:02:05"). Hours appear only when above zero.
        if(type == QUOTES){  //如果时间类型为引号
            if(hours>0){
                temp.append(hours+"h");
            }
            if(minutes>0){
                if(minutes<10){
                    temp.append("0" + minutes+"'");
                }else{
                    temp.append(minutes+"'");
                }
            }else{
                temp.append("00'");
            }
            if(seconds>0){
                if(seconds < 10){
                    temp.append("0"+seconds+"”");
                }else{
                    temp.append(seconds+"”");
                }
            }else{
                temp.append("00”");
            }
        }else if(type == PEACETIME){  //如果时间类型为平时
            // PEACETIME pads minutes and seconds but not hours, so 65,000 ms gives "01:05" and
            // 3,725,000 ms gives "1:02:05".
            if(hours>0){
                temp.append(hours+":");
            }
            if(minutes>0){
            	if(minutes<10){
                    temp.append("0"+minutes+":");
                }else{
                	temp.append(minutes+":");
                }
            }else{
            	  temp.append("00"+":");
            }
            if(seconds>0){
                if(seconds < 10){
                    temp.append("0"+seconds);
                }else{
                    temp.append(seconds);
                }
            }else{
                temp.append("00");
            }
            
        }else if(type == NO_ZERO){
            if(hours>0){
                temp.append(hours+":");
            }
        	if(minutes>0){
            	temp.append(minutes+":");
            }else{
            	  temp.append("0"+":");
            }
            if(seconds>0){
                if(seconds < 10){
                    temp.append("0"+seconds);
                }else{
                    temp.append(seconds);
                }
            }else{
                temp.append("00");
            }
        }else if(type == NO_ZERO_QUOTES){  //如果时间类型为引号，分钟不补0
            if(hours>0){
                temp.append(hours+"h");
            }
            if(minutes>0){
            		temp.append(minutes+"'");
            }else{
                temp.append("00'");
            }
            if(seconds>0){
                if(seconds < 10){
                    temp.append("0"+seconds+"”");
                }else{
                    temp.append(seconds+"”");
                }
            }else{
                temp.append("00”");
            }
        }
        return temp.toString();
    }
    
    /**
     * 静态方法-秒数转换
     * 
     * @param time
     *            需要转换的秒数
     * @return 返回时间类型为X分Y秒或X时Y分Z秒，超过99小时返回99:59:59，不大于0返回空串
     * 
     */
    public static String secToTime(int time) {
        String timeStr = null;
        int hour = 0;
        int minute = 0;
        int second = 0;
        if (time <= 0)
            return "";
        else {
            // Below one hour neither part is padded: 125 gives "2分5秒".
            minute = time / 60;
            if (minute < 60) {
                second = time % 60;
                timeStr = minute + "分" + second + "秒";
            } else {
                // For 3,725 s the minute count is 62, so hour is 1, minute is 2 and second is
                // 3725-3600-120 = 5, giving "1时2分5秒". The cap starts at 100 hours, that is 360,000
                // s.
                hour = minute / 60;
                if (hour > 99)
                    return "99:59:59";
                minute = minute % 60;
                second = time - hour * 3600 - minute * 60;
                timeStr = hour + "时" + minute + "分" + second + "秒";
            }
        }
        return timeStr;
    }
    
    /**
     * 静态方法-毫秒转换
     * 
     * @param millisecond
     *            需要转换的毫秒数
     * @return 返回时间类型为mm:ss或hh:mm:ss，超过50小时或不大于0返回00:00
     * 
     */
    public static String millToTime(long millisecond) {
        String timeStr = null;
        long hour = 0;
        long minute = 0;
        long second = 0;
        // Integer division drops the sub-second part, so anything under 1,000 ms, and any negative
        // value, returns "00:00".
        long time = millisecond / 1000;
        if (time <= 0){
            return "00:00";
        } else {
            minute = time / 60;
            if (minute < 60) {
                second = time % 60;
                timeStr = unitFormat(minute) + ":" + unitFormat(second);
            } else {
                hour = minute / 60;
                // The cap starts at 51 whole hours (183,600 s); exactly 50 hours still formats as
                // "50:00:00".
                if (hour > 50)
                    return "00:00";
                minute = minute % 60;
                second = time - 3600 * hour - 60 * minute;
                timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":"
                        + unitFormat(second);
            }
        }
        return timeStr;
    }
    
    /**
     * Same logic as millToTime, but the input is already whole seconds: 3,725 gives "01:02:05" and
     * 59 gives "00:59".
     */
    public static String secondToTime(long time) {
        String timeStr = null;
        long hour = 0;
        long minute = 0;
        long second = 0;
        if (time <= 0){
            return "00:00";
        } else {
            minute = time / 60;
            if (minute < 60) {
                second = time % 60;
                timeStr = unitFormat(minute) + ":" + unitFormat(second);
            } else {
                hour = minute / 60;
                if (hour > 50)
                    return "00:00";
                minute = minute % 60;
                second = time - 3600 * hour - 60 * minute;
                timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":"
                        + unitFormat(second);
            }
        }
        return timeStr;
    }
    
    /**
     * Only 0 to 9 are padded to two digits, and the int cast cannot lose anything in that range;
     * 10 and up, and negatives, print unchanged.
     */
    public static String unitFormat(long i){
        String retStr = null;
        if (i >= 0 && i < 10)
            retStr = "0" + Integer.toString((int)i);
        else
            retStr = "" + i;
        return retStr;
    }
    
    /**
     * Values 0 to 6 map Sunday to Saturday; every other value, including 7 and negatives, falls
     * back to 周日 as 0 does.
     */
    public static String getWeekByDate(int weeks){
    	String week = "周日";
    	switch (weeks) {
		case 0:
			week = "周日";
			break;
		case 1:
			week = "周一";
			break;
		case 2:
			week = "周二";
			break;
		case 3:
			week = "周三";
			break;
		case 4:
			week = "周四";
			break;
		case 5:
			week = "周五";
			break;
		case 6:
			week = "周六";
			break;
		default : 
			week = "周日";
		break;
		}
    	return week;
    }
    
    public static String getFormatTimeStr(String timeStr) {
		try {
			String tempLeft = "";
			// The < test wins when both signs occur. The sign is kept as a prefix, and both signs
			// are then stripped before parsing.
			if (timeStr.indexOf("<") != -1) {
				tempLeft = "< ";
			} else if (timeStr.indexOf(">") != -1) {
				tempLeft = "> ";
			}
			timeStr = timeStr.replace("<", "").trim().replace(">", "").trim();
			// For "< 2h30m" the prefix is "< ", the hours are "2" and the minutes give 30/60 =
			// 0.5, so the result is "< 2.5小时". Only the minute fraction is rounded, to one decimal
			// half-up, and the sum is a double, so "2h0m" yields "2.0小时".
			if (timeStr.indexOf("m") != -1 && timeStr.indexOf("h") != -1) {
				String timeH = timeStr.substring(0, timeStr.indexOf("h"));
				String timeM = timeStr.substring(timeStr.indexOf("h") + 1,
						timeStr.indexOf("m"));
				double mTime = Double.valueOf(timeM) / 60;
				double roundedTime = new BigDecimal(mTime).setScale(1,
						BigDecimal.ROUND_HALF_UP).doubleValue();
				double result  = roundedTime + Integer.valueOf(timeH);
				timeStr  = result+"小时";
			} else if (timeStr.indexOf("h") != -1) {
				String timeH = timeStr.substring(0, timeStr.indexOf("h"));
				timeStr  = timeH+"小时";
			}else if (timeStr.indexOf("m") != -1) {
				String timeM = timeStr.substring(0, timeStr.indexOf("m"));
				// "45m" gives 0.75, which BigDecimal holds exactly; it rounds half-up to 0.8,
				// giving "0.8小时".
				double mTime = Double.valueOf(timeM) / 60;
				double roundedTime = new BigDecimal(mTime).setScale(1,
						BigDecimal.ROUND_HALF_UP).doubleValue();
				timeStr  = roundedTime+"小时";
			}
			return tempLeft + timeStr;
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return "0小时";
		}
	}
    
}
