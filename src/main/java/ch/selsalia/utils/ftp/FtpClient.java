/*
 * Runs one-shot operations against a plain FTP account described by an FtpClientConfiguration:
 * checking for or listing files, downloading, uploading, deleting, and moving files into dated
 * archive folders. Each public method opens its own connection through initFTPClient and changes
 * into config.getFolder() with changeDirectoryPath. It then works with names relative to that
 * folder and closes the session in a finally block through closeFtpConnection. Failures become
 * FtpClientException with ids 2000, 3000 or 4000, so callers handle one checked exception type. No
 * state is kept between calls.
 */
package ch.selsalia.utils.ftp;

import ch.selsalia.utils.FtpClientConfiguration;
import ch.selsalia.utils.FtpClientException;
import ch.selsalia.utils.FtpErrorCode;
import ch.selsalia.utils.Tuple;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FtpClient {
	private static final Logger log = LoggerFactory.getLogger(FtpClient.class);

	/**
	 * The three flags are constant false, so every connection uses ASCII transfer type, local
	 * passive mode and no EPSV over IPv4. A connect failure throws before the try, leaving nothing
	 * open. A login or file-type failure disconnects first and rethrows, so the caller's variable
	 * stays null.
	 */
	private static FTPClient initFTPClient(FtpClientConfiguration config) throws IOException {
		boolean binaryTransfer = false;
		boolean localActive = false;
		boolean useEpsvWithIPv4 = false;
		
		FTPClient ftpClient = new FTPClient();
		ftpClient.connect(config.getUrl(), config.getPort());
		try {
			if (!ftpClient.login(config.getUser(), config.getPassword())) {
				throw new IOException("Login failed: " + ftpClient.getReplyString());
			}

			if (binaryTransfer) {
				ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
			} else {
				ftpClient.setFileType(FTP.ASCII_FILE_TYPE);
			}
		} catch (IOException e) {
			ftpClient.disconnect();
			throw e;
		}

		if (localActive) {
			ftpClient.enterLocalActiveMode();
		} else {
			ftpClient.enterLocalPassiveMode();
		}

		ftpClient.setUseEPSVwithIPv4(useEpsvWithIPv4);
		return ftpClient;
	}

	/**
	 * Compares filename case-sensitively with the names in the folder listing; returning from
	 * inside the try still runs the finally, so the connection is closed on every path.
	 */
	public static boolean existsRemoteFileName(FtpClientConfiguration config, String filename) throws FtpClientException {
		FTPClient ftpClient = null;
		try {
			ftpClient = initFTPClient(config);
			String path = config.getFolder();
			changeDirectoryPath(ftpClient, path);
			FTPFile[] files = ftpClient.listFiles();
			for (FTPFile file : files) {
				if (filename.equals(file.getName())) {
					return true;
				}
			}
			return false;
		} catch (IOException e) {
			throw new FtpClientException(2000, FtpErrorCode.ApacheCommonsNet, e.getMessage(), e);
		} finally {
			closeFtpConnection(ftpClient, 2000);
		}
	}

	public static List<FTPFile> getRemoteFileNames(FtpClientConfiguration config) throws FtpClientException {
		FTPClient ftpClient = null;
		try {
			ftpClient = initFTPClient(config);
			String path = config.getFolder();
			changeDirectoryPath(ftpClient, path);
			FTPFile[] files = ftpClient.listFiles();
			// Copies the listed entries unchanged and in listing order; no filtering happens here.
			List<FTPFile> remoteFileList = new ArrayList<>();
			for (FTPFile file : files) {
				remoteFileList.add(file);
			}
			return remoteFileList;
		} catch (IOException e) {
			throw new FtpClientException(2000, FtpErrorCode.ApacheCommonsNet, e.getMessage(), e);
		} finally {
			closeFtpConnection(ftpClient, 2000);
		}
	}

	/**
	 * Keys are remote names relative to the configured folder and values are local target files;
	 * the same map is returned. A null or empty map is returned at once without connecting.
	 */
	public static Map<String, File> readFiles(FtpClientConfiguration config, Map<String, File> fileList) throws FtpClientException {
		if (fileList == null || fileList.isEmpty()) {
			return fileList;
		}
		FTPClient ftpClient = null;
		try {
			ftpClient = initFTPClient(config);
			String path = config.getFolder();
			changeDirectoryPath(ftpClient, path);
			for (Map.Entry<String, File> f : fileList.entrySet()) {
				File dir = new File(f.getValue().getAbsolutePath().substring(0, f.getValue().getAbsolutePath().lastIndexOf(File.separator)));
				if (!dir.exists() || !dir.isDirectory()) {
					dir.mkdirs();
				}
				try (OutputStream output = new FileOutputStream(f.getValue())) {
					if (!ftpClient.retrieveFile(f.getKey(), output)) {
						throw new IOException("Unable to read " + f.getKey() + ": " + ftpClient.getReplyString());
					}
				} catch (IOException e) {
					throw new FtpClientException(4000, FtpErrorCode.IOException, e.getMessage(), e);
				}
			}
		} catch (IOException e) {
			throw new FtpClientException(2000, FtpErrorCode.ApacheCommonsNet, e.getMessage(), e);
		} finally {
			closeFtpConnection(ftpClient, 2000);
		}
		return fileList;
	}

	/**
	 * Uploads each local key file under its value as the remote name; a null or empty map returns
	 * without connecting.
	 */
	public static void sendFiles(FtpClientConfiguration config, Map<File, String> fileList) throws FtpClientException {
		if (fileList == null || fileList.isEmpty()) {
			return;
		}
		FTPClient ftpClient = null;
		try {
			ftpClient = initFTPClient(config);
			String path = config.getFolder();
			changeDirectoryPath(ftpClient, path);
			for (Map.Entry<File, String> file : fileList.entrySet()) {
				try (InputStream input = new FileInputStream(file.getKey())) {
					if (!ftpClient.storeFile(file.getValue(), input)) {
						throw new IOException("Unable to send " + file.getValue() + ": " + ftpClient.getReplyString());
					}
				} catch (IOException e) {
					throw new FtpClientException(4000, FtpErrorCode.IOException, e.getMessage(), e);
				}
			}
		} catch (FileNotFoundException e) {
			throw new FtpClientException(3000, FtpErrorCode.FileNotFoundException, e.getMessage(), e);
		} catch (IOException e) {
			throw new FtpClientException(4000, FtpErrorCode.IOException, e.getMessage(), e);
		} finally {
			closeFtpConnection(ftpClient, 4000);
		}
	}

	/**
	 * Null means initFTPClient never returned a client. Logout is tried only while connected, and
	 * disconnect runs in both cases. Because this runs in a finally block, an exception thrown
	 * here is reported under the caller's errorId and takes the place of any exception already in
	 * flight.
	 */
	private static void closeFtpConnection(FTPClient ftpClient, int errorId) throws FtpClientException {
		if (ftpClient != null) {
			try {
				if (ftpClient.isConnected()) {
					ftpClient.logout();
				}
				ftpClient.disconnect();
			} catch (IOException e) {
				throw new FtpClientException(errorId, FtpErrorCode.ApacheCommonsNet, e.getMessage(), e);
			}
		}
	}
	
	/**
	 * Deletes names in list order and stops at the first one the server refuses; earlier deletions
	 * are not undone.
	 */
	public static void deleteFiles(FtpClientConfiguration config, List<String> fileList) throws FtpClientException {
		if (fileList == null || fileList.isEmpty()) {
			return;
		}
		FTPClient ftpClient = null;
		try {
			ftpClient = initFTPClient(config);
			String path = config.getFolder();
			changeDirectoryPath(ftpClient, path);
			for (String file : fileList) {
				if (!ftpClient.deleteFile(file)) {
					throw new IOException("Unable to delete " + file + ": " + ftpClient.getReplyString());
				}
			}
		} catch (IOException e) {
			throw new FtpClientException(2000, FtpErrorCode.IOException, e.getMessage(), e);
		} finally {
			closeFtpConnection(ftpClient, 2000);
		}
	}

	/**
	 * Only each key's name is used; the tuple values play no part. Map iteration order decides
	 * which files are already gone when a failure stops the loop.
	 */
	public static void deleteFiles(FtpClientConfiguration config, Map<FTPFile, Tuple<Timestamp, String>> fileList) throws FtpClientException {
		if (fileList == null || fileList.isEmpty()) {
			return;
		}
		FTPClient ftpClient = null;
		try {
			ftpClient = initFTPClient(config);
			String path = config.getFolder();
			changeDirectoryPath(ftpClient, path);
			for (Map.Entry<FTPFile, Tuple<Timestamp, String>> file : fileList.entrySet()) {
				if (!ftpClient.deleteFile(file.getKey().getName())) {
					throw new IOException("Unable to delete " + file.getKey().getName() + ": " + ftpClient.getReplyString());
				}
			}
		} catch (IOException e) {
			throw new FtpClientException(2000, FtpErrorCode.IOException, e.getMessage(), e);
		} finally {
			closeFtpConnection(ftpClient, 2000);
		}
	}
	
	/**
	 * Moves the given files into year/month subfolders of the destination directory on the FTP account.
	 *
	 * @param config The FTP connection configuration.
	 * @param fileList The list of the FTP files being to be moved in the FTP archive folder; a file without a date goes to the current month.
	 * @param destinationDirectory The directory the files are moved into.
	 * @throws FtpClientException if an error occurs while moving the processed file to archived folder
	 */
	public static void moveParsedFilesIntoBackupFolder(FtpClientConfiguration config, List<Tuple<String, Date>> fileList, String destinationDirectory) throws FtpClientException {
		// Returns without connecting when there is nothing to move.
		if (fileList == null || fileList.isEmpty()) {
			return;
		}
		FTPClient ftpClient = null;
		try {
			ftpClient = initFTPClient(config);
			String path = config.getFolder();
			changeDirectoryPath(ftpClient, path);
			// Records dates already handled so existsDirectory runs once per distinct date. Two
			// different dates in the same month each still call it, which finds the folders
			// already present.
			List<Date> dateList = new ArrayList<>();
			for (Tuple<String, Date> originFile : fileList) {
				if (!dateList.contains(originFile.getT())) {
					dateList.add(originFile.getT());
					System.out.println("date" + originFile.getT());
					existsDirectory(ftpClient, destinationDirectory, getMonthOrYear(originFile.getT(), Calendar.YEAR, 0), getMonthOrYear(originFile.getT(), Calendar.MONTH, 1));
				}
				// Builds destinationDirectory/year/month/name; for example, a date whose
				// zero-based month index is 2 gives the month folder "03", and a null date uses
				// the current time. The rename resolves relative names against the configured
				// folder, because existsDirectory restores the working directory before it
				// returns.
				String destinationFile = destinationDirectory + "/" + getMonthOrYear(originFile.getT(), Calendar.YEAR, 0) + "/" + getMonthOrYear(originFile.getT(), Calendar.MONTH, 1) + "/" + originFile.getS(); 
				if (!ftpClient.rename(originFile.getS(), destinationFile)) {
					throw new IOException("Unable to move " + originFile.getS() + ": " + ftpClient.getReplyString());
				}
			}
		} catch (IOException e) {
			throw new FtpClientException(2000, FtpErrorCode.IOException, e.getMessage(), e);
		} finally {
			closeFtpConnection(ftpClient, 2000);
		}
	}
	
	/**
	 * Creates the directory and its year and month subdirectories if they do not exist.
	 * 
	 * @see FTPClient#changeWorkingDirectory(String)
	 * @see FTPClient#makeDirectory(String)
	 * @param ftpClient
	 * @param directory The base directory.
	 * @param year The year subdirectory.
	 * @param month The month subdirectory.
	 * @return true if the month directory already existed, false otherwise.
	 */
	private static boolean existsDirectory(FTPClient ftpClient, String directory, String year, String month) {
		// Walks down from the current directory. It enters or creates the base directory, then
		// enters or creates year, then tests month without staying in it. It then returns to the
		// starting directory so later relative names still resolve there. An IOException along the
		// way yields false and is not passed on.
		try {
			String start = ftpClient.printWorkingDirectory();
			boolean b = ftpClient.changeWorkingDirectory(directory);
			if (!b) {
				ftpClient.makeDirectory(directory);
			}
			ftpClient.changeWorkingDirectory(directory);
			b = ftpClient.changeWorkingDirectory(year);
			if (!b) {
				ftpClient.makeDirectory(year);
			}
			ftpClient.changeWorkingDirectory(year);
			b = ftpClient.changeWorkingDirectory(month);
			if (!b) {
				ftpClient.makeDirectory(month);
			}
			ftpClient.changeWorkingDirectory(start);
			return b;
		} catch (IOException ex) {
			return false;
		}
	}


	/**
	 * A failed folder change becomes an IOException carrying the server reply, which each caller
	 * wraps under its own id.
	 */
	private static void changeDirectoryPath(FTPClient ftpClient, String path) throws IOException {
		log.debug("changeDirectoryPath OK:" + File.separator + "|" + path);
		if (!ftpClient.changeWorkingDirectory(path)) {
			throw new IOException("Unable to change to folder " + path + ": " + ftpClient.getReplyString());
		}
	}
	
	/**
	 * addition makes up for Calendar.MONTH being zero-based: index 8 plus 1 gives "09", and index
	 * 10 plus 1 gives "11". YEAR is used with 0 and stays as it is. Values below 10 get one
	 * leading zero, so months always have two digits.
	 */
	private static String getMonthOrYear(Date date, int calendarType, int addition) {
		Calendar cal = Calendar.getInstance();
		if (date != null) {
			cal.setTime(date);
		}
		int i = cal.get(calendarType) + addition;
		if (i < 10) {
			return "0" + i;
		}
		return "" + i;
	}
	
}
