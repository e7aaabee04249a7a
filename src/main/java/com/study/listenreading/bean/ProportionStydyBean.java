/*
 * Groups three sets of the same statistics, for month, year and week, each in its own nested
 * static class with seven text fields, a double and an int. The field names match the keys in the
 * doc comments, so a mapper that binds JSON keys to fields by name can fill the whole tree;
 * renaming a field would break that match. The three nested classes are separate types with
 * identical members. A change to one must be repeated in the other two, and a value of one type
 * cannot be assigned to another.
 */
package com.study.listenreading.bean;

public class ProportionStydyBean {


    /**
     * month : {"mingren":"吴伯箫","dexing":"8个月22天","xueling":"7个月22天","audio":"闻道","video":"老树的愿","nengliang":"彩色网红手机","renwen":"世博会再赏张氏神笔","audio_rise":53.84,"audio_percent":70}
     * year : {"mingren":"吴伯箫","dexing":"8个月22天","xueling":"7个月22天","audio":"闻道","video":"老树的愿","nengliang":"彩色网红手机","renwen":"世博会再赏张氏神笔","audio_rise":53.84,"audio_percent":70}
     * week : {"mingren":"吴伯箫","dexing":"8个月22天","xueling":"7个月22天","audio":"闻道","video":"老树的愿","nengliang":"彩色网红手机","renwen":"世博会再赏张氏神笔","audio_rise":53.84,"audio_percent":70}
     */

    private MonthBean month;
    /**
     * Each period field stays null until it is set, so callers must check it before reading a
     * nested value.
     */
    private YearBean year;
    private WeekBean week;

    public MonthBean getMonth() {
        return month;
    }

    public void setMonth(MonthBean month) {
        this.month = month;
    }

    public YearBean getYear() {
        return year;
    }

    public void setYear(YearBean year) {
        this.year = year;
    }

    public WeekBean getWeek() {
        return week;
    }

    public void setWeek(WeekBean week) {
        this.week = week;
    }

    /**
     * Holds the month figures; its members match YearBean and WeekBean one for one.
     */
    public static class MonthBean {
        /**
         * mingren : 吴伯箫
         * dexing : 8个月22天
         * xueling : 7个月22天
         * audio : 闻道
         * video : 老树的愿
         * nengliang : 彩色网红手机
         * renwen : 世博会再赏张氏神笔
         * audio_rise : 53.84
         * audio_percent : 70
         */

        private String mingren;
        /**
         * dexing and xueling are text, as in the sample where they hold a count of months and
         * days, so they can't be compared or summed without parsing.
         */
        private String dexing;
        private String xueling;
        private String audio;
        private String video;
        private String nengliang;
        private String renwen;
        /**
         * A double, because the sample value has a fractional part, such as 53.84; a JSON number
         * with decimals would not fit the int used for audio_percent.
         */
        private double audio_rise;
        /**
         * An int, like the sample 70, so it holds whole numbers only.
         */
        private int audio_percent;

        public String getXueling() {
            return xueling;
        }

        public void setXueling(String xueling) {
            this.xueling = xueling;
        }

        public String getAudio() {
            return audio;
        }

        public void setAudio(String audio) {
            this.audio = audio;
        }

        public String getRenwen() {
            return renwen;
        }

        public void setRenwen(String renwen) {
            this.renwen = renwen;
        }

        public double getAudio_rise() {
            return audio_rise;
        }

        public void setAudio_rise(double audio_rise) {
            this.audio_rise = audio_rise;
        }
        public String getNengliang() {
            return nengliang;
        }

        public void setNengliang(String nengliang) {
            this.nengliang = nengliang;
        }

        //音频平均完成度
        public int getAudio_percent() {
            // Returns the stored whole number as it is, such as 70 for the sample, with no scaling
            // to a fraction.
            return audio_percent;
        }

        public void setAudio_percent(int audio_percent) {
            this.audio_percent = audio_percent;
        }
        //月份 名人
        public String getMingren() {
            return mingren;
        }

        public void setMingren(String mingren) {
            this.mingren = mingren;
        }
        //月份 德行
        public String getDexing() {
            return dexing;
        }

        public void setDexing(String dexing) {
            this.dexing = dexing;
        }
        //月份 视频最长
        public String getVideo() {
            return video;
        }

        public void setVideo(String video) {
            this.video = video;
        }

    }

