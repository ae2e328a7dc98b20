package com.bradedex.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * 文件输入流。
 *
 *
 */
public class FileInputStream extends InputStream {   
    /**
     * 0 means no open file; every read method throws IOException then.
     */
    protected int fp = 0;
    /**
     * -1 means no mark yet; reset does nothing until mark has stored a position.
     */
    protected int pos = -1;
    
    /**
     * 以指定名字为源构造输入流,无参数.
     * 
     * <p>注意:
     * 使用该方法需要自动调用open(string)方法打开文件.
     *  
     * @see `FileInputStream(String filename)`,FileInputStream.open()
     */
    public FileInputStream() {
	}

    /**
     * 以指定名字为源构造输入流。
     *
     * @param name 待读入的文件名
     * @exception FileNotFoundException 抛出文件不存在异常
     */
    public FileInputStream (String name) throws FileNotFoundException, IOException {
    	this();
        open(name);
    }

    protected native boolean open(byte[] name) throws FileNotFoundException;

    /**
     * <p> 打开指定文件用于输入。
     * <p>注意:打开了文件之后需要调用close方法关闭文件,否则会出现bug.
     * 
     * @param name 待输入的文件名
     * @exception FileNotFoundException 抛出文件没有找到异常
     * @see `FileInputStream(String filename)`, `FileInputStream.close()`
     *
     */
    public void open(String name) throws FileNotFoundException, IOException {
        try {
        	// An open file is closed before reopening so its handle is not left open.
        	if (fp != 0)
                close(fp);
        
        	open(name.getBytes("UTF-8"));
            // The boolean from the native open is not used; only a nonzero fp afterwards counts as
            // success.
            if (fp == 0)
            	throw new FileNotFoundException();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    protected native int available(int fp) throws IOException;

    /**
     * 返回可读字节的估计值。
     *
     * @return 返回可读字节的估计值，若返回0，表示已经读完
     * @exception IOException 抛出IO异常
     * @see FileInputStream#read()
     * 
     */
    public int available() throws IOException {
        if (fp == 0)
            throw new IOException();
            
        return this.available(fp);
    }
                    
    protected native void close(int fp) throws IOException;

    /**
     * 关闭此文件输入流并释放与此流有关的所有系统资源。
     * 
     * @exception IOException 抛出IO异常
     * 
     */
    public void close() throws IOException {
        if (fp != 0)
            close(fp);
        
        fp = 0;
    }

    protected native int read(int fp) throws IOException;

    /**
     * 从文件输入流中读取一个字节。
     *
     * @return 下一字节数据。如果已经到达文件流的结尾，则返回-1 
     * @exception IOException 抛出IO异常
     * @see FileInputStream#available()
     */
    public int read() throws IOException {
    	if (fp == 0)
            throw new IOException();
            
        return this.read(fp);
    }

    protected native int readBytes(int fp, byte[] buf, int offset, int length)
            throws IOException;

    /**
     * 从输入流中最多读取 b.length 个字节的数据到缓冲区buf中。
     * 
     * @param b 要读入的缓冲区
     * @return 读入的字节数，如果已经到了文件的结尾返回-1.
     * @exception IOException 抛出IO异常
     * @see FileInputStream#available()
     */
    public int read(byte[] b) throws IOException {
		// Returns -1 at end of file, as FilesTest checks.
		if (fp == 0)
			throw new IOException();
		
		return this.readBytes(fp, b, 0, b.length);
    }

    /**
     * 从输入流中最多读取指定长度的数据到缓冲区b中起始位置为offset的地方.
     * 
     * @param b 要读入的缓冲区
	 * @param offset 缓冲区里要读入的字节起始偏移量.
	 * @param length 要读入的字节数.
     * @return 读入的字节数，如果已经到了文件的结尾返回-1.
     * @exception IOException 抛出IO异常
     * @see FileInputStream#available()
     */
    public int read(byte[] b, int offset, int length) throws IOException {
		if (fp==0)
			throw new IOException();
			
        return this.readBytes(fp, b, offset, length);
    }

    protected native long skip(int fp, long n) throws IOException;

    /**
     * <p>跳过 n 个输入字节。</p>
     * 
     * <p>如果 n 是负数，该方法什么也不干，而且抛出IOException异常。</p>
     * 
     * @param n 要跳过的字节数。
     * @return 实际跳过的字节数
     * @exception IOException 抛出IO异常
     * @see FileInputStream#read()
     */
    public long skip(long n) throws IOException {
		if (fp==0)
			throw new IOException();
		else if (n < 0)
			throw new IOException();
		return this.skip(fp, n);
    }

    /**
     *	析构函数，释放流资源.
     *
     */
    protected void finalize() throws IOException {
        // Closes the handle if the stream was never closed.
        if (fp != 0)
            close(fp);
    }
	
	protected native int tellPosition(int fp) throws IOException;
	protected native int seekPosition(int fp, int pos) throws IOException;

	/**
	 *	备份当前指针（位置）的功能.
	 *
	 *	@param readLimit 未使用
	 *	@see FileInputStream#reset(int)
	 */
	public synchronized void mark(int readLimit) {
        try {
            // readLimit is ignored; the absolute position is stored, and a failed tellPosition
            // keeps the previous mark.
            pos = tellPosition(fp);
        } catch (IOException e) {}
	}
	
	/**
	 *	还原之前备份的当前指针（位置）的功能.
	 *
	 * 	@see FileInputStream#mark(int)
	 */
	public synchronized void reset(int p) throws IOException {
    	// This takes an int, so it does not override InputStream.reset(); a call to reset() with
    	// no arguments still runs InputStream's version, which throws IOException.
    	if (pos < 0)
        	return ;
        
        seekPosition(fp, pos);
    }
}
