/*
 * Builds one theme resource from the attributes of the parser's current tag and makes sure a local
 * copy with the expected MD5 exists. A file already on disk that passes the check is used at once.
 * Otherwise it is fetched over HTTP on a new thread and checked once the download ends. In either
 * success case the path goes to AppConfig.bgPath and isFinished is set.
 */
package com.brasalia.andr.theme;

import android.content.Context;

import com.brasalia.game.utils.AppConfig;
import com.brasalia.game.utils.Util;

import java.io.File;

import org.xmlpull.v1.XmlPullParser;

/**
 * @Description: 换肤资源，下载，校验
 */
public class ThemeResItem{
    private static final String TAG = "ThemeResItem";
    private Context mContext ;
    private String url ;
    private String md5 ;
    private String desc ;
    private boolean isFinished = false ;//表示是否下载完毕 
    private File resFile ;
    
    public ThemeResItem(Context context, XmlPullParser parser) {
        mContext = context;
        url = parser.getAttributeValue(null, "url");
        desc = parser.getAttributeValue(null, "desc");
        md5 = parser.getAttributeValue(null, "md5");
        // Without both url and md5 nothing is resolved or downloaded, and resFile stays null.
        if(url != null && md5 != null){
            String filename = Util.getFileNameFromUrl(url) ;
            String filedir ;
            if (Util.isMediaMounted()) { //SD 卡存在
                filedir = Util.getSdcardPath()+ "/.mingyouGames/theme" ;
            } else {
                filedir = context.getFilesDir().getPath();
            }
            
            //检查文件是否已经存在？检查 MD5 ，没问题，直接用，不用下了。否则下载
            resFile =  new File(filedir,filename) ;
            if(resFile.exists() && resFile.isFile() && Util.downloadFileMD5Check(resFile, md5)){
                //校验MD5 ，没问题直接用
                    isFinished = true ;
                    AppConfig.bgPath = resFile.getPath() ;
            } else {//直接下载
                // Copied to a final local so the anonymous thread can read it.
                final String saveDir = filedir ;
                new Thread(){
                    @Override
                    public void run() {
                        // Writes to the same path as resFile, so the MD5 check below inspects the
                        // fresh download.
                        if(Util.downloadResByHttp(url, saveDir+"/"+filename)){
                            if(Util.downloadFileMD5Check(resFile, md5)){
                                isFinished = true ;
                                AppConfig.bgPath = resFile.getPath() ;
                            }
                        }
                    }
                }.start();
            }
        }
    }

}
