package ch.selsalia.utils;

import com.opencsv.CSVReader;

import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.openxml4j.exceptions.OpenXML4JException;
import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.openxml4j.opc.PackageAccess;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Footer;
import org.apache.poi.ss.usermodel.Header;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Picture;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.RegionUtil;
import org.apache.poi.util.IOUtils;
import org.apache.poi.util.SAXHelper;
import org.apache.poi.util.Units;
import org.apache.poi.xssf.eventusermodel.ReadOnlySharedStringsTable;
import org.apache.poi.xssf.eventusermodel.XSSFReader;
import org.apache.poi.xssf.model.StylesTable;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Class to have Excel functions.
 */
public class ExcelToolkit {

	/**
	 * Maximum length of text content in a cell.
	 */
	public static final int MAXIMUM_LENGTH_OF_CELL_CONTENTS = 32767;

	/**
	 * Logger.
	 */
	private static Logger log = LoggerFactory.getLogger(ExcelToolkit.class);

	/**
	 * Creates an empty fast workbook.
	 *
	 * @return StyledWorkbook.
	 * @throws ExcelToolkitException
	 *             ExcelToolkitException
	 */
	public static StyledWorkbook createFastWorkbook() throws ExcelToolkitException {
		// Keeps 150 rows in memory. Older rows are flushed to a temporary file and can no longer
		// be read or changed.
		return createFastWorkbook(null, 150);
	}

	/**
	 * Creates a fast workbook with default sheet with given name.
	 * 
	 * @param sheetTitle
	 *            the name of the default sheet.
	 * @param window
	 *            the size of the window.
	 * @return StyledWorkbook.
	 * @throws ExcelToolkitException
	 *             ExcelToolkitException
	 */
	public static StyledWorkbook createFastWorkbook(String sheetTitle, int window) throws ExcelToolkitException {
		StyledWorkbook wb = createFastWorkBook(window);
		if (sheetTitle != null && !sheetTitle.isEmpty()) {
			insertSheet(wb, sheetTitle);
		}
		return wb;
	}

	/**
	 * Instantiate a new empty fast workbook.
	 *
	 * @param window
	 *            Size of the window.
	 * @return StyledWorkbook.
	 */
	private static StyledWorkbook createFastWorkBook(int window) {
		return new StyledWorkbook(new SXSSFWorkbook(window));
	}

	/**
	 * Create a new empty XML workbook.
	 *
	 * @return StyledWorkbook.
	 */
	private static StyledWorkbook createXMLWorkBook() {
		return new StyledWorkbook(new XSSFWorkbook());
	}

	/**
	 * Create an empty CSV workbook.
	 *
	 * @return CSVWorkbook.
	 */
	public static StyledWorkbook createCSVWorkbook() {
		return new CSVWorkbook();
	}

	/**
	 * Create a XML workbook with given sheet name.
	 * 
	 * @param sheetTitle
	 *            the name of the default sheet.
	 * @return StyledWorkbook.
	 * @throws ExcelToolkitException
	 *             ExcelToolkitException
	 */
	public static StyledWorkbook createXMLWorkbook(String sheetTitle) throws ExcelToolkitException {
		StyledWorkbook wb = createXMLWorkBook();
		if (sheetTitle != null && !sheetTitle.isEmpty()) {
			insertSheet(wb, sheetTitle);
		}
		return wb;
	}

	/**
	 * Creation of a empty default workbook.
	 * 
	 * @return StyledWorkbook.
	 */
	private static StyledWorkbook createDefaultWorkBook() {
		return new StyledWorkbook(new XSSFWorkbook());
	}

	/**
	 * Create a empty default workbook.
	 * 
	 * @return StyledWorkbook.
	 * @throws ExcelToolkitException
	 *             ExcelToolkitException
	 */
	public static StyledWorkbook createDefaultWorkbook() throws ExcelToolkitException {
		return createDefaultWorkbook(null);
	}

	/**
	 * Creation of a default workbook with given sheet name.
	 * 
	 * @param sheetTitle
	 *            name of the default sheet.
	 * @return StyledWorkbook.
	 * @throws ExcelToolkitException
	 *             ExcelToolkitException
	 */
	public static StyledWorkbook createDefaultWorkbook(String sheetTitle) throws ExcelToolkitException {
		StyledWorkbook wb = createXMLWorkBook();
		if (sheetTitle != null && !sheetTitle.isEmpty()) {
			insertSheet(wb, sheetTitle);
		}
		return wb;
	}

	/**
	 * Insert one sheet to given workbook.
	 * 
	 * @param book
	 *            StyledWorkbook.
	 * @param sheetTitle
	 *            name of new sheet.
	 * @return Sheet.
	 */
	public static Sheet insertSheet(StyledWorkbook book, String sheetTitle) {
		return book.getWorkbook().createSheet(validateSheetName(sheetTitle));
	}

	/**
	 * Replaces illegal Charecters in the pReposed Tab Name in a safe Manner and
	 * limits it to 31 characters.
	 *
	 * @param sheetTitle
	 *            Proposed Tab Name.
	 * @return Checked Tab Name.
	 */
	public static String validateSheetName(String sheetTitle) {

		// Characters Excel forbids in sheet names become "X", and colons are removed. Removal
		// happens before the 31-character cut, so the cut sees the final length.
		String sheetName = sheetTitle.replaceAll("\\?", "X");
		sheetName = sheetName.replaceAll("\\*", "X");
		sheetName = sheetName.replaceAll("\\]", "X");
		sheetName = sheetName.replaceAll("\\[", "X");
		sheetName = sheetName.replaceAll("/", "X");
		sheetName = sheetName.replaceAll("\\\\", "X");
		sheetName = sheetName.replaceAll(":", "");
		if (sheetName.length() > 31) {
			// shorten name
			sheetName = sheetName.substring(0, 31);
		}
		// Checked after cutting, so an input of only colons ends up as "Unknown". A null title
		// fails on the first replace.
		if (sheetName.length() == 0) {
			sheetName = "Unknown";
		}

		return sheetName;
	}

	/**
	 * Validate filename.
	 *
	 * @param path
	 *            the path.
	 * @return the path.
	 */
	public static String validateFile(String path) {
		// Only "?" and "*" are replaced. Path separators are kept, so directories in the path
		// still work.
		String validPath = path.replaceAll("\\?", "X");
		validPath = validPath.replaceAll("\\*", "X");
		return validPath;
	}

	/**
	 * Read a List of ExcelRows from a Stream, no matter what file is referenced.
	 * This just reads the **FIRST** Sheet.
	 *
	 * @param path
	 *            File with workbook.
	 * @return List of rows.
	 * @throws ExcelToolkitException
	 *             ExcelToolkitException
	 */
	public static List<ExcelRow> readRows(String path) throws ExcelToolkitException {
		return readRows(new File(path));
	}

	/**
	 * Read a List of ExcelRows from a Stream, no matter what file is referenced.
	 * This just reads the **FIRST** Sheet.
	 *
	 * @param file
	 *            File with workbook.
	 * @return List of rows.
	 * @throws ExcelToolkitException
	 *             ExcelToolkitException
	 */
	public static List<ExcelRow> readRowsWithTitle(File file) throws ExcelToolkitException {
		return readRows(file, 0, true);
	}

	/**
	 * Read rows with a title line from the first sheet, using a streaming read for
	 * .xlsx files.
	 *
	 * @param file
	 *            file to read.
	 * @param maxCells
	 *            maximum number of cells per row, -1 reads all cells.
	 * @return List of rows.
	 * @throws ExcelToolkitException
	 *             if the file cannot be read.
	 */
	public static List<ExcelRow> readRowsWithTitleStreaming(File file, int maxCells) throws ExcelToolkitException {
		return readRowsStreaming(file, 0, true, maxCells);
	}

	/**
	 * Imports a excel file.
	 *
	 * @param file
	 *            File with data.
	 * @return List of rows.
	 * @throws ExcelToolkitException
	 *             ExcelToolkitException
	 */
	public static List<ExcelRow> readRows(File file) throws ExcelToolkitException {
		return readRows(file, 0, false);
	}

