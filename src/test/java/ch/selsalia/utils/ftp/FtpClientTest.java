/*
 * Drives FtpClient against a real embedded Apache FTP server, started fresh for each test on a
 * newly chosen local port. Each test writes files straight into the server user's home and then
 * checks the local file system after listing, reading, uploading, deleting or archiving. Failures
 * come back as FtpClientException with an id. Id 4000 is expected for missing or refused remote
 * paths and id 2000 for a connection that cannot be made.
 */
package ch.selsalia.utils.ftp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ch.selsalia.utils.FtpClientConfiguration;
import ch.selsalia.utils.FtpClientException;
import ch.selsalia.utils.FtpErrorCode;
import ch.selsalia.utils.Tuple;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Date;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.net.ftp.FTPFile;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs FtpClient against an FTP server on 127.0.0.1 whose user has a temporary home; the configured folder is "in".
 */
public class FtpClientTest {

	/**
	 * Holds both the server home and the local download targets, and is removed after each test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private FtpServer server;
	/**
	 * Local view of the remote "in" folder, so tests can create and check server files without
	 * going through FTP.
	 */
	private File folder;
	private FtpClientConfiguration config;

	@Before
	public void startServer() throws Exception {
		File home = tmp.newFolder("home");
		folder = new File(home, "in");
		folder.mkdir();
		int port = freePort();
		FtpServerFactory serverFactory = new FtpServerFactory();
		ListenerFactory listenerFactory = new ListenerFactory();
		listenerFactory.setServerAddress("127.0.0.1");
		listenerFactory.setPort(port);
		serverFactory.addListener("default", listenerFactory.createListener());
		BaseUser user = new BaseUser();
		user.setName("tester");
		user.setPassword("secret");
		user.setHomeDirectory(home.getAbsolutePath());
		// Without the write permission the server would refuse uploads, deletes and new folders
		// for this user.
		user.setAuthorities(Collections.<Authority> singletonList(new WritePermission()));
		serverFactory.getUserManager().save(user);
		server = serverFactory.createServer();
		server.start();
		// The host and port are joined into one string, and "in" is resolved against the user's
		// home on the server.
		config = new FtpClientConfiguration("tester", "secret", "127.0.0.1:" + port, "in", 0, 0L, false, null);
	}

	@After
	public void stopServer() {
		// Stopping after every test releases the port; the next test picks a new one.
		server.stop();
	}

