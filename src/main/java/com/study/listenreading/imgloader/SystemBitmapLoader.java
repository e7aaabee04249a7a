/*
 * Loads images through universal-image-loader and keeps a static registry of the resulting
 * bitmaps, grouped by the string form of the object that requested them, so they can later be
 * recycled in bulk. displayImage and manageOneBitmap add entries, and the three destroy methods
 * recycle and remove them for one bitmap, one source or every source. Bitmaps are held only
 * through WeakReferences, so an entry can outlive its bitmap; every destroy path checks get()
 * before recycling. Registration is done under locks, while the destroy methods take none.
 */
package com.study.listenreading.imgloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**                                                                              
* <p>Title:图片管理类  </p>                                                                 
* <p>Description:管理UIL（universal-image-loader）加载的图片,<br>
*                         对加载的图片按来源进行缓存和销毁,返回类型:ImageLoader </p>                                                                
*/

public class SystemBitmapLoader {
	/**
	 * The outer key is source.toString(). Inner keys are each bitmap's toString(), except for
	 * Bitmap sources and manageOneBitmap, where the single inner key equals the outer key.
	 */
	private static final Map<String, Map<String, WeakReference<Bitmap>>> systemPic = new HashMap<String, Map<String, WeakReference<Bitmap>>>();

	private static final ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * lockOne serialises registration for Bitmap sources, lockTwo for all other sources, and
	 * lockThree for manageOneBitmap; each lock covers only its own path.
	 */
	private static final Lock lockOne = new ReentrantLock();

	private static final Lock lockTwo = new ReentrantLock();

	private static final Lock lockThree = new ReentrantLock();

	public static ImageLoader getImageLoader(Context con) {
		// Passes a fresh default configuration built from the given context before handing back
		// the shared singleton.
		imageLoader.init(ImageLoaderConfiguration.createDefault(con));
		return imageLoader;
	}

	/**
	 * 加载图片,参数:上下文来源，图片的URL，承载图片的ImageView， 图片的参数， 加载监听器
	 * 
	 * @param obj
	 * @param imageUrl
	 * @param imageView
	 * @param options
	 * @param listener
	 *            void
	 */
	public static void displayImage(final Object obj, final String imageUrl,
			final ImageView imageView, DisplayImageOptions options,
			final TilmImageLoadingListener listener) {
		// A null source is rejected before the options or URL are checked.
		if (obj == null) {
			Log.e(SystemBitmapLoader.class.getName(), "加载图片的来源为null");
			throw new RuntimeException("图片加载来源不能为null");
		}
		if (options == null) {
			options = TilmImgLoaderUtil.getOptions();
		}
		// A null or empty URL returns silently, so no listener callback fires and nothing is
		// registered.
		if (imageUrl == null || "".equals(imageUrl)) {
			return;
		}
		// The source is cast to Context here to build the default configuration.
		imageLoader.init(ImageLoaderConfiguration.createDefault(((Context)obj)));
		try {
			// The wrapper forwards each event to the caller's listener, when one was given, and
			// records the bitmap only after a completed load.
			imageLoader.displayImage(imageUrl, imageView, options,
					new TilmImageLoadingListener() {

						@Override
						public void onLoadingStarted() {
							if (listener != null) {
								listener.onLoadingStarted();
							}
						}

						@Override
						public void onLoadingFailed() {
							if (listener != null) {
								listener.onLoadingFailed();
							}
						}

						@Override
						public void onLoadingComplete() {
							if (listener != null) {
								listener.onLoadingComplete();
							}
							String name = obj.toString();
							// The bitmap is read back from the ImageView after loading, and is
							// then registered under the source's string.
							Drawable drawable = imageView.getDrawable();
							BitmapDrawable bd = (BitmapDrawable) drawable;
							Bitmap pic = bd.getBitmap();
							if (pic != null) {
								// A Bitmap source is registered only once; a later completion for
								// the same key leaves the first reference in place.
								if (obj instanceof Bitmap) {
									lockOne.lock();
									try {
										Map<String, WeakReference<Bitmap>> onePicMap = systemPic
												.get(name);
										if (onePicMap == null) {
											onePicMap = new HashMap<String, WeakReference<Bitmap>>(
													1);
											onePicMap.put(name,
													new WeakReference<Bitmap>(
															pic));
											systemPic.put(name, onePicMap);
										}
									} finally {
										lockOne.unlock();
									}

								} else {
									// Other sources collect one entry per loaded bitmap, so an
									// activity that shows 5 images ends up with 5 inner entries
									// under its own string.
									lockTwo.lock();
									try {
										Map<String, WeakReference<Bitmap>> oneMap = systemPic
												.get(name);
										if (oneMap != null) {
											oneMap.put(pic.toString(),
													new WeakReference<Bitmap>(
															pic));
										} else {
											oneMap = new HashMap<String, WeakReference<Bitmap>>(
													10);
											oneMap.put(pic.toString(),
													new WeakReference<Bitmap>(
															pic));
											systemPic.put(name, oneMap);
										}
									} finally {
										lockTwo.unlock();
									}
								}
							}
						}
					});
		} catch (OutOfMemoryError e) {
			Log.w(SystemBitmapLoader.class.getName(), "OutOfMemoryError===>>>");
			System.gc();// 动态回收内存
		} catch (Exception e) {
			Log.e(SystemBitmapLoader.class.getName(), e.getMessage());
		}
	}

