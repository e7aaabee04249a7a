/*
 * Collects static helpers for an Android app: starting activities, other apps and APK installs,
 * formatting durations, dates and byte sizes, checking strings and phone numbers, saving bitmaps,
 * and building the app's dialogs. Server replies go through isCheckActionJSONResult, which unwraps
 * the outer status envelope and shows a toast on failure. ReUpdate posts an update check, stores
 * the parsed reply in the static update field, and passes it to showUpdate when
 * AppUtils.compareVersion allows. Four of the dialog helpers build through a Builder, show the
 * dialog, then widen its window with changgeDialogWidth. The date formatters and gson are shared
 * static instances.
 */
package com.study.listenreading.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.study.listenreading.R;
import com.study.listenreading.bean.ActionJSONResult;
import com.study.listenreading.bean.SystemUpdate;
import com.study.listenreading.imgloader.TilmImgLoaderUtil;
import com.study.listenreading.inter.ResultEditListener;
import com.study.listenreading.view.CustomDialog;
import com.study.listenreading.view.CustomOneDialog;
import com.study.listenreading.view.CustomThreeDialog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * 工具类
 */
public class ToolUtils {
    /**
     * Shared by ReUpdate's response parser; one Gson instance can be reused across calls.
     */
    static Gson gson = new Gson();
    /**
     * Holds the last update reply parsed by ReUpdate and stays set after the call; a null or empty
     * reply, or one whose parse throws, leaves the previous value in place.
     */
    public static SystemUpdate update;
    // 定义格式，不显示毫秒
    public final static SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    // 定义格式，不显示毫秒
    public final static SimpleDateFormat format_day = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Same yyyy-MM-dd pattern as format_day, held as a separate instance.
     */
    public static final SimpleDateFormat formatter_card = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Password length bounds of 6 and 16; with checkStringLength's inclusive test, both 6 and 16
     * characters would pass.
     */
    public static final int pass_min_length = 6;
    public static final int pass_max_length = 16;

    /**
     * Starts another installed app through its launch intent; returns 1 when the package has a
     * launcher entry and was started, and 0 when getLaunchIntentForPackage finds none.
     */
    public static int startAPP(String appPackageName, Context context) {
        int isOpen = 0;
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(appPackageName);
        if (intent != null) {
            context.startActivity(intent);
            isOpen = 1;
        }
        return isOpen;
    }

    /**
     * 页面跳转
     *
     * @param context  Activity上下文
     * @param intent   跳转页面
     * @param isFinish 是否需要关闭上级页面
     */
    public static void startActivity(Context context, Intent intent, boolean isFinish) {
        // The new page is started before the old one is finished; when isFinish is true the
        // context must be an Activity, because it is cast before finish().
        context.startActivity(intent);
        if (isFinish) {
            ((Activity) context).finish();
        }
    }

    public static void InstallAPK(String filePath, Context context) {
        Uri uri = Uri.parse(filePath);
        Intent it = new Intent(Intent.ACTION_VIEW);
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        it.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(it);
    }

    /**
     * Formats a duration rather than a clock time: under one hour it gives mm:ss, e.g. 125000 ms
     * gives "02:05", and otherwise HH:mm:ss, e.g. 3725000 ms gives "01:02:05".
     */
    @SuppressLint("SimpleDateFormat")
    public static String stringForTime(long timeMs) {
        String TimeStr;
        if (timeMs < 3600000) {
            Date date = new Date(timeMs);
            SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC")); // 时长不是时刻，不按本地时区偏移
            TimeStr = sdf.format(date);

        } else {
            Date date = new Date(timeMs);
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            TimeStr = sdf.format(date);
        }
        return TimeStr;
    }

