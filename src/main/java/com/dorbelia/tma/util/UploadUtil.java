/*
 * A lazily created singleton that uploads a file as a multipart POST and downloads an image, each
 * on a new thread. uploadFile snapshots the current listener and checks the file. upload then
 * writes the form fields, the file part and the closing boundary with a fixed length, reports
 * progress per chunk and ends with onUploadDone. Failures go through sendFailure, which reports
 * progress 0 before the failure code. downloadImage decodes the reply and hands the bitmap to the
 * main thread.
 */
package com.dorbelia.tma.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * 图片上传(multipart/form-data)与下载, 都在后台线程中进行.
 * 上传结果经监听器回调(不在 UI 线程): onUploadDone 的 responseCode 为 1 表示成功, message 为服务器的回复.
 */
public class UploadUtil {
	public static final int UPLOAD_SUCCESS_CODE = 1;
	public static final int UPLOAD_FILE_NOT_EXISTS_CODE = 2;
	public static final int UPLOAD_SERVER_ERROR_CODE = 3;

	private static final int TIME_OUT = 15000;
	private static UploadUtil uploadUtil;
	private OnUploadProcessListener onUploadProcessListener;

	private UploadUtil() {
	}

	/**
	 * synchronized so two threads asking at the same time cannot create two instances.
	 */
	public static synchronized UploadUtil getInstance() {
		if (uploadUtil == null) {
			uploadUtil = new UploadUtil();
		}
		return uploadUtil;
	}

	public void setOnUploadProcessListener(OnUploadProcessListener onUploadProcessListener) {
		this.onUploadProcessListener = onUploadProcessListener;
	}

	/**
	 * 上传 filePath 的文件, 文件段名为 fileKey, params 作为普通表单字段; flag 随进度回调原样返回.
	 */
	public void uploadFile(final String flag, final String filePath, final String fileKey,
			final String requestUrl, final Map<String, String> params) {
		// Copied now, so a listener set after this call does not receive this upload's callbacks.
		final OnUploadProcessListener listener = onUploadProcessListener;
		new Thread(new Runnable() {
			@Override
			public void run() {
				File file = new File(filePath);
				// A missing file or a directory gives onUploadProcess(0) and onUploadDone(2), with
				// no initUpload.
				if (!file.isFile()) {
					sendFailure(listener, flag, 0, UPLOAD_FILE_NOT_EXISTS_CODE, "文件不存在");
					return;
				}
				long fileSize = file.length();
				if (listener != null) {
					// The size is cast to int for this callback, while the progress callbacks
					// receive it as a long.
					listener.initUpload((int) fileSize);
				}
				try {
					upload(listener, flag, file, fileKey, requestUrl, params);
				} catch (Exception e) {
					e.printStackTrace();
					sendFailure(listener, flag, fileSize, UPLOAD_SERVER_ERROR_CODE, "上传失败：" + e);
				}
			}
		}).start();
	}

	private void upload(OnUploadProcessListener listener, String flag, File file, String fileKey,
			String requestUrl, Map<String, String> params) throws Exception {
		// Random UUID boundary, so in practice it does not appear in the field values or file
		// bytes.
		String boundary = UUID.randomUUID().toString();
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				sb.append("--").append(boundary).append("\r\n");
				sb.append("Content-Disposition: form-data; name=\"").append(e.getKey()).append("\"\r\n\r\n");
				sb.append(e.getValue() == null ? "" : e.getValue()).append("\r\n");
			}
		}
		sb.append("--").append(boundary).append("\r\n");
		sb.append("Content-Disposition: form-data; name=\"").append(fileKey)
				.append("\"; filename=\"").append(file.getName()).append("\"\r\n");
		sb.append("Content-Type: application/octet-stream\r\n\r\n");
		// Head and tail are encoded once so their exact byte lengths can go into the fixed-length
		// count below.
		byte[] head = sb.toString().getBytes("UTF-8");
		byte[] tail = ("\r\n--" + boundary + "--\r\n").getBytes("UTF-8");
		long fileSize = file.length();

		HttpURLConnection conn = (HttpURLConnection) new URL(requestUrl).openConnection();
		conn.setConnectTimeout(TIME_OUT);
		conn.setReadTimeout(TIME_OUT);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		// Content length is head plus file plus tail bytes, so the body is streamed rather than
		// buffered in memory.
		conn.setFixedLengthStreamingMode(head.length + fileSize + tail.length);
		try {
			OutputStream out = conn.getOutputStream();
			out.write(head);
			InputStream in = new FileInputStream(file);
			try {
				byte[] buf = new byte[8192];
				int uploaded = 0;
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					uploaded += n;
					if (listener != null) {
						// Progress is cumulative: with full 8 KB reads, a 20000-byte file reports
						// 8192, 16384, then 20000.
						listener.onUploadProcess(uploaded, flag, fileSize);
					}
				}
			} finally {
				in.close();
			}
			out.write(tail);
			out.flush();
			out.close();
			int status = conn.getResponseCode();
			// Only HTTP 200 counts as success; its body, read as UTF-8, becomes the onUploadDone
			// message.
			if (status == HttpURLConnection.HTTP_OK) {
				String reply = readAll(conn.getInputStream());
				if (listener != null) {
					listener.onUploadDone(UPLOAD_SUCCESS_CODE, reply);
				}
			} else {
				sendFailure(listener, flag, fileSize, UPLOAD_SERVER_ERROR_CODE, "上传失败：code=" + status);
			}
		} finally {
			conn.disconnect();
		}
	}

	/** 进度回调 0 (界面据此显示"上传失败"), 再报告失败码 */
	private void sendFailure(OnUploadProcessListener listener, String flag, long fileSize, int code, String message) {
		if (listener != null) {
			listener.onUploadProcess(0, flag, fileSize);
			listener.onUploadDone(code, message);
		}
	}

	private static String readAll(InputStream in) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
		} finally {
			in.close();
		}
		return bos.toString("UTF-8");
	}

	/**
	 * 下载 baseUrl + fileName 的图片, 成功后在 UI 线程中显示到 imageView
	 */
	public void downloadImage(final String baseUrl, final String fileName, final ImageView imageView) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(baseUrl + fileName).openConnection();
					conn.setConnectTimeout(TIME_OUT);
					conn.setReadTimeout(TIME_OUT);
					try {
						// Any non-200 reply returns quietly and leaves the ImageView unchanged.
						if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
							return;
						}
						InputStream in = conn.getInputStream();
						final Bitmap bitmap;
						try {
							bitmap = BitmapFactory.decodeStream(in);
						} finally {
							in.close();
						}
						if (bitmap != null) {
							// 经主线程的 Handler: 视图还没挂到窗口上时 View.post 从其他线程投递会丢失
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								@Override
								public void run() {
									imageView.setImageBitmap(bitmap);
								}
							});
						}
					} finally {
						conn.disconnect();
					}
				} catch (Exception e) {
					// Network and decode errors are only printed; the view is not touched.
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Called on the upload thread, not the UI thread, so implementations must post any view change
	 * themselves.
	 */
	public interface OnUploadProcessListener {
		/** 上传开始, fileSize 为文件字节数 */
		void initUpload(int fileSize);

		/** 已上传 uploadSize 字节(失败时为 0) */
		void onUploadProcess(int uploadSize, String flag, long fileSize);

		/** responseCode 1 成功(message 为服务器回复), 其它为失败 */
		void onUploadDone(int responseCode, String message);
	}
}