	/**
	 * 对非UIL提供的Bitmap进行缓存和管理
	 * 
	 * @param bitmap
	 *            void
	 */
	public static void manageOneBitmap(Bitmap bitmap) {
		// Uses the same layout as a Bitmap source, so destroyOneBitmap can find it by
		// bitmap.toString().
		String name = bitmap.toString();
		lockThree.lock();
		try {
			Map<String, WeakReference<Bitmap>> onePicMap = systemPic.get(name);
			if (onePicMap == null) {
				onePicMap = new HashMap<String, WeakReference<Bitmap>>(1);
				onePicMap.put(name, new WeakReference<Bitmap>(bitmap));
				systemPic.put(name, onePicMap);
			}
		} finally {
			lockThree.unlock();
		}
	}

	public static void destroyOneBitmap(Bitmap bitmap) {
		try {
			String name = bitmap.toString();
			Map<String, WeakReference<Bitmap>> onePicMap = systemPic.get(name);
			// For a bitmap that was never registered, onePicMap is null and this call throws; the
			// catch then only requests a collection.
			WeakReference<Bitmap> tempBitmap = onePicMap.get(name);
			if (tempBitmap != null) {
				// The entry is removed and cleared before recycling, and recycling is skipped if
				// the bitmap was already collected or recycled.
				onePicMap = systemPic.remove(name);
				onePicMap.clear();
				if (tempBitmap.get() != null && !tempBitmap.get().isRecycled()) {
					tempBitmap.get().recycle();
				}
			}
			System.gc();
		} catch (Throwable e) {
			System.gc();// 动态回收内存
		}
	}

	/**
	 * Matches only if activity.toString() equals the string used as the source in displayImage,
	 * which is normally the same activity instance.
	 */
	public static void destroyActivityBitmap(Context activity) {
		try {
			String name = activity.toString();
			Log.w("SystemBitmapLoader", "开始销毁" + name + "中的图片");
			Map<String, WeakReference<Bitmap>> oneMap = systemPic.get(name);
			if (oneMap != null) {
				Iterator<Map.Entry<String, WeakReference<Bitmap>>> ite = oneMap
						.entrySet().iterator();
				while (ite.hasNext()) {
					Map.Entry<String, WeakReference<Bitmap>> entry = ite.next();
					WeakReference<Bitmap> value = entry.getValue();
					if (value != null && value.get() != null) {
						if (!value.get().isRecycled()) {
							// This is the WeakReference's string, not the bitmap's inner key, and
							// it is used only for the log line.
							String picName = value.toString();
							value.get().recycle();

							value.clear();
							Log.w("SystemBitmapLoader", "成功销毁" + name + "中的"
									+ 1 + "张图片" + ",图片" + picName);
						}
					}
					// Each entry is removed whether or not its bitmap was still alive.
					ite.remove();
				}
				oneMap.clear();
				systemPic.remove(name);
			}
			System.gc();
		} catch (Throwable e) {
			System.gc();// 动态回收内存
		}
	}

	/**
	 * Walks every source and every bitmap, recycling the live ones and emptying both map levels.
	 */
	public static void destroyAppBitmap() {
		try {
			Iterator<Map.Entry<String, Map<String, WeakReference<Bitmap>>>> ite = systemPic
					.entrySet().iterator();
			while (ite.hasNext()) {
				Map.Entry<String, Map<String, WeakReference<Bitmap>>> entry = ite
						.next();
				Map<String, WeakReference<Bitmap>> oneMap = entry.getValue();
				Iterator<Map.Entry<String, WeakReference<Bitmap>>> oneMapIte = oneMap
						.entrySet().iterator();
				while (oneMapIte.hasNext()) {
					Map.Entry<String, WeakReference<Bitmap>> oneMapEntry = oneMapIte
							.next();
					WeakReference<Bitmap> value = oneMapEntry.getValue();
					if (value != null && value.get() != null) {
						if (!value.get().isRecycled()) {
							value.get().recycle();
							value.clear();
						}
					}
					oneMapIte.remove();
				}
				ite.remove();
			}
			systemPic.clear();
			System.gc();
		} catch (Throwable e) {
			// If anything throws part-way, the registry is still emptied, but the remaining
			// bitmaps are not recycled.
			systemPic.clear();
			System.gc();// 动态回收内存
		}
	}

	public static void stopLoader() {
		// Stops the shared loader; registered bitmaps are left untouched.
		imageLoader.stop();
	}

	public static void clearMemoryCache() {
		imageLoader.clearMemoryCache();
	}

	public static void clearDiskCache() {
		// Only the loader's disk cache is cleared; this registry is not affected.
		imageLoader.clearDiscCache();
	}
}
