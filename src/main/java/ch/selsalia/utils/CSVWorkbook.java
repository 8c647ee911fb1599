/*
 * Builds CSV text in memory and writes it to a file. appendLine either stores a caller-supplied
 * line as given or turns an ExcelRow into one separator-joined line. writeToFile later writes the
 * collected lines, in order, into a UTF-16 file. Field values are never quoted; separator and
 * newline characters are stripped from them instead, and date-like values are formatted as
 * day.month.year hours:minutes.
 */
package ch.selsalia.utils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.poi.util.IOUtils;

public class CSVWorkbook extends StyledWorkbook {

	private final String columnSeparator;
	private final String lineSeparator;
	private final String unixNewLine = "\n";
	SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm");

	/**
	 * Finished lines in append order; writeToFile writes them back to back without adding anything
	 * between them.
	 */
	List<String> lines = new ArrayList<>();


	public CSVWorkbook() {
		this(",", "\r\n");

	}


	public CSVWorkbook(final String columnSeparator, final String lineSeparator) {
		super(null);
		this.columnSeparator = columnSeparator;
		this.lineSeparator = lineSeparator;
	}


	/**
	 * Stored as given, so the caller must include the line separator; writeToFile adds none.
	 */
	public void appendLine(final String line) {
		lines.add(line);
	}




	public void appendLine(final ExcelRow row) {
		StringBuffer line = new StringBuffer();
		for (int i = 0; i < row.getCells().size(); i++) {
			if (i != 0 && i != row.getCells().size()) {
				line.append(columnSeparator);
			}
			Object value = row.getCellValue(i);
			if (value instanceof ExcelCell) {
				Object cellValue = ((ExcelCell) value).getValue();

				if (cellValue == null) {
					line.append("");
				} else if (cellValue instanceof Date) {
					innerAppend(line, dateFormat.format(cellValue));
				} else if (cellValue instanceof Timestamp) {
					innerAppend(line, dateFormat.format(cellValue));
				} else if (cellValue instanceof java.sql.Date) {
					innerAppend(line, dateFormat.format(cellValue));
				} else if (cellValue instanceof Time) {
					innerAppend(line, dateFormat.format(cellValue));
				} else {
					// Text is trimmed, then stripped of the column separator, the line separator
					// and any remaining "\n". With the default comma, " x, y\nz " becomes "x yz",
					// so a value can never split a field or a line.
					innerAppend(line, cellValue
							.toString()
							.trim()
							.replace(columnSeparator, "")
							.replace(lineSeparator, "")
							.replaceAll(unixNewLine, ""));
				}
			} else {
				if (value instanceof Date) {
					innerAppend(line, dateFormat.format(value));
				} else if (value instanceof Timestamp) {
					innerAppend(line, dateFormat.format(value));
				} else if (value instanceof java.sql.Date) {
					innerAppend(line, dateFormat.format(value));
				} else if (value instanceof Time) {
					innerAppend(line, dateFormat.format(value));
				} else {
					innerAppend(line, value == null
							? ""
							: value	.toString()
									.trim()
									.replace(columnSeparator, "")
									.replace(lineSeparator, "")
									.replaceAll(unixNewLine, ""));
				}
			}
		}
		// Every row-built line ends with the line separator, which is what lets writeToFile write
		// lines back to back.
		line.append(lineSeparator);

		lines.add(line.toString());
	}


	private void innerAppend(final StringBuffer buffer, final String value) {
		buffer.append(value);
	}


	public File writeToFile(final String newPath) throws ExcelToolkitException {
		// The writer below opens with WRITE and TRUNCATE_EXISTING but not CREATE, so a missing
		// file has to be created here first or opening would fail.
		File f = new File(newPath);
		if (!f.exists()) {
			try {
				f.createNewFile();
			} catch (IOException e) {
				throw new ExcelToolkitException(e);
			}
		}
		BufferedWriter brOut;
		try {
			brOut = Files.newBufferedWriter(Paths.get(newPath), StandardCharsets.UTF_16, StandardOpenOption.WRITE, StandardOpenOption.TRUNCATE_EXISTING);
		} catch (IOException e1) {
			throw new ExcelToolkitException(e1);
		}


		for (String line : lines) {
			try {
				brOut.write(line);
			} catch (IOException e1) {
				// The writer is closed before rethrowing so a failed write does not leave it open;
				// every IOException here leaves as an ExcelToolkitException.
				IOUtils.closeQuietly(brOut);
				throw new ExcelToolkitException(e1);
			}
		}
		try {
			brOut.close();
		} catch (IOException e) {
			throw new ExcelToolkitException(e);
		}

		return f;

	}

}
