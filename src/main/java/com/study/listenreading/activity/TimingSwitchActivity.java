/*
 * Sleep-timer picker with seven options, each a row paired with a check box; changgeCheck keeps
 * exactly one box checked. Every tap saves the choice into playTime, checkNum and playState, and
 * then onFinish returns them as result 1001 and closes the screen. playTime is the "time" value
 * the settings screen acts on: 0 for off, 2 for stop after the current audio, otherwise a number
 * of seconds. initData restores the saved selection from the "checkNum" preference.
 */
package com.study.listenreading.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.study.listenreading.R;
import com.study.listenreading.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class TimingSwitchActivity extends BaseActivity {
    /**
     * The rows, in the same order as the check boxes; each row shares a click case with its box.
     */
    private RelativeLayout noopen_layout, play_current_layout, minutes_ten_layout, minutes_thiry_layout, hour_one_layout, hour_two_layout, hour_three_layout;
    private RelativeLayout close_layout;
    /**
     * The number in each box's name is its option number, which is also the checkNum value that
     * option saves.
     */
    private CheckBox ll_switch_0, ll_switch_1, ll_switch_2, ll_switch_3, ll_switch_4, ll_switch_5, ll_switch_6;
    /**
     * Filled in option order, so a list index equals the option number that changgeCheck receives.
     */
    private List<CheckBox> listCheckBoxs = new ArrayList<>();
    /**
     * Starts at 1; it is only ever set to 0 (off), 2 (current audio) or a number of seconds.
     */
    private long playTime = 1;
    private String playState = "不开启";
    private int checkNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timing_switch);

        // initView must run first, because initData calls changgeCheck, which walks listCheckBoxs;
        // with an empty list no box would be checked.
        initView();
        initData();
    }

    private void initView() {
        noopen_layout = (RelativeLayout) findViewById(R.id.noopen_layout);
        play_current_layout = (RelativeLayout) findViewById(R.id.play_current_layout);
        minutes_ten_layout = (RelativeLayout) findViewById(R.id.minutes_ten_layout);
        minutes_thiry_layout = (RelativeLayout) findViewById(R.id.minutes_thiry_layout);
        hour_one_layout = (RelativeLayout) findViewById(R.id.hour_one_layout);
        hour_two_layout = (RelativeLayout) findViewById(R.id.hour_two_layout);
        hour_three_layout = (RelativeLayout) findViewById(R.id.hour_three_layout);

        close_layout = (RelativeLayout) findViewById(R.id.close_layout);

        ll_switch_0 = (CheckBox) findViewById(R.id.ll_switch_0);
        ll_switch_1 = (CheckBox) findViewById(R.id.ll_switch_1);
        ll_switch_2 = (CheckBox) findViewById(R.id.ll_switch_2);
        ll_switch_3 = (CheckBox) findViewById(R.id.ll_switch_3);
        ll_switch_4 = (CheckBox) findViewById(R.id.ll_switch_4);
        ll_switch_5 = (CheckBox) findViewById(R.id.ll_switch_5);
        ll_switch_6 = (CheckBox) findViewById(R.id.ll_switch_6);

        listCheckBoxs.add(ll_switch_0);
        listCheckBoxs.add(ll_switch_1);
        listCheckBoxs.add(ll_switch_2);
        listCheckBoxs.add(ll_switch_3);
        listCheckBoxs.add(ll_switch_4);
        listCheckBoxs.add(ll_switch_5);
        listCheckBoxs.add(ll_switch_6);

        noopen_layout.setOnClickListener(mOnClickListener);
        play_current_layout.setOnClickListener(mOnClickListener);
        minutes_ten_layout.setOnClickListener(mOnClickListener);
        minutes_thiry_layout.setOnClickListener(mOnClickListener);
        hour_one_layout.setOnClickListener(mOnClickListener);
        hour_two_layout.setOnClickListener(mOnClickListener);
        hour_three_layout.setOnClickListener(mOnClickListener);
        close_layout.setOnClickListener(mOnClickListener);

        ll_switch_0.setOnClickListener(mOnClickListener);
        ll_switch_1.setOnClickListener(mOnClickListener);
        ll_switch_2.setOnClickListener(mOnClickListener);
        ll_switch_3.setOnClickListener(mOnClickListener);
        ll_switch_4.setOnClickListener(mOnClickListener);
        ll_switch_5.setOnClickListener(mOnClickListener);
        ll_switch_6.setOnClickListener(mOnClickListener);

    }

    private void initData() {
        // playTime starts as the saved option number, and the switch replaces it with seconds for
        // the timed options. For example, option 3 gives 1800; options 0 and 1 keep their number.
        playTime=preferences.getInt("checkNum",0);
        switch (preferences.getInt("checkNum", 0)) {
            case 2:
                playTime=600;
                break;
            case 3:
                playTime=1800;
                break;
            case 4:
                playTime=3600;
                break;
            case 5:
                playTime=7200;
                break;
            case 6:
                playTime=10800;
                break;
            default:
                break;
        }
        // Checks the box of the saved option so the screen opens showing the current choice.
        changgeCheck(preferences.getInt("checkNum", 0));

        checkNum = preferences.getInt("checkNum", 0);
        // Closing without choosing anything sends back the saved label and option.
        playState = preferences.getString("playState", "不开启");
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.noopen_layout:
                case R.id.ll_switch_0:
                    // Checks this option's box and clears the other six before the values are set.
                    changgeCheck(0);
                    if (ll_switch_0.isChecked()) {
                        playTime = 0;
                        checkNum = 0;
                        playState = "不开启";
                    } else {
                        playTime = 1;
                    }

                    break;
                case R.id.play_current_layout:
                case R.id.ll_switch_1:
                    changgeCheck(1);
                    if (ll_switch_1.isChecked()) {
                        // 2 is the marker the settings screen reads as "stop after the current
                        // audio", not a number of seconds.
                        playTime = 2;
                        checkNum = 1;
                        playState = "播放当前声音";
                    }
                    break;
                case R.id.minutes_ten_layout:
                case R.id.ll_switch_2:
                    changgeCheck(2);
                    if (ll_switch_2.isChecked()) {
                        // 600 seconds, the same value initData maps option 2 to.
                        playTime = 10 * 60;
                        checkNum = 2;
                        playState = "10分钟";
                    }
                    break;
                case R.id.minutes_thiry_layout:
                case R.id.ll_switch_3:
                    changgeCheck(3);
                    if (ll_switch_3.isChecked()) {
                        playTime = 30 * 60;
                        checkNum = 3;
                        playState = "30分钟";
                    }
                    break;
                case R.id.hour_one_layout:
                case R.id.ll_switch_4:
                    changgeCheck(4);
                    if (ll_switch_4.isChecked()) {
                        checkNum = 4;
                        // 3600 seconds, matching initData's value for option 4.
                        playTime = 60 * 60;
                        playState = "1小时";
                    }
                    break;
                case R.id.hour_two_layout:
                case R.id.ll_switch_5:
                    changgeCheck(5);
                    if (ll_switch_5.isChecked()) {
                        // 7200 seconds, matching initData's value for option 5.
                        playTime = 2 * 60 * 60;
                        checkNum = 5;
                        playState = "两小时";
                    }
                    break;
                case R.id.hour_three_layout:
                case R.id.ll_switch_6:
                    changgeCheck(6);
                    if (ll_switch_6.isChecked()) {
                        // 10800 seconds, matching initData's value for option 6.
                        playTime = 3 * 60 * 60;
                        checkNum = 6;
                        playState = "三小时";
                    }
                    break;
                // Goes on to onFinish like every other branch, which sets the result before it
                // closes the screen, so the current values are still sent back.
                case R.id.close_layout:
                    break;
                default:
                    break;
            }
            // Every tap, whatever its case, ends by returning the result and closing the picker.
            onFinish();
        }
    };

    /**
     * The extra names "time", "playState" and "checkNum" are the ones
     * SettingsActivity2.onActivityResult reads; "time" is a long and "checkNum" an int.
     */
    private void onFinish() {
        Intent mIntent = new Intent();
        mIntent.putExtra("time", playTime);
        mIntent.putExtra("playState", playState);
        mIntent.putExtra("checkNum", checkNum);
        this.setResult(1001, mIntent);
        this.finish();
    }

    /**
     * Checks only index i and clears every other box. For example, i = 3 leaves box 3 checked and
     * boxes 0–2 and 4–6 unchecked; a value outside 0–6 clears them all.
     */
    private void changgeCheck(int i) {
        for (int j = 0; j < listCheckBoxs.size(); j++) {
            if (j == i) {
                listCheckBoxs.get(j).setChecked(true);
            } else {
                listCheckBoxs.get(j).setChecked(false);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_top_in,
                R.anim.slide_bottom_out);
    }
}