    /**
     * 播放时分秒
     *
     * @param timeMs
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static String stringForTimeStr(long timeMs) {
        // Uses the same one-hour split as stringForTime but with Chinese unit labels: 125000 ms
        // gives "02分05秒" and 3725000 ms gives "01时02分05秒".
        String TimeStr;
        if (timeMs < 3600000) {
            Date date = new Date(timeMs);
            SimpleDateFormat sdf = new SimpleDateFormat("mm分ss秒");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC")); // 时长不是时刻，不按本地时区偏移
            TimeStr = sdf.format(date);

        } else {
            Date date = new Date(timeMs);
            SimpleDateFormat sdf = new SimpleDateFormat("HH时mm分ss秒");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            TimeStr = sdf.format(date);
        }
        return TimeStr;
    }


    /**
     * 检查字符串长度
     */
    public static boolean checkStringLength(String str, int lengthmin, int lengthmax) {
        // Null gives false, and both bounds are inclusive: with 6 and 16, strings of 6 or 16
        // characters pass and a 5-character string fails.
        boolean inRange = false;
        if (str == null) {
            inRange = false;
        } else if (str.length() >= lengthmin && str.length() <= lengthmax) {
            inRange = true;
        }
        return inRange;
    }

    /**
     * 获取当前系统时间操作
     */
    @SuppressLint("SimpleDateFormat")
    public static String getCurSystemTime() {
        // A new formatter is built on each call, so the result is the local hour and minute, e.g.
        // "09:05".
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        // 获取当前时间
        Date curDate = new Date(System.currentTimeMillis());
        return formatter.format(curDate);
    }

    /**
     * 获取当前系统时间操作
     */
    @SuppressLint("SimpleDateFormat")
    public static String getDay() {
        // Two-digit day of the month in local time, e.g. "07".
        SimpleDateFormat formatter = new SimpleDateFormat("dd");
        // 获取当前时间
        Date curDate = new Date(System.currentTimeMillis());
        return formatter.format(curDate);
    }

