/*
 * Wraps a stream so an ImageDecoder can be built from it. The decoder reads all the available
 * bytes in its constructor. getDecoder prints the trace and returns null on IOException. Only the
 * byte-array constructor rejects null; a null file stream fails later, inside ImageDecoder.
 */
package com.bradedex.gui.image;

import com.bradedex.io.FileInputStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片数据源，用来生成图片解码器。
 *
 *
 */
public class ImageSource {
	InputStream input;	/**< 输入流 */

	/**
	 * 使用文件内容构造图片数据源.
	 *
	 * @param input 待创建的图片文件输入流
	 */
	public ImageSource(FileInputStream input) {
		this.input = input;
	}

	/**
	 * 使用缓冲区内容构造图片数据源.
	 *
	 * @param input 待创建的图片缓冲区输入流
	 */
	public ImageSource(ByteArrayInputStream input) {
        if (input == null)
            throw new NullPointerException();

        this.input = input;
	}

	/**
	 * 创建图片解码器.
	 *
	 * @return 返回图片解码器
	 */
	public ImageDecoder getDecoder() {
		try {
			return new ImageDecoder(input);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

    /**
     * 释放资源.
     *
     */
    public void destroy() {
        try {
            // Closes the wrapped stream, so call it only after getDecoder has read it.
            input.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
