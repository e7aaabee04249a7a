/*
 * Crop screen for a profile photo. It loads the image named by the extra "pic_path" into
 * ClipImageLayout. The "使用" button or the menu's clip action writes the cropped bitmap as a new
 * JPEG under external storage and returns it with result code 3. The back arrow returns result
 * code 4 with isOk false.
 */
package com.study.listenreading.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.study.listenreading.R;
import com.study.listenreading.base.BaseActivity;
import com.study.listenreading.utils.ToolUtils;
import com.study.listenreading.view.ClipImageLayout;

public class ClicImageActivity extends BaseActivity{
	private ClipImageLayout mClipImageLayout;
	private String path;

	@Override
	protected void onCreate( Bundle savedInstanceState ){
		super.onCreate( savedInstanceState );
		
		setContentView( R.layout.activity_clic_image );
		((TextView)findViewById(R.id.title_layout_title)).setText("设置头像");
		((TextView)findViewById(R.id.title_layout_right)).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.title_layout_right)).setText("使用");
		findViewById(R.id.title_layout_back_black).setVisibility(View.VISIBLE);
		((ImageView)findViewById(R.id.title_layout_back_black)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Result code 4 with isOk false lets the caller tell a cancel apart from a
				// finished crop.
				Intent mIntent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putBoolean("isOk", false);
				mIntent.putExtras(bundle);
				setResult(4, mIntent);
				finish();
			}
		});
		mClipImageLayout = (ClipImageLayout) findViewById( R.id.id_clipImageLayout );
		path = getIntent().getStringExtra( "pic_path" );
		
		// A missing or empty path leaves the layout without a loaded image.
		if(path!=null && !path.equals("")){
			mClipImageLayout.setLocalImage(this, path);
		}

		((TextView)findViewById(R.id.title_layout_right)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clipAndReturn();
			}
		});
	}

	/** 裁剪并保存为新文件，以结果码3带回isOk和pic_path（"使用"按钮与菜单共用） */
	private void clipAndReturn() {
		Bitmap bitmap = mClipImageLayout.clip();
		// The file name comes from the current time through SelectPhotoActivity.getTimeName, under
		// ngsw/photo on external storage.
		String file = Environment.getExternalStorageDirectory()+"/ngsw/photo/"+SelectPhotoActivity.getTimeName(System.currentTimeMillis())+".jpg";
		ToolUtils.saveBitmapFile(bitmap, file);
		
		Intent mIntent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putBoolean("isOk", true);
		bundle.putString("pic_path", file);
		mIntent.putExtras(bundle);
		setResult(3, mIntent);
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu( Menu menu ){
		getMenuInflater().inflate( R.menu.clic_image, menu );
		return true;
	}
	

	@Override
	public boolean onOptionsItemSelected( MenuItem item ){
		switch ( item.getItemId() ){
			case R.id.id_action_clip:
				// Like the "使用" button: saved to a new file, returned with isOk and pic_path.
				clipAndReturn();
				break;
		}
		// The super result is returned even after clipping, so the item still passes on to the
		// default handling.
		return super.onOptionsItemSelected( item );
	}
}
