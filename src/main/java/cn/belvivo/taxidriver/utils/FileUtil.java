/*
 * File-system helpers that take a name from a URL and delete a tree, either completely or files
 * only with an optional keep list. Others check whether a directory is empty or external storage
 * is mounted, and name a temporary photo file. The delete methods walk the tree depth-first: each
 * call handles one file and recurses into directories.
 */
package cn.belvivo.taxidriver.utils;

import android.os.Environment;
import android.text.TextUtils;

import com.belvivo.rxretrofit.util.LogUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FileUtil {

    private static final String TAG = FileUtil.class.getName();


    public static String getFileNameByUrl(String url){

        LogUtil.d(TAG, "getFileNameByUrl  url="+url);
        if(TextUtils.isEmpty(url)){
            return "";
        }

        return  url.substring(url.lastIndexOf(File.separator)+1);
    }


    /**
     * 删除文件，保留目录
     */
    public static void deleteFileKeepDir(File file){
        LogUtil.d(TAG, "deleteFileKeepDir  file="+file);
        FileUtil.deleteFileKeepDir(file, null);
    }

    /**
     * 删除文件以及目录
     */
    public static void deleteFileAndDir(File file){
        LogUtil.d(TAG, "deleteFileAndDir  file="+file);
        if (file == null || !file.exists()) {
            return;
        }

        // Children go first so the directory is already empty when it is deleted below, since
        // File.delete removes only empty directories.
        if (file.isDirectory()) {
            for (File subFile : file.listFiles()) {
                deleteFileAndDir(subFile);
            }
        } else {
            file.delete();
        }

        file.delete();
    }

    /**
     * 删除文件，保留目录以及保留列表中的文件
     */
    public static void deleteFileKeepDir(File file, List<File> filesKeep) {
        LogUtil.d(TAG, "deleteFileKeepDir  file="+file);
        if (file == null || !file.exists()) {
            return;
        }

        // Directories are never deleted here, only plain files, and any file equal to a keep-list
        // entry is spared. File.equals compares paths, so keep entries must use the same path form
        // that listFiles produces.
        if (file.isDirectory()) {
            for (File subFile : file.listFiles()) {
                deleteFileKeepDir(subFile, filesKeep);
            }
        } else {
            if (filesKeep == null) {
                file.delete();
            } else {
                if (!filesKeep.contains(file)) {
                    file.delete();
                } else {
                    LogUtil.d(TAG, "deleteFileKeepDir, file is in fileskeep list");
                }
            }
        }
    }


    /**
     * 判断目录是否为空
     */
    public static boolean isDirEmpty(File dir){
        LogUtil.d(TAG, "isDirEmpty  dir="+dir);
        if(dir == null){
            LogUtil.e(TAG, "isDirEmpty  dir== null");
            return true;
        }
        // A null, missing or non-directory path all count as empty.
        if( !dir.exists() || !dir.isDirectory()){
            return  true;
        }

        return dir.listFiles().length  == 0;
    }

    /**
     * 判断SDCard是否可用
     */
    public static boolean hasSDCard() {
        // True only for a card mounted read-write; a read-only mount gives false.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }


    /**
     * 获取拍照保存的临时文件
     */
    public static File getTempPictureFile() {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The name carries the current second, so two calls in the same second return the same
        // file, placed at the root of external storage.
        String imageFileName = "pic_" + timeStamp;
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        File outDir = Environment.getExternalStorageDirectory();
        return new File(outDir, imageFileName + ".jpg");
    }

}
