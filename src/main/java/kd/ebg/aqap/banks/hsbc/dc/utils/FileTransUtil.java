/*
 * Reads a text file into one string and moves a file into a directory under a name not yet taken
 * there. Both methods are static synchronized, so calls lock the class and run one at a time
 * within this JVM.
 */
package kd.ebg.aqap.banks.hsbc.dc.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.file.FileCommonUtils;

/**
 * 
 * <p>文件处理工具类
 */
public class FileTransUtil {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(FileTransUtil.class);

    /**
     * <p>按行读取文件内容，每行以换行符结尾
     * @param file 源文件
     * @return 文件内容，文件不存在或读取失败时返回已读取的部分
     */
    synchronized public static String fileToString(File file) {

        StringBuilder buffer = new StringBuilder();
        String line = "";

        // A missing file gives an empty string after a log line, not an exception.
        if(!file.exists()) {
            logger.info("****************");
        } else {
            FileReader fileReader = null;
            BufferedReader bufferedReader = null;

            try {
                fileReader = new FileReader(file);
                bufferedReader = new BufferedReader(fileReader);

                // readLine drops the line terminator and a newline is appended, so "a\r\nb" comes
                // back as "a\nb\n", with a trailing newline.
                while ((line = bufferedReader.readLine()) != null) {
                    buffer.append(line);
                    buffer.append("\n");
                }
            } catch (FileNotFoundException e) {
                // Failures here and below are only logged; the caller gets whatever lines were
                // appended before the error.
                logger.info("没有找到文件");

            } catch (IOException e) {
                logger.info("读取文件失败");
            } finally {
                if(fileReader != null) {
                    try {
                        fileReader.close();
                    } catch (IOException e) {
                        logger.error("关闭文件流失败");
                    }
                }
                if(bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        logger.error("关闭文件流失败");
                    }
                }
            }
        }

        return new String(buffer);
    }


    /**
     * <p>将源文件剪切到指定目录，目标文件已存在时在文件名后追加序号
     * @param file 源文件
     * @param destPath 目标目录
     * @return 源文件不存在时返回true，否则返回移动结果
     */
    synchronized public static boolean cutFile(File file, String destPath) {

        // A missing source counts as success.
        if(false == file.exists()) {
            return true;
        } else {
            File destDir = FileCommonUtils.getFileByPath(destPath);
            if(!destDir.exists()) {
                destDir.mkdirs();
            }
            File destFile = FileCommonUtils.getFileByPath(destPath, file.getName());
            // The suffix goes after the whole name: if "a.txt" is taken, it tries "a.txt-1", then
            // "a.txt-2", and so on.
            int index = 1;
            while(destFile.exists()) {
                destFile = FileCommonUtils.getFileByPath(destPath, file.getName() + "-" + index);
                index++;
            }
            // renameTo reports failure as false rather than throwing, and that result is returned
            // as is.
            return file.renameTo(destFile);
        }
    }

}