    /**
     * Holds the year figures with the same members as MonthBean; only the getter comments differ.
     */
    public static class YearBean {
        /**
         * mingren : 吴伯箫
         * dexing : 8个月22天
         * xueling : 7个月22天
         * audio : 闻道
         * video : 老树的愿
         * nengliang : 彩色网红手机
         * renwen : 世博会再赏张氏神笔
         * audio_rise : 53.84
         * audio_percent : 70
         */

        private String mingren;
        private String dexing;
        private String xueling;
        private String audio;
        private String video;
        private String nengliang;
        private String renwen;
        /**
         * Same double and int split as in MonthBean: audio_rise keeps its decimals, and
         * audio_percent holds whole numbers.
         */
        private double audio_rise;
        private int audio_percent;

        public String getXueling() {
            return xueling;
        }

        public void setXueling(String xueling) {
            this.xueling = xueling;
        }

        public String getAudio() {
            return audio;
        }

        public void setAudio(String audio) {
            this.audio = audio;
        }

        public String getRenwen() {
            return renwen;
        }

        public void setRenwen(String renwen) {
            this.renwen = renwen;
        }

        public double getAudio_rise() {
            return audio_rise;
        }

        public void setAudio_rise(double audio_rise) {
            this.audio_rise = audio_rise;
        }
        public String getNengliang() {
            return nengliang;
        }

        public void setNengliang(String nengliang) {
            this.nengliang = nengliang;
        }

        //音频平均完成度
        public int getAudio_percent() {
            return audio_percent;
        }

        public void setAudio_percent(int audio_percent) {
            this.audio_percent = audio_percent;
        }
        //年份 名人
        public String getMingren() {
            // The getters in this class read only YearBean's own fields; month and week values are
            // held in their own objects.
            return mingren;
        }

        public void setMingren(String mingren) {
            this.mingren = mingren;
        }
        //年份 德行
        public String getDexing() {
            return dexing;
        }

        public void setDexing(String dexing) {
            this.dexing = dexing;
        }
        //年份 视频最长
        public String getVideo() {
            return video;
        }

        public void setVideo(String video) {
            this.video = video;
        }

    }

    /**
     * Holds the week figures with the same members as the other two classes.
     */
    public static class WeekBean {
        /**
         * mingren : 吴伯箫
         * dexing : 8个月22天
         * xueling : 7个月22天
         * audio : 闻道
         * video : 老树的愿
         * nengliang : 彩色网红手机
         * renwen : 世博会再赏张氏神笔
         * audio_rise : 53.84
         * audio_percent : 70
         */

        private String mingren;
        private String dexing;
        private String xueling;
        private String audio;
        private String video;
        private String nengliang;
        private String renwen;
        private double audio_rise;
        private int audio_percent;

        public String getXueling() {
            return xueling;
        }

        public void setXueling(String xueling) {
            this.xueling = xueling;
        }

        public String getAudio() {
            return audio;
        }

        public void setAudio(String audio) {
            this.audio = audio;
        }

        public String getRenwen() {
            return renwen;
        }

        public void setRenwen(String renwen) {
            this.renwen = renwen;
        }

        public double getAudio_rise() {
            return audio_rise;
        }

        /**
         * Assigns directly with no range check, so any double, negative values included, is kept.
         */
        public void setAudio_rise(double audio_rise) {
            this.audio_rise = audio_rise;
        }
        public String getNengliang() {
            return nengliang;
        }

        public void setNengliang(String nengliang) {
            this.nengliang = nengliang;
        }

        //音频平均完成度
        public int getAudio_percent() {
            return audio_percent;
        }

        /**
         * No range check here either: values outside 0 to 100 are stored as given.
         */
        public void setAudio_percent(int audio_percent) {
            this.audio_percent = audio_percent;
        }
        //周 名人
        public String getMingren() {
            return mingren;
        }

        public void setMingren(String mingren) {
            this.mingren = mingren;
        }
        //周 德行
        public String getDexing() {
            return dexing;
        }

        public void setDexing(String dexing) {
            this.dexing = dexing;
        }
        //周 视频最长
        public String getVideo() {
            // Returns the stored text directly; like every getter here, it gives null when the key
            // was absent and no setter filled it.
            return video;
        }

        public void setVideo(String video) {
            this.video = video;
        }

    }
}
