package com.fenratra.designer.rest.common.util;

/**
 * 定数クラスです。
 */
public final class ConstantValues {
	
	/**
	 * 空文字(ブランク) ""
	 */
	public static final String EMPTY_STRING = "";
	
	/**
	 * スイッチON "on"
	 */
	public static final String ON = "on";
	
	/**
	 * スイッチOFF "off"
	 */
	public static final String OFF = "off";
	
	/**
	 * 半角スペース " "
	 */
	public static final String SPACE = " ";
	
	/***
	 * カンマ ","
	 */
	public static final String COMMA = ",";
	
	/***
	 * イコール "="
	 */
    public static final String EQUAL = "=";
    
    /***
     * はてな "?"
     */
    public static final String QUESTION = "?";
    
    /***
     * アンド "&"
     */
    public static final String AND = "&";
    
    /***
     * スラッシュ "/"
     */
    public static final String SLASH = "/";
    
	/***
	 * アンダースコア "_"
	 */
	public static final String UNDER_SCORE = "_";

	/***
	 * 時間のフォーマットにする部分 "T"
	 */
	public static final String MIDFIX_TIME = "T";

	/***
	 * 改行 "\n"
	 */
	public static final String ENTER = "\n";

	/** セミコロン */
	public static final String SEMICOLON = ";";
    
    /**
     * Not instantiable. The literal constants are inlined into callers at compile time. TRUE and
     * FALSE come from Boolean.toString, so they are set at class initialisation and always read
     * "true" and "false". CLIENT_TIMEOUT is in seconds, so 3600 is one hour.
     */
    private ConstantValues() {
    }
    
	/**
	 * 真 "true"
	 */
	public static final String TRUE = Boolean.TRUE.toString();
	
	/**
	 * 偽 "false"
	 */
	public static final String FALSE = Boolean.FALSE.toString();
	
	/**
	 * サービスID"flowservice"
	 */
	public static final String FLOW_SERVICE_ID = "flowservice";
	
	/** 通信タイムアウト値(秒) */
	public static final int CLIENT_TIMEOUT = 3600;

	/** 
	 * .(ドット) CHAR型
	 */
	public static final char CHAR_DOT = '.';

	/** 
	 * /(スラッシュ) CHAR型
	 */
	public static final char CHAR_SLASH = '/';

	/** 
	 * アンダーバー CHAR型
	 */
	public static final char CHAR_UNDER_BAR = '_';

	/** 
	 * :(コロン)  CHAR型
	 */
	public static final char CHAR_COLON = ':';
}
