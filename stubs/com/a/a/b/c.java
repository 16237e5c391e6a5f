// Stand-in for the app's private HTTP helper jar, its obfuscated multipart entity (com.a.a.b.c):
// a multipart/form-data request body built in memory. a(key, file, isLast) adds the file as the
// part named key; isLast also writes the closing boundary.
package com.a.a.b;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

import org.apache.http.entity.AbstractHttpEntity;

public class c extends AbstractHttpEntity {

	private final String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
	private final ByteArrayOutputStream body = new ByteArrayOutputStream();

	public c() {
		setContentType("multipart/form-data; boundary=" + boundary);
	}

	public void a(String key, File file, boolean isLast) {
		try {
			String head = "--" + boundary + "\r\n"
					+ "Content-Disposition: form-data; name=\"" + key + "\"; filename=\""
					+ file.getName() + "\"\r\n"
					+ "Content-Type: application/octet-stream\r\n"
					+ "Content-Transfer-Encoding: binary\r\n\r\n";
			body.write(head.getBytes("UTF-8"));
			InputStream in = new FileInputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int count;
				while ((count = in.read(buffer)) != -1) {
					body.write(buffer, 0, count);
				}
			} finally {
				in.close();
			}
			body.write("\r\n".getBytes("UTF-8"));
			if (isLast) {
				body.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean isRepeatable() {
		return true;
	}

	@Override
	public long getContentLength() {
		return body.size();
	}

	@Override
	public InputStream getContent() {
		return new ByteArrayInputStream(body.toByteArray());
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		body.writeTo(outstream);
	}

	@Override
	public boolean isStreaming() {
		return false;
	}
}
