/*
 * Classifies the failure source carried by an FtpClientException.
 */
package ch.selsalia.utils;

public enum FtpErrorCode {
	NONE,
	JSchException,
	SftpException,
	FileNotFoundException,
	IOException,
	ApacheCommonsNet;
	
	/**
	 * NONE has no case and falls through to "-"; ApacheCommonsNet gets a longer label than its
	 * constant name.
	 */
	public String toString() {
		switch (this) {
			case JSchException:
				return "JSchException";
			case SftpException:
				return "SftpException";
			case FileNotFoundException:
				return "FileNotFoundException";
			case IOException:
				return "IOException";
			case ApacheCommonsNet:
				return "Apache Commons-net Exception";
		}
		return "-";
	}
}
