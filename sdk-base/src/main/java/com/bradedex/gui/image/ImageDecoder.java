package com.bradedex.gui.image;

import java.io.IOException;
import java.io.InputStream;

/**
 * 图片解码器。
 *
 *
 *
 */
public class ImageDecoder {
	public static final int NOTSUPPORT = -1;	/**< 不支持的图片格式 */
	public static final int BMP = 0;	/**< bmp图片格式 */
	public static final int JPG = 1;	/**< jpg图片格式 */
	public static final int GIF = 2;	/**< gif图片格式 */
	public static final int PNG = 3;	/**< png图片格式 */
	private int type = NOTSUPPORT;	/**< 图片类型 */
	private int width;	/**< 图片宽度 */
	private int height;	/**< 图片高度 */
	private int level;

	/** 存放解码信息的指针
	 */ 
	public int pImage = 0;

    // 本地代码，图片解码
    private native void decode(byte[] data);

    // 本地代码，撤销资源
    private native void destroy(int pImage);

    // 本地代码，获得像素阵列
    private native void getPixelMetrix(int pImage, int[][] pixel, int type);

    // 本地代码，重新采样图片
    private native void resample(int pImage, int width, int height);

    /** 存放像素值
     */
	int[][] pixel = null;

	/**
	 * 构造一个图像解码器.
	 *
	 * @param input 图片输入流
	 * @exception IOException 抛出异常
	 */
    public ImageDecoder(InputStream input) throws IOException {
        if (input == null)
            throw new NullPointerException();

        // The buffer is sized by available(), so the decoder sees only the bytes the stream
        // reports as ready at this moment.
        int length = input.available();
        byte[] buffer = new byte [length];	// 待解码的文件内容

        input.read(buffer, 0, length);
        // Apart from their initialisers, no Java code here assigns type, width, height or pImage,
        // so the getters report what they hold after this call.
        decode(buffer);
    }

	/**
	 * 获取图片格式.
	 *
	 * @return 返回图片格式
	 */
	public int getType() {
		return this.type;
	}

	/**
	 * 获取图片宽度.
	 *
	 * @return 返回图片宽度
	 */
	public int getWidth() {
		return this.width;
	}

	/**
	 * 获取图片高度.
	 *
	 * @return 返回图片高度
	 */
	public int getHeight() {
		return this.height;
	}

	/**
	 * 获取图片等级.
	 *
	 * @return 返回图片等级
	 */
	public int getLevel() {
		return this.level;
	}

	/**
	 * 获取图片像素值.
	 *
	 * @return 返回图片像素值
	 */
    public int[][] getPixelMetrix() {
        // A negative type is NOTSUPPORT; with that, or with no native image, there is nothing to
        // fetch and null is returned.
        if (this.type < 0 || this.pImage == 0)
            return null;

		// Pixels are fetched once and cached as height rows of width ints, e.g. width 2 and height
		// 3 give int[3][2]; resample clears the cache.
		if (this.pixel == null) {
            this.pixel = new int[height][width];
            getPixelMetrix(this.pImage, this.pixel, this.type);
        }

		return this.pixel;
	}

	/**
	 * 重新采样图片.
	 *
	 * @param width 宽度
	 * @param height 高度
	 */
    public void resample(int width, int height) {
        if (this.pImage == 0)
            return ;

        this.resample(this.pImage, width, height);
		// Width and height follow the native resample so the next fetch allocates the new size.
		this.width = width;
		this.height = height;
		this.pixel = null;
	}

	/**
	 * 释放资源.
	 *
	 */
	public void destroy() {
		if (this.pImage != 0)
			this.destroy(this.pImage);

        // Zeroing pImage makes a second destroy, and finalize, skip the native release.
        this.pImage = 0;
        this.pixel = null;
	}

	/**
	 * 析构函数，释放资源.
	 *
	 */
	protected void finalize() {
		if (this.pImage != 0)
			this.destroy();
	}
}
