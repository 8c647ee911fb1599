package ch.selsalia.utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Sheet;

/**
 * One sheet row: the cell values, the user object it was built for, and an optional style for its
 * cells.
 */
public class ExcelRow implements Comparable<ExcelRow> {

	/**
	 * Removed from a field name before the field is read.
	 */
	public static String taxesSuffix = "{taxes}";
	/**
	 * Placeholder that writeRow replaces with currentRow + 1 in sum formulas. ExcelGroupStack also
	 * uses it in group name prefixes.
	 */
	public static String columnWildCard = "#";

	private List<Object> cells;
	private Object userObject;
	private Object baseUserObject;
	private boolean isHeader;
	private CellStyle dataStyle = null;
	private List<String> additionalColumns;

	public ExcelRow(final Object userObject, final boolean isHeader) {
		cells = new ArrayList<Object>();
		this.userObject = userObject;
		this.isHeader = isHeader;
		dataStyle = null;
	}

	public ExcelRow(final boolean isHeader) {
		this(null, isHeader);
	}

	public ExcelRow(final Object userObject) {
		this(userObject, false);
	}

	/**
	 * With a data style, added cells are wrapped in an ExcelCell carrying that style.
	 */
	public ExcelRow(final CellStyle dataStyle) {
		this(null, false);
		this.dataStyle = dataStyle;
	}

	public ExcelRow() {
		this(null);
	}

	public CellStyle getDataStyle() {
		return dataStyle;
	}

	public void setDataStyle(final CellStyle dataStyle) {
		this.dataStyle = dataStyle;
	}

	public boolean isHeader() {
		return isHeader;
	}

	public void setHeader(final boolean isHeader) {
		this.isHeader = isHeader;
	}

	public Object getUserObject() {
		return userObject;
	}

	public Object getBaseUserObject() {
		return baseUserObject;
	}

	public void setBaseUserObject(final Object baseUserObject) {
		this.baseUserObject = baseUserObject;
	}

	public void setTitle(final Object object, final String... fields) {
		doAddCell(object, fields);
	}

	/**
	 * Add a new cell to the row.<br>
	 * If fields are declared, the value of each field read from the object is added as its own cell<br>
	 * If no field is declared, the object itself is added as one cell
	 *
	 * @param object
	 * @param field
	 */
	public void addCell(final Object object, final String... field) {
		if (dataStyle != null) {
			final ExcelCell cell = new ExcelCell(object);
			cell.setCellStyle(dataStyle);
			doAddCell(cell, field);
		} else {
			doAddCell(object, field);
		}
	}

	public void addEmptyCells(final int amount) {
		for (int i = 0; i < amount; i++) {
			if (dataStyle != null) {
				final ExcelCell cell = new ExcelCell("");
				cell.setCellStyle(dataStyle);
				cells.add(cell);
			} else {
				cells.add("");
			}
		}
	}

	/**
	 * Adds a boolean value to the current row
	 *
	 * @param o
	 */
	public void addBooleanCell(Object o) {
		// Booleans are shown as "yes" or "no", and null is shown as "no".
		if (o instanceof Boolean) {
			final Boolean b = (Boolean) o;
			o = b ? "yes" : "no";
		}
		// Append "no" if null is passed as value
		if (o == null) {
			o = "no";
		}

		if (dataStyle != null) {
			final ExcelCell cell = new ExcelCell(o);
			cell.setCellStyle(dataStyle);
			cells.add(cell);
		} else {
			cells.add(o);
		}
	}

	/**
	 * Writes the object in the specified column index
	 *
	 * @param object
	 * @param columnToWrite
	 */
	public void addCellToColumn(final Object object, final int columnToWrite) {

		// columnToWrite is 1-based and must be at least 1. With 2 cells and column 5, two "" cells
		// are added and the object becomes the 5th cell. Otherwise the existing cell is replaced.
		if (cells.size() < columnToWrite) {
			for (int i = cells.size(); i < columnToWrite - 1; i++) {
				addCell("");
			}
			addCell(object);
		} else {
			if (dataStyle != null) {
				final ExcelCell cell = new ExcelCell(object);
				cell.setCellStyle(dataStyle);
				cells.set(columnToWrite - 1, cell);
			} else {
				cells.set(columnToWrite - 1, object);
			}
		}
	}

	/**
	 * Writes the object in the specified column index. Only supports one or two letter columns
	 *
	 * @param object
	 * @param column
	 */
	public void addCellToColumn(final Object object, final String column) {
		int columnToWrite = 0;
		if (column.length() == 1) {
			// Letters must be uppercase, since 'A' is 64 + 1. "C" is 3; "AB" is 1 * 26 + 2 = 28.
			columnToWrite = column.charAt(0) - 64;
		} else if (column.length() == 2) {
			final char[] charArray = column.toCharArray();
			columnToWrite = (charArray[0] - 64) * 26 + (charArray[1] - 64);
		} else if (column.length() > 2) {
			System.out.println("More than two Letter Columns are not supported");
		}

		if (cells.size() < columnToWrite) {
			for (int i = cells.size(); i < columnToWrite - 1; i++) {
				addCell("");
			}
			if (dataStyle != null) {
				final ExcelCell cell = new ExcelCell(object);
				cell.setCellStyle(dataStyle);
				doAddCell(cell);
			} else {
				doAddCell(object);
			}
		} else {
			if (dataStyle != null) {
				final ExcelCell cell = new ExcelCell(object);
				cell.setCellStyle(dataStyle);
				cells.set(columnToWrite - 1, cell);
			} else {
				cells.set(columnToWrite - 1, object);
			}
		}

	}

