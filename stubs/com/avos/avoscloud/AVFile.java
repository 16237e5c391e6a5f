// Stand-in for the AVOS/LeanCloud SDK (com.avos.avoscloud, not served by any Maven repository):
// a file of the store, its bytes held in memory. A file made from a local path keeps that path's
// file: URL; save gives a file its object id.
package com.avos.avoscloud;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

public class AVFile {

	private final String name;
	private final byte[] data;
	private String url;
	private String objectId;

	public AVFile(String name, byte[] data) {
		this.name = name;
		this.data = data;
	}

	public static AVFile withAbsoluteLocalPath(String name, String absoluteLocalFilePath)
			throws FileNotFoundException {
		File file = new File(absoluteLocalFilePath);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream in = new FileInputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
		} catch (IOException e) {
			throw new FileNotFoundException(absoluteLocalFilePath + ": " + e.getMessage());
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
		AVFile avFile = new AVFile(name, out.toByteArray());
		avFile.url = file.toURI().toString();
		return avFile;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public byte[] getData() throws AVException {
		return data;
	}

	public String getObjectId() {
		return objectId;
	}

	public void save() throws AVException {
		if (objectId == null) {
			objectId = UUID.randomUUID().toString().replace("-", "").substring(0, 24);
		}
	}
}
