/*
 * Holds the connection settings for one remote file-transfer account, plus retry counters, a
 * target folder, mail recipients and a report type. Each constructor that takes a url tries to
 * split a trailing ":port" off it. When the text after the last colon parses as an integer, that
 * host and port are used; otherwise the whole url is kept and the port comes from the port
 * argument or defaults to 22. These constructors all end in init, which sets the credentials,
 * host, port and key settings. The other fields are set by each constructor and later read or
 * changed through the plain accessors.
 */
package ch.selsalia.utils;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FtpClientConfiguration {
	private static final Logger log = LoggerFactory.getLogger(FtpClientConfiguration.class);
	private String user;
	private String password;
	private String url;
	private int port;
	private String folder;
	private int identifier;
	private boolean useKeyAuth;
	private String localPrivateKeyPath;
	/**
	 * Stays false unless a constructor that takes moveParsedFiles or the setter changes it;
	 * isMoveParsedFiles and getMoveParsedFiles both read this field.
	 */
	private boolean moveParsedFiles = false;
	private String reportsType;
	/**
	 * The field initializer gives an empty list, and the no-argument constructor gives another
	 * one. The twelve-argument constructor replaces it with the caller's own list reference, which
	 * may be null.
	 */
	private List<String> mailAddress = new ArrayList<>();
	/**
	 * Boxed, so a constructor that never assigns it leaves it null rather than 0; the
	 * credentials-url-port constructor is one such case.
	 */
	private Integer retry;
	private Integer maxRetry;
	private Long timeWait;

	public FtpClientConfiguration() {
		retry = 0;
		maxRetry = 0;
		timeWait = 0L;
		mailAddress = new ArrayList<>(); 
	}

	/**
	 * Sets only the counters and the identifier; credentials, url and port stay unset until their
	 * setters are called.
	 */
	public FtpClientConfiguration(int identifier) {
		retry = 0;
		maxRetry = 0;
		timeWait = 0L;
		this.identifier = identifier;
	}

	public FtpClientConfiguration(String user, String password, String url, String folder, int identifier, Integer maxRetry, Long timeToWait, boolean useKeyAuth, String ppkPath) {
		retry = 0;
		this.maxRetry = maxRetry;
		this.timeWait = timeToWait;
		this.folder = folder;
		this.identifier = identifier;
		boolean init = false;
		int i = url.lastIndexOf(":");
		if (i != -1) {
			String portText = url.substring(i+1);
			String host = url.substring(0, i);
			try {
				Integer urlPort = Integer.valueOf(portText);
				init(user, password, host, urlPort, useKeyAuth, ppkPath);
				init = true;
			} catch (Exception e) {
			}
		}
		if (!init) {
			init(user, password, url, 22, useKeyAuth, ppkPath);
		}
	}

	/**
	 * A port found in the url takes precedence over the port argument. The argument is used only
	 * when the url has no parsable suffix, and a null argument means 22; reportsType starts as
	 * "empty" here.
	 */
	public FtpClientConfiguration(String user, String password, String url, Integer port, String folder, boolean moveParsedFiles, Integer maxRetry, Long timeWait, boolean useKeyAuth, String ppkPath) {
		retry = 0;
		this.maxRetry = maxRetry;
		this.timeWait = timeWait;
		this.folder = folder;
		this.moveParsedFiles = moveParsedFiles;
		reportsType = "empty";
		boolean init = false;
		int i = url.lastIndexOf(":");
		if (i != -1) {
			String portText = url.substring(i+1);
			String host = url.substring(0, i);
			try {
				Integer urlPort = Integer.valueOf(portText);
				init(user, password, host, urlPort, useKeyAuth, ppkPath);
				init = true;
			} catch (Exception e) {
			}
		}
		if (!init) {
			if (port == null) {
				init(user, password, url, 22, useKeyAuth, ppkPath);
			} else {
				init(user, password, url, port, useKeyAuth, ppkPath);
			}
		}
	}
	
	/**
	 * Resolves url and port in the same way as the ten-argument constructor, and also stores the
	 * given mail list and reportsType exactly as passed.
	 */
	public FtpClientConfiguration(String user, String password, List<String> mailAddress, String url, Integer port, String folder, boolean moveParsedFiles, String reportsType, Integer maxRetry, Long timeWait, boolean useKeyAuth, String ppkPath) {
		retry = 0;
		this.maxRetry = maxRetry;
		this.timeWait = timeWait;
		this.mailAddress = mailAddress;
		this.folder = folder;
		this.moveParsedFiles = moveParsedFiles;
		this.reportsType = reportsType;
		int i = url.lastIndexOf(":");
		boolean init = false;
		if (i != -1) {
			String portText = url.substring(i+1);
			String host = url.substring(0, i);
			try {
				Integer urlPort = Integer.valueOf(portText);
				init(user, password, host, urlPort, useKeyAuth, ppkPath);
				init = true;
			} catch (Exception e) {
			}
		}
		if (!init) {
			if (port == null) {
				init(user, password, url, 22, useKeyAuth, ppkPath);
			} else {
				init(user, password, url, port, useKeyAuth, ppkPath);
			}			
		}
	}
	
	/**
	 * Leaves identifier at 0 and moveParsedFiles at false; the port comes from the url or defaults
	 * to 22.
	 */
	public FtpClientConfiguration(String user, String password, String url, String folder, Integer maxRetry, Long timeWait, boolean useKeyAuth, String ppkPath) {
		retry = 0;
		this.maxRetry = maxRetry;
		this.timeWait = timeWait;
		this.folder = folder;
		int i = url.lastIndexOf(":");
		boolean init = false;
		if (i != -1) {
			String portText = url.substring(i+1);
			String host = url.substring(0, i);
			try {
				Integer urlPort = Integer.valueOf(portText);
				init(user, password, host, urlPort, useKeyAuth, ppkPath);
				init = true;
			} catch (Exception e) {
			}
		}
		if (!init) {
			init(user, password, url, 22, useKeyAuth, ppkPath);
		}
	}
	
	/**
	 * Uses url and port exactly as given, without splitting a colon suffix, and leaves retry,
	 * maxRetry and timeWait null.
	 */
	public FtpClientConfiguration(String user, String password, String url, int port, boolean useKeyAuth, String ppkPath) {
		init(user, password, url, port, useKeyAuth, ppkPath);
	}

	/**
	 * Shared last step of the url-taking constructors; when a port was split off, url here is
	 * already just the host part.
	 */
	private void init(String user, String password, String url, int port, boolean useKeyAuth, String ppkPath) {
		this.useKeyAuth = useKeyAuth;
		setUser(user);
		setPassword(password);
		setUrl(url);
		setPort(port);
		localPrivateKeyPath = ppkPath;
	}
	
	public String getLocalPrivateKeyPath() {
		return localPrivateKeyPath;
	}

	public void setLocalPrivateKeyPath(String localPrivateKeyPath) {
		this.localPrivateKeyPath = localPrivateKeyPath;
	}

	public boolean isMoveParsedFiles() {
		return moveParsedFiles;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getFolder() {
		return folder;
	}

	public void setFolder(String folder) {
		this.folder = folder;
	}

	public int getIdentifier() {
		return identifier;
	}

	public void setIdentifier(int identifier) {
		this.identifier = identifier;
	}

	public boolean getMoveParsedFiles() {
		return moveParsedFiles;
	}

	public void setMoveParsedFiles(boolean moveParsedFiles) {
		this.moveParsedFiles = moveParsedFiles;
	}

	public String getReportsType() {
		return reportsType;
	}

	public void setReportsType(String reportsType) {
		this.reportsType = reportsType;
	}

	public List<String> getMailAddress() {
		return mailAddress;
	}

	public void setMailAddress(List<String> mailAddress) {
		this.mailAddress = mailAddress;
	}

	public Integer getRetry() {
		return retry;
	}

	public void setRetry(Integer retry) {
		this.retry = retry;
	}

	public Long getTimeWait() {
		return timeWait;
	}

	public void setTimeWait(Long timeWait) {
		this.timeWait = timeWait;
	}

	public Integer getMaxRetry() {
		return maxRetry;
	}

	public void setMaxRetry(Integer maxRetry) {
		this.maxRetry = maxRetry;
	}

	public boolean isUseKeyAuth() {
		return useKeyAuth;
	}

	public void setUseKeyAuth(boolean useKeyAuth) {
		this.useKeyAuth = useKeyAuth;
	}
	
	
}
