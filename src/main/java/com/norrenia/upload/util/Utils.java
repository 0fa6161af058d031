/*
 * Static helpers for uploads: a file size estimate, an extension lookup, block reads at an offset,
 * and integer parsing of decimal strings.
 */
package com.norrenia.upload.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class Utils {

	public static int getFileBytes(String filePath){
		int nByte = 0;

		File file = new File(filePath);
		try {
			FileInputStream ins = new FileInputStream(file);
			// The size is whatever available() reports for a fresh stream; on any I/O failure 0 is
			// returned.
			nByte = ins.available();
			ins.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return nByte;
	}
	
	public static String getExtensionName(String filename) {
        if (filename != null && filename.length() > 0) {
            int dot = filename.lastIndexOf('.');
            // Needs a dot that is not the last character: "a.tar.gz" gives "gz", while "file." or
            // "file" give an empty string.
            if (dot >-1 && dot < (filename.length() - 1)) {
                return filename.substring(dot + 1);
            }
        }
        return "";
    }
	
	
	public static byte[] getBlock(long offset, File file, int blockSize) {
		byte[] result = new byte[blockSize];
		RandomAccessFile accessFile = null;
		try {
			accessFile = new RandomAccessFile(file, "r");
			accessFile.seek(offset);
			// A read may return fewer bytes near the end of the file, so the array is trimmed;
			// null means the offset is at or past the end, or an I/O error occurred.
			int readSize = accessFile.read(result);
			if (readSize == -1) {
				return null;
			} else if (readSize == blockSize) {
				return result;
			} else {
				byte[] tmpByte = new byte[readSize];
				System.arraycopy(result, 0, tmpByte, 0, readSize);
				return tmpByte;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (accessFile != null) {
				try {
					accessFile.close();
				} catch (IOException e) {
				}
			}
		}
		return null;
	}

	/**
	 * 字符串转整数
	 * string 待转换字符串
	 */
    public static int stringToInt(String string) {
		// "12.7" becomes "12" and then 12; ".5" leaves an empty string, and parseInt throws on it.
		int dot = string.indexOf(".");
		String intstring = dot >= 0 ? string.substring(0, dot) : string;       //截取小数点之前的字符串
		int intgeo = Integer.parseInt(intstring);  //将字符串转换成整数
		return intgeo;
    }
}
