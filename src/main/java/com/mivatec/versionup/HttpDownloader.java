/*
 * Fetches URLs over HttpURLConnection in three ways: download returns the body as text, downFile
 * stores a body through FileCacheUtils with up to five tries, and downloadFile writes a body to a
 * local file with up to two tries. downloadFile reports progress to an optional Handler through
 * write2SDFromInput. It stops early once cancleDownload(true) is called from another thread. The
 * url field and the cancel flag are shared by all calls on one instance; downloadFile clears the
 * flag when it starts.
 */
package com.mivatec.versionup;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mivatec.common.utils.FileCacheUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpDownloader {

    /**
     * Result codes of downFile: DATA_EMPTY means the file already existed and nothing was fetched.
     */
    public static final int DATA_ERROR = -1;
    public static final int DATA_EMPTY = 0;
    public static final int DATA_FINISH = 1;
    public String TAG = "flowcircle";
    private URL url = null;
    /**
     * Read buffer size, 4096 bytes per chunk.
     */
    private int FILESIZE = 1024 * 4;

    /**
     * Checked once per chunk in write2SDFromInput; downloadFile resets it to false.
     */
    private boolean isCancle = false;

    /**
     * Null with the no-argument constructor, in which case no progress messages are sent.
     */
    private Handler mHandler = null;

    public HttpDownloader() {

    }

    public HttpDownloader(Handler handler) {
        mHandler = handler;
    }

    /**
     * 根据URL读取文本内容并返回
     *
     * @param urlStr
     * @return
     */
    public String download(String urlStr) {
        // Lines are joined without separators, so "a" and "b" become "ab". Any failure is printed
        // and whatever was read so far is returned, which may be an empty string.
        StringBuffer sb = new StringBuffer();
        String line = null;
        BufferedReader buffer = null;
        try {
            url = new URL(urlStr);
            HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
            buffer = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
            while ((line = buffer.readLine()) != null) {
                sb.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (buffer != null) {
                    buffer.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }


    /**
     * With isEligCache true an existing file is deleted and fetched again; with false an existing
     * file returns DATA_EMPTY without any network call.
     */
    public int downFile(String urlStr, String path, boolean isEligCache) {
        InputStream inputStream = null;

        try {
            if (isEligCache) {
                FileCacheUtils
                        .delExistFile(path);
            } else if (FileCacheUtils
                    .isFileExist(path)) {
                return DATA_EMPTY;
            }

            int count = 0;
            // Up to five tries with 500 ms pauses, but only a null stream is retried. An
            // IOException from getInputStreamFromURL goes to the outer catch and returns
            // DATA_ERROR.
            while (inputStream == null && count < 5) {
                // 得到输入流
                inputStream = getInputStreamFromURL(urlStr);

                if (inputStream == null) {
                    // 收取失败，进行重试
                    count++;
                    try {
                        Thread.currentThread();
                        Thread.sleep(500);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // A null result from FileCacheUtils maps to DATA_ERROR, anything else to DATA_FINISH.
            File f = FileCacheUtils.write2SDFromInput(path, inputStream);
            if (f == null) {
                return DATA_ERROR;
            } else {
                return DATA_FINISH;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return DATA_ERROR;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Connect timeout 5 s, read timeout 10 s. Errors from the URL, the connection or
     * getInputStream are thrown to the caller; HttpURLConnection throws from getInputStream for
     * status codes of 400 and above.
     */
    public InputStream getInputStreamFromURL(String urlStr) throws IOException {
        HttpURLConnection urlConn = null;
        url = new URL(urlStr);
        urlConn = (HttpURLConnection) url.openConnection();
        urlConn.setReadTimeout(10000);
        urlConn.setConnectTimeout(5000);
        InputStream inputStream = null;
        if (urlConn != null) {
            // 得到输入流
            int filelength = 0;
            filelength = urlConn.getContentLength();
            // 返回的流有可能为空吗，要进行重试来处理
            inputStream = urlConn.getInputStream();
        }
        return inputStream;
    }


    /**
     * 根据URL下载文件
     *
     * @param urlStr
     * @param localFilePath
     * @return
     */
    public File downloadFile(String urlStr, String localFilePath) {
        // An empty or null URL returns null before the local file is touched.
        if (TextUtils.isEmpty(urlStr)) {
            return null;
        }

        // Clears any cancel left over from an earlier download on this instance.
        isCancle = false;
        InputStream inputStream = null;
        File resultFile = null;

        try {
            // Any old file at the path is removed first, so a failed download never leaves the old
            // copy in place.
            FileCacheUtils
                    .delExistFile(localFilePath);
            // 得到输入流
            int filelength = 0;
            // 尝试获取2次
            int count = 0;
            // Two tries with 10 s timeouts. An IOException from getInputStream is caught and
            // retried after 500 ms, but a bad URL or a failure in openConnection escapes to the
            // outer catch and returns null. filelength is -1 when the server sends no
            // Content-Length.
            while (inputStream == null && count < 2) {
                HttpURLConnection urlConn = null;
                url = new URL(urlStr);
                urlConn = (HttpURLConnection) url.openConnection();
                urlConn.setReadTimeout(10000);
                urlConn.setConnectTimeout(10000);
                if (urlConn != null) {
                    // 得到输入流
                    filelength = urlConn.getContentLength();
                    // 返回的流有可能为空吗，要进行重试来处理
                    try {
                        inputStream = urlConn.getInputStream();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (inputStream == null) {
                    count++;
                    try {
                        Thread.currentThread();
                        Thread.sleep(500);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            // If both tries failed, inputStream is still null and write2SDFromInput returns null.
            resultFile = write2SDFromInput(localFilePath, inputStream, filelength);

        } catch (Exception e) {
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return resultFile;
    }

    /**
     * 将一个InputStream里面的数据写入到SD卡中
     */
    public File write2SDFromInput(String localFilePath, InputStream input, int fileSize) {
        if (input == null) {
            return null;
        }

        File file = null;
        OutputStream output = null;
        try {
            {
                // A path with no parent directory makes getParentFile return null; the
                // NullPointerException is caught below and null is returned.
                File dirFile = new File(localFilePath);
                createSDDir(dirFile.getParentFile().getAbsolutePath());
            }
            file = createSDFile(localFilePath);
            output = new FileOutputStream(file);
            byte buffer[] = new byte[FILESIZE];
            int localsize = 0;
            int per = 0;
            // Starting at 1 means the first progress message goes out at 4%, and later ones each
            // time the percent has grown by at least 3.
            int beforper = 1;

            while (true) {
                int len = input.read(buffer);
                if (-1 != len) {
                    if (!isCancle) {
                        output.write(buffer, 0, len);
                        localsize = localsize + len;
                        // The 100L keeps the product in a long, since localsize times 100 as an
                        // int would overflow past about 21 MB. With fileSize 1000000 and 40960
                        // bytes written, per is 4. An unknown length keeps per at 0, so only the
                        // final 100% message is sent.
                        per = fileSize > 0 ? (int) ((localsize * 100L) / fileSize) : 0;
                        if (mHandler != null && (per - beforper >= 3)) {
                            Message msg = mHandler.obtainMessage();
                            msg.what = 1;
                            Bundle bd = new Bundle();
                            bd.putInt("percent", per);
                            msg.setData(bd);
                            mHandler.sendMessage(msg);
                            beforper = per;
                            // Pauses 50 ms after each progress message, which slows the download a
                            // little for each update.
                            try {
                                Thread.currentThread();
                                Thread.sleep(50);
                            } catch (InterruptedException e) {
                            }
                        }
                    } else {
                        // On cancel the input is closed and the loop ends, but the method still
                        // flushes, sends 100% and returns the partial file as non-null.
                        if (input != null) {
                            input.close();
                        }
                        break;
                    }
                } else {
                    break;
                }
            }
            output.flush();
            // The final 100% message is sent after the loop, even after a cancel.
            if (mHandler != null) {
                Message msg = mHandler.obtainMessage();
                msg.what = 1;
                Bundle bd = new Bundle();
                bd.putInt("percent", 100);
                msg.setData(bd);
                mHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            // Any write or read error returns null; the finally block still closes the output.
            return null;
        } finally {
            try {
                if (output != null)
                    output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    public void cancleDownload(boolean isCancleDown) {
        isCancle = isCancleDown;
    }

    /**
     * 在SD卡上创建文件
     */
    public File createSDFile(String fileName) throws IOException {
        File file = new File(fileName);
        file.createNewFile();
        return file;
    }

    /**
     * 在SD卡上创建目录
     */
    public File createSDDir(String dir) {
        File dirFile = new File(dir);
        dirFile.mkdirs();
        return dirFile;
    }
}
