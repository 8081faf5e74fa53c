package com.huawei.fusionstage.middleware.dtm.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

public class FileUtils {

    private FileUtils() {
    }

    /**
     * 将输入流写入文件，已有文件被覆盖
     * @param inputStream 输入流
     * @param filePath 文件路径
     * @throws IOException 写文件失败
     */
    public static void writeFile(InputStream inputStream, String filePath) throws IOException {
        Files.copy(inputStream, Paths.get(filePath), StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * 读取文件内容
     * @param filePath 文件路径
     * @return 文件内容
     * @throws IOException 读文件失败
     */
    public static String readFile(String filePath) throws IOException {
        return new String(Files.readAllBytes(Paths.get(filePath)), StandardCharsets.UTF_8);
    }
}
