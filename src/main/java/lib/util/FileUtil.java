/*
 * Small file helpers. getCacheDir returns a named subfolder of MyApplication's cache folder, such
 * as the picture and gif names declared here, creating it on demand; copyFile copies one file's
 * bytes over another.
 */
package lib.util;

import com.ma.movie.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    /** 分享图片的缓存目录名 */
    public static final String pictureDir = "picture";
    /** gif 的缓存目录名 */
    public static final String gifDir = "gif";

    /** 应用缓存目录下名为 name 的目录（不存在时创建） */
    public static File getCacheDir(String name) {
        File dir = new File(MyApplication.getInstance().getCacheDir(), name);
        // The result is ignored: mkdirs returns false when the folder already exists, which is the
        // usual case after the first call.
        dir.mkdirs();
        return dir;
    }

    public static void copyFile(File source, File target) throws IOException {
        try (InputStream in = new FileInputStream(source);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        }
    }
}
