/*
 * Checks OS helpers on the running machine: platform constants, starting shell commands, memory
 * size, file name checks, folder-first sorting, process lookup and the clipboard. The tests rely
 * on Unix tools such as touch and /bin/sleep. Cases that need another OS name or a JVM exit run
 * ChildJvm in a child java process through runJvm, which fails with the child's output on a
 * nonzero exit. Effects of started commands are polled with waitFor for up to about ten seconds.
 */
package com.quameria.utils;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class OSTest {

    @Test
    void platformMatchesRunningSystem() {
        assertEquals(System.getProperty("os.name"), OS.NAME);
        assertEquals(File.separatorChar == '\\', OS.IS_WINDOWS);
        assertEquals(!OS.IS_WINDOWS, OS.IS_UNIX);
        // The platform follows the flags in order: Windows, then Mac, otherwise Linux.
        assertEquals(OS.IS_WINDOWS ? OS.Platform.WINDOWS : OS.IS_OSX ? OS.Platform.MAC : OS.Platform.LINUX, OS.PLATFORM);
    }

    @Test
    void runStartsCommandWithArguments(@TempDir Path dir) throws Exception {
        Path marker = dir.resolve("run");
        // The marker is polled for rather than checked once, since the command may finish after
        // run returns.
        OS.run("touch " + marker);
        assertTrue(waitFor(() -> Files.exists(marker)));

        // 关闭钩子在子 JVM 退出时执行
        Path after = dir.resolve("after");
        runJvm(Map.of(), after.toString());
        assertTrue(waitFor(() -> Files.exists(after)));
    }

    @Test
    void systemMemorySize() {
        // Only a lower bound is checked: the reported size must be at least the JVM's current
        // heap.
        assertTrue(Runtime.getRuntime().totalMemory() <= OS.getSystemMemorySize());
    }

    @Test
    void validFileName() {
        // A colon is accepted and 255 characters is the longest name allowed; empty, null and
        // names containing NUL are rejected.
        assertTrue(OS.isValidFileName("a:b.txt"));
        assertTrue(OS.isValidFileName("a".repeat(255)));
        assertFalse(OS.isValidFileName("a".repeat(256)));
        assertFalse(OS.isValidFileName(""));
        assertFalse(OS.isValidFileName(null));
        assertFalse(OS.isValidFileName("a\0b"));
    }

    @Test
    void comparatorPutsFoldersFirst(@TempDir Path dir) throws IOException {
        File folderB = Files.createDirectory(dir.resolve("B")).toFile();
        File folderA = Files.createDirectory(dir.resolve("a")).toFile();
        File fileC = Files.createFile(dir.resolve("c.txt")).toFile();
        File fileA = Files.createFile(dir.resolve("A.txt")).toFile();
        File[] files = {fileC, folderB, fileA, folderA};
        // Folders come before files, and names compare without case inside each group: a before B,
        // A.txt before c.txt.
        Arrays.sort(files, OS.FileSystem.COMPARATOR_FILE_NAME);
        assertArrayEquals(new File[] {folderA, folderB, fileA, fileC}, files);
    }

    @Test
    void showInExplorer(@TempDir Path dir) throws Exception {
        assertThrows(IllegalArgumentException.class, () -> OS.showInExplorer(null));
        assertThrows(IllegalArgumentException.class, () -> OS.showInExplorer(dir.resolve("missing").toFile()));

        // Windows 分支在子 JVM 中运行，stubs/explorer 记录打开的目录
        Path folder = Files.createDirectory(dir.resolve("folder"));
        Path a = Files.createFile(folder.resolve("a.txt"));
        Files.createFile(folder.resolve("b.txt"));
        Path c = Files.createFile(folder.resolve("c.txt"));
        Path log = dir.resolve("explorer.log");
        runJvm(Map.of("EXPLORER_LOG", log.toString()), a.toString(), c.toString());
        // The log must show the folder opened once with nothing marked, and once with a.txt and
        // c.txt marked by an asterisk.
        String opened = "open " + folder + "\n  a.txt\n  b.txt\n  c.txt\n";
        String selected = "open " + folder + "\n* a.txt\n  b.txt\n* c.txt\n";
        assertTrue(waitFor(() -> read(log).contains(opened) && read(log).contains(selected)), () -> read(log));
    }

    @Test
    void findProcessReadsTasklist(@TempDir Path dir) throws Exception {
        // 以映像名 qsleep 先后启动两个进程
        Path sleep = Files.createSymbolicLink(dir.resolve("qsleep"), Path.of("/bin/sleep"));
        Process first = new ProcessBuilder(sleep.toString(), "300s").start();
        Process second = new ProcessBuilder(sleep.toString(), "300m").start();
        try {
            // 普通模式只看该映像的第一行，排除的行被跳过
            assertTrue(OS.findProcess("qsleep", "qsleep 300s", false, 0F));
            assertFalse(OS.findProcess("qsleep", "qsleep 300m", false, 0F));
            assertTrue(OS.findProcess("qsleep", "qsleep 300m", false, 0F, "qsleep 300s"));
            // 相似度模式比较整个窗口标题
            assertTrue(OS.findProcess4Similarity("qsleep", sleep + " 300m"));
            assertFalse(OS.findProcess4Similarity("qsleep", "qsleep 300s"));
            assertFalse(OS.findProcess("no-such-image", "", false, 0F));
        } finally {
            first.destroy();
            second.destroy();
            Files.delete(sleep);
        }
    }

    @Test
    void clipboardRoundTrip() {
        String text = "clip " + Text.tempUUID();
        OS.setIntoClipboard(text);
        assertEquals(text, OS.getIntoClipboard());
    }

    /**
     * 子 JVM：一个参数时注册关闭后命令；否则先启动一个进程，再设为 Windows，打开文件所在目录并选中文件
     */
    public static class ChildJvm {

        public static void main(String[] args) throws Exception {
            if (args.length == 1) {
                // The child returns at once, so the file can appear only through the shutdown
                // hook.
                OS.runAfterShutdown("touch " + args[0]);
                return;
            }
            // JDK 在首次启动进程时按 os.name 选择启动方式，之后才能改为 Windows
            new ProcessBuilder("true").start().waitFor();
            // OS is first touched after this line, so its class initialisation reads the Windows
            // name.
            System.setProperty("os.name", "Windows 10");
            OS.showInExplorer(new File(args[0]));
            OS.showAndSelectInExplorer(new File(args[0]), new File(args[1]));
        }
    }

    private static void runJvm(Map<String, String> env, String... args) throws Exception {
        // Starts the same java binary with the current class path, so ChildJvm and OS load in the
        // child.
        List<String> command = new ArrayList<>(List.of(
            Path.of(System.getProperty("java.home"), "bin", "java").toString(),
            "-cp", System.getProperty("java.class.path"), ChildJvm.class.getName()));
        command.addAll(List.of(args));
        ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true);
        builder.environment().putAll(env);
        Process process = builder.start();
        // Reading all output before waitFor drains the merged stream, so the child cannot block on
        // a full pipe; the text becomes the failure message.
        String output = new String(process.getInputStream().readAllBytes());
        assertEquals(0, process.waitFor(), output);
    }

    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // Checks up to 100 times 100 ms apart, then returns one last check.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        return condition.getAsBoolean();
    }

    private static String read(Path file) {
        try {
            // A missing file reads as empty, so the polled condition stays false instead of
            // throwing.
            return Files.exists(file) ? Files.readString(file) : "";
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
