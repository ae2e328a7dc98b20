/*
 * Wraps a handle to a native string table, so that viewer text can be looked up by integer id. The
 * handle is made once per instance when the object is built. Each lookup and the release go
 * through that handle, and are skipped when it is zero. The public constants are the ids that
 * callers pass to getString.
 */
package com.bradedex.util;

public class StringTable {
	/**
	 * The field initializer runs during construction, so each instance asks native code for its
	 * own table; a zero result means no table, and the public methods below then do nothing.
	 */
	private int table = createTable();
	
	/**
	 * These two ids, 45 and 64, stand apart from the run of ids that begins at 116.
	 */
	public final static int VIEWER_ERROR_OPENFILE = 45;
	public final static int VIEWER_ERROR_ENCRYPTION = 64;
	
	private native int createTable();
	private native void destroy(int table);
	private native String getString(int table, int id);
	
	/**
	 * Gives null, without calling native code, when the handle is zero; otherwise the native table
	 * resolves the id, for example VIEWER_MENU_BACK (169).
	 */
	public String getString(int id) {
		if(table != 0) return getString(table, id);
		return null;
	}
	
	/**
	 * Passes the handle to native code for release only when it is nonzero.
	 */
	public void destroy() {
		if(table != 0) destroy(table);
	}
	
	/**
	 * From here the ids climb by one per constant, with no gaps, from 116 up to 172.
	 */
	public final static int VIEWER_HINT_PROCESSING = 116;
	public final static int VIEWER_HINT_INPUTSKIPPAGENUM = 117;
	public final static int VIEWER_MENU_GOTOFIRSTPAGE = 118;
	public final static int VIEWER_MENU_GOTOENDPAGE = 119;
	public final static int VIEWER_MENU_GOTOPAGE = 120;
	public final static int VIEWER_MENU_GOTOINDEX = 121;
	public final static int VIEWER_MENU_5ABOUT = 122;
	public final static int VIEWER_MENU_4ABOUT = 123;
	public final static int VIEWER_BOOKMARK = 124;
	public final static int VIEWER_BOOKMARK_BMITEMDEFTEXT = 125;
	public final static int VIEWER_BOOKMARK_BMITEMNOTUSED = 126;
	public final static int VIEWER_BOOKMARK_BMITEMUSED = 127;
	public final static int VIEWER_BOOKABOUT = 128;
	public final static int VIEWER_BOOKABOUT_BOOKNAME = 129;
	public final static int VIEWER_BOOKABOUT_BOOKAUTHOR = 130;
	public final static int VIEWER_BOOKABOUT_BOOKDATE = 131;
	public final static int VIEWER_BOOKABOUT_BOOKSIZE = 132;
	public final static int VIEWER_BOOKABOUT_BOOKISBN = 133;
	public final static int VIEWER_BOOKABOUT_BOOKPUBLISH = 134;
	public final static int VIEWER_CATALOG = 135; 
	public final static int CHANGE_FONT_SIZE   = 136;
	public final static int VIEWER_MENU_MOBI_INDEX = 137;
	public final static int VIEWER_MENU_TABLE_OF_CONTENT = 138;
	public final static int VIEWER_MENU_FONTFACE = 139;
	public final static int VIEWER_MENU_LINKTO = 140;
	public final static int VIEWER_MENU_ENDLINK = 141;
	public final static int VIEWER_SERCH_INDEX_TITLE = 142;
	public final static int VIEWER_SERCH_TIP = 143;
	public final static int VIEWER_TITLE_INDEX = 144;
	public final static int VIEWER_MSG_LINK_1 = 145;
	public final static int VIEWER_MSG_LINK_2 = 146;
	public final static int VIEWER_MSG_LINK_3 = 147;
	public final static int VIEWER_MSG_LINK_4 = 148;
	public final static int VIEWER_MSG_SELECT_LINK = 149;

	public final static int VIEWER_MSG_NO_SUPPORT_1 = 150;
	public final static int VIEWER_MSG_BOOK_CORRUPTED = 151;
	public final static int VIEWER_MSG_BOOK_EXIPRE = 152;
	public final static int VIEWER_MSG_NOT_ACTIVE = 153;
	public final static int VIEWER_MSG_NOT_READABLE = 154;
	public final static int VIEWER_MSG_NOT_SUPPORT_2 = 155;
	public final static int VIEWER_MSG_UNKNOWN_ERROR = 156;
	public final static int VIEWER_MSG_NOT_SUPPORT_3 = 157;
	public final static int VIEWER_MSG_OLD_VERSION = 158;
	public final static int VIEWER_MSG_WRONG_PID = 159;
	public final static int VIEWER_MSG_PIDERROR_1 = 160;
	public final static int VIEWER_MSG_PIDERROR_2 = 161;
	public final static int VIEWER_MSG_PIDERROR_3 = 162;
	public final static int VIEWER_MSG_ERROR_UNEXPECTED = 163;
	public final static int VIEWER_MSG_ERROR_PWD = 164;
	public final static int VIEWER_MSG_NO_PWD_1 = 165;
	public final static int VIEWER_MSG_NO_PWD_2 = 166;
	public final static int VIEWER_MSG_NO_PWD_3 = 167;
	public final static int VIEWER_MSG_NO_PWD_4 = 168;
	public final static int VIEWER_MENU_BACK = 169;    //back menu string's id
	public final static int VIEWER_MENU_FORWARD = 170;
	public final static int VIEWER_MENU_GUIDEITEM = 171;
	public final static int VIEWER_MSG_DRM_NOTSUPPORTED = 172;
	/**
	 * 173 is one past the highest id listed, 172.
	 */
	public final static int BS_VIEWER_STRING_MAX  = 173;
}
