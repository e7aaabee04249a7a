/*
 * Shows one head image taken from the "imgurl" extra in a MatrixImageView, and closes on a tap. A
 * null or empty URL is replaced with a bundled drawable URI. A non-empty URL is replaced by
 * whatever ToolUtils.isHaveHttp returns before the image is loaded.
 */
package com.study.listenreading.activity;

import android.os.Bundle;
import android.view.View;

import com.study.listenreading.R;
import com.study.listenreading.base.BaseActivity;
import com.study.listenreading.imgloader.TilmImgLoaderUtil;
import com.study.listenreading.utils.StringUtil;
import com.study.listenreading.utils.ToolUtils;
import com.study.listenreading.view.MatrixImageView;

public class HeadIconActivity extends BaseActivity{

    private MatrixImageView imageView;
    private String imgUrl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_head_icon);
        imageView= (MatrixImageView) findViewById(R.id.head_img);
        imgUrl = getIntent().getStringExtra("imgurl");
        if(!StringUtil.isEmpty(imgUrl)){
            imgUrl = ToolUtils.isHaveHttp(imgUrl);
        }else{
            imgUrl = "drawable://"+
                    R.drawable.unknown_wawa;
        }
        TilmImgLoaderUtil.displayImage(context, imgUrl, imageView, TilmImgLoaderUtil.getOptionsHead());
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
