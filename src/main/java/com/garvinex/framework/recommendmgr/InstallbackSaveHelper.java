/*
 * Stores and reads install-report state in the "recommendinfo" preferences and in a file on
 * external storage. It also derives the referral number and check string from the asset file names
 * under "raiyiapp/recommend".
 */
package com.garvinex.framework.recommendmgr;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import com.garvinex.framework.recommendmgr.bean.InstallbackFolderBean;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class InstallbackSaveHelper {

    private static final String TAG = "InstallbackSaveHelper";
    /**
     * Created once in the constructor. The getters read through this field, and their Context
     * parameter is not used.
     */
    private SharedPreferences sp;

    public InstallbackSaveHelper(Context context) {
        sp = context.getSharedPreferences("recommendinfo", Context.MODE_PRIVATE);
    }

    public String getFilePath(String appcode) {
        // For example, appcode "demo" gives "<external storage>/demo/recommand.cfg".
        return Environment.getExternalStorageDirectory().getPath() + "/" + appcode + "/" + "recommand.cfg";
    }

    public void save2SharedPreferences(final String k, final String v) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(k, v);
        // commit writes synchronously before returning.
        editor.commit();
    }
    
    public void save2SharedPreferences(final String k, final boolean v) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(k, v);
        editor.commit();
    }
    
    public void save2File(final String path, final String str) {
        // An empty path or content writes nothing, so an existing file is never replaced with an
        // empty one.
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(str)) {
            return;
        }

        FileOutputStream fos = null;  
        try {
            File file = new File(path);
            // mkdir creates only the last directory level. Opening the stream then replaces any
            // earlier file content.
            if (!file.getParentFile().exists()){
                file.getParentFile().mkdir();
            }
            
            fos = new FileOutputStream(file);
            fos.write(str.getBytes("UTF-8"));
            fos.flush();
            
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Joins the lines with no separator between them. Returns "" for a null argument or any read
     * error.
     */
    public String getAssetsString(Context context, String fileName){
        if (context == null || fileName == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        InputStream is = null;
        BufferedReader bufferedReader = null;
        try {
            is = context.getResources().getAssets().open(fileName);
            bufferedReader = new BufferedReader(new InputStreamReader(is));

            String line;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }
    
    /**
     * Names of at most 12 characters become the referral number, left-padded with zeros to 10. A
     * name of exactly 32 characters becomes the check string, and other names are ignored. If
     * several names match, the last one listed wins. A bean is returned only when both values are
     * set; otherwise the result is null, including on any exception.
     */
    public InstallbackFolderBean getApplymd5Bean(final Context context) {
        String[] assets_array = null;
        try {
            assets_array = context.getAssets().list("raiyiapp/recommend");
            // When the listing is null, the loop below throws and the catch ends in null, which is
            // the same result as an empty listing.
            if (assets_array == null || assets_array.length == 0) {
                LogUtil.d(TAG, "null 1");
                if(assets_array == null){
                    LogUtil.d(TAG, "null 1.1");
                }
                for (String s : assets_array) {
                    LogUtil.d(TAG, "s:" + s);
                }
                return null;
            }

            InstallbackFolderBean bean = new InstallbackFolderBean();
            for (String s : assets_array) {
                // For example, "123" becomes "0000000123", while an 11- or 12-character name stays
                // unchanged.
                if (s.length() <= 12) {
                    String assets_number = appendFrontZero(s);
                    bean.setRecNumber(assets_number);
                } else if (s.length() == 32) {
                    bean.setRecCheck(s);
                }
            }
            LogUtil.d(TAG, "name:" + bean.getRecNumber() + ", md5check:" + bean.getRecCheck());

            if (!TextUtils.isEmpty(bean.getRecCheck()) && !TextUtils.isEmpty(bean.getRecNumber())) {
                return bean;
            } else {
                LogUtil.d(TAG, "null 2");
            }
        } catch (Exception e) {
            LogUtil.d(TAG, "", e);
            LogUtil.d(TAG, "null 3");
        }

        return null;
    }

    private String appendFrontZero(String name) {
        if (name == null) {
            return null;
        }

        if (name.length() >= 10) {
            return name;
        }

        StringBuilder sb = new StringBuilder();
        // The gap is 10 minus the length; for example, a 7-character name gets 3 zeros.
        int gap = 10 - name.length();
        for (int i = 0; i < gap; i++) {
            sb.append("0");
        }
        sb.append(name);

        return sb.toString();
    }

    public String getSharedPreferencesString(Context context, String k, String v) {
        // When sp is null, the result is null here and false in the boolean getter, whatever
        // default was passed.
        if (sp == null) {
            return null;
        }
        return sp.getString(k, v);
    }
    
    public boolean getSharedPreferencesBoolean(Context context, String k, boolean v) {
        if (sp == null) {
            return false;
        }
        return sp.getBoolean(k, v);
    }
    
    /**
     * Reads the whole file in one read call sized by the file length and decodes it with the
     * platform default charset. Returns null when the file is missing or on any error.
     */
    public String getFileString(Context context, String path) {
        try  
        {  
            File file = new File(path);  
            if (!file.exists()) 
                return null;

            InputStream in = new FileInputStream(file);  
            long length = file.length();  
            byte[] fileContent = new byte[(int)length];  
            in.read(fileContent);  
            in.close();  
            
            return new String(fileContent);  
        }  
        catch (Exception e)  
        {  
            e.printStackTrace(); 
        }  
        return null;
    }

}