	/**
	 * Write a CSV with common separator. More likely the values were explicitly
	 * typed.
	 *
	 * @param file
	 *            file to write the rows in.
	 * @param separator
	 *            separator that is used in csv.
	 * @param rows
	 *            list of rows.
	 * @throws ExcelToolkitException
	 *             if the csv file cannot be written.
	 */
	public static void writeRowsManually(File file, String separator, List<ExcelRow> rows)
			throws ExcelToolkitException {

		StringBuffer b = new StringBuffer();

		for (ExcelRow r : rows) {
			for (int i = 0; i < r.getCells().size(); i++) {
				Object o = r.getCells().get(i);
				String cellValue = (o != null) ? o.toString() : "";

				// Every cell is quoted and embedded quotes are doubled, so separators and line
				// breaks inside values survive. For example, a"b is written as "a""b".
				b.append("\"" + cellValue.replace("\"", "\"\"") + "\"");
				if (i + 1 < r.getCells().size()) {
					b.append(separator);
				}
			}

			// Lines end with "\n", and the bytes are UTF-8 without a byte order mark.
			b.append("\n");
		}

		try {
			byte[] bytes = b.toString().getBytes(StandardCharsets.UTF_8);

			FileOutputStream fos = new FileOutputStream(file);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(bytes);

			try {
				baos.writeTo(fos);
			} finally {
				fos.close();
			}
		} catch (IOException e) {
			throw new ExcelToolkitException("Unable to write csv file", e);
		}

	}

	/**
	 * Write an Unspecified CSV as one row per line.
	 *
	 * @param file
	 *            file to write the rows in.
	 * @param rows
	 *            list of rows.
	 * @throws ExcelToolkitException
	 *             if the file cannot be written.
	 */
	public static void writeUnspecifiedCSV(File file, List<ExcelRow> rows) throws ExcelToolkitException {

		StringBuffer b = new StringBuffer();

		for (ExcelRow r : rows) {
			for (Object o : r.getCells()) {
				String cellValue = (o != null) ? o.toString() : "";

				// Cell values are concatenated with no separator between them.
				b.append(cellValue);
			}

			b.append("\n");
		}

		try {

			byte[] bytes = b.toString().getBytes(StandardCharsets.UTF_8);

			FileOutputStream fos = new FileOutputStream(file);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(bytes);

			try {
				baos.writeTo(fos);
			} finally {
				fos.close();
			}
		} catch (IOException e) {
			throw new ExcelToolkitException("Unable to write csv file", e);
		}

	}

