package cn.belvivo.taxidriver.common;

import android.os.AsyncTask;

import cn.belvivo.taxidriver.config.DirectoryConfig;

import java.io.File;

/**
 * Start-up work off the main thread: creates the app's working folders (downloads, images, pdfs,
 * records, crash reports and logs) that are missing.
 */
public class StartupTask extends AsyncTask<Void, Void, Void> {

    @Override
    protected Void doInBackground(Void... voids) {
        String[] dirs = {DirectoryConfig.DIR_DOWNLOAD, DirectoryConfig.DIR_IMAGES, DirectoryConfig.DIR_PDFS,
                DirectoryConfig.DIR_RECORDS, DirectoryConfig.DIR_CRASH, DirectoryConfig.DIR_LOGS,
                DirectoryConfig.DIR_ACTION_LOGS};
        for (String dir : dirs) {
            new File(dir).mkdirs();
        }
        return null;
    }
}
