/*
 * Shows one advertisement as a row as wide as the screen, with an image, a title and an intro
 * inflated from advertisement_layout. Both constructors inflate the layout, size the row and the
 * image, and bind the data. The data can come through the first constructor or later through
 * setInfo, which rebinds the same views.
 */
package com.study.listenreading.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.study.listenreading.R;
import com.study.listenreading.bean.AdvertisementVo;
import com.study.listenreading.imgloader.TilmImgLoaderUtil;
import com.study.listenreading.utils.ScreenUtils;
import com.study.listenreading.utils.ToolUtils;

public class AdvertisementView extends LinearLayout {

    private Context context;

    private ImageView adverImg;
    private TextView adverTitle;
    private TextView adverIntro;

    private AdvertisementVo advertisementVo;

    public AdvertisementView(Context context, AdvertisementVo advertisementVo) {
        super(context);
        this.context = context;
        this.advertisementVo = advertisementVo;
        inIt();
    }

    /**
     * The XML constructor leaves advertisementVo null, so the views stay empty until setInfo is
     * called.
     */
    public AdvertisementView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inIt();
    }

    public void setInfo(AdvertisementVo info) {
        advertisementVo = info;
        inItData();
    }

    private void inIt() {
        View view = LayoutInflater.from(context).inflate(R.layout.advertisement_layout, null, false);
        addView(view);
        // The view's own width is fixed to the screen width and its height wraps its content.
        setLayoutParams(new LayoutParams(ScreenUtils.getScreenWidth(context), LayoutParams.WRAP_CONTENT));
        inItView();
        inItData();
    }

    private void inItView() {
        adverImg = (ImageView)findViewById(R.id.adver_img);
        // The cast assumes the image's parent in the layout is a RelativeLayout; the image is then
        // stretched to the screen width.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)adverImg.getLayoutParams();
        layoutParams.width = ScreenUtils.getScreenWidth(context);
        adverTitle = (TextView)findViewById(R.id.adver_title);
        adverIntro = (TextView)findViewById(R.id.adver_intro);
    }

    private void inItData() {
        if (advertisementVo != null) {
            // The image address goes through ToolUtils.isHaveHttp before loading. With a null
            // advertisement, binding is skipped and the views keep whatever they showed before.
            TilmImgLoaderUtil.displayImage(context, ToolUtils.isHaveHttp(advertisementVo.getImg()), adverImg,
                    TilmImgLoaderUtil.getOptionsNoOOM());
            adverTitle.setText(advertisementVo.getTitle());
            adverIntro.setText(advertisementVo.getIntro());
        }
    }

}
