/*
 * Represents a path string and answers queries about it through native calls that take the path as
 * UTF-8 bytes. When encoding fails, the queries print a trace and return false or null instead of
 * throwing. list opens a native directory handle, reads names until null, then closes it.
 * getAbsolutePath and getCanonicalPath prefix relative names with the native current directory.
 */
package com.bradedex.io;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
 * 文件操作类。
 *
 *
 */
public class File {

    /**
     * 本地代码，判断文件是否存在
     *
     * @param filename 文件名，包括路径名
     * @return 如果文件存在，返回true，否则返回false
     */
    private native boolean exist(byte[] filename);

    /**
     * 本地代码，判断文件是否为目录
     *
     * @param filename 文件名，包括路径名
     * @return 如果文件是目录，返回true，否则返回false
     */
    private native boolean isDirectory(byte[] filename);

    /**
     * 本地代码，判断文件是否为普通文件
     *
     * @param filename 文件名，包括路径名
     * @return 如果文件是普通文件，返回true，否则返回false
     */
    private native boolean isFile(byte[] filename);

    private native int openDir(byte[] dirname);

    private native String getNextFileName(int fp);

    private native void closeDir(int fp);

    private native String getCurrentDir();

	private native String getModifiedDate(byte[] path);

	protected String name;	// 文件名，包括路径名

	/**
	 * 根据 给定的路径名字符串构造一个 File 实例(数据成员)。
	 *
	 * @param name 路径名
	 */
	public File(String name) {
		this.name = name;
	}

	/**
	 * 判断由此抽象路径表示的文件或目录是否存在。
	 *
	 * @return 若存在则返回true，否则返回false
	 */
	public boolean exists() {
        try {
            return exist(name.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

		return false;
	}
	
	/**
	 * 判断由此抽象路径表示的文件是否是目录。
	 *
	 * @return 若是目录则返回true，否则返回false
	 */
	public boolean isDirectory() {
        try {
            return isDirectory(name.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
		
        return false;
	}
	
	/**
	 * 判断由此抽象路径表示的文件是否是普通文件（不是目录的文件）。
	 *
	 * @return 若是普通文件则返回true，否则返回false
	 */
	public boolean isFile() {
        try {
            return isFile(name.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
		
        return false;
    }

	/**
	 * 获取此抽象路径所表示的目录中的文件和目录组成的数组。
	 *
	 * @return 若操作成功则返回字符串数组，否则返回null
	 */
	public String[] list() {
        int fp;

        try {
            fp = this.openDir(name.getBytes("UTF-8"));
            // A handle of 0 means the directory could not be opened, and the method returns null
            // with nothing to close.
            if (fp == 0)
                return null;

            String   name;
            Vector v = new Vector();
            while (true) {
                name = this.getNextFileName(fp);
                // The handle is closed only at the end of the listing. Because "." and ".." are
                // skipped, an empty directory yields a zero-length array, not null.
                if (name == null) {
                    this.closeDir(fp);
                    String [] ret = new String[v.size()];
                    for (int i = 0; i < v.size(); i++)
                        ret[i] = (String)v.elementAt(i);
                    return ret;
                } else if (name.compareTo(".") != 0 &&
            			name.compareTo("..") != 0) {
                    v.addElement(name);
            	}
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return null;
     }

	/**
	 * 获取此文件的修改时间
	 *
	 * @return 若操作成功则返回文件的修改时间，否则返回null
	 */
	public String getModifiedDate() {
        try {
			return this.getModifiedDate(name.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            return null;
        }
	}

	/**
	 * 获取构造此抽象路径名使用的路径名字符串。
	 *
	 * @return 返回路径名字符串
	 */
	public String getPath() {
		return name;
	}

	/**
	 * 获取该路径的抽象路径名
	 *
	 * @return 返回此抽象路径名 String 形式的绝对路径名
	 */
	public String getAbsolutePath() {
		// An empty name throws StringIndexOutOfBoundsException here, since charAt(0) has no
		// character to read.
		if (name.charAt(0) == '/')
			return name;
		else
            return this.getCurrentDir() + '/' + name;
	}

    /** 获取该路径的标准路径名.
     *  <p>获得标准路径的法则:
     *  <ol>
     *  <li>如果路径名以字符"/"开头,那么该路径名即为标准路径名,直接返回;</li>
     *  <li>如果路径名以一个或若干"../"开头,那么标准路径名应由当前目录回溯若干层获得,如
     *		当前路径为 /root/dir,如果给定路径名为"../../../bin/inst",其标准路径名为"/bin/inst";
     *  	如果给定回溯的层次超过了根目录,此时该路径名为非标准路径名,一般引起抛出IOException;</li>
     *  <li>如果路径名以一个或若干"./"开头,那么标准路径名应为跳过所有的"./"之后的部分,如给定路径名
     *  	为./abc/123,那么标准路径名为/root/dir/abc/123。</li>
     *  </ol>
     *  <p>需要说明的是,这里给出的标准路径名是符合转化的法则,但路径是否存在还是要在操作该路径时检查.
     *
     *  @return 返回该路径的标准路径名
     * */
    public String getCanonicalPath() throws IOException {
		if (name.charAt(0) == '/')
			return name;
		else {
            // len starts on the trailing slash of cur, and each leading "../" moves it back to the
            // previous slash. For cur "/root/dir/" and name "../../bin/x", len goes from 9 to 5,
            // then from 5 to 0, and the result is "/" + "bin/x". A third "../" would push len
            // below 0 and throw.
            String cur = this.getCurrentDir() + '/';
            System.out.println("cur:" + cur);
            System.out.println("name:" + name);
            int i = 0;
            int len = cur.length() - 1;
            while (true) {
            	if (name.startsWith("../", i)) {
            		// 处理向上回溯一层或多层.
            		if (cur.charAt(len) == '/')
            			len--;
            		if (len < 0)
            			throw new IOException();
            		len = cur.lastIndexOf('/', len);
                    System.out.println(len);
            		if (len < 0)
            			throw new IOException();
            		i += 3;
            		// A name that ends right after its prefix, such as "../" or "./", throws
            		// instead of returning a directory.
            		if (i >= name.length())
            			throw new IOException();
            	} else if (name.startsWith("./", i)) {
            		// 处理现行目录.
            		i += 2;
            		if (i >= name.length())
            			throw new IOException();
            	} else
            		break;
            }

            // A "./" leaves len unchanged, so "./abc/123" becomes cur + "abc/123". Only leading
            // prefixes are resolved; any "../" later in the name is kept as is.
            return cur.substring(0, len + 1)+ name.substring(i);
		}
    }

    /**
     * With cur "/root/dir/", ".././../VmUnix" goes up once, skips "./", goes up again, and prints
     * "/VmUnix".
     */
    public static void main(String[] args) {
        try {
            File t = new File(".././../VmUnix");
            System.out.println(t.getCanonicalPath());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

	/**
	 * 本地代码，创建文件夹
	 *
	 * @param dir 文件夹名
	 */
	protected native void mkdir(byte[] dir);

	/**
	 * 创建文件夹
	 *
	 */
	public void mkdir() {
        try {
            // An encoding failure is ignored silently and no directory is made.
            this.mkdir(name.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) { }
	}	
}
