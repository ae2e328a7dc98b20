package com.bradedex.io;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/**
 * 文件输出流FileOutputStream。
 *
 *
 */
public class FileOutputStream extends OutputStream {   
    /**
     * Native handle; 0 means no file is open, and the no-argument constructor leaves it 0 until
     * open.
     */
    protected int fp = 0;
    protected boolean append;
    
    public FileOutputStream() { }

    /**
     * <p> 按照指定文件构造输出流,从文件开始写入.</p>
     * <p>注意:打开了文件之后需要调用close方法关闭文件,否则会出现bug.
     * 
     * @param name 待输出的文件名
     * @exception FileNotFoundException 抛出文件没有找到异常
     * @see open()
     */
    public FileOutputStream(String name) throws FileNotFoundException, IOException {	
        open(name, false);
    }

    /**
     * <p> 按照指定文件和选项构造输出流.</p>
     * 如果{@code append}为true,则打开指定名字文件,
     * 且从文件末尾开始写入,如果{@code append}为false,
     * 则写入指定名字的文件并从文件开始写入.
     * <p>注意:打开了文件之后需要调用close方法关闭文件,否则会出现bug.
     * 
     * @param name 待输出的文件名
     * @param append 该标志决定是追加还是覆盖文件内容
     * @exception FileNotFoundException 抛出文件没有找到异常
     * @see open()
     */
    public FileOutputStream (String name, boolean append) throws FileNotFoundException, IOException {
        open(name, append);
    }

    private native void open(byte[] name, boolean append) throws FileNotFoundException;

    /**
     * 打开指定文件用于输出。
     * 
     * @param name 待输出的文件名
     * @param append 该标志决定是追加还是覆盖文件内容
     * @exception FileNotFoundException 抛出文件没有找到异常
     * @see open()
     */
    public void open(String name, boolean append) throws FileNotFoundException, IOException {
        try {
        	// Reopening releases the current handle before taking a new one.
        	if (fp != 0)   	
                close(fp);
        
        	// The native open is expected to set fp; a 0 afterwards is reported as
        	// FileNotFoundException.
        	open(name.getBytes("UTF-8"), append);
            if (fp == 0)
            	throw new FileNotFoundException();	
       	} catch (UnsupportedEncodingException e) { 
       		// UTF-8 is always supported by Java; if this ran, it would return without opening
       		// anything.
       		e.printStackTrace();
       	}       
    }

    private native void write(int fp, byte b) throws IOException;

    /** 
     * 向文件中写入指定的字节b。
     * 
     * @param b 待写入的字节
     * @exception IOException 抛出IO异常
     * @see OutputStream#write(int b)
     * @see OutputStream#write(byte[] b)
     * @see OutputStream#write(byte[] b, int off, int len)
     */
    public void write(int b) throws IOException {
        // Only the low 8 bits are written: 0x1FF writes 0xFF.
        write(this.fp, (byte)b);
    }
                                                                                                                            
    private native void writeBytes(int fp, byte[] b, int start, int len)
            throws IOException;

    /** 
     * 将指定数组b中的所有字节写入此文件。
     * 
     * @param b 要打印的数据
     * @exception IOException 抛出IO异常
     * @see OutputStream#write(int b)
     * @see OutputStream#write(byte[] b)
     * @see OutputStream#write(byte[] b, int off, int len)
     */
    public void write(byte[] b) throws IOException {
        // A null b throws NullPointerException at b.length before reaching native code.
        writeBytes(this.fp, b, 0, b.length);
    }

    /** 
     * 将指定数组b中的指定部分写入此文件。
     *
     * @param b 要打印的数据，off 字节数据集中的下一写入数据的起始点，len 写入的字节数
     * @exception IOException 抛出IO异常
     * @see OutputStream#write(int b)
     * @see OutputStream#write(byte[] b)
     * @see OutputStream#write(byte[] b, int off, int len)
     */
    public void write(byte[] b, int offset, int length) throws IOException {
        writeBytes(this.fp, b, offset, length);
    }

    private native void close(int fp) throws IOException;

    /** 
     * 关闭此文件输出流并释放与此流有关的所有系统资源。
     * 
     * @exception IOException 抛出IO异常
     * @see OutputStream#write(int b)
     * @see OutputStream#write(byte[] b)
     * @see OutputStream#write(byte[] b, int off, int len)
     * @see OutputStream#close()
     */
    public void close() throws IOException {
    	if(fp != 0)
            close(fp);

        // Resetting makes a second close a no-op.
        fp = 0;
    }

    /**
     *	析构函数，调用close()方法释放流资源.
     *
     */
    protected void finalize() throws IOException {
        // Releases a handle the caller never closed.
        if (fp != 0)
            close(fp);
    }   
}