	/**
	 * Read rows from CSV file, one line per row.
	 *
	 * @param file
	 *            The csv file to read in.
	 * @return List of rows.
	 * @throws ExcelToolkitException
	 *             ExcelToolkitException
	 */
	public static List<ExcelRow> readUnspecifiedCSV(File file) throws ExcelToolkitException {
		try {

			List<ExcelRow> rows = new ArrayList<ExcelRow>();

			try (BufferedReader br = new BufferedReader(
					new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {

				String line;
				while ((line = br.readLine()) != null) {
					ExcelRow row = new ExcelRow();
					// Each whole line becomes a single cell, and no header flag is set.
					row.addCell(line);
					rows.add(row);
				}
			}
			return rows;
		} catch (Exception e) {
			throw new ExcelToolkitException("Unable to read csv file", e);
		}
	}

	/**
	 * Read rows from a CSV file.
	 * 
	 * @param file
	 *            The csv file to read in.
	 * @param separator
	 *            separator used.
	 * @return List of rows.
	 * @throws ExcelToolkitException
	 *             if the csv file cannot be read.
	 */
	public static List<ExcelRow> readRowsManually(File file, char separator) throws ExcelToolkitException {
		return readRowsManually(file, separator, '"');
	}

	/**
	 * Read rows from a CSV file.
	 * 
	 * @param file
	 *            The csv file to read in.
	 * @param separator
	 *            separator used.
	 * @param quoteChar
	 *            char used as quote.
	 * @return List of rows.
	 * @throws ExcelToolkitException
	 *             if the csv file cannot be read.
	 */
	public static List<ExcelRow> readRowsManually(File file, char separator, char quoteChar)
			throws ExcelToolkitException {
		List<ExcelRow> rows = new ArrayList<>();

		// FileReader decodes with the platform default charset, unlike the UTF-8 readers above.
		try (CSVReader reader = new CSVReader(new FileReader(file), separator, quoteChar)) {
			String[] nextLine;

			while ((nextLine = reader.readNext()) != null) {
				ExcelRow r = new ExcelRow();
				for (String n : nextLine) {
					r.addCell(n);
				}
				rows.add(r);
			}

		} catch (IOException e) {
			throw new ExcelToolkitException("Unable to read csv file", e);
		}

		return rows;
	}

	/**
	 * Cast a Value to Integer, Double or Long if possible.
	 *
	 * @param s
	 *            Value as a string.
	 * @return Correctly typed value.
	 */
	private static Object cast(String s) {
		// TODO Value as typed from string ("YYYY-DD-MM" -> Date)

		if (s.startsWith("\"")) {
			s = s.substring(1);
		}
		if (s.endsWith("\"")) {
			s = s.substring(0, s.length() - 1);
		}

		// Integer
		try {
			return Integer.valueOf(s);
		} catch (NumberFormatException e) {
			// Long
			try {
				return Long.valueOf(s);
			} catch (NumberFormatException e2) {

				// Double
				try {
					return Double.valueOf(s);
				} catch (NumberFormatException e3) {

					return s;
				}
			}
		}
	}

	/**
	 * Read the actual data in the rows, loops as long as there is one value less
	 * than last cell number
	 * 
	 * @param file
	 *            The file that should be read in.
	 * @param sheetNo
	 *            The sheet which should be read.
	 * @return list of ExcelRow with the data, header row is flagged as Header.
	 * @throws ExcelToolkitException
	 *             ExcelToolkitException
	 */
	public static List<ExcelRow> readRows(File file, int sheetNo) throws ExcelToolkitException {
		return readRows(file, sheetNo, false);
	}

	/**
	 * Read the actual data in the rows, loops as long as there is one value less
	 * than last cell number.
	 *
	 * @param file
	 *            The file that should be read in.
	 * @param sheetNo
	 *            The sheet which should be read.
	 * @param withTitle
	 *            Should a header row be expected as the first line.
	 * @return list of ExcelRow with the data, header row is flagged as Header.
	 * @throws ExcelToolkitException
	 *             ExcelToolkitException
	 */
	public static List<ExcelRow> readRows(File file, int sheetNo, boolean withTitle)
			throws ExcelToolkitException {
		return readRows(file, sheetNo, withTitle, -1);
	}

	/**
	 * Read the actual data in the rows, loops as long as there is one value less
	 * than last cell number.
	 *
	 * @param file
	 *            The file that should be read in.
	 * @param sheetNo
	 *            The sheet which should be read.
	 * @param withTitle
	 *            Should a header row be expected as the first line.
	 * @param maxCells
	 *            maximum number of cells per row, -1 reads all cells.
	 * @return list of ExcelRow with the data, header row is flagged as Header.
	 * @throws ExcelToolkitException
	 *             ExcelToolkitException
	 */
	public static List<ExcelRow> readRows(File file, int sheetNo, boolean withTitle, int maxCells)
			throws ExcelToolkitException {
		if (file == null) {
			return new ArrayList<ExcelRow>();
		}

		List<ExcelRow> tRows = new ArrayList<ExcelRow>();
		Workbook workbook = null;
		try {
			workbook = WorkbookFactory.create(file);
			Sheet sheet = workbook.getSheetAt(sheetNo);

			Iterator<Row> rows = sheet.rowIterator();

			int i = 0;
			while (rows.hasNext()) {
				Row row = rows.next();
				// i only counts this skip, so only the very first physical row returned by the
				// iterator is dropped when no title is expected.
				if (i < 1 && !withTitle) {
					i++;
					continue;
				}

				ExcelRow r = new ExcelRow(row.getLastCellNum());

				// Set First Line as Title Row.
				if (tRows.isEmpty()) {
					r.setHeader(true);
				}

				int index = 0;
				// getLastCellNum is one past the last cell, or -1 for a row without cells. In that
				// case nothing is read and the row stays empty.
				for (int j = 0; j < row.getLastCellNum(); j++) {
					// -1 means no limit. Otherwise columns at index maxCells and above are cut
					// off.
					if (maxCells != -1 && maxCells <= j) {
						break;
					}
					Object cellData = readValue(row.getCell(j));
					r.getCells().add(index, cellData);
					index++;
				}
				tRows.add(r);
			}

		} catch (IOException e) {
			e.printStackTrace();
			throw new ExcelToolkitException("", e);
		} catch (InvalidFormatException e) {
			e.printStackTrace();
			throw new ExcelToolkitException("", e);
		} finally {
			if (workbook != null) {
				try {
					workbook.close();
				} catch (IOException e) {
					log.error(e.getMessage(), e);
				}
			}
		}
		return tRows;
	}

	/**
	 * Streams an .xlsx file with SAX instead of parsing it through POI's workbook
	 * model. Files without the .xlsx suffix use the standard POI read.
	 *
	 * @param file
	 *            file to read.
	 * @param sheetNo
	 *            sheet index to read.
	 * @param withTitle
	 *            true if the first row contains titles.
	 * @param maxCells
	 *            maximum number of cells per row, -1 reads all cells.
	 * @return rows of the selected sheet.
	 * @throws ExcelToolkitException
	 *             if the sheet cannot be read.
	 */
	public static List<ExcelRow> readRowsStreaming(File file, int sheetNo, boolean withTitle, int maxCells)
			throws ExcelToolkitException {
		if (file == null) {
			return new ArrayList<ExcelRow>();
		}
		// Only names ending in .xlsx, in any case, are streamed. Everything else goes through the
		// full workbook read with the same options.
		if (!file.getName().toLowerCase().endsWith(EXCEL_SUFFIX)) {
			return readRows(file, sheetNo, withTitle, maxCells);
		}

		OPCPackage pkg = null;
		try {
			pkg = OPCPackage.open(file, PackageAccess.READ);
			ReadOnlySharedStringsTable strings = new ReadOnlySharedStringsTable(pkg);
			XSSFReader reader = new XSSFReader(pkg);
			StylesTable styles = reader.getStylesTable();
			Iterator<InputStream> sheets = reader.getSheetsData();
			int currentSheet = 0;
			// Sheets come in workbook order. Each sheet stream is closed by the try block, whether
			// it is parsed or skipped.
			while (sheets.hasNext()) {
				try (InputStream sheet = sheets.next()) {
					if (currentSheet == sheetNo) {
						List<ExcelRow> rows = new ArrayList<ExcelRow>();
						XMLReader parser = SAXHelper.newXMLReader();
						parser.setContentHandler(new StreamingSheetHandler(styles, strings, rows, withTitle, maxCells));
						parser.parse(new InputSource(sheet));
						return rows;
					}
				}
				currentSheet++;
			}
			// Reached only when sheetNo is at or beyond the number of sheets.
			throw new ExcelToolkitException("Unable to find sheet " + sheetNo + " in " + file.getName());
		} catch (IOException | OpenXML4JException | SAXException | ParserConfigurationException e) {
			throw new ExcelToolkitException("Unable to stream-read excel file", e);
		} finally {
			if (pkg != null) {
				try {
					pkg.close();
				} catch (IOException e) {
					log.error(e.getMessage(), e);
				}
			}
		}
	}

	/**
	 * SAX handler for one .xlsx worksheet.
	 */
	private static class StreamingSheetHandler extends DefaultHandler {

		private final StylesTable styles;
		private final ReadOnlySharedStringsTable strings;
		private final List<ExcelRow> rows;
		private final boolean withTitle;
		private final int maxCells;
		private final StringBuffer value;

		private ExcelRow currentRow;
		private String cellType;
		private int cellStyle;
		private int cellIndex;
		private boolean readValue;
		private int physicalRows;

		private StreamingSheetHandler(StylesTable styles, ReadOnlySharedStringsTable strings, List<ExcelRow> rows,
				boolean withTitle, int maxCells) {
			this.value = new StringBuffer();
			this.styles = styles;
			this.strings = strings;
			this.rows = rows;
			this.withTitle = withTitle;
			this.maxCells = maxCells;
		}

		@Override
		public void startElement(String uri, String localName, String name, Attributes attributes) {
			if ("row".equals(name)) {
				currentRow = new ExcelRow();
			} else if ("c".equals(name)) {
				cellType = attributes.getValue("t");
				cellStyle = readInteger(attributes.getValue("s"), -1);
				// When a cell has no "r" reference, it is placed right after the cells already
				// collected in this row.
				cellIndex = getColumnIndex(attributes.getValue("r"), currentRow == null ? 0 : currentRow.getCellCount());
				value.setLength(0);
			} else if ("v".equals(name) || ("t".equals(name) && "inlineStr".equals(cellType))) {
				readValue = true;
				value.setLength(0);
			}
		}

		@Override
		public void endElement(String uri, String localName, String name) {
			if ("v".equals(name) || ("t".equals(name) && "inlineStr".equals(cellType))) {
				readValue = false;
			} else if ("c".equals(name)) {
				addCell();
			} else if ("row".equals(name)) {
				addRow();
				// Cleared so that cell events outside a row element are ignored by addCell.
				currentRow = null;
			}
		}

		@Override
		public void characters(char[] ch, int start, int length) {
			// SAX may deliver one text node in several chunks, so text is appended until the
			// closing element.
			if (readValue) {
				value.append(ch, start, length);
			}
		}

		private void addRow() {
			// The first physical row element is dropped when no title is expected, even if it is
			// empty. Rows missing from the XML are never counted.
			if (physicalRows == 0 && !withTitle) {
				physicalRows++;
				return;
			}
			physicalRows++;
			// Rows with no non-blank cell are dropped here, unlike the workbook-based readRows,
			// which keeps them.
			if (currentRow == null || isEmpty(currentRow)) {
				return;
			}
			// The first row kept is flagged as header whether or not withTitle is set.
			if (rows.isEmpty()) {
				currentRow.setHeader(true);
			}
			rows.add(currentRow);
		}

		private void addCell() {
			// Cells without a value, including error cells with no text, are never stored, so
			// trailing empty columns do not appear in the row.
			if (currentRow == null || value.length() == 0) {
				return;
			}
			if (maxCells != -1 && cellIndex >= maxCells) {
				return;
			}
			// Columns skipped in the XML are padded with "" so that list position equals column
			// index. For example, a row with only A1 and C1 gives [a, "", c].
			while (currentRow.getCells().size() < cellIndex) {
				currentRow.getCells().add("");
			}
			Object cellValue = readStreamingValue();
			if (currentRow.getCells().size() == cellIndex) {
				currentRow.getCells().add(cellValue);
			} else {
				currentRow.getCells().set(cellIndex, cellValue);
			}
		}

		private Object readStreamingValue() {
			String rawValue = value.toString();
			// For "s" the raw value is an index into the shared strings table. A non-numeric index
			// is returned as the raw text.
			if ("s".equals(cellType)) {
				try {
					return strings.getEntryAt(Integer.valueOf(rawValue));
				} catch (NumberFormatException e) {
					return rawValue;
				}
			}
			if ("b".equals(cellType)) {
				return "1".equals(rawValue) || "true".equalsIgnoreCase(rawValue);
			}
			if ("inlineStr".equals(cellType) || "str".equals(cellType)) {
				return rawValue;
			}
			// Error cells ("e") become "", matching readValue for error results.
			if ("e".equals(cellType)) {
				return "";
			}
			// Untyped and "n" cells are numbers. Only a date number format on the cell style turns
			// them into a java.util.Date.
			try {
				Double numericValue = Double.valueOf(rawValue);
				if (!isDateStyle(cellStyle)) {
					return numericValue;
				}
				return DateUtil.getJavaDate(numericValue);
			} catch (NumberFormatException e) {
				return rawValue;
			}
		}

		private boolean isDateStyle(int styleIndex) {
			// A style index of -1 means the cell had no "s" attribute. Any lookup failure is
			// treated as "not a date", so a bad style never aborts the read.
			if (styleIndex < 0 || styles == null) {
				return false;
			}
			try {
				XSSFCellStyle style = styles.getStyleAt(styleIndex);
				return style != null && DateUtil.isADateFormat(style.getDataFormat(), style.getDataFormatString());
			} catch (RuntimeException e) {
				return false;
			}
		}
	}

	/**
	 * Check whether an imported row contains no cell data.
	 *
	 * @param row
	 *            imported row.
	 * @return true if all cells are empty.
	 */
	private static boolean isEmpty(ExcelRow row) {
		for (Object cell : row.getCells()) {
			if (cell != null && !cell.toString().trim().isEmpty()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Read integer attribute.
	 *
	 * @param value
	 *            attribute value.
	 * @param defaultValue
	 *            fallback.
	 * @return parsed value.
	 */
	private static int readInteger(String value, int defaultValue) {
		if (value == null) {
			return defaultValue;
		}
		try {
			return Integer.valueOf(value);
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * Read a column index from an Excel cell reference like B4.
	 *
	 * @param cellReference
	 *            cell reference from the .xlsx XML.
	 * @param defaultValue
	 *            fallback.
	 * @return zero-based column index.
	 */
	private static int getColumnIndex(String cellReference, int defaultValue) {
		if (cellReference == null || cellReference.isEmpty()) {
			return defaultValue;
		}
		int column = 0;
		for (int i = 0; i < cellReference.length(); i++) {
			char c = cellReference.charAt(i);
			if (Character.isDigit(c)) {
				break;
			}
			// Letters are read as base-26 digits with A=1, and scanning stops at the first digit.
			// "B4" gives 2, so index 1; "AA10" gives 1*26+1 = 27, so index 26.
			column = column * 26 + Character.toUpperCase(c) - 'A' + 1;
		}
		// Returns zero-based. A reference with no letters gives 0, not the default.
		return Math.max(0, column - 1);
	}

	/**
	 * Gets the value of a Cell.
	 *
	 * @param cell
	 *            Excel Cell.
	 * @return value of cell
	 */
	public static Object readValue(Cell cell) {
		if (cell == null) {
			return "";
		}

		int cellType = cell.getCellType();
		if (cellType == Cell.CELL_TYPE_FORMULA) {
			// a formula cell gives the result saved with the file, if there is one
			if (cell instanceof XSSFCell && ((XSSFCell) cell).getRawValue() == null) {
				return "";
			}
			// From here the cached result type is used, so formulas yield their stored value and
			// are never evaluated.
			cellType = cell.getCachedFormulaResultType();
		}
		switch (cellType) {
		case Cell.CELL_TYPE_NUMERIC:
			// A numeric cell counts as a date only by its number format, and is then converted
			// with the workbook's date system.
			if (DateUtil.isCellDateFormatted(cell)) {
				return DateUtil.getJavaDate(cell.getNumericCellValue());
			} else {
				return cell.getNumericCellValue();
			}
		case Cell.CELL_TYPE_STRING:
			return cell.getStringCellValue();
		case Cell.CELL_TYPE_BLANK:
			return "";
		case Cell.CELL_TYPE_BOOLEAN:
			return cell.getBooleanCellValue();
		default:
			return "";
		}
	}

	/**
	 * Reads a row Object form an Excel Row Object. Starts at 0, includes the upper
	 * bound.
	 *
	 * @param wb
	 *            workbook.
	 * @param sheet
	 *            sheet.
	 * @param startRow
	 *            row to start from.
	 * @param endRow
	 *            row to end to.
	 * @return List of ExcelRows.
	 */
	public static List<ExcelRow> readRows(Workbook wb, int sheet, int startRow, int endRow) {
		List<ExcelRow> list = new ArrayList<ExcelRow>();

		// endRow is inclusive. A missing row still adds an empty ExcelRow, so the result has
		// endRow - startRow + 1 entries.
		for (int i = startRow; i < endRow + 1; i++) {
			ExcelRow excelRow = new ExcelRow();
			Row row = wb.getSheetAt(sheet).getRow(i);
			for (int j = 0; row != null && j < row.getLastCellNum(); j++) {
				excelRow.getCells().add(readValue(row.getCell(j)));
			}
			list.add(excelRow);
		}
		return list;
	}

	/**
	 * Read a row from the Excel Workbook. Read from 0 to the Last Cell Num in the
	 * definded row.
	 *
	 * @param wb
	 *            workbook.
	 * @param sheet
	 *            sheet.
	 * @param numRow
	 *            row nbr.
	 * @return ExcelRow
	 */
	public static ExcelRow readRow(Workbook wb, int sheet, int numRow) {
		Row row = wb.getSheetAt(sheet).getRow(numRow);
		// A missing row gives an empty ExcelRow.
		return readRow(wb, sheet, numRow, 0, row == null ? 0 : row.getLastCellNum());
	}

	/**
	 * Read a row from the Excel Workbook. Returns value of the columns from
	 * startCol to the endCol in the row.
	 *
	 * @param wb
	 *            workbook.
	 * @param sheet
	 *            sheet.
	 * @param numRow
	 *            row nbr.
	 * @param startCol
	 *            column to start from.
	 * @param endCol
	 *            column to end with.
	 * @return ExcelRow
	 */
	// TODO: startCol and endCol not used.
	public static ExcelRow readRow(Workbook wb, int sheet, int numRow, int startCol, int endCol) {
		ExcelRow excelRow = new ExcelRow();

		Row row = wb.getSheetAt(sheet).getRow(numRow);
		for (int j = 0; row != null && j < row.getLastCellNum(); j++) {
			// TODO if -1 was passed, fill the row with defaults up until the
			// last column
			excelRow.getCells().add(readValue(row.getCell(j)));
		}
		return excelRow;
	}

	/**
	 * Adds rows to a Workbook/Work Sheet and finally writes it to the file system.
	 * 
	 * @param file
	 *            File to write to.
	 * @param rows
	 *            List of rows.
	 * @param sheetName
	 *            Name of the sheet.
	 * @return Excel file.
	 * @throws ExcelToolkitException
	 *             ExcelToolkitException
	 */
	public static File writeWorkBook(File file, List<ExcelRow> rows, String sheetName) throws ExcelToolkitException {
		int cr = 0;

		// Always a streaming workbook, with rows starting at index 0 and each row continuing at
		// the index returned by the previous one.
		StyledWorkbook book = createFastWorkbook();
		Sheet s = insertSheet(book, sheetName);

		for (ExcelRow r : rows) {
			cr = r.writeRow(book, s, r.isHeader(), cr);
		}

		return writeWorkBook(file, book);
	}

	/**
	 * Writes a complete workbook to the filesystem to a location specified by a
	 * path. Dependent of the class of the workbook either a Excel or a CSV File is
	 * saved.
	 *
	 * @param path
	 *            Path of the file.
	 * @param workbook
	 *            StyledWorkbook with the data.
	 * @return Excel or CSV file.
	 * @throws ExcelToolkitException
	 *             ExcelToolkitException
	 */
	public static File writeWorkBook(String path, StyledWorkbook workbook) throws ExcelToolkitException {
		String newPath = validateFile(path);
		// A CSVWorkbook writes itself. Every other workbook is written in its own binary format.
		if (workbook instanceof CSVWorkbook) {
			return ((CSVWorkbook) workbook).writeToFile(newPath);
		} else {
			return writeWorkBook(new File(newPath), workbook);
		}
	}

	/**
	 * Writes a complete workbook to the filesystem.
	 * 
	 * The workbook is written to the given File if there is no limitation in terms
	 * of the expected output format.
	 *
	 * @param file
	 *            The File to which the given Workbook is written to.
	 * @param workbook
	 *            The Workbook that should be written to the filesystem.
	 * @return File location.
	 * @throws ExcelToolkitException
	 *             ExcelToolkitException
	 */
	public static File writeWorkBook(File file, StyledWorkbook workbook) throws ExcelToolkitException {
		// The stream is closed before the finally block runs.
		try (FileOutputStream outFile = new FileOutputStream(file)) {
			workbook.getWorkbook().write(outFile);
			return file;
		} catch (IOException e) {
			throw new ExcelToolkitException("", e);
		} finally {
			// dispose deletes the streaming workbook's temporary files, even on failure. After
			// that, the workbook cannot be written again.
			if (workbook.getWorkbook() instanceof SXSSFWorkbook) {
				((SXSSFWorkbook) workbook.getWorkbook()).dispose();
			}
		}
	}

	/**
	 * Add text in header.
	 *
	 * @param sheet
	 *            Excel sheet.
	 * @param text
	 *            Text.
	 * @param position
	 *            Place where text should be in the header
	 */
	public static void addHeader(Sheet sheet, String text, HeaderFooterPosition position) {
		Header header = sheet.getHeader();
		switch (position) {
		case CENTER:
			header.setCenter(text);
			break;
		case LEFT:
			header.setLeft(text);
			break;
		case RIGHT:
			header.setRight(text);
			break;
		// Unreachable for the three enum values. A null position fails at the switch.
		default:
			// TODO illegal state.
		}
	}

	/**
	 * Add text in footer.
	 *
	 * @param sheet
	 *            Excel sheet.
	 * @param text
	 *            Text.
	 * @param position
	 *            Place where text should be in the footer
	 */
	public static void addFooter(Sheet sheet, String text, HeaderFooterPosition position) {
		Footer footer = sheet.getFooter();
		switch (position) {
		case CENTER:
			footer.setCenter(text);
			break;
		case LEFT:
			footer.setLeft(text);
			break;
		case RIGHT:
			footer.setRight(text);
			break;
		default:
			// TODO illegal State
		}
	}

	/**
	 * Adds a row to a sheet.
	 * 
	 * @param workbook
	 *            workbook with stylings.
	 * @param sheet
	 * @param isHeader
	 * @param cells
	 * @param currentRow
	 * @param sumString
	 * @return int of the currentRow
	 */
	public static int writeRow(StyledWorkbook workbook, Sheet sheet, boolean isHeader, List<Object> cells,
			int currentRow, String... sumString) {
		int count = 0;
		// Row indices are zero-based. Any index above 1048575 is rejected before a row is created.
		if (currentRow > 1048575) {
			throw new IllegalStateException("Max row count reached: a excel sheet can only contains 1048575 rows");
		}
		Row r = sheet.createRow(currentRow);
		for (Object cellData : cells) {
			Cell c = r.createCell(count);
			Object v = cellData;
			// A File value is embedded as a PNG picture anchored to exactly this one cell. The
			// column width and row height are sized to the default image width, keeping the
			// image's height/width ratio.
			if (cellData instanceof File) {
				try (InputStream inputStream = new FileInputStream((File) cellData)) {
					byte[] bytes = IOUtils.toByteArray(inputStream);
					int pictureIdx = workbook.getWorkbook().addPicture(bytes, Workbook.PICTURE_TYPE_PNG);
					CreationHelper helper = workbook.getWorkbook().getCreationHelper();
					Drawing drawing = sheet.createDrawingPatriarch();
					// add an anchor
					ClientAnchor anchor = helper.createClientAnchor();
					// set top-left corner of the picture
					anchor.setCol1(count);
					anchor.setRow1(currentRow);
					anchor.setCol2(count + 1);
					anchor.setRow2(currentRow + 1);
					Picture picture = drawing.createPicture(anchor, pictureIdx);

					Dimension imageDimension = picture.getImageDimension();
					double ratio = imageDimension.getHeight() / imageDimension.getWidth();

					double imageWidth = workbook.getDefaultImageWidth();
					// set Column Width according to width in cm
					sheet.setColumnWidth(count, cmToW(imageWidth));

					// Row height is set in twips, from the width in cm multiplied by the image's
					// height/width ratio.
					c.getRow().setHeight((short) cmToH(imageWidth * ratio));

				} catch (IOException e) {
					System.out.println("Picture not included in Excel Sheet" + ((File) cellData).getAbsolutePath());
				}
			}

			if (cellData instanceof ExcelCell) {
				v = ((ExcelCell) cellData).getValue();
			}

			// Style precedence is: the type-based style here, then the ExcelCell's own style, then
			// the right-alignment style, which replaces both.
			addCellStyled(c, v, isHeader, sheet, workbook);

			if (cellData instanceof ExcelCell) {
				ExcelCell cell = (ExcelCell) cellData;

				if (cell.getCellStyle() != null) {
					c.setCellStyle(cell.getCellStyle());
				}

				switch (cell.getAlignment()) {
				case CellStyle.ALIGN_RIGHT:
					if (isHeader) {
						c.setCellStyle(workbook.getHeaderRightStyle());
					} else {
						c.setCellStyle(workbook.getRightStyle());
					}
					break;
				default:
					break;
				}

				// A span of n merges n columns, and count skips the covered columns so the next
				// value lands after the merged region. For example, span 3 at column 2 merges
				// columns 2 to 4, and the next cell goes to column 5.
				if (cell.getxSpan() > 1) {
					sheet.addMergedRegion(new CellRangeAddress(currentRow, currentRow, count, count + (cell.getxSpan() - 1)));
					count += cell.getxSpan() - 1;
				}

				// A formula replaces whatever value was set above.
				if (cell.getFormulaExpression() != null && !cell.getFormulaExpression().isEmpty()) {
					c.setCellFormula(cell.getFormulaExpression());
				}
			}
			count++;
		}

		// Each sum string is appended after the data cells, always with header styling. A string
		// starting with "=" becomes a formula.
		if (sumString != null) {
			for (String s : sumString) {
				Cell c = r.createCell(count);
				addCellStyled(c, s, true, sheet, workbook);
				count++;
			}
		}
		// Returns the next free row index, not the number of cells written.
		return currentRow + 1;
	}

	/**
	 * Convert cm value to height.
	 *
	 * @param cm
	 *            Value in cm.
	 * @return Height.
	 */
	private static int cmToH(double cm) {
		// Converts pixels to points and then to twips, 1/20 point. For example, 2.54 cm gives 96
		// px, 72 pt and 1440.
		return (int) (Units.pixelToPoints(cmToPx(cm)) * 20.0);
	}

	/**
	 * Convert cm value to pixel.
	 *
	 * @param cm
	 *            Value in cm.
	 *
	 * @return Value in pixel.
	 */
	private static int cmToPx(double cm) { // excel uses 96 DPI
		// Assumes 96 pixels per inch, so 2.54 cm gives 96 px.
		return (int) Math.round(cm * Units.PIXEL_DPI / 2.54d);
	}

	/**
	 * Convert cm value to width.
	 *
	 * @param cm
	 *            Value in cm.
	 * @return width.
	 */
	private static int cmToW(double cm) {
		// 5px cell margin, 7px character width, 256 units per character
		return (int) Math.round((((cmToPx(cm) - 5) / 7d * 7d + 5d) / 7d * 256d));
	}

	/**
	 * Set date to midnight.
	 *
	 * @param date
	 *            Given date.
	 * @return date at midnight.
	 */
	private static java.sql.Date getDateWithMidnightTime(java.util.Date date) {
		if (date == null) {
			return null;
		}
		// Uses the default time zone, so "midnight" is local midnight of the JVM.
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.MILLISECOND, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		return new Date(cal.getTimeInMillis());
	}

	/**
	 * Add content of a object to cell.
	 * 
	 * @param cell
	 *            where the object should be put.
	 * @param value
	 *            to put in cell.
	 * @param isHeader
	 *            flag for style.
	 * @param sheet
	 *            sheet with the cell.
	 * @param wb
	 *            workbook.
	 */
	public static void addCellStyled(Cell cell, Object value, boolean isHeader, Sheet sheet, StyledWorkbook wb) {
		// TODO streamline by first converting the value and casting it later, one
		// single setCellValue

		if (value instanceof String) {
			String stringValue = (String) value;
			// Text is cut to 32767 characters, the most an Excel cell can hold.
			if (stringValue != null && stringValue.length() > MAXIMUM_LENGTH_OF_CELL_CONTENTS) {
				stringValue = stringValue.substring(0, MAXIMUM_LENGTH_OF_CELL_CONTENTS);
			}
			// Any text starting with "=" is stored as a formula, not as text, and gets the decimal
			// style.
			if (stringValue.startsWith("=")) {
				// Check for = to identify formula
				if (isHeader) {
					cell.setCellStyle(wb.getHeaderDecimalStyle());
				} else {
					cell.setCellStyle(wb.getDecimalStyle());
				}
				cell.setCellFormula(ensureParameterCount(stringValue));
			} else {
				if (isHeader) {
					cell.setCellStyle(wb.getHeaderDefaultStyle());
				} else {
					cell.setCellStyle(wb.getDefaultStyle());
				}
				cell.setCellValue(stringValue);
			}
		} else if (value instanceof Integer) {
			CellStyle intStyle = null;
			if (isHeader) {
				if (wb.isUseIntegerStyleWithoutSeperator()) {
					intStyle = wb.getHeaderIntegerWithoutSeperatorStyle();
				} else {
					intStyle = wb.getHeaderIntegerStyle();
				}
			} else {
				if (wb.isUseIntegerStyleWithoutSeperator()) {
					intStyle = wb.getIntegerWithoutSeperatorStyle();
				} else {
					intStyle = wb.getIntegerStyle();
				}
			}

			cell.setCellStyle(intStyle);
			cell.setCellValue((Integer) value);
		} else if (value instanceof Double) {

			if (isHeader) {
				cell.setCellStyle(wb.getHeaderDecimalStyle());
			} else {
				cell.setCellStyle(wb.getDecimalStyle());
			}

			cell.setCellValue((Double) value);

		} else if (value instanceof Long) {

			// Long always uses the integer style with separator and ignores the without-separator
			// flag that applies to Integer.
			if (isHeader) {
				cell.setCellStyle(wb.getHeaderIntegerStyle());
			} else {
				cell.setCellStyle(wb.getIntegerStyle());
			}

			cell.setCellValue((Long) value);
		} else if (value instanceof java.util.Date) {
			// java.sql.Time and java.sql.Timestamp extend java.util.Date, so they must be tested
			// before the plain date case.
			if (value instanceof Time) {
				if (isHeader) {
					cell.setCellStyle(wb.getHeaderTimeStyle());
				} else {
					cell.setCellStyle(wb.getTimeStyle());
				}
			} else if (value instanceof Timestamp) {
				if (isHeader) {
					cell.setCellStyle(wb.getHeaderDateTimeStyle());
				} else {
					cell.setCellStyle(wb.getDateTimeStyle());
				}
			} else {
				if (isHeader) {
					cell.setCellStyle(wb.getHeaderDateStyle());
				} else {
					cell.setCellStyle(wb.getDateStyle());
				}
			}

			java.util.Date d = (java.util.Date) value;
			// Only plain dates lose their time of day. Time and Timestamp keep theirs.
			if (!(d instanceof Time || d instanceof Timestamp)) {
				d = getDateWithMidnightTime(d);
			}
			cell.setCellValue(d);
		} else if (value instanceof Boolean) {
			if (isHeader) {
				cell.setCellStyle(wb.getHeaderDefaultStyle());
			} else {
				cell.setCellStyle(wb.getDefaultStyle());
			}
			cell.setCellValue((Boolean) value);
		} else if (value instanceof File) {
			// Pictures are handled in writeRow
		} else {
			// A null value leaves the cell without a value or style.
			if (value != null) {
				String stringValue = value.toString();
				if (stringValue != null && stringValue.length() > MAXIMUM_LENGTH_OF_CELL_CONTENTS) {
					stringValue = stringValue.substring(0, MAXIMUM_LENGTH_OF_CELL_CONTENTS);
				}
				if (isHeader) {
					cell.setCellStyle(wb.getHeaderDefaultStyle());
				} else {
					cell.setCellStyle(wb.getDefaultStyle());
				}
				cell.setCellValue(stringValue);
			}
		}
	}

	/**
	 * Check if there are more than 254 parameters and splits the parameter into
	 * multiple blocks.
	 *
	 * @param formula
	 *            Given formula;
	 * @return corrected formula
	 */
	private static String ensureParameterCount(String formula) {
		String result = formula;
		// Only a formula that both starts with "=SUM(" and ends with ")" is regrouped. Parameters
		// are split on every comma.
		if (result.startsWith("=SUM(") && result.endsWith(")")) {
			String parameters = result.substring(5, result.length() - 1); // check if we have the maximum allowed number of
			// parameters
			String[] paraSet = parameters.split(",");
			// Each pass folds up to 255 parameters into one parenthesised parameter, until at most
			// 254 remain. For example, 600 parameters become groups of 255, 255 and 90, leaving 3.
			while (paraSet.length > 254) {
				paraSet = groupParameters(paraSet, 255); // need to be summed up
			}
			// The leading "=" is dropped here as in the other branch, because setCellFormula takes
			// the formula without it.
			result = "SUM(";
			for (String s : paraSet) {
				result += s + ",";
			}
			if (paraSet.length > 0) {
				result = result.substring(0, result.length() - 1);
			}
			result += ")";
		} else if (result.startsWith("=")) {
			return result.substring(1, result.length());
		}

		return result;
	}

	/**
	 * Merge parameters if the are a to long.
	 * 
	 * @param params
	 *            parameter.
	 * @param groupSize
	 *            new groups.
	 * @return grouped parameter.
	 */
	private static String[] groupParameters(String[] params, int groupSize) {
		List<String> returns = new ArrayList<String>();

		int i = 0;
		StringBuffer currentBuffer = new StringBuffer();
		currentBuffer.append("(");
		for (String s : params) {
			currentBuffer.append(s);
			i++;

			if (i == groupSize) {
				currentBuffer.append(")");
				returns.add(currentBuffer.toString());
				currentBuffer = new StringBuffer();
				currentBuffer.append("(");
				i = 0;
			} else {
				currentBuffer.append(",");
			}
		}
		String lastGroup = currentBuffer.toString();
		// The last partial group loses its trailing comma and is closed. When the count is an
		// exact multiple of groupSize, the leftover "(" is discarded.
		if (i > 0) {
			lastGroup = lastGroup.substring(0, lastGroup.length() - 1);
			lastGroup += ")";
			returns.add(lastGroup);
		}
		return returns.toArray(new String[0]);
	}

	/**
	 * Sets the value of a cell to the correct format. For example: sets the value
	 * of a Date to a Date not a String
	 * 
	 * @param cell
	 *            Cell.
	 * @param value
	 *            Value of the cell.
	 * @param isHeader
	 *            All cells that are part of the header row need a different style.
	 */
	public static void addCell(Cell cell, Object value, boolean isHeader) {

		// Unlike addCellStyled, this sets no styles, and a Long falls through to the toString
		// branch and is stored as text.
		if (value instanceof String) {

			if (((String) value).startsWith("=")) {

				cell.setCellFormula(ensureParameterCount((String) value));
				cell.setCellType(Cell.CELL_TYPE_FORMULA);

			} else {
				cell.setCellValue((String) value);
			}

		} else if (value instanceof Integer) {
			CellStyle intStyle = null;
			cell.setCellStyle(intStyle);
			cell.setCellValue((Integer) value);
		} else if (value instanceof Double) {
			cell.setCellValue((Double) value);

		} else if (value instanceof java.util.Date) {

			cell.setCellValue((java.util.Date) value);
		} else if (value instanceof Boolean) {
			cell.setCellValue((Boolean) value);
		} else {
			if (value != null) {
				cell.setCellValue(value.toString());
			}
		}
	}

	/**
	 * Adds a empty row to the sheet.
	 *
	 * @param sheet
	 *            Sheet, where row should be added.
	 * @param currentRow
	 *            RowNo
	 * @return currenRow + 1
	 */
	public static int addSpace(Sheet sheet, int currentRow) {
		// Creates an empty row so the index is used. Returns the next index.
		sheet.createRow(currentRow);
		currentRow++;
		return currentRow;
	}

	/**
	 * Creates a alpha numeric cell position representation for the column.
	 *
	 * @param col
	 *            column with the cell.
	 * @return Position of the column.
	 */
	public static String getAlpha4Digit(int col) {
		// Columns are 1-based: 1 gives "A" and 26 gives "Z". Values below 1 do not give a letter.
		if (col <= 26) {
			return "" + (char) (col + 64);
		}
		// The shift makes 27 give "AA" and 52 give "AZ", since there is no zero digit.
		col--;
		return getAlpha4Digit(col / 26) + getAlpha4Digit((col % 26) + 1);
	}

	/**
	 * Creates a string with a SUM Expression. FIXME Never Used.
	 * 
	 * @param arguments
	 * @return SUM String
	 */
	private static String createSUMString(String arguments) {

		String[] splits = arguments.split(",");

		String sumstring = "SUM(";

		for (int i = 0; i < splits.length; i++) {
			sumstring += splits[i] + ",";
		}

		if (splits.length > 0) {
			sumstring = sumstring.substring(0, sumstring.length() - 1);
		}

		sumstring += ")";
		return sumstring;
	}

	/**
	 * Make sure the name ends with .xlsx.
	 *
	 * @param name
	 *            Name of the file in.
	 * @return Name of a file with a suffix.
	 */
	public static String ensureExcelPostfixXLSX(String name) {
		String fileName = name;
		if (fileName == null) {
			fileName = "";
		}
		// The check is case-sensitive, and a null name gives ".xlsx".
		if (!fileName.endsWith(EXCEL_SUFFIX)) {
			fileName += EXCEL_SUFFIX;
		}
		return fileName;
	}

	/**
	 * Add a list of ExcelRows to a workbook.
	 *
	 * @param wb
	 *            Workbook where the rows should be added.
	 * @param rows
	 *            List of rows.
	 * @param sheetName
	 *            specifies the name of the Excel tab
	 */
	public static void addRows(StyledWorkbook wb, List<ExcelRow> rows, String sheetName) {
		Sheet s = insertSheet(wb, sheetName);
		addRows(wb, rows, s);
	}

	/**
	 * Adds a list of ExcelRows to a workbook with given sheet.
	 * 
	 * @param wb
	 *            Workbook where the rows should be added,
	 * @param rows
	 *            list of rows to add.
	 * @param sheet
	 *            Sheet where should be added.
	 */
	public static void addRows(StyledWorkbook wb, List<ExcelRow> rows, Sheet sheet) {
		// Rows start at index 0 even on a sheet that already has content.
		int cr = 0;

		for (ExcelRow r : rows) {
			cr = r.writeRow(wb, sheet, r.isHeader(), cr);
		}
	}

	/**
	 * Creates a workbook from a file.
	 *
	 * @param file
	 *            with the excel document.
	 * @return Workbook read from the path.
	 * @throws InvalidFormatException
	 *             format excpeion if there is a problem with the excel
	 * @throws IOException
	 *             if there is a problem with the file handling
	 */
	public static Workbook readWorkbookFromFile(File file) throws InvalidFormatException, IOException {
		try (InputStream inp = new FileInputStream(file)) {
			// The stream can be closed here because the factory has read the whole content by the
			// time it returns.
			return WorkbookFactory.create(inp);
		}
	}

	/**
	 * Reads an excel document into a Workbook.
	 *
	 * @param filename
	 *            of the excel file.
	 * @return Workbook which represents the read in excel file.
	 * @throws InvalidFormatException
	 *             format excpeion if there is a problem with the excel
	 * @throws IOException
	 *             if there is a problem with the file handling
	 */
	public static Workbook readWorkbookFromFile(String filename) throws InvalidFormatException, IOException {
		return readWorkbookFromFile(new File(filename));
	}

	/**
	 * Fill the workbook at the starting point with the given data (Array) so that
	 * the a "rectangle" with the given dimensions is overwritten.
	 *
	 * @param wb
	 *            Workbook.
	 * @param sheetnbr
	 *            Sheet nbr in workbook.
	 * @param startCol
	 *            column to start.
	 * @param startRow
	 *            row to start.
	 * @param data
	 *            Cells and their value as an array.
	 * @param createNewCells
	 *            flag for creation of new cells if not present on start.
	 */
	public static void overwriteCells(Workbook wb, int sheetnbr, int startCol, int startRow, Object[][] data,
			boolean createNewCells) {
		Sheet sheet = wb.getSheetAt(sheetnbr);

		// The outer index i is the column offset and the inner index j the row offset, so data is
		// column-major: data[c][r] lands at column startCol + c, row startRow + r. A 2x3 array
		// fills two columns of three rows each.
		for (int i = 0; i < data.length; i++) {

			for (int j = 0; j < data[i].length; j++) {

				// A missing row or cell is created only when createNewCells is set. Otherwise that
				// value is silently skipped.
				Row row = sheet.getRow(startRow + j);
				if (row == null) {
					if (createNewCells) {
						row = sheet.createRow(startRow + j);
					} else {
						continue;
					}
				}
				if (row.getCell(startCol + i) == null) {
					if (createNewCells) {
						row.createCell(startCol + i);
					} else {
						continue;
					}
				}
				addCell(row.getCell(startCol + i), data[i][j], false);
			}
		}

		try {
			// Marks formulas for recalculation when the file is opened. Workbooks without this
			// method evaluate every formula immediately instead.
			wb.setForceFormulaRecalculation(true);
		} catch (AbstractMethodError error) { // NOSONAR
			// Fallback if the workbook does not implement forced recalculation.
			wb.getCreationHelper().createFormulaEvaluator().evaluateAll();
		}
	}

	/**
	 * Writes a map to cell at the defined position. The int[] in the map represents
	 * the cell coordinates, where the first position is x and the second is y
	 *
	 * @param wb
	 *            WorkBook with data.
	 * @param sheetnbr
	 *            Sheet Number.
	 * @param values
	 *            map of values and and its cell coordinates.
	 * @param createNewCells
	 *            True - creates new cell if there is no existing cel at the
	 *            position; False - does not create new cell and ignores values that
	 *            don't overwrite existing cells.
	 */
	public static void overwriteCells(Workbook wb, int sheetnbr, Map<int[], Object> values, boolean createNewCells) {
		Sheet sheet = wb.getSheetAt(sheetnbr);

		// Keys are int arrays, which compare by identity, so two arrays with equal content are
		// separate entries. Both are applied in map iteration order, and the later one wins on the
		// same cell. Index 0 of a key is the column and index 1 the row.
		for (Map.Entry<int[], Object> value : values.entrySet()) {
			Row row = sheet.getRow(value.getKey()[1]);
			if (row == null) {
				if (createNewCells) {
					row = sheet.createRow(value.getKey()[1]);
				} else {
					continue;
				}
			}
			if (row.getCell(value.getKey()[0]) == null) {
				if (createNewCells) {
					row.createCell(value.getKey()[0]);
				} else {
					continue;
				}
			}
			addCell(row.getCell(value.getKey()[0]), value.getValue(), false);
		}

		try {
			wb.setForceFormulaRecalculation(true);
		} catch (AbstractMethodError error) { // NOSONAR
			// Fallback if the workbook does not implement forced recalculation.
			wb.getCreationHelper().createFormulaEvaluator().evaluateAll();
		}
	}

	/**
	 * Gets the last row number for the sheet.
	 *
	 * @param wb
	 *            Workbook to search in.
	 * @param sheetNo
	 *            Sheet to search in.
	 * @return Last row nbr.
	 */
	public static int getNumRows(Workbook wb, int sheetNo) {
		if (wb.getSheetAt(sheetNo) != null) {
			// getLastRowNum is the zero-based index of the last row, not a row count.
			return wb.getSheetAt(sheetNo).getLastRowNum();
		}
		return 0;
	}

	/**
	 * Computes a sum formula for a column beginning with to rowStart and end at
	 * rowStop. Initial value is 0.
	 *
	 * @param rowStart
	 *            Row to start the range for the sum formula.
	 * @param rowStop
	 *            Row to stop.
	 * @param column
	 *            Column to use.
	 * @return ExcelCell with represents a sum formula.
	 */
	public static ExcelCell getColumnSumCell(int rowStart, int rowStop, int column) {
		String colChar = getAlpha4Digit(column);

		ExcelCell cell = new ExcelCell(0d);
		// Row numbers are taken as Excel's 1-based numbers and the column as 1-based. For example,
		// rows 2 to 10 in column 3 give SUM(C2:C10).
		cell.setFormulaExpression("SUM(" + colChar + rowStart + ":" + colChar + rowStop + ")");
		return cell;
	}

	/**
	 * Computes a sum formula for a column with addidtion of the given rows. Initial
	 * value is 0.
	 *
	 * @param sumRows
	 *            Rows that should be part of the sum.
	 * @param column
	 *            Column for the sum formula/
	 * @return ExcelCell which represents a sum formua.
	 */
	public static ExcelCell getColumnSumCell(List<Integer> sumRows, int column) {
		String colChar = getAlpha4Digit(column);
		String sumString = "";
		for (Integer integer : sumRows) {
			// Builds a plain addition such as C2+C5+C9. An empty list gives an empty formula
			// expression.
			if (!sumString.equals("")) {
				sumString += "+";
			}
			sumString += colChar + integer;
		}
		ExcelCell cell = new ExcelCell(0d);
		cell.setFormulaExpression(sumString);
		return cell;
	}

	/**
	 * Read a Date from the ExcelRow.
	 *
	 * @param row
	 *            ExcelRow to read.
	 * @param columnIndex
	 *            coordinate of the cell.
	 * @return Date value of the cell.
	 */
	public static java.util.Date readAsDate(ExcelRow row, int columnIndex) {
		if (row.getCellValue(columnIndex) instanceof java.util.Date) {
			return (java.util.Date) row.getCellValue(columnIndex);
		} else if (row.getCellValue(columnIndex) instanceof String) {
			try {
				// Formats are tried in order and the first that parses wins. A value that is
				// neither a Date nor a String, or that matches no format, gives null.
				return new SimpleDateFormat("yyyy-MM-dd").parse((String) row.getCellValue(columnIndex));
			} catch (Exception e) {
				// IGNORE
			}
			try {
				return new SimpleDateFormat("dd/MM/yyyy").parse((String) row.getCellValue(columnIndex));
			} catch (Exception e) {
				// IGNORE
			}
			try {
				return new SimpleDateFormat("dd.MM.yyyy").parse((String) row.getCellValue(columnIndex));
			} catch (Exception e) {
				// IGNORE
			}
		}
		return null;
	}

	/**
	 * Read a DateTime from the ExcelRow.
	 * 
	 * @param row
	 *            where cell is located.
	 * @param columnIndex
	 *            coordinate of the cell.
	 * @return Date value of the cell.
	 */
	public static java.util.Date readAsDateTime(ExcelRow row, int columnIndex) {
		if (row.getCellValue(columnIndex) instanceof java.util.Date) {
			return (java.util.Date) row.getCellValue(columnIndex);
		} else if (row.getCellValue(columnIndex) instanceof String) {
			try {
				return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse((String) row.getCellValue(columnIndex));
			} catch (Exception e) {
				// IGNORE
			}
			try {
				return new SimpleDateFormat("dd/MM/yyyy HH:mm").parse((String) row.getCellValue(columnIndex));
			} catch (Exception e) {
				// IGNORE
			}
			try {
				return new SimpleDateFormat("dd.MM.yyyy HH:mm").parse((String) row.getCellValue(columnIndex));
			} catch (Exception e) {
				// IGNORE
			}
			try {
				return new SimpleDateFormat("dd.MM.yy - HH:mm").parse((String) row.getCellValue(columnIndex));
			} catch (Exception e) {
				// IGNORE
			}
			try {
				return new SimpleDateFormat("dd.MM.yyyy - HH:mm").parse((String) row.getCellValue(columnIndex));
			} catch (Exception e) {
				// IGNORE
			}
		}
		return null;
	}

	/**
	 * Read a Boolean from the ExcelRow.
	 * 
	 * @param row
	 *            where cell is located.
	 * @param columnIndex
	 *            coordinate of the cell.
	 * @return Boolean saved in the cell.
	 */
	public static Boolean readAsBoolean(ExcelRow row, int columnIndex) {

		// If BooleanValue check the columnIndex for true
		Boolean booleanValue = null;
		if (row.getCellValue(columnIndex) instanceof Boolean) {
			booleanValue = (Boolean) row.getCellValue(columnIndex);
		} else if (row.getCellValue(columnIndex) instanceof String) {
			String text = (String) row.getCellValue(columnIndex);
			// Only "yes", in any case, is true. Every other string is false, and other types give
			// null.
			if ("yes".equalsIgnoreCase(text)) {
				booleanValue = true;
			} else {
				booleanValue = false;
			}
		}
		return booleanValue;
	}

	/**
	 * Read a Double from the ExcelRow.
	 * 
	 * @param row
	 *            where cell is located.
	 * @param columnIndex
	 *            coordinate of the cell.
	 * @return Double saved in the cell.
	 */
	public static Double readAsDouble(ExcelRow row, int columnIndex) {
		Double newAmount = null;
		if (row.getCellValue(columnIndex) instanceof String) {
			try {
				newAmount = Double.valueOf((String) row.getCellValue(columnIndex));
			} catch (NumberFormatException e) {
				// bad number format
			}
		} else if (row.getCellValue(columnIndex) instanceof Integer) {
			newAmount = ((Integer) row.getCellValue(columnIndex)).doubleValue();
		} else if (row.getCellValue(columnIndex) instanceof Double) {
			newAmount = (Double) row.getCellValue(columnIndex);
		}
		return newAmount;
	}

	/**
	 * Read a Integer from the ExcelRow.
	 * 
	 * @param row
	 *            where cell is located.
	 * @param columnIndex
	 *            coordinate of the cell.
	 * @return Integer saved in the cell.
	 */
	public static Integer readAsInteger(ExcelRow row, int columnIndex) {
		Integer integer = null;
		if (row.getCellValue(columnIndex) instanceof String) {
			try {
				integer = Integer.valueOf((String) row.getCellValue(columnIndex));
			} catch (NumberFormatException e) {
				// bad number format
			}
		} else if (row.getCellValue(columnIndex) instanceof Integer) {
			integer = (Integer) row.getCellValue(columnIndex);
		} else if (row.getCellValue(columnIndex) instanceof Double) {
			// Doubles are truncated toward zero, so 2.9 gives 2 and -2.9 gives -2. Long values are
			// not handled and give null.
			integer = ((Double) row.getCellValue(columnIndex)).intValue();
		}
		return integer;
	}

	/**
	 * Read a Long from the ExcelRow.
	 * 
	 * @param row
	 *            where cell is located.
	 * @param columnIndex
	 *            coordinate of the cell.
	 * @return Long saved in the cell.
	 */
	public static Long readAsLong(ExcelRow row, int columnIndex) {
		Long longValue = null;
		if (row.getCellValue(columnIndex) instanceof String) {
			try {
				longValue = Long.valueOf((String) row.getCellValue(columnIndex));
			} catch (NumberFormatException e) {
				// bad number format
			}
		} else if (row.getCellValue(columnIndex) instanceof Integer) {
			longValue = ((Integer) row.getCellValue(columnIndex)).longValue();
		} else if (row.getCellValue(columnIndex) instanceof Double) {
			longValue = ((Double) row.getCellValue(columnIndex)).longValue();
		} else if (row.getCellValue(columnIndex) instanceof Long) {
			longValue = (Long) row.getCellValue(columnIndex);
		}
		return longValue;
	}

	/**
	 * Read a String from the ExcelRow.
	 * 
	 * @param row
	 *            where cell is located.
	 * @param columnIndex
	 *            coordinate of the cell.
	 * @return String saved in the cell.
	 */
	public static String readAsString(ExcelRow row, int columnIndex) {
		String string = null;
		if (row.getCellValue(columnIndex) instanceof String) {
			string = (String) row.getCellValue(columnIndex);
		} else if (row.getCellValue(columnIndex) instanceof Integer) {
			string = row.getCellValue(columnIndex).toString();
		} else if (row.getCellValue(columnIndex) instanceof Double) {
			string = row.getCellValue(columnIndex).toString();
		}
		return string;
	}

	/**
	 * Type safe conversion between String and Integer. String -> String with
	 * floating point digits Integer -> hole number.
	 *
	 * @param value
	 *            as String.
	 * @return String as Integer.
	 */
	public static String convertStringToIntegerNumber(String value) {
		try {
			// "12.7" gives "12". Text that is not numeric, including null, is returned unchanged.
			// Values beyond the int range clamp to the int limits.
			Double doubleValue = Double.valueOf(value);
			Integer integerValue = doubleValue.intValue();
			return integerValue.toString();
		} catch (Exception e) {
			return value;
		}
	}

	/**
	 * Draw a medium border around a range of cells.
	 *
	 * @param region
	 *            the region of cells.
	 * @param sheet
	 */
	public static void setRegionBorderWithMedium(CellRangeAddress region, Sheet sheet) {
		// Borders are drawn only on the outer edges of the region, not between its inner cells.
		RegionUtil.setBorderBottom(BorderStyle.MEDIUM.getCode(), region, sheet);
		RegionUtil.setBorderLeft(BorderStyle.MEDIUM.getCode(), region, sheet);
		RegionUtil.setBorderRight(BorderStyle.MEDIUM.getCode(), region, sheet);
		RegionUtil.setBorderTop(BorderStyle.MEDIUM.getCode(), region, sheet);
	}

	/**
	 * Possible positions for addition of text in header or footer.
	 *
	 */
	public enum HeaderFooterPosition {
		LEFT, RIGHT, CENTER
	}

	/**
	 * Creates a cell style with a solid red fill and the default font.
	 *
	 * @param ws
	 *            Excel workbook (.xlsx).
	 * @return CellStyle.
	 */
	public static CellStyle getErrorCellStyle(StyledWorkbook ws) {
		// Each call adds a new style to the workbook, and workbooks hold only a limited number of
		// styles.
		CellStyle dataStyle = ws.createCellStyle();
		dataStyle.setFillForegroundColor(IndexedColors.RED1.getIndex());
		dataStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
		dataStyle.setFont(ws.getDefaultFont());

		return dataStyle;
	}

	/**
	 * Excel suffix without point.
	 */
	public static final String EXCEL_SUFFIX_WITHOUT_POINT = "xlsx";
	/**
	 * Excel suffix with point.
	 */
	public static final String EXCEL_SUFFIX = "." + EXCEL_SUFFIX_WITHOUT_POINT;
}
