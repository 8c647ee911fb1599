/*
 * Round-trip tests for ExcelToolkit: rows are built with the row helper, written as xlsx, CSV or a
 * CSVWorkbook into a temporary folder, read back and compared as cell lists. Sheets return every
 * number as Double, so expected lists use 3d and 4d even for values written as Integer or Long.
 * The row and cells helpers are package-level so that ExcelGroupTest can reuse them.
 */
package ch.selsalia.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExcelToolkitTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Each argument becomes one cell through addCell with no field names, so an ExcelCell, a File
	 * or a formula string is stored as given.
	 */
	static ExcelRow row(final Object... cells) {
		ExcelRow row = new ExcelRow();
		for (Object cell : cells) {
			row.addCell(cell);
		}
		return row;
	}

	private static Date date(final String text) throws Exception {
		return new SimpleDateFormat("dd.MM.yyyy HH:mm").parse(text);
	}

	static List<Object> cells(final Object... values) {
		return Arrays.asList(values);
	}

	@Test
	public void workbooksGetValidSheetNames() throws Exception {
		// ':' is dropped while '/' and '?' become X, so "Stock: a/b?" turns into "Stock aXbX";
		// "[1]*" likewise becomes "X1XX".
		StyledWorkbook fast = ExcelToolkit.createFastWorkbook("Stock: a/b?", 10);
		assertTrue(fast.getWorkbook() instanceof SXSSFWorkbook);
		assertEquals("Stock aXbX", fast.getWorkbook().getSheetAt(0).getSheetName());
		StyledWorkbook xml = ExcelToolkit.createXMLWorkbook("[1]*");
		assertEquals("X1XX", xml.getWorkbook().getSheetAt(0).getSheetName());
		// Without a name no sheet is created; inserting a sheet with an empty name falls back to
		// "Unknown", and a long name is cut to 31 characters.
		StyledWorkbook book = ExcelToolkit.createDefaultWorkbook();
		assertEquals(0, book.getWorkbook().getNumberOfSheets());
		assertEquals("Unknown", ExcelToolkit.insertSheet(book, "").getSheetName());
		assertEquals("A name longer than thirty-one c", ExcelToolkit.insertSheet(book,
				"A name longer than thirty-one characters").getSheetName());
		assertTrue(ExcelToolkit.createCSVWorkbook() instanceof CSVWorkbook);
	}

	@Test
	public void typedRowsAreWrittenAndReadBack() throws Exception {
		Date day = date("10.12.2026 14:30");
		File png = tmp.newFile("logo.png");
		ImageIO.write(new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB), "png", png);
		StyledWorkbook book = ExcelToolkit.createDefaultWorkbook("Orders");
		Sheet sheet = book.getWorkbook().getSheetAt(0);
		ExcelCell span = new ExcelCell("wide");
		// Spanning two columns reads back as "wide" plus an empty cell and leaves one merged
		// region in the sheet.
		span.setxSpan(2);
		ExcelCell right = new ExcelCell("right");
		right.setAlignment(CellStyle.ALIGN_RIGHT);
		ExcelCell error = new ExcelCell("error", ExcelToolkit.getErrorCellStyle(book));
		// writeRow returns the next free row index, so cr places the three rows at indexes 0, 1
		// and 2.
		int cr = row("Name", "Count", "Long", "Price", "Day", "Stamp", "Time", "Paid").writeRow(book, sheet, true, 0);
		// The ninth value starts with "=", so it is written as the formula B2*D2, which is 3 ×
		// 2.5.
		cr = row("apple", 3, 4L, 2.5, day, new Timestamp(day.getTime()), new Time(day.getTime()), true, "=B2*D2")
				.writeRow(book, sheet, false, cr);
		row(span, right, error, png).writeRow(book, sheet, false, cr);
		ExcelToolkit.addHeader(sheet, "Report", ExcelToolkit.HeaderFooterPosition.CENTER);
		ExcelToolkit.addFooter(sheet, "Page", ExcelToolkit.HeaderFooterPosition.RIGHT);
		ExcelToolkit.setRegionBorderWithMedium(new CellRangeAddress(0, 1, 0, 7), sheet);
		// evaluateAll stores the formula results in the workbook, so the reader later gets 7.5
		// instead of the formula.
		book.getWorkbook().getCreationHelper().createFormulaEvaluator().evaluateAll();
		File file = ExcelToolkit.writeWorkBook(new File(tmp.getRoot(), "orders.xlsx"), book);

		List<ExcelRow> rows = ExcelToolkit.readRowsWithTitle(file);
		assertTrue(rows.get(0).isHeader());
		// The plain Date cell comes back cut to midnight, while Timestamp and java.sql.Time both
		// come back as the full date and time.
		List<Object> values = cells("apple", 3d, 4d, 2.5, date("10.12.2026 00:00"), day, day, true);
		assertEquals(values, rows.get(1).getCells().subList(0, 8));
		assertEquals(7.5, rows.get(1).getCells().get(8));
		assertEquals(cells("wide", "", "right", "error", ""), rows.get(2).getCells());
		List<ExcelRow> streamed = ExcelToolkit.readRowsWithTitleStreaming(file, 8);
		assertEquals(rows.get(0).getCells(), streamed.get(0).getCells());
		// Read with 8, the streamed data row holds exactly the eight values, without the formula
		// column.
		assertEquals(values, streamed.get(1).getCells());

		Workbook read = ExcelToolkit.readWorkbookFromFile(file);
		assertEquals(2, ExcelToolkit.getNumRows(read, 0));
		assertEquals("=B2*D2", "=" + read.getSheetAt(0).getRow(1).getCell(8).getCellFormula());
		assertEquals(values, ExcelToolkit.readRow(read, 0, 1).getCells().subList(0, 8));
		assertEquals(rows.get(2).getCells(), ExcelToolkit.readRow(read, 0, 2).getCells());
		List<ExcelRow> range = ExcelToolkit.readRows(read, 0, 2, 3);
		assertEquals(rows.get(2).getCells(), range.get(0).getCells());
		// Row 3 was never written, yet both readers return an empty cell list for it instead of
		// null.
		assertEquals(cells(), range.get(1).getCells());
		assertEquals(cells(), ExcelToolkit.readRow(read, 0, 3).getCells());
		Sheet readSheet = read.getSheetAt(0);
		assertEquals("Report", readSheet.getHeader().getCenter());
		assertEquals(1, readSheet.getNumMergedRegions());
		// The right-aligned and error cells keep their styles in the file: right alignment and a
		// RED1 fill, and the picture cell adds one picture.
		assertEquals(HorizontalAlignment.RIGHT, readSheet.getRow(2).getCell(2).getCellStyle().getAlignmentEnum());
		assertEquals(IndexedColors.RED1.getIndex(), readSheet.getRow(2).getCell(3).getCellStyle().getFillForegroundColor());
		assertEquals(1, read.getAllPictures().size());
		read.close();
	}

	@Test
	public void overwriteCellsOfASavedWorkbook() throws Exception {
		StyledWorkbook book = ExcelToolkit.createDefaultWorkbook("Stock");
		List<ExcelRow> rows = Arrays.asList(row(1), row(2), row(ExcelToolkit.getColumnSumCell(1, 2, 1)));
		ExcelToolkit.addRows(book, rows, book.getWorkbook().getSheetAt(0));
		File file = ExcelToolkit.writeWorkBook(new File(tmp.getRoot(), "stock.xlsx"), book);

		Workbook wb = ExcelToolkit.readWorkbookFromFile(file);
		// The expected sum 30 = 10 + 20 shows the inner array running down column A over rows 0
		// and 1, replacing 1 and 2 above the sum formula.
		ExcelToolkit.overwriteCells(wb, 0, 0, 0, new Object[][] { { 10, 20 } }, false);
		// Row 5 does not exist and the test expects it still absent afterwards, so this call
		// creates no rows.
		ExcelToolkit.overwriteCells(wb, 0, 0, 5, new Object[][] { { "skipped" } }, false);
		Map<int[], Object> values = new HashMap<>();
		// "note" lands in column 1 of row 0, so the key lists the column first and the row second.
		values.put(new int[] { 1, 0 }, "note");
		ExcelToolkit.overwriteCells(wb, 0, values, true);
		Sheet sheet = wb.getSheetAt(0);
		assertEquals("note", sheet.getRow(0).getCell(1).getStringCellValue());
		assertNull(sheet.getRow(5));
		assertEquals(30d, wb.getCreationHelper().createFormulaEvaluator().evaluate(sheet.getRow(2).getCell(0))
				.getNumberValue(), 0d);
	}

	@Test
	public void csvIsWrittenAndReadBack() throws Exception {
		File quoted = tmp.newFile("quoted.csv");
		ExcelToolkit.writeRowsManually(quoted, ";", Arrays.asList(row("a", "b;c", null)));
		// Every value is quoted, null becomes "", and the line ends with a single \n; reading with
		// ';' unquotes, so "b;c" stays one cell.
		assertEquals("\"a\";\"b;c\";\"\"\n", new String(Files.readAllBytes(quoted.toPath()), StandardCharsets.UTF_8));
		assertEquals(cells("a", "b;c", ""), ExcelToolkit.readRowsManually(quoted, ';').get(0).getCells());

		File plain = tmp.newFile("plain.csv");
		// writeUnspecifiedCSV joins a row's cells with no separator, "1;" + "apple" giving
		// "1;apple", and readUnspecifiedCSV returns each line as a single cell.
		ExcelToolkit.writeUnspecifiedCSV(plain, Arrays.asList(row("id;name"), row("1;", "apple")));
		List<ExcelRow> lines = ExcelToolkit.readUnspecifiedCSV(plain);
		assertEquals(cells("id;name"), lines.get(0).getCells());
		assertEquals(cells("1;apple"), lines.get(1).getCells());

		assertThrows(ExcelToolkitException.class, () -> ExcelToolkit.writeRowsManually(tmp.getRoot(), ";", lines));
		assertThrows(ExcelToolkitException.class, () -> ExcelToolkit.writeUnspecifiedCSV(tmp.getRoot(), lines));
	}

	@Test
	public void csvWorkbookIsSavedAsUtf16() throws Exception {
		StyledWorkbook longer = ExcelToolkit.createCSVWorkbook();
		((CSVWorkbook) longer).appendLine(row("id", "name"));
		((CSVWorkbook) longer).appendLine(row(1, "apple"));
		((CSVWorkbook) longer).appendLine(row(2, "pear"));
		((CSVWorkbook) longer).appendLine(row(3, "plum"));
		// This first, longer save to out.csv must leave nothing behind, since the second save is
		// expected to hold only its own two lines.
		ExcelToolkit.writeWorkBook(new File(tmp.getRoot(), "out.csv").getPath(), longer);
		StyledWorkbook csv = ExcelToolkit.createCSVWorkbook();
		((CSVWorkbook) csv).appendLine(row("x,y", date("10.12.2026 14:30"), 3, null));
		((CSVWorkbook) csv).appendLine("end");
		File file = ExcelToolkit.writeWorkBook(new File(tmp.getRoot(), "out.csv").getPath(), csv);
		// The comma inside "x,y" is removed, the date uses dd.MM.yyyy HH:mm, null becomes empty,
		// lines are joined by \r\n with none after the last, and the bytes are UTF-16.
		assertEquals("xy,10.12.2026 14:30,3,\r\nend", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_16));
	}

	@Test
	public void readAsConvertsCellValues() throws Exception {
		ExcelRow r = row("2026-12-10", "10.12.2026 14:30", "yes", "7", 7, 7.9, 7L, "x", true, "10.12.2026");
		// Both "2026-12-10" and "10.12.2026" parse to midnight, while text such as "x" gives null.
		assertEquals(date("10.12.2026 00:00"), ExcelToolkit.readAsDate(r, 0));
		assertEquals(date("10.12.2026 00:00"), ExcelToolkit.readAsDate(r, 9));
		assertNull(ExcelToolkit.readAsDate(r, 7));
		assertEquals(date("10.12.2026 14:30"), ExcelToolkit.readAsDateTime(r, 1));
		// "yes" and Boolean true read as true, other text as false, and a number as null.
		assertTrue(ExcelToolkit.readAsBoolean(r, 2));
		assertFalse(ExcelToolkit.readAsBoolean(r, 7));
		assertTrue(ExcelToolkit.readAsBoolean(r, 8));
		assertNull(ExcelToolkit.readAsBoolean(r, 4));
		assertEquals(Double.valueOf(7), ExcelToolkit.readAsDouble(r, 3));
		assertEquals(Double.valueOf(7), ExcelToolkit.readAsDouble(r, 4));
		assertNull(ExcelToolkit.readAsDouble(r, 7));
		// 7.9 becomes 7, so readAsInteger truncates rather than rounds; readAsString returns the
		// text of a Double but null for a Long.
		assertEquals(Integer.valueOf(7), ExcelToolkit.readAsInteger(r, 5));
		assertEquals(Long.valueOf(7), ExcelToolkit.readAsLong(r, 3));
		assertEquals(Long.valueOf(7), ExcelToolkit.readAsLong(r, 6));
		assertEquals("7.9", ExcelToolkit.readAsString(r, 5));
		assertNull(ExcelToolkit.readAsString(r, 6));
		assertEquals("7", ExcelToolkit.convertStringToIntegerNumber("7.9"));
		assertEquals("x", ExcelToolkit.convertStringToIntegerNumber("x"));
	}

	@Test
	public void getAlpha4DigitNamesColumns() {
		String[] names = new String[6];
		int[] columns = { 1, 26, 27, 52, 702, 703 };
		for (int i = 0; i < columns.length; i++) {
			names[i] = ExcelToolkit.getAlpha4Digit(columns[i]);
		}
		// Columns are 1-based, in base 26 with no zero digit: 27 = 1·26 + 1 gives AA, 52 = 1·26 +
		// 26 gives AZ, 702 = 26·26 + 26 gives ZZ, and 703 rolls over to AAA.
		assertArrayEquals(new String[] { "A", "Z", "AA", "AZ", "ZZ", "AAA" }, names);
	}

	@Test
	public void sumOfMoreThan254ParametersIsGrouped() throws Exception {
		List<String> cells = new ArrayList<>();
		for (int i = 1; i <= 300; i++) {
			cells.add("A" + i);
		}
		StyledWorkbook book = ExcelToolkit.createDefaultWorkbook("Sum");
		Sheet sheet = book.getWorkbook().getSheetAt(0);
		row("=SUM(" + String.join(",", cells) + ")").writeRow(book, sheet, false, 0);
		// Excel accepts at most 255 arguments per function, so the 300 references are split into
		// parenthesised groups of 255 and 45 inside one SUM; the stored formula also drops the
		// leading "=".
		String expected = "SUM((" + String.join(",", cells.subList(0, 255)) + "),(" + String.join(",", cells.subList(255, 300)) + "))";
		assertEquals(expected, sheet.getRow(0).getCell(0).getCellFormula());
		row("=SUM(A1:A3)*2").writeRow(book, sheet, false, 1);
		assertEquals("SUM(A1:A3)*2", sheet.getRow(1).getCell(0).getCellFormula());
	}

}
