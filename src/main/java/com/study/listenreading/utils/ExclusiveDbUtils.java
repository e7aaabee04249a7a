/*
 * Query and delete helpers over the "listenreading_db" database, covering track lists,
 * track-to-music links (TrackMusicIDVo rows keyed by tid and mid) and download entries
 * (DowningVo). Every public method first calls inItDb, which points the shared static handle at
 * the database for the context it was given. Database errors are printed and swallowed. The
 * boolean lookups then return false, and the deletes stop at the step that failed.
 */
package com.study.listenreading.utils;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.study.listenreading.bean.DowningVo;
import com.study.listenreading.bean.TrackListVo;
import com.study.listenreading.bean.TrackMusicIDVo;

public class ExclusiveDbUtils {

    /**
     * A single handle shared by all methods and reassigned on every public call.
     */
    private static DbUtils db;

    /** 初始化数据库 */
    private static void inItDb(Context context) {
        db = DbUtils.create(context, "listenreading_db");
    }

    /*** 删除音轨中的指定音乐 */
    public static void deleteTrackMusic(Context context, String tid, String mid) {
        inItDb(context);
        try {
            // Only the first matching link is deleted. Any further rows with the same tid and mid
            // remain.
            TrackMusicIDVo trackMusicIDVo = db.findFirst(Selector.from(TrackMusicIDVo.class).where("tid", "=", tid).and("mid", "=", mid));
            if (trackMusicIDVo != null) {
                db.delete(trackMusicIDVo);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /*** 查询是否存在音轨的音乐 */
    public static boolean selectTrackMusic(Context context, String tid, String mid) {
        inItDb(context);
        try {
            TrackMusicIDVo trackMusicIDVo = db.findFirst(Selector.from(TrackMusicIDVo.class).where("tid", "=", tid).and("mid", "=", mid));
            if (trackMusicIDVo != null) {
                return true;
            }
        } catch (DbException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /*** 根据MID查询 */
    public static boolean selectorExist(Context context, String mid) {
        DowningVo downloadinfo = null;
        inItDb(context);
        try {
            // Compares mid against the DowningVo "resId" column. Any matching row gives true.
            downloadinfo = db
                    .findFirst(Selector.from(DowningVo.class).where(
                            WhereBuilder.b("resId", "=", mid)));
            if (downloadinfo != null) {
                return true;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }


    /** 删除音轨 */
    public static void deleteTrackList(Context context, String tid) {
        inItDb(context);
        try {
            db.delete(TrackListVo.class, WhereBuilder.b("tid", "= ", tid));
            // Removes every link row of the track after its list row. If the first delete throws,
            // this one does not run.
            db.delete(TrackMusicIDVo.class, WhereBuilder.b("tid", "=", tid));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

}
