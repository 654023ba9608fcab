package com.jaldevex.edu.flashcards.util.zip;

import java.io.IOException;
import java.io.InputStream;

/**
 * 读取zip压缩文件，由java.util.zip实现
 */
public class ZipInputStream extends java.util.zip.ZipInputStream {

	public ZipInputStream(InputStream in) {
		super(in);
	}

	@Override
	public ZipEntry getNextEntry() throws IOException {
		return (ZipEntry) super.getNextEntry();
	}

	@Override
	protected java.util.zip.ZipEntry createZipEntry(String name) {
		return new ZipEntry(name);
	}
}
