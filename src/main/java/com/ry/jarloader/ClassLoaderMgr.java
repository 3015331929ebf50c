package com.ry.jarloader;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.mivatec.common.umeng.UMengTools;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.MD5Security;
import com.mivatec.common.utils.ThreadFactory;
import com.ry.zt.resource.ResourceBean;
import com.ry.zt.resource.ResourceMgr;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 用于加载Jar包工具类
 *
 */
public class ClassLoaderMgr {

    private static ClassLoaderMgr instance;

    private static final int LOCALJARVERSION_BINDDING_QUERYFLOW = 2;

    private final String JARNAME_USERACTION = "mivatec.jar";
    private final String CLASSNAME_USERACTION = "com.ry.jarloader.jar.UserActionInterfaceImp";

    private UserActionInterface userActionInterface;

    private ClassLoaderMgr() {
    }

    public static synchronized ClassLoaderMgr getInstance() {
        if (instance == null) {
            instance = new ClassLoaderMgr();
        }
        return instance;
    }

    /**
     * 获得绑定及查询流程接口实例
     *
     * @param context
     */
    public UserActionInterface getUserActionInterface(Context context) {
        if (userActionInterface == null) {
            createUserActionInstance(context);
        }

        return userActionInterface;
    }

    /**
     * 创建绑定及查询流程使用的类的实例
     *
     * @param context
     */
    private void createUserActionInstance(Context context) {
        userActionInterface = (UserActionInterface) loadClass(context,
                context.getFilesDir().getAbsolutePath(), JARNAME_USERACTION, CLASSNAME_USERACTION);
        if (userActionInterface == null || userActionInterface.getVersion() < LOCALJARVERSION_BINDDING_QUERYFLOW) {
            File dexFile = new File(context.getFilesDir().getAbsolutePath() + File.separator + JARNAME_USERACTION);
            dexFile.delete();
            userActionInterface = (UserActionInterface) loadClass(context,
                    context.getFilesDir().getAbsolutePath(), JARNAME_USERACTION, CLASSNAME_USERACTION);
        }
        UMengTools.handleCaculate(context, "FC_NEW_EVENTS", "Jar加载结果" + (userActionInterface == null));
    }

