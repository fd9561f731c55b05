/*
 * Static helpers that decode images from resources and files, scale them, save them as PNG, stamp
 * a watermark and turn them into compressed byte arrays. Decoding and scaling catch both
 * exceptions and OutOfMemoryError and return null. scale passes null through, so a failed decode
 * reaches the callers of the 57x57 helpers as null instead of throwing. The byte-array helpers
 * share compress, which also decides which bitmaps get recycled.
 */
package com.galnovex.ma.common;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片处理
 * 1.解码资源和下载的图片文件（失败返回null，不抛异常：多在后台线程中调用）
 * 2.保存截图
 * 3.加水印
 * 4.图片转字节数组（微信缩略图）
 */
public class AppImage {

	/** 列表图标的边长 57x57 */
	public static final int ICON_SIZE = 57;
	/** 微信缩略图的边长 */
	public static final int THUMB_SIZE = 150;
	/** 解码图片文件时的最大边长，更大的图片按2的倍数缩小 */
	public static final int MAX_SIZE = 1024;

	/**
	 * 解码资源图片
	 */
	public static Bitmap decodeResource(Resources res, int id) {
		try {
			return BitmapFactory.decodeResource(res, id);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 解码资源图片并缩放为57x57
	 */
	public static Bitmap decodeResource_57_57(Resources res, int id) {
		return scale(decodeResource(res, id), ICON_SIZE, ICON_SIZE);
	}

	/**
	 * 解码下载的图片文件；路径为空、文件不存在、空文件或无法解码时返回null
	 */
	public static Bitmap decodeFile(String path) {
		if (path == null) {
			return null;
		}
		File file = new File(path);
		if (!file.isFile() || file.length() <= 0) {
			return null;
		}
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			// With inJustDecodeBounds set, only the image size is read into opts and no pixels are
			// allocated.
			BitmapFactory.decodeFile(path, opts);
			int sample = 1;
			// Doubles the sample until both sides fit within MAX_SIZE. Example: 3000x2000 first
			// gives 2, but 1500 is still too wide, so it gives 4 and decodes about 750x500.
			while (opts.outWidth / sample > MAX_SIZE || opts.outHeight / sample > MAX_SIZE) {
				sample *= 2;
			}
			// A fresh Options clears inJustDecodeBounds, so this second pass decodes the pixels.
			opts = new BitmapFactory.Options();
			opts.inSampleSize = sample;
			return BitmapFactory.decodeFile(path, opts);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 解码图片文件并缩放为57x57；失败返回null
	 */
	public static Bitmap decodeFile_57_57(String path) {
		return scale(decodeFile(path), ICON_SIZE, ICON_SIZE);
	}

	/**
	 * 保存截图为PNG文件（目录由调用者建好）
	 * @param path 文件路径
	 * @param bmp 图片
	 * @param n 压缩质量（PNG无损，忽略）
	 * @return 成功返回true，图片为空或写文件失败返回false
	 */
	public static boolean savePic(String path, Bitmap bmp, int n) {
		if (path == null || bmp == null) {
			return false;
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(path);
			boolean ok = bmp.compress(Bitmap.CompressFormat.PNG, n, fos);
			fos.flush();
			return ok;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 在图片右下角加水印
	 * @param src 原图
	 * @param mark 水印图片，为空时返回原图
	 * @param paint 绘制水印所用的画笔，可为空
	 * @return 加水印后的新图片
	 */
	public static Bitmap addWaterMark(Bitmap src, Bitmap mark, Paint paint) {
		if (src == null || mark == null) {
			return src;
		}
		// Draws on a mutable ARGB_8888 copy and leaves src untouched. The mark's bottom-right
		// corner lines up with the copy's, and any part of a larger mark falls outside and is cut
		// off.
		Bitmap result = src.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(mark, result.getWidth() - mark.getWidth(), result.getHeight() - mark.getHeight(), paint);
		return result;
	}

	/**
	 * 图片转为PNG字节数组
	 * @param bmp 图片，可为空
	 * @param needRecycle 转换后是否回收图片
	 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		return compress(bmp, bmp, Bitmap.CompressFormat.PNG, 100, needRecycle);
	}

	/**
	 * 任意大小的图片缩放到约150像素，以质量40压缩为JPEG（微信缩略图不超过32K）；从不返回null
	 */
	public static byte[] bmpToByteArray_40(Bitmap bmp, boolean needRecycle) {
		Bitmap thumb = null;
		if (bmp != null) {
			// Shrinks only, because the ratio is capped at 1. Example: 600x300 gives a ratio of
			// 0.25 and a 150x75 thumb, while 100x80 keeps its size. Math.max(1, ...) stops a very
			// thin side from rounding to 0 pixels.
			float ratio = Math.min(1f, (float) THUMB_SIZE / Math.max(bmp.getWidth(), bmp.getHeight()));
			thumb = scale(bmp, Math.max(1, Math.round(bmp.getWidth() * ratio)), Math.max(1, Math.round(bmp.getHeight() * ratio)));
		}
		return compress(bmp, thumb, Bitmap.CompressFormat.JPEG, 40, needRecycle);
	}

	private static byte[] compress(Bitmap src, Bitmap bmp, Bitmap.CompressFormat format, int quality, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		if (bmp != null) {
			bmp.compress(format, quality, output);
			// The scaled thumb is temporary and is recycled after compressing, but not when it is
			// src itself, as in bmpToByteArray, which passes the same bitmap twice. Whether src is
			// recycled depends only on needRecycle. A null bitmap gives an empty array.
			if (bmp != src) {
				bmp.recycle();
			}
		}
		if (needRecycle && src != null) {
			src.recycle();
		}
		return output.toByteArray();
	}

	private static Bitmap scale(Bitmap bmp, int width, int height) {
		if (bmp == null) {
			return null;
		}
		try {
			return Bitmap.createScaledBitmap(bmp, width, height, true);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return null;
	}

}
