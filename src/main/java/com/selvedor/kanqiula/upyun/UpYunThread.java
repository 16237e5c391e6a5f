/*
 * Uploads a local avatar image on a background thread and reports the result to the screen that
 * started it. run calls upload and turns its result into a message for the handler that getHandler
 * selects; a null result means some step failed. upload signs a short-lived policy, writes the
 * multipart body in a fixed order and reads the image path from the JSON reply. Activities other
 * than the three known types receive nothing.
 */
package com.selvedor.kanqiula.upyun;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import com.selvedor.kanqiula.net.HttpHelper;
import com.selvedor.kanqiula.ui.EdituserinfoActivity;
import com.selvedor.kanqiula.ui.LoginActivity;
import com.selvedor.kanqiula.ui.RegisterActivity;
import com.selvedor.kanqiula.utils.Constants;
import com.selvedor.kanqiula.utils.FileUtils;
import com.selvedor.kanqiula.utils.StringUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 把头像图片上传到又拍云(表单API)：POST multipart到 URL_upYun + 空间名，字段policy、signature、file。
 * 又拍云返回 {"code":200,"message":"ok","url":"/avatar/用户id/时间.jpg",...}，
 * 图片地址为 URL_getupYun + url。
 * 结果发给调用界面的handler：what 2、obj为图片地址；失败时what -1。
 */
public class UpYunThread extends Thread {

	/** 又拍云空间名 */
	private static final String BUCKET = "kanqiula";
	/** 又拍云表单API密钥 */
	private static final String FORM_API_SECRET = "YOUR_UPYUN_FORM_API_SECRET";
	/** policy的有效期(秒) */
	private static final long EXPIRATION = 600;

	/**
	 * Connect and read timeouts in milliseconds, 30 seconds each.
	 */
	private static final int TIMEOUT = 30000;
	/**
	 * Separates the multipart parts, so it must not appear in any field value or in the file
	 * bytes.
	 */
	private static final String BOUNDARY = "----kanqiulaUpYunBoundary";

	private String photoPath;
	private int user_id;
	/**
	 * Used only to find the handler. The thread keeps this reference until it finishes.
	 */
	private Activity activity;

	/**
	 * @param photoPath 本地图片路径
	 * @param user_id 用户id，决定保存路径
	 * @param context 调用界面
	 * @param activity 接收结果的界面(LoginActivity、RegisterActivity或EdituserinfoActivity)
	 */
	public UpYunThread(String photoPath, int user_id, Context context, Activity activity) {
		this.photoPath = photoPath;
		this.user_id = user_id;
		this.activity = activity;
	}

	@Override
	public void run() {
		Message msg = new Message();
		String url = upload();
		if (url == null) {
			msg.what = -1;
		} else {
			msg.what = 2;
			msg.obj = url;
		}
		Handler handler = getHandler();
		// For an activity of any other type, no message is sent and the upload result is dropped.
		if (handler != null) {
			handler.sendMessage(msg);
		}
	}

	private Handler getHandler() {
		if (activity instanceof LoginActivity) {
			return ((LoginActivity) activity).loginHandler;
		} else if (activity instanceof RegisterActivity) {
			return ((RegisterActivity) activity).register_handler;
		} else if (activity instanceof EdituserinfoActivity) {
			return ((EdituserinfoActivity) activity).edituserinfo_handler;
		}
		return null;
	}

	/**
	 * 上传，成功返回图片地址，失败返回null
	 */
	private String upload() {
		HttpURLConnection conn = null;
		try {
			// The extension comes from the path and defaults to jpg when there is none. It names
			// the saved file and sets the part's image type.
			String ext = FileUtils.getFileFormat(photoPath);
			ext = StringUtils.isEmpty(ext) ? "jpg" : ext;
			// The yyyyMMddHHmmss stamp makes the key unique per user per second.
			String saveKey = "/avatar/" + user_id + "/"
					+ new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + "." + ext;

			JSONObject policyJson = new JSONObject();
			policyJson.put("bucket", BUCKET);
			policyJson.put("save-key", saveKey);
			// Absolute expiry time in Unix seconds: now plus 600.
			policyJson.put("expiration", System.currentTimeMillis() / 1000 + EXPIRATION);
			// NO_WRAP keeps the Base64 policy on one line, because a line break would change both
			// the sent field and the signed string.
			String policy = Base64.encodeToString(policyJson.toString().getBytes("UTF-8"),
					Base64.NO_WRAP);
			// The signature is the MD5 of the policy, "&" and the form secret.
			String signature = Constants.encryptToMD5(policy + "&" + FORM_API_SECRET);

			File file = new File(photoPath);
			conn = (HttpURLConnection) new URL(HttpHelper.serverURL(Constants.URL_upYun + BUCKET))
					.openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);

			// Parts are written in this order: policy, signature, the file header, the file bytes,
			// then the closing boundary.
			OutputStream out = conn.getOutputStream();
			writeField(out, "policy", policy);
			writeField(out, "signature", signature);
			// jpg is sent as image/jpeg. Any other extension is lower-cased, so PNG becomes
			// image/png.
			out.write(("--" + BOUNDARY + "\r\n"
					+ "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n"
					+ "Content-Type: image/" + ("jpg".equalsIgnoreCase(ext) ? "jpeg" : ext.toLowerCase())
					+ "\r\n\r\n").getBytes("UTF-8"));
			InputStream in = new FileInputStream(file);
			try {
				byte[] buf = new byte[4096];
				int n;
				// Copies the file in 4 KB chunks until end of file.
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
			} finally {
				// Closed in finally, so the file handle is released even if a network write
				// throws.
				in.close();
			}
			// The trailing "--" on the boundary marks the last part.
			out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			// Closing the stream completes the request body before the response code is read.
			out.close();

			// Any HTTP status other than 200 yields null. The same happens for a JSON code other
			// than 200, and optInt gives 0 when code is absent.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			JSONObject result = new JSONObject(new String(HttpHelper.readAll(conn.getInputStream()), "UTF-8"));
			if (result.optInt("code") != 200) {
				return null;
			}
			// The reply's url is a path, so it is appended to URL_getupYun to form the full
			// address.
			return Constants.URL_getupYun + result.getString("url");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// Disconnect runs on every path, including the early null returns.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Writes one text part: the boundary line, the Content-Disposition header, a blank line, then
	 * the value followed by CRLF.
	 */
	private static void writeField(OutputStream out, String name, String value) throws Exception {
		out.write(("--" + BOUNDARY + "\r\n"
				+ "Content-Disposition: form-data; name=\"" + name + "\"\r\n\r\n"
				+ value + "\r\n").getBytes("UTF-8"));
	}
}
