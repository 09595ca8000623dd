package belvivo.sdk.speaks.impl;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Offline model files of the speech engine for one voice type (e.g. "F"). The engine reads them by
 * path, so they are copied once from the app's assets (folder tts/: text_model.dat and
 * speech_model_VOICE.dat, VOICE in lower case) to the app's files folder.
 */
public class OfflineResource {

    private static final String ASSET_DIR = "tts";
    private static final String TEXT_MODEL = "text_model.dat";

    private String textFilename;
    private String modelFilename;

    /**
     * @throws IOException when a model is missing from the assets or cannot be copied
     */
    public OfflineResource(Context context, String voiceType) throws IOException {
        File dir = new File(context.getFilesDir(), ASSET_DIR);
        textFilename = copyFromAssets(context, dir, TEXT_MODEL);
        modelFilename = copyFromAssets(context, dir, "speech_model_" + voiceType.toLowerCase(Locale.US) + ".dat");
    }

    public String getTextFilename() {
        return textFilename;
    }

    public String getModelFilename() {
        return modelFilename;
    }

    /**
     * A file copied earlier is kept; the copy goes through a temporary file, so a broken copy is
     * never taken for a finished one.
     */
    private static String copyFromAssets(Context context, File dir, String name) throws IOException {
        File file = new File(dir, name);
        if (!file.exists()) {
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            File tmp = new File(dir, name + ".tmp");
            try (InputStream in = context.getAssets().open(ASSET_DIR + "/" + name);
                 OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            }
            if (!tmp.renameTo(file)) {
                throw new IOException("cannot rename " + tmp + " to " + file);
            }
        }
        return file.getAbsolutePath();
    }
}