	/**
	 * Binding to port 0 lets the operating system choose an unused port, which is returned after
	 * the socket is closed again.
	 */
	private static int freePort() throws IOException {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	private static File write(final File file, final String text) throws IOException {
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	private static String read(final File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void existsRemoteFileNameFindsOnlyPresentFiles() throws Exception {
		write(new File(folder, "orders.csv"), "1");
		assertTrue(FtpClient.existsRemoteFileName(config, "orders.csv"));
		assertFalse(FtpClient.existsRemoteFileName(config, "missing.csv"));
	}

	@Test
	public void getRemoteFileNamesListsTheFolder() throws Exception {
		write(new File(folder, "a.csv"), "1");
		write(new File(folder, "b.csv"), "2");
		List<String> names = new ArrayList<>();
		for (FTPFile file : FtpClient.getRemoteFileNames(config)) {
			names.add(file.getName());
		}
		Collections.sort(names);
		assertEquals(Arrays.asList("a.csv", "b.csv"), names);
	}

	@Test
	public void readFilesCreatesMissingLocalFolders() throws Exception {
		write(new File(folder, "a.csv"), "id;name\n1;apple\n");
		// Neither "local" nor "new" exists yet, so readFiles must create the parent folders of the
		// target.
		File target = new File(tmp.getRoot(), "local/new/a.csv");
		Map<String, File> files = new HashMap<>();
		files.put("a.csv", target);
		FtpClient.readFiles(config, files);
		assertEquals("id;name\n1;apple\n", read(target));

		files.put("missing.csv", new File(tmp.getRoot(), "local/missing.csv"));
		// The map still holds a.csv, but the added name has no remote file, so the whole call
		// fails with id 4000.
		assertEquals(4000, assertThrows(FtpClientException.class, () -> FtpClient.readFiles(config, files)).getId());
	}

	@Test
	public void sendFilesUploadsUnderGeneratedNames() throws Exception {
		File report = write(tmp.newFile("report_20261210.txt"), "total 3\n");
		File notes = write(tmp.newFile("notes_a.txt"), "ok\n");
		File stock = write(tmp.newFile("stock.txt"), "5\n");
		// Going by the assertions below, the first selector turns report_20261210.txt into
		// report.txt and leaves stock.txt unchanged, while the second keeps notes_a.txt exactly.
		Map<File, String> files = FtpFileSelector.generateRemoteFileName(Arrays.asList(report, stock));
		files.putAll(FtpFileSelector.generateRemoteFileNameDirectly(Collections.singletonList(notes)));
		FtpClient.sendFiles(config, files);
		assertEquals("total 3\n", read(new File(folder, "report.txt")));
		assertEquals("ok\n", read(new File(folder, "notes_a.txt")));
		assertEquals("5\n", read(new File(folder, "stock.txt")));

		// The remote name points into a subfolder the server does not have, so the upload is
		// refused with id 4000.
		Map<File, String> refused = Collections.singletonMap(stock, "missing/stock.txt");
		assertEquals(4000, assertThrows(FtpClientException.class, () -> FtpClient.sendFiles(config, refused)).getId());
	}

	@Test
	public void deleteFilesByNamesAndBySelection() throws Exception {
		write(new File(folder, "a.csv"), "1");
		write(new File(folder, "b.csv"), "2");
		FtpClient.deleteFiles(config, Collections.singletonList("a.csv"));
		assertEquals(Collections.singletonList("b.csv"), Arrays.asList(folder.list()));

		Map<FTPFile, Tuple<Timestamp, String>> selection = new HashMap<>();
		for (FTPFile file : FtpClient.getRemoteFileNames(config)) {
			// Each selection entry is built from the listing with a null timestamp and the remote
			// name.
			selection.put(file, new Tuple<Timestamp, String>(null, file.getName()));
		}
		FtpClient.deleteFiles(config, selection);
		assertEquals(0, folder.list().length);
		// After both deletes the folder is empty, so deleting the same names again fails in both
		// forms.
		assertThrows(FtpClientException.class, () -> FtpClient.deleteFiles(config, Collections.singletonList("a.csv")));
		assertThrows(FtpClientException.class, () -> FtpClient.deleteFiles(config, selection));
	}

	@Test
	public void moveParsedFilesTwiceInOneMonth() throws Exception {
		write(new File(folder, "order_1.csv"), "1");
		write(new File(folder, "order_2.csv"), "2");
		write(new File(folder, "order_3.csv"), "3");
		// This date routes both moves into archive/2026/12, so the second call has to work with
		// year and month folders that already exist.
		Date date = Date.valueOf("2026-12-10");
		FtpClient.moveParsedFilesIntoBackupFolder(config,
				Collections.singletonList(new Tuple<String, Date>("order_1.csv", date)), "archive");
		FtpClient.moveParsedFilesIntoBackupFolder(config,
				Collections.singletonList(new Tuple<String, Date>("order_2.csv", date)), "archive");
		File month = new File(folder, "archive/2026/12");
		assertTrue(new File(month, "order_1.csv").isFile());
		assertTrue(new File(month, "order_2.csv").isFile());
		assertFalse(new File(folder, "order_2.csv").exists());

		FtpClient.moveParsedFilesIntoBackupFolder(config,
				Collections.singletonList(new Tuple<String, Date>("order_3.csv", null)), "archive");
		String now = new SimpleDateFormat("yyyy/MM").format(new java.util.Date());
		assertTrue(new File(folder, "archive/" + now + "/order_3.csv").isFile());
		// order_1.csv has already been moved out of "in", so moving it a second time fails.
		assertThrows(FtpClientException.class, () -> FtpClient.moveParsedFilesIntoBackupFolder(config,
				Collections.singletonList(new Tuple<String, Date>("order_1.csv", date)), "archive"));
	}

	@Test
	public void failureWithoutServerIsReported() throws Exception {
		// A port returned by freePort has no listener, so connecting is refused and reported with
		// id 2000 and the ApacheCommonsNet error code.
		FtpClientConfiguration closed = new FtpClientConfiguration("tester", "secret", "127.0.0.1:" + freePort(), "in",
				0, 0L, false, null);
		try {
			FtpClient.existsRemoteFileName(closed, "orders.csv");
			fail("connection refused expected");
		} catch (FtpClientException e) {
			assertEquals(2000, e.getId());
			assertEquals(FtpErrorCode.ApacheCommonsNet, e.getErrorCode());
		}
		// The configuration is changed in place, so the password is restored before the folder is
		// changed; that way only the missing folder causes the last failure.
		config.setPassword("wrong");
		assertTrue(assertThrows(FtpClientException.class, () -> FtpClient.getRemoteFileNames(config)).getMessage()
				.startsWith("Login failed"));
		config.setPassword("secret");
		config.setFolder("missing");
		assertThrows(FtpClientException.class, () -> FtpClient.getRemoteFileNames(config));
	}

}
