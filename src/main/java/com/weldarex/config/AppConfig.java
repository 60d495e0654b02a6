package com.weldarex.config;

/**
 * 
 * @ClassName: AppConfig
 */
public final class AppConfig {
	
	/**
     * debug模式开关
	 */
    public static final boolean DEBUG = false;
    
}