    /**
     * 通过反射加载类的实例
     *
     * @param fileDir
     *            Jar包所在目录
     * @param fileName
     *            Jar包文件名
     * @param className
     *            要实例化的类名
     * @return 类的实例，失败时为null
     */
    @SuppressWarnings("unchecked")
    private <T> T loadClass(Context context, String fileDir, String fileName, String className) {
        if (!cheackFile(context, fileDir, fileName)) {
            return null;
        }
        String filePath = fileDir + File.separator + fileName;
        DexClassLoader classLoader = new DexClassLoader(filePath, fileDir, null, context.getClassLoader());
        T t = null;
        try {
            Class<T> clazz = (Class<T>) classLoader.loadClass(className);
            t = clazz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return t;
    }

    /**
     * 判断指定目录下的文件是否存在若不存在则从assets中拷贝
     *
     * @param fileDir
     * @param fileName
     * @return 文件是否可用
     */
    private boolean cheackFile(Context context, String fileDir, String fileName) {
        String filePath = fileDir + File.separator + fileName;
        File dexFile = new File(filePath);
        if (dexFile.exists()) {
            return true;
        } else {
            if (copyFileFromAssets(context, fileDir, fileName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 从assets目录中复制单个文件到指定目录
     * 
     * @param context
     * @return boolean
     */
    private boolean copyFileFromAssets(Context context, String fileDir, String fileName) {
        if (FunctionUtil.isEmpty(fileName)) {
            return false;
        }
        File destFile = new File(fileDir + File.separator + fileName);
        if (destFile.exists()) {
            destFile.delete();
        }
        InputStream ins = null;
        FileOutputStream fos = null;
        try {
            ins = context.getAssets().open(fileName);
            if (ins == null) {
                return destFile.exists();
            }
            fos = new FileOutputStream(destFile);
            byte[] buffer = new byte[1024];
            int count = 0;
            // 如果读取值不等于-1,继续写入到文件
            while ((count = ins.read(buffer)) != -1) {
                fos.write(buffer, 0, count);
            }
        } catch (Throwable e) {
        } finally {
            try {
                ins.close();
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return destFile.exists();
    }

    /**
     * 复制单个文件
     *
     * @param oriFile
     *            原文件
     * @param fileDir
     *            目标目录
     * @param fileName
     *            目标文件名
     * @return boolean
     */
    private static boolean copyFile(Context context, File oriFile, String fileDir, String fileName) {

        if (oriFile == null || !oriFile.exists() || FunctionUtil.isEmpty(fileName)) {
            return false;
        }
        File destFile = new File(fileDir + File.separator + fileName);
        if (destFile.exists()) {
            destFile.delete();
        }
        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(oriFile);
            out = new FileOutputStream(destFile);

            byte[] buffer = new byte[1024];

            int count = 0;

            // 如果读取值不等于-1,继续写入到文件
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } catch (Throwable e) {
        } finally {
            try {
                in.close();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return destFile.exists();
    }

    /**
     * 检查下载的Jar包，MD5与配置一致时替换本地Jar包
     *
     * @param context
     * @param fileUri
     *            下载的Jar包地址
     */
    public void disposeUpDateFile(Context context, Uri fileUri) {
        if (context == null || fileUri == null) {
            return;
        }
        final File file = new File(fileUri.getPath());
        if (!file.exists()) {
            return;
        }

        List<ResourceBean> beans = ResourceMgr.getInstance().getCache("system_config");
        String expectedMd5 = "";
        if (beans != null && !beans.isEmpty()) {
            for (ResourceBean bean : beans) {
                if ("jar_loader".equals(bean.getKey())) {
                    expectedMd5 = bean.getUrl();
                    break;
                }
            }
        } else {
            return;
        }

        if (FunctionUtil.isEmpty(expectedMd5)) {
            return;
        }

        String fileMD5 = MD5Security.getFileMD5(file);

        if (!expectedMd5.equals(fileMD5)) {
            return;
        }
        final Context tempContext = context;
        ThreadFactory.getThreadPool().execute(new Runnable() {
            public void run() {
                File dexFile = new File(tempContext.getFilesDir().getAbsolutePath() + File.separator + JARNAME_USERACTION);
                dexFile.delete();
                ClassLoaderMgr.copyFile(tempContext, file, tempContext.getFilesDir().getAbsolutePath(), JARNAME_USERACTION);
                file.delete();
                userActionInterface = null;
            }
        });
    }

    /**
     * 更新Jar包
     *
     * @param context
     * @param resourceBean
     */
    public void upDateJarFile(Context context, ResourceBean resourceBean) {
        // 无网络不更新
        if (!FunctionUtil.isNetworkConnected(context) || context == null || resourceBean == null || FunctionUtil.isEmpty(resourceBean.getCname())
                || FunctionUtil.isEmpty(resourceBean.getIcon()) || FunctionUtil.isEmpty(resourceBean.getUrl())) {
            return;
        }
        final Context tempContext = context;
        final ResourceBean upDateResourceBean = resourceBean;
        ThreadFactory.getThreadPool().execute(new Runnable() {
            public void run() {
                try {
                    int newVersion = Integer.parseInt(upDateResourceBean.getCname());
                    // 版本号为0时视为未配置版本号
                    if (newVersion == 0) {
                        return;
                    }
                    // 不高于本地内置版本时不更新
                    if (LOCALJARVERSION_BINDDING_QUERYFLOW >= newVersion) {
                        return;
                    }
                    if (ClassLoaderMgr.this.userActionInterface == null) {
                        ClassLoaderMgr.this.createUserActionInstance(tempContext);
                    }
                    if (ClassLoaderMgr.this.userActionInterface != null
                            && ClassLoaderMgr.this.userActionInterface.getVersion() >= newVersion) {
                        return;
                    }
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(upDateResourceBean.getIcon()));
                    request.setVisibleInDownloadsUi(false);
                    request.setDestinationInExternalFilesDir(tempContext, Environment.DIRECTORY_DOWNLOADS, JARNAME_USERACTION);
                    DownloadManager downloadManager = (DownloadManager) tempContext.getSystemService(Context.DOWNLOAD_SERVICE);
                    downloadManager.enqueue(request);
                } catch (Exception e) {

                }
            }
        });

    }
}
