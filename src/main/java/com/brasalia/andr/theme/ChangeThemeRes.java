/*
 * Holds one constant: a relative directory path for theme files.
 */
package com.brasalia.andr.theme;

public class ChangeThemeRes {
    
    /**
     * 保存路径的 dir
     */
    public static final String THEME_PATH = "/.pokerGame/theme";
}
