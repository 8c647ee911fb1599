/*
 * Declares how a file selector picks remote files for download and deletion and names their local
 * copies. It also provides static helpers that name files for upload and check names against
 * regular expressions. The helpers depend neither on each other nor on the abstract methods.
 */
package ch.selsalia.utils.ftp;

import ch.selsalia.utils.Triple;
import ch.selsalia.utils.Tuple;

import java.io.File;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.net.ftp.FTPFile;

public interface FtpFileSelector {
	
	public final static String DATE_FORMAT= "yyyyMMdd_HHmmss";
	
	Map<FTPFile, Triple<Timestamp, String, Date>>  selectFiles(List<FTPFile> ftpFiles);
	Map<FTPFile, Tuple<Timestamp, String>> selectFilesForDelete(List<FTPFile> ftpFiles);
	Tuple<String, String> getFileLocalName(String remoteName, Timestamp remoteFileTime, String localDirectory);
	List<String> getPatternList();
	String getValidFileType(String string);
	
	/**
	 * Drops the last underscore and everything after it, then adds back the extension from the
	 * last dot. "data_v2.csv" gives "data.csv", "data_v2" gives "data", and a name with no
	 * underscore is kept as is. When the last dot comes before the underscore, as in "a.b_c", the
	 * result is "a.b.b_c".
	 */
	public static Map<File, String> generateRemoteFileName(List<File> files) {
		Map<File, String> fileList = new HashMap<>();
		for (File file : files) {
			String newName = file.getName();
			int i = newName.lastIndexOf("_");
			String remoteFilename = i == -1 ? newName : newName.substring(0, i);
			String extension = null;
			int index = file.getName().lastIndexOf(".");
			if (index != -1) {
				extension = file.getName().substring(index, file.getName().length());
			}
			if (extension != null && i != -1) {
				remoteFilename += extension;
			}
			fileList.put(file, remoteFilename);
		}
		return fileList;
	}

	public static Map<File, String> generateRemoteFileNameDirectly(List<File> files) {
		Map<File, String> fileList = new HashMap<>();
		for (File file : files) {
			String newName = file.getName();
			fileList.put(file, newName);
		}
		return fileList;
	}
	
	/**
	 * Adds orgName to the list when no pattern matches the whole name. "." and "..", or a null or
	 * empty pattern list, never add anything. A null list is replaced by a new one, so callers
	 * must use the returned list.
	 */
	static List<String> checkFilename(List<String> incorrectFilenames, String orgName, List<String> patternList) {
		if (incorrectFilenames == null) {
			incorrectFilenames = new ArrayList<>();
		}
		if (orgName.equals(".") || orgName.equals("..")) {
			return incorrectFilenames;
		}
		boolean isCorrect = false;
		if (patternList != null && patternList.size() > 0) {
			for (String pattern : patternList) {
				if (Pattern.matches(pattern, orgName)) {
					isCorrect = true;
					break;
				}
			}
			if (!isCorrect) {
				System.out.println("Filename incorrect:" + orgName);
				incorrectFilenames.add(orgName);
			}
		}
		return incorrectFilenames;
	}	

}
