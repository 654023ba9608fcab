package com.jaldevex.edu.flashcards.util.zip;

/**
 * 压缩文件中的一项，由java.util.zip实现
 */
public class ZipEntry extends java.util.zip.ZipEntry {

	public ZipEntry(String name) {
		super(name);
	}
}
