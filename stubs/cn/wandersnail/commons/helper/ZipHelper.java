// Stand-in for cn.wandersnail.commons.helper.ZipHelper (the maker's commons library, served by no registry):
// zips files and folders with java.util.zip.
package cn.wandersnail.commons.helper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipHelper {
    public static ZipExecutor zip() {
        return new ZipExecutor();
    }

    public static class ZipExecutor {
        private final List<File> sources = new ArrayList<>();
        private boolean replace;
        private int level = Deflater.DEFAULT_COMPRESSION;
        private String targetDir;
        private String targetName;

        /**
         * A folder is stored with its own name as the top entry.
         */
        public ZipExecutor addSourceFile(File file) {
            sources.add(file);
            return this;
        }

        /**
         * true: an existing target file is overwritten; false: the zip fails if the target exists.
         */
        public ZipExecutor setReplace(boolean replace) {
            this.replace = replace;
            return this;
        }

        /**
         * Compression level 0-9.
         */
        public ZipExecutor setLevel(int level) {
            this.level = level;
            return this;
        }

        /**
         * The zip is written to dir/name, with ".zip" added when name lacks it.
         */
        public ZipExecutor setTarget(String dir, String name) {
            targetDir = dir;
            targetName = name;
            return this;
        }

        /**
         * Runs on the calling thread. Returns the zip file, or null when nothing could be written.
         */
        public File execute() {
            if (sources.isEmpty()) {
                return null;
            }
            File dir = targetDir != null ? new File(targetDir) : sources.get(0).getAbsoluteFile().getParentFile();
            String name = targetName != null ? targetName : sources.get(0).getName();
            if (!name.toLowerCase().endsWith(".zip")) {
                name += ".zip";
            }
            File target = new File(dir, name);
            if (target.exists()) {
                if (!replace || !target.delete()) {
                    return null;
                }
            }
            if (!dir.exists() && !dir.mkdirs()) {
                return null;
            }
            try (ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(target)))) {
                zos.setLevel(level);
                for (File source : sources) {
                    if (source.exists()) {
                        add(zos, source, source.getName());
                    }
                }
            } catch (IOException e) {
                target.delete();
                return null;
            }
            return target;
        }

        private void add(ZipOutputStream zos, File file, String entryName) throws IOException {
            if (file.isDirectory()) {
                zos.putNextEntry(new ZipEntry(entryName + "/"));
                zos.closeEntry();
                File[] children = file.listFiles();
                if (children != null) {
                    for (File child : children) {
                        add(zos, child, entryName + "/" + child.getName());
                    }
                }
            } else {
                ZipEntry entry = new ZipEntry(entryName);
                entry.setTime(file.lastModified());
                zos.putNextEntry(entry);
                try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
                    byte[] buf = new byte[8192];
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        zos.write(buf, 0, len);
                    }
                }
                zos.closeEntry();
            }
        }
    }
}
