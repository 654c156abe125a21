/*
 * Keeps objects as JSON text in files of the app's files folder. save writes under any name the
 * caller gives, while load reads only the file named after the class's simple name, so a value
 * meant for load has to be saved under cls.getSimpleName(). load returns null for a missing file,
 * a read error or text that is not a JSON object.
 */
package lib.cache;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * 把对象的 json 存在应用 files 目录下的文件里，文件名为类的简单名
 */
public class FileObjectCache {
    private final File dir;

    private FileObjectCache(Context context) {
        dir = context.getApplicationContext().getFilesDir();
    }

    /** 只记着 files 目录，每次取都按当前的 context */
    public static FileObjectCache getInstance(Context context) {
        return new FileObjectCache(context);
    }

    /** 把 json 写入名为 name 的文件，append 为 true 时接在末尾 */
    public void save(String json, String name, boolean append) {
        // With append false the file is replaced; IO errors are only printed, and the method
        // returns normally either way.
        try (OutputStream out = new FileOutputStream(new File(dir, name), append)) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** 读出以 cls 简单名命名的文件；没有文件或文件里不是对象（如登出后存的 ""）时返回 null */
    public <T> T load(Class<T> cls) {
        File file = new File(dir, cls.getSimpleName());
        if (!file.exists()) {
            return null;
        }
        String text;
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, len);
            }
            text = new String(bytes.toByteArray(), StandardCharsets.UTF_8).trim();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // Checked after trimming, so an empty or blank file gives null instead of reaching the
        // parser.
        if (!text.startsWith("{")) {
            return null;
        }
        return JSON.parseObject(text, cls);
    }
}
