/*
 * Copies an input stream to an output stream in 8 KB chunks, flushes at the end and closes both
 * streams even when a read or write fails.
 */
package com.evtetec.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 流工具类
 */
public class StreamUtil {

	/**
	 * 把输入流的内容全部写入输出流，完成后关闭两个流
	 */
	public static void exchangeStream(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			out.flush();
		} finally {
			in.close();
			out.close();
		}
	}
}
