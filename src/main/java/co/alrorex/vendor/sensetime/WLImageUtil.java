/*
 * Writes decoded image bytes to PNG files, with an optional 90-degree rotation, and holds small
 * file helpers. saveImageToExtraStorage decodes the bytes, prepares the target directory and
 * writes the bitmap at the requested quality. When rotating, it writes a rotated copy over the
 * same file and recycles that copy.
 */
package co.alrorex.vendor.sensetime;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class WLImageUtil {
	// 将图片data保存到本地，在指定文件夹中
	public static void saveImageToExtraStorage(byte[] data, String path, String fileName, double quality, boolean rotating) {
		// 根据byte数据得到图片
		Bitmap bitmap = Bytes2Bimap(data);

		// 没有就建一个
		createImageFileDir(path);

		String realPath = path + "/" + fileName;

		// Quality arrives as a fraction, so 0.8 becomes 80; the cast truncates, so 0.805 also
		// becomes 80.
		int realQuality = (int)(quality * 100);

		// freeMemory is false here because the rotation step below still needs this bitmap.
		saveBitmap2file(bitmap, realPath, realQuality, false);

		if (rotating) {
			Bitmap copBitmap = rotaingImageView(bitmap);
			// Same path as the first write, so the rotated image replaces it at quality 100;
			// rotaingImageView has already recycled the original if it made a copy.
			saveBitmap2file(copBitmap, realPath, 100, true);
		}
	}

	// 在目标路径下创建 图片文件夹
	public static void createImageFileDir(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		} else {
			// An existing directory has its files deleted, so only the newest saved image remains;
			// subdirectories themselves are kept.
			RecursionDeleteFile(dir);
		}
	}

	// 得到时间戳
	public static String getTime() {
		// Seconds, not milliseconds, so two saves within the same second get the same name.
		long time = System.currentTimeMillis() / 1000;
		return String.valueOf(time);
	}

	// 递归删除某一路径下的文件或者文件夹
	public static void RecursionDeleteFile(File file) {
		if (file.isFile()) {
			file.delete();
			return;
		}
		if (file.isDirectory()) {
			File[] childFile = file.listFiles();
			// listFiles returns null when the directory cannot be read; that case and an empty
			// directory both end the recursion.
			if (childFile == null || childFile.length == 0) {
				return;
			}
			for (File f : childFile) {
				RecursionDeleteFile(f);
			}
		}
	}

	/**
	 * save the bitmap into the file.
	 *
	 * @param bitmap
	 *            bitmap to save
	 * @param filePath
	 *            file path of save
	 * @param quality
	 *            0~100
	 * @param freeMemory
	 *            recycle the bitmap after saving
	 *
	 * @return true if the bitmap was compressed successfully
	 */
	public static boolean saveBitmap2file(Bitmap bitmap, String filePath,
			int quality, boolean freeMemory) {
		Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
		boolean result = false;

		OutputStream stream = null;
		try {
			stream = new FileOutputStream(filePath);
			result = bitmap.compress(format, quality, stream);
			if (freeMemory && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
				}
			}
		}
		return result;
	}

	/**
	 * 将byte数据转化成Bimap格式
	 *
	 */
	public static Bitmap Bytes2Bimap(byte[] b) {
		// Empty input gives null without a decode attempt; decodeByteArray itself also returns
		// null for bytes it cannot decode.
		if (b.length != 0) {
			return BitmapFactory.decodeByteArray(b, 0, b.length);
		} else {
			return null;
		}
	}

	/**
	 * 旋转图片
	 */
	public static Bitmap rotaingImageView(Bitmap bmp) {
		android.graphics.Matrix matrix = new android.graphics.Matrix();

		matrix.postRotate(90);

		Bitmap copBitmap = null;
		try {
			// With filter on, a 90-degree turn swaps width and height, so 1200x800 becomes
			// 800x1200.
			copBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
		} catch (OutOfMemoryError e) {
			copBitmap = null;
		}

		// On out-of-memory the original is returned unrotated and is not recycled.
		if (copBitmap == null) {
			copBitmap = bmp;
		}

		if (bmp != copBitmap) {
			bmp.recycle();
		}

		return copBitmap;
	}




	/**
	 * Maps the EXIF orientation tag of the file at path to 0, 90, 180 or 270 degrees; unreadable
	 * files and other orientations, such as flips, give 0.
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}
}
