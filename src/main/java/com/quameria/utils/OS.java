/*
 * Platform helpers that detect the operating system from the os.name property once, at class load.
 * They also run commands now or at JVM shutdown, read total physical memory, check file names
 * against per-platform forbidden characters, open a file manager at a path, search Windows
 * tasklist output for a process, and read or write clipboard text. IS_WINDOWS, IS_OSX and IS_UNIX
 * are computed first and then decide PLATFORM and the branches in isValidFileName, showInExplorer
 * and showAndSelectInExplorer. On Windows the show methods start Explorer through run; elsewhere
 * they use java.awt.Desktop.
 */
package com.quameria.utils;

import com.sun.management.OperatingSystemMXBean;

import java.awt.Desktop;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.management.ManagementFactory;
import java.util.Comparator;

/**
 * OS
 */
public class OS {

    public interface FileSystem {

        String SEP = File.separator;

        /**
         * Directories sort before files; any pair not split by that rule falls through to a
         * case-insensitive name compare, so "b.txt" sorts after "A.txt".
         */
        Comparator<File> COMPARATOR_FILE_NAME = (f1, f2) -> {
            if (f1.isDirectory() && f2.isFile()) {
                return -1;
            } else if (f1.isFile() && f2.isDirectory()) {
                return 1;
            }
            return f1.getName().compareToIgnoreCase(f2.getName());
        };
    }

    /**
     * 平台
     */
    public enum Platform {

        WINDOWS,
        LINUX,
        MAC
    }

    /**
     * 系统版本
     */
    public static final String NAME = System.getProperty("os.name");

    /**
     * 判断 true：windows 操作系统，也判断 false：linux、os x、unix 操作系统
     */
    public static final boolean IS_WINDOWS = NAME.toLowerCase().contains("win");

    /**
     * 判断 true：os x 操作系统
     */
    public static final boolean IS_OSX = NAME.toLowerCase().contains("mac os x");

    /**
     * 判断 true：linux、unix、os x 操作系统
     */
    public static final boolean IS_UNIX = NAME.contains("nix") || NAME.contains("nux") || NAME.toLowerCase().contains("mac");

    /**
     * 操作系统类型
     */
    public static final Platform PLATFORM;

    static {
        // Windows is checked before OS X, and any other name, including Unix systems that are not
        // Linux, maps to LINUX.
        if (IS_WINDOWS) {
            PLATFORM = Platform.WINDOWS;
        } else if (IS_OSX) {
            PLATFORM = Platform.MAC;
        } else {
            PLATFORM = Platform.LINUX;
        }
    }