    /**
     * 获取版本号
     */
    public static String getVersion(Context context) {
        // Fallback that is returned when the package lookup throws.
        String version = "1.0.1";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 安装apk
     */
    public static void InstallAPK(File f, Context context) {
        // Uri.fromFile adds the file scheme to a plain path, whereas the String overload expects a
        // URI that is already complete.
        Uri uri = Uri.fromFile(f);
        Intent it = new Intent(Intent.ACTION_VIEW);
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        it.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(it);
    }

    public static boolean hasSdcard() {
        // Only the fully mounted, writable state counts; read-only media returns false.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * 保存Bitmap到文件
     */
    public static String saveBitmapFile(Bitmap bitmap, String filepath) {
        // Returns the absolute path that was written, or null when external storage is not mounted
        // or the write throws.
        String filePath = null;
        if (ToolUtils.hasSdcard()) {
            File file = FileUtils.createFile(filepath);// 将要保存图片的路径
            FileOutputStream fos;
            try {
                fos = new FileOutputStream(file);
                BufferedOutputStream bos = new BufferedOutputStream(fos);
                // Writes a JPEG at quality 100 through a buffered stream; the bitmap is recycled
                // after a successful write, so callers must not draw it again.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
                bos.close();
                bitmap.recycle();
                filePath = file.getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return filePath;
    }

    /**
     * 获取action最外层json的判断
     */
    public static String isCheckActionJSONResult(Context context, String jsonData, boolean isOrderDetail) {
        // Returns the envelope's results only when status is "success"; every other outcome shows
        // a toast and returns null, so callers only need to check for null.
        String returnData = null;
        if (jsonData != null) {
            Gson gson = new Gson();
            // Gson returns null for an empty string, and non-JSON text such as an error page is
            // read as null here, so both fall to the network-error toast below.
            ActionJSONResult ajr = null;
            try {
                ajr = gson.fromJson(jsonData, ActionJSONResult.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            if (ajr != null) {
                if ("success".equals(ajr.getStatus())) {
                    returnData = ajr.getResults();
                } else {
                    // Order-detail screens show a fixed failure text instead of the server's msg.
                    if (isOrderDetail) {
                        ToastUtils.show(context, "加载失败");
                    } else {
                        ToastUtils.show(context, ajr.getMsg());
                    }
                }
            } else {
                ToastUtils.show(context, "网络不稳定,请稍候再试");
            }
        } else {
            ToastUtils.show(context, "网络不稳定,请稍候再试");
        }
        return returnData;
    }

    /**
     * 打印屏幕信息
     */
    @SuppressLint("NewApi")
    public static void printDpiInfo(Context context) {
        // The context must be an Activity, because its window manager supplies the display
        // metrics; the collected values are only written to the log.
        DisplayMetrics metric = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;     // 屏幕宽度（像素）
        int height = metric.heightPixels;   // 屏幕高度（像素）
        float density = metric.density;      // 屏幕密度（0.75 / 1.0 / 1.5）
        int densityDpi = metric.densityDpi;  // 屏幕密度DPI（120 / 160 / 240）

        // The dp sizes come from the current configuration, so they reflect the orientation at the
        // time of the call.
        Configuration configuration = context.getResources().getConfiguration();
        int smallestScreenWidth = configuration.smallestScreenWidthDp;
        int WidthDp = configuration.screenWidthDp;
        int HeightDp = configuration.screenHeightDp;
        String str =  "手机型号:" + android.os.Build.MODEL;
        str += "\n SDK版本:" + android.os.Build.VERSION.SDK;
        str += "\n 系统版本:" + android.os.Build.VERSION.RELEASE;
        str += "\n 屏幕宽度（像素）:" + width;
        str += "\n 屏幕高度（像素）:" + height;
        str += "\n 屏幕密度:" + density;
        str += "\n 屏幕密度DPI:" + densityDpi;
        str += "\n smallestScreenWidth:" + smallestScreenWidth;
        str += "\n WidthDp:" + WidthDp;
        str += "\n HeightDp:" + HeightDp;
        LogUtils.i(" "+str);
    }

    /**
     * 请求应用更新信息
     */
    public static void ReUpdate(final Context ctx, final DialogInterface.OnClickListener backLis) {
        // The apptype value sent is the update_flag string resource.
        Map<String, String> params = new HashMap<>();
        params.put("apptype", ctx.getResources().getString(R.string.update_flag));
        HttpUtils.doPost(ctx, HttpUrl.URL_UPDATE, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                try {
                    // Empty replies are ignored, and parse errors are caught and logged, so the
                    // check never throws into the caller; the dialog appears only when
                    // AppUtils.compareVersion returns true for the parsed reply.
                    if (result != null && !result.equals("")) {
                        update = gson.fromJson(result, SystemUpdate.class);
                        if (update != null) {
                            if (AppUtils.compareVersion(ctx, update)) {
                                showUpdate(ctx, update, backLis);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("aaa", "请求更新解析错误");
                }
            }
        }, new Response.ErrorListener() {
            // Network errors are ignored, so a failed check shows nothing.
            @Override
            public void onErrorResponse(VolleyError arg0) {

            }
        });
    }

    /**
     * The upgrade button runs the caller's listener, which has to start the actual download or
     * install; cancel only dismisses the dialog.
     */
    private static void showUpdate(final Context ctx, SystemUpdate up, DialogInterface.OnClickListener backLis) {
        CustomDialog.Builder builder = new CustomDialog.Builder(ctx);
        builder.setTitle(AppUtils.getAppName(ctx) + "更新啦");
        builder.setMessage(up.getMessage());
        builder.setPositiveButton("升级", backLis);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        CustomDialog dialog = builder.create();
        dialog.show();
    }


    /**
     * 系统提示对话框
     */
    public static void showNotDevices(final Context mContext, String content, String btnText, DialogInterface.OnClickListener backlis) {
        // The dialog is not cancelable, so neither the back key nor a tap outside it can close it;
        // only the button and the caller's listener act.
        CustomOneDialog.Builder builder = new CustomOneDialog.Builder(mContext);
        builder.setMessage(content);
        builder.setPositiveButton(btnText, backlis);
        CustomOneDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 判断手机格式是否正确
     *
     * @param mobiles 手机号
     * @return 正确返回true, 错误返回false
     */
    public static boolean isMobile(String mobiles) {
        String telRegex = "[1][3578]\\d{9}";//"[1]"代表第1位为数字1，"[3578]"代表第二位可以为3、5、7、8，"\\d{9}"代表后面是可以是0～9的数字，有9位。
        // Null or empty input fails first; matches() requires the whole string to match, so
        // "13812345678" passes while "12812345678" or a 12-digit string fails.
        if (TextUtils.isEmpty(mobiles)) return false;
        else return mobiles.matches(telRegex);
    }

    /**
     * 判断图片是否带有服务器地址
     *
     * @param Url
     * @return
     */
    public static String isHaveHttp(String Url) {

        String reUrl = null;
        if (Url != null) {
            if (Url.contains("http://")) {
                reUrl = Url;
            } else {
                reUrl = HttpUrl.HTTP_PREFIX + Url;
            }
        }
        return reUrl;
    }

    /**
     * 设置当前Dialog的宽度为屏幕宽度减去两侧边距
     */
    public static void changgeDialogWidth(Context context, Dialog dialog) {
        // The width is the screen width minus twice the dp_forty_seven dimension, which leaves
        // equal margins on both sides; the callers here apply it after show().
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = ScreenUtils.getScreenWidth(context) - context.getResources().getDimensionPixelSize(R.dimen.dp_forty_seven) * 2;
        dialog.getWindow().setAttributes(params);
    }

    /**
     * 提示更换头像
     */
    public static void showChangeHeadImg(String title, final Context context) {
        // Take photo passes 1 and the album choice passes 0 to startSelectPhotoActivity; the third
        // button opens the current head image at full size.
        CustomThreeDialog.Builder builder = new CustomThreeDialog.Builder(context);
        builder.setTitle(title);
        builder.setPositiveButton1("拍照", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                JumpUtils.startSelectPhotoActivity(context, 1);
                dialog.dismiss();
            }
        });
        builder.setPositiveButton2("从相册选择", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                JumpUtils.startSelectPhotoActivity(context, 0);
                dialog.dismiss();
            }
        });
        builder.setPositiveButton3("查看大图", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                JumpUtils.startHeadIconActivity(context, UserUtils.getUserHeadImgInNgsw(context));
                dialog.dismiss();
            }
        });
        CustomThreeDialog dialog = builder.create();
        dialog.show();
        ToolUtils.changgeDialogWidth(context, dialog);
    }

    /**
     * 提示修改性别
     */
    public static void showChangeSex(final Context context, final ResultEditListener listener) {
        // Male is reported through SureListener(0), while female is reported through
        // CancleListener, so the listener must treat that callback as the female choice.
        CustomThreeDialog.Builder builder = new CustomThreeDialog.Builder(context);
        builder.setTitle("编辑性别");
        builder.setPositiveButton1("男", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (listener != null) {
                    listener.SureListener(0);
                }
                dialog.dismiss();
            }
        });
        // Leaves the middle slot with no text and no listener.
        builder.setPositiveButton2(null, null);
        builder.setPositiveButton3("女", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.CancleListener();
                }
                dialog.dismiss();
            }
        });
        CustomThreeDialog dialog = builder.create();
        dialog.show();
        ToolUtils.changgeDialogWidth(context, dialog);
    }

    /**
     * 提示清理缓存
     */
    public static void showCacheDelDialog(final Context context, String title, final ResultEditListener listener, final int requestCode) {
        // requestCode is handed back in SureListener, so one listener can tell several confirm
        // dialogs apart.
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle("温馨提示");
        builder.setMessage(title);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (listener != null) {
                    listener.SureListener(requestCode);
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (listener != null) {
                    listener.CancleListener();
                }
                dialog.dismiss();
            }
        });
        CustomDialog dialog = builder.create();
        dialog.show();
        ToolUtils.changgeDialogWidth(context, dialog);
    }

    /**
     * 系统提示对话框
     */
    public static void showSystemDialog(final Context mContext, String title, final ResultEditListener listener, final int requestCode) {
        // Works like showCacheDelDialog, except that the window type is changed before the dialog
        // is shown.
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setTitle("温馨提示");
        builder.setMessage(title);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (listener != null) {
                    listener.SureListener(requestCode);
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (listener != null) {
                    listener.CancleListener();
                }
                dialog.dismiss();
            }
        });
        CustomDialog dialog = builder.create();
        // The type is set before show() so that the window is added as a system alert; on Android
        // this needs the overlay permission.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.show();
        ToolUtils.changgeDialogWidth(mContext, dialog);
    }

    /**
     * 格式化数据
     *
     * @param data
     * @return
     */
    public static String getNumberFormat(long data) {
        // Below 1048576 bytes the result is in KB, otherwise in MB, both rounded half-up to two
        // places: 1536 gives "1.50KB" and 1048576 gives "1.00MB"; there is no GB step.
        Double num;
        BigDecimal bd;
        String strResult;
        Double dou = Double.valueOf(data);
        if (data < 1048576) {
            // KB
            num = dou / 1024;
            bd = new BigDecimal(num);
            bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
            strResult = bd.toString() + "KB";
        } else {
            // MB
            num = dou / 1024 / 1024;
            bd = new BigDecimal(num);
            bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
            strResult = bd.toString() + "MB";

        }
        return strResult;
    }

    public static String getString(Context context, int id) {
        return context.getResources().getString(id);
    }

    /**
     * 格式化文件大小
     *
     * @param fileSize
     * @return
     */
    public static String FormetFileSize(long fileSize) {
        // The #.00 pattern always prints two decimals: 512 gives "512.00B", 1536 gives "1.50K" and
        // 1048576 gives "1.00M"; zero or negative sizes give "0M".
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (fileSize <= 0) {
            fileSizeString = "0M";
        } else if (fileSize < 1024) {
            fileSizeString = df.format((double) fileSize) + "B";
        } else if (fileSize < 1048576) {
            fileSizeString = df.format(fileSize / 1024.00) + "K";
        } else if (fileSize < 1073741824) {
            fileSizeString = df.format(fileSize / 1048576.00) + "M";
        } else {
            fileSizeString = df.format(fileSize / 1073741824.00) + "G";
        }
        return fileSizeString;
    }

    /**
     * The view's tag remembers the raw Url last requested, so a recycled list row showing the same
     * URL is not loaded again; a first or different URL is loaded through isHaveHttp, and then the
     * tag is updated.
     */
    public static void loadAdapterImg(Context context, String Url, ImageView imgView, DisplayImageOptions options) {
        if (imgView != null && Url != null) {
            if (imgView.getTag() == null || !Url.equals(imgView.getTag())) {
                TilmImgLoaderUtil.displayImage(context, ToolUtils.isHaveHttp(Url), imgView, options);
                imgView.setTag(Url);
            }
        }
    }

    /**
     * 修改详情ListView
     *
     * @param listView
     */
    public static int fixListViewHeight(ListView listView) {
        // Measures only row 0 with unspecified specs and returns its height plus one divider, or 0
        // when no adapter is set; the adapter must hold at least one item.
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {
            int totalHeight = 0;
            View listViewItem = listAdapter.getView(0, null, listView);
            listViewItem.measure(0, 0);
            totalHeight = listViewItem.getMeasuredHeight() + listView.getDividerHeight();
            return totalHeight;
        }
        return 0;
    }

    /**
     * 设置activity的背景
     *
     * @param activity
     * @param bgAlpha
     */
    public static void backgroundAlpha(Activity activity, float bgAlpha) {
        // FLAG_DIM_BEHIND plus the window alpha set the transparency of the whole activity window,
        // e.g. 0.5 for half see-through and 1.0 for opaque.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }

}