	/**
	 * With no fields, the object becomes one cell. Otherwise each field is read by reflection and
	 * becomes its own cell, passed through getValueSuffix with its position.
	 */
	protected void doAddCell(final Object object, final String... fields) {
		if (fields == null || fields.length == 0) {
			cells.add(object);
		} else {
			for (int i = 0; i < fields.length; i++) {
				String f = fields[i];
				if (f.contains(taxesSuffix)) {
					f = f.replace(taxesSuffix, "");
				}
				Object o = ExcelGroupToolkit.reflectionRead(object, f);
				o = getValueSuffix(i, o, object);
				if (o instanceof Boolean) {
					final Boolean b = (Boolean) o;
					o = b ? "yes" : "no";
				}
				cells.add(o);
			}
		}

	}

	/**
	 * Suffix for the row value at column&lt;index&gt; and the owning object.<br>
	 * Default behaviour is to return the passed value.
	 *
	 * @param index Column index of value
	 * @param value Value which should be suffixed
	 * @param origin Owning object
	 * @return Object which will be displayed
	 */
	public Object getValueSuffix(final int index, final Object value, final Object origin) {
		return value;
	}

	/**
	 * The passed flag is ORed with the row's own flag, so a header row is always written as a
	 * header.
	 */
	public int writeRow(final StyledWorkbook workbook, final Sheet sheet, final boolean isHeader, final int currentRow) {
		return writeRow(workbook, sheet, isHeader || this.isHeader, currentRow, null);
	}

	public int writeRow(final StyledWorkbook workbook, final Sheet sheet, final boolean isHeader, final int currentRow, final String sumString) {
		return writeRow(workbook, sheet, isHeader || this.isHeader, currentRow, sumString, null);
	}

	public int writeRow(final StyledWorkbook workbook, final Sheet sheet, final boolean isHeader, final int currentRow, final String sumString, final int sumOffset) {
		return writeRow(workbook, sheet, isHeader || this.isHeader, currentRow, sumString, sumOffset, null);
	}

	public int writeRow(final StyledWorkbook workbook, final Sheet sheet, final boolean isHeader, final int currentRow, final String sumString, final String secondSumString) {
		return writeRow(workbook, sheet, isHeader || this.isHeader, currentRow, sumString, 0, secondSumString);
	}

	/**
	 * Formulas without columnWildCard are dropped. With currentRow 4, "=SUM(C#,F#)" becomes
	 * "=SUM(C5,F5)". sumOffset blank cells come before the first formula; the second formula and
	 * the additional columns follow.
	 */
	public int writeRow(final StyledWorkbook workbook, final Sheet sheet, final boolean isHeader, final int currentRow, final String sumString, final int sumOffset, final String secondSumString) {
		final List<String> additionals = new ArrayList<>();
		String hSum = sumString;
		if (hSum != null && hSum.contains(columnWildCard)) {
			hSum = hSum.replaceAll(columnWildCard, "" + (currentRow + 1));
			for (int i = 0; i < sumOffset; i++) {
				additionals.add("");
			}
			additionals.add(hSum);
		}

		String h2Sum = secondSumString;
		if (h2Sum != null && h2Sum.contains(columnWildCard)) {
			h2Sum = h2Sum.replaceAll(columnWildCard, "" + (currentRow + 1));
			additionals.add(h2Sum);
		}

		if (additionalColumns != null) {
			for (final String s : additionalColumns) {
				// & becomes currentRow + 1, the same number used for the wildcard.
				additionals.add(s.replaceAll("&", "" + (currentRow + 1)));
			}
		}
		return ExcelToolkit.writeRow(workbook, sheet, isHeader || this.isHeader, cells, currentRow, additionals.toArray(new String[0]));
	}

	public int getCellCount() {
		return cells.size();
	}

	/**
	 * An index past the end gives null instead of throwing.
	 */
	public Object getCellValue(final int i) {
		if (cells.size() > i) {
			return cells.get(i);
		}
		return null;
	}

	@Override
	public int compareTo(final ExcelRow other) {
		if (userObject instanceof Comparable && other.getUserObject() instanceof Comparable) {
			return ((Comparable) userObject).compareTo(other.getUserObject());
		} else if (!cells.isEmpty() && other.getCellCount() > 0) {
			final Object first = cells.get(0);
			final Object second = other.getCellValue(0);
			if (first instanceof Comparable && second instanceof Comparable) {
				return ((Comparable) first).compareTo(second);
			}
		}
		return 0;
	}

	public List<Object> getCells() {
		return cells;
	}

	/**
	 * Pads to i cells and never shortens: 2 cells with i = 5 adds three placeholders.
	 */
	public void fillRow(final int i, final Object placeHolder) {
		while (cells.size() < i) {
			cells.add(placeHolder);
		}
	}

	/**
	 * Sets the additional column values for this row, written after the cells.<br>
	 * <br>
	 * {@code &} -> Replaces & with the current line number
	 *
	 * @param additionalColumns
	 */
	public void setAdditionalColumns(final List<String> additionalColumns) {
		// The list itself is stored, so later changes to it show up in later writes.
		this.additionalColumns = additionalColumns;
	}

	// Currently does nothing
	public void addStyledCell(String style) {

	}
}