    /**
     * 系统执行命令
     *
     * @param command 命令
     */
    public static void run(String command) {
        try {
            // exec starts the process without waiting for it, and a start failure is rethrown as
            // an unchecked exception.
            Runtime.getRuntime().exec(command);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 程序退出后执行命令
     *
     * @param command 命令
     */
    public static void runAfterShutdown(String command) {
        // The command is started from a shutdown hook, so it runs only while the JVM shuts down,
        // and start errors are swallowed.
        Runtime.getRuntime()
            .addShutdownHook(new Thread(() -> {
                try {
                    Runtime.getRuntime().exec(command);
                } catch (IOException ignored) {}
            }));
    }

    /**
     * 返回系统物理内存字节数
     */
    public static Long getSystemMemorySize() {
        // The cast to com.sun.management.OperatingSystemMXBean is what exposes getTotalMemorySize,
        // which reports bytes.
        OperatingSystemMXBean sysBean = (OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
        return sysBean.getTotalMemorySize();
    }

    /**
     * Windows 特殊不合法文件名字符
     * <p>
     * '\"', '\\', '/', ':', '*', '?', '<', '>', and '|', 以及特殊的 不可见的 ASCII 字符 0x7f (DEL).
     */
    public static final Character[] INVALID_WINDOWS_SPECIFIC_CHARS = new Character[] {
        '"',
        '*',
        ':',
        '<',
        '>',
        '?',
        '\\',
        '|',
        '/',
        0x7f
    };

    /**
     * Unix 特殊不合法文件名字符
     * <p>
     * NULL 字符
     */
    public static final Character[] INVALID_UNIX_SPECIFIC_CHARS = new Character[] {
        '\0'
    };

    /**
     * 判断文件名是否合法
     */
    public static boolean isValidFileName(String fileName) {
        // Null, empty or longer-than-255-character names are rejected before any character check.
        if (fileName == null || fileName.isEmpty() || 255 < fileName.length()) {
            return false;
        }

        Character[] chars;
        if (IS_WINDOWS) {
            chars = INVALID_WINDOWS_SPECIFIC_CHARS;
        } else if (IS_UNIX) {
            chars = INVALID_UNIX_SPECIFIC_CHARS;
        } else {
            // When os.name matches neither Windows nor the Unix patterns, only the length check
            // applies.
            return true;
        }
        for (int i = 0; i < chars.length; i++) {
            // Each forbidden character is searched for as a one-character string; on Unix only the
            // NUL character is rejected.
            if (fileName.contains(chars[i].toString())) {
                return false;
            }
        }

        return true;
    }

    /**
     * 在文件管理器（Explorer）中显示指定的文件或文件夹 <br/>
     * <p>
     * <b>注意事项</b>：
     * <ul>
     *     <li>确保传入的 {@link File} 对象代表的文件或文件夹存在，否则操作会失败。</li>
     *     <li>路径参数不能为 <code>null</code> 且必须为有效的文件系统路径。</li>
     * </ul>
     *
     * @param dir 要显示的文件或文件夹对象，若是文件则会打开其所在目录。
     * @throws IllegalArgumentException 如果传入的路径为 <code>null</code> 或不存在。
     */
    public static void showInExplorer(File dir) {
        if (dir == null || !dir.exists()) {
            throw new IllegalArgumentException("dir is not found");
        }
        if (IS_WINDOWS) {
            // A file is swapped for its parent directory, so Explorer opens the folder that
            // contains it.
            if (dir.isFile()) {
                dir = dir.getParentFile();
            }
            run("explorer " + dir.getAbsolutePath() + FileSystem.SEP);
        } else {
            // On other platforms the Desktop API is asked to show the entry in the system file
            // browser.
            Desktop.getDesktop()
                .browseFileDirectory(dir);
        }
    }

    /**
     * 在资源管理器中打开要显示的文件夹
     */
    public static void showAndSelectInExplorer(File... files) {
        StringBuilder sb = new StringBuilder();
        // Each path is quoted and followed by a comma, and the last comma is cut off below, giving
        // for example "C:\a.txt","C:\b.txt".
        for (int i = 0; i < files.length; i++) {
            sb.append('"')
                .append(files[i].getAbsolutePath())
                .append('"')
                .append(',');
        }
        if (IS_WINDOWS) {
            run("explorer /select," + sb.substring(0, sb.length() - 1));
        } else {
            // On other platforms only the first file is shown.
            Desktop.getDesktop()
                .browseFileDirectory(files[0]);
        }
    }

    /**
     * 开启条件为 contains 的进程查找，或者相似度大于 0.8F 的进程
     *
     * @param appName            进程名称
     * @param processName        窗口标题
     * @param excludeProcessName 排除 tasklist 的进程指定行数据
     * @return true：找到
     * @throws Exception 调用系统出错
     */
    public static boolean findProcess4Similarity(String appName,
                                                 String processName, String... excludeProcessName) throws Exception {
        // Delegates with similarity mode on and a threshold of 0.8.
        return findProcess(appName, processName, true, 0.8F, excludeProcessName);
    }

    /**
     * 开启条件为 contains 的进程查找
     *
     * @param appName            进程名称
     * @param processName        窗口标题
     * @param similarity         开启相似度模式（应用后相似度算法，查找 tasklist 与 窗口标题 的
     *                           相似度大于指定百分比即返回 true）
     * @param similarityRate     应用相似度模式后才生效，0F 到 1F 百分比相似度
     * @param excludeProcessName 排除 tasklist 的进程指定行数据
     * @return true：找到
     * @throws Exception 调用系统出错
     */
    public static boolean findProcess(String appName, String processName, boolean similarity,
                                      float similarityRate, String... excludeProcessName) throws Exception {
        // Runs Windows tasklist filtered to the given image name, in verbose mode so that a
        // window-title column is present.
        Process proc = Runtime.getRuntime()
            .exec("tasklist -v -fi \"imagename eq " + appName + "\"");
        // 读完或提前返回时都关闭输出流
        try (BufferedReader br = new BufferedReader(new InputStreamReader(proc.getInputStream()))) {
            // 找到进程
            int titleStart = -1;

            // 进程信息
            String line;
            lines:
            while ((line = br.readLine()) != null) {
                // Lines before the header separator are skipped; the last space in the "===" row
                // gives the index where the final column, the window title, starts.
                if (titleStart == -1) {
                    // 找到窗口标题起始位置
                    if (line.startsWith("===")) {
                        titleStart = line.lastIndexOf(" ");
                    }
                } else {
                    // 判断窗口标题
                    if (line.startsWith(appName)) {
                        // A line containing any of the exclude strings is skipped, and the scan
                        // moves on to the next line.
                        if (excludeProcessName != null) {
                            for (int i = 0; i < excludeProcessName.length; i++) {
                                if (line.contains(excludeProcessName[i])) {
                                    continue lines;
                                }
                            }
                        }
                        // A title compare needs the line to reach past titleStart. A shorter line,
                        // or similarity mode off, drops to the else branch, which returns at the
                        // first candidate line whether or not it contains processName.
                        if (similarity && titleStart < line.length()) {
                            String title = line.substring(titleStart).trim();
                            // In similarity mode the scan continues when the ratio is at or below
                            // the threshold, so a later line may still match; empty titles never
                            // match.
                            if (!title.equals("") && similarityRate < Text.similarityRatio(processName, title)) {
                                return true;
                            }
                        } else {
                            return line.contains(processName);
                        }
                    }
                }
            }
        }
        // Reached when no row matched.
        return false;
    }

    /**
     * 设置内容到剪贴板
     *
     * @param s 内容
     */
    public static void setIntoClipboard(String s) {
        // Passing null as the owner means no callback runs when another program takes the
        // clipboard.
        Toolkit.getDefaultToolkit()
            .getSystemClipboard()
            .setContents(new StringSelection(s), null);
    }

    /**
     * 从剪贴板获取内容
     */
    public static String getIntoClipboard() {
        try {
            return Toolkit.getDefaultToolkit()
                .getSystemClipboard()
                .getContents(null)
                .getTransferData(DataFlavor.stringFlavor)
                .toString();
        } catch (Exception e) {
            // Any failure, including clipboard content that is not text, gives an empty string
            // instead of an exception.
            return "";
        }
    }
}
