/*
 * Collects keyed rows for one group and writes them to a POI sheet as a header, sorted data rows,
 * an optional subtotal row and a spacing row. Rows are created or extended through ensureRow and
 * ensureRows, or added with addRow. They are keyed by a user object, so repeated keys add cells to
 * the same row, and padding with defaultFillObject keeps cells at fixed column positions.
 * writeGroup builds per-row horizontal SUM formulas from column positions and vertical SUM
 * formulas over the written rows. It records the horizontal formulas so that
 * getHorizontalSumString can report them afterwards.
 */
package ch.selsalia.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.poi.ss.usermodel.Sheet;

public class ExcelGroup {

	private ExcelRow header = new ExcelRow(null);
	/**
	 * HashMap keyed by the user object: order is not kept, which writeGroup restores by sorting,
	 * and an equal key reuses the existing row, or in addRow replaces it.
	 */
	private Map<Object, ExcelRow> rows = new HashMap<>();
	private boolean noHorizontalSum = false;
	private boolean enableSecondSum = false;
	private Object defaultFillObject = "";
	private List<String> additionalColumns = new ArrayList<>();
	private boolean useAdditionalColumnsForSumRow = true;
	private String horizontalString;
	private String secondHorizontalString;
	private Object userObject;
	private ExcelRowCreator rowCreator;
	private boolean useVeritcalSum = true;
	private Set<Integer> ignoreColumns = new HashSet<>();
	private Set<Integer> substractColumns = new HashSet<>();


	public ExcelGroup(final Object userObject) {
		this.userObject = userObject;
	}


	public void setUseAdditionalColumnsForSumRow(final boolean useAdditionalColumnsForSumRow) {
		this.useAdditionalColumnsForSumRow = useAdditionalColumnsForSumRow;
	}


	public void addIgnoreColumn(final int column) {
		ignoreColumns.add(column);
	}


	public void addSubstractColumn(final int column) {
		substractColumns.add(column);
	}


	public List<String> getAdditionalColumns() {
		return additionalColumns;
	}


	public String getSecondHorizontalString() {
		return secondHorizontalString;
	}


	public void setSecondHorizontalString(final String secondHorizontalString) {
		this.secondHorizontalString = secondHorizontalString;
	}


	public Object getUserObject() {
		return userObject;
	}


	public void setNoHorizontalSum(final boolean b) {
		this.noHorizontalSum = b;
	}


	public String getHorizontalSumString() {
		return horizontalString;
	}


	public void addHeader(final Object object, final String... fields) {
		header.addCell(object, fields);
	}


	public int ensureRows(final List userObjects, final int position, final List objects,
			final String userObjectField,
			final String[] titles,
			final String... fields) {
		// userObjects and objects are paired by index, so objects needs at least as many entries.
		// When userObjectField is given, the row key is that field read by reflection, while the
		// entry itself is kept as the base object.
		for (int i = 0; i < userObjects.size(); i++) {
			Object u = userObjects.get(i);
			Object base = u;
			if (userObjectField != null && !userObjectField.isEmpty()) {
				u = ExcelGroupToolkit.reflectionRead(u, userObjectField);
			}
			Object o = objects.get(i);
			ensureRow(u, base, position, o, titles, fields);
		}
		return userObjects.size();
	}


	public ExcelRow ensureRow(final Object userObject, final Object baseObject, final int position,
			final Object object,
			final String[] titles, final String... fields) {
		// Titles are added only when the key's row is first created; each call pads the row to
		// position and then appends the fields, so later values for the same key land after
		// earlier ones.
		ExcelRow row = rows.get(userObject);
		if (row == null) {
			if (rowCreator != null) {
				row = rowCreator.getNewExcelRow(userObject, false);
			} else {
				row = new ExcelRow(userObject);
			}
			row.addCell(object, titles);
			row.setBaseUserObject(baseObject);
			rows.put(userObject, row);
		}
		fill(row, position);
		row.addCell(object, fields);
		return row;
	}


	public int writeGroup(final StyledWorkbook workbook, final Sheet sheet, final int verticalSumOffset,
			final int verticalSumJump, final int horizontalSumOffset, final int horizontalSumJump,
			final Comparator<ExcelRow> comparator, final int rowLength, final int cr) throws ExcelToolkitException {
		int currentRow = cr;
		int startRow = currentRow;
		if (header != null && header.getCellCount() > 0) {
			currentRow = header.writeRow(workbook, sheet, true, currentRow, null);
		}
		// With no data rows the original cr is returned, not the index after the header.
		if (rows.isEmpty()) {
			return cr;
		}
		List<ExcelRow> dataRows = new ArrayList<>();
		dataRows.addAll(rows.values());

		String horizontalSumString = "=SUM(";
		String secondHSumString = "=SUM(";
		String thirdHSumString = "=SUM(";
		String fourthHSumString = "=SUM(";
		String fifthHSumString = "=SUM(";
		String sixthHSumString = "=SUM(";
		String seventhHSumString = "=SUM(";
		String eighthHSumString = "=SUM(";


		// For each column i from horizontalSumOffset to rowLength inclusive, in steps of
		// horizontalSumJump and skipping ignored columns, the formulas collect wildcard references
		// to columns i, i-1 and so on down to i-7, each prefixed with -1* for subtracted columns.
		// With offset 3, jump 2 and rowLength 7 the first formula gathers columns 3, 5 and 7. The
		// sixth through eighth formulas take a column only once i minus their shift exceeds the
		// offset, which never happens in that case.
		if (horizontalSumOffset != -1) {
			for (int i = horizontalSumOffset; i <= rowLength; i += horizontalSumJump) {
				if (!ignoreColumns.contains(i)) {
					boolean substract = substractColumns.contains(i);
					horizontalSumString += (substract ? "-1*" : "") + getColumn(i, true);
					horizontalSumString += ",";
					secondHSumString += (substract ? "-1*" : "") + getColumn(i - 1, true);
					secondHSumString += ",";
					thirdHSumString += (substract ? "-1*" : "") + getColumn(i - 2, true);
					thirdHSumString += ",";
					fourthHSumString += (substract ? "-1*" : "") + getColumn(i - 3, true);
					fourthHSumString += ",";
					fifthHSumString += (substract ? "-1*" : "") + getColumn(i - 4, true);
					fifthHSumString += ",";
					if (i - 5 > horizontalSumOffset) {
						sixthHSumString += (substract ? "-1*" : "") + getColumn(i - 5, true);
						sixthHSumString += ",";
					}
					if (i - 6 > horizontalSumOffset) {
						seventhHSumString += (substract ? "-1*" : "") + getColumn(i - 6, true);
						seventhHSumString += ",";
					}
					if (i - 7 > horizontalSumOffset) {
						eighthHSumString += (substract ? "-1*" : "") + getColumn(i - 7, true);
						eighthHSumString += ",";
					}
				}
			}
			// Five is the length of "=SUM(", so the trailing comma is dropped only when a
			// reference was added; with none the formula closes as "=SUM()".
			if (horizontalSumString.length() > 5) {
				horizontalSumString = horizontalSumString.substring(0, horizontalSumString.length() - 1);
			}
			horizontalSumString += ")";

			if (secondHSumString.length() > 5) {
				secondHSumString = secondHSumString.substring(0, secondHSumString.length() - 1);
			}
			secondHSumString += ")";

			if (thirdHSumString.length() > 5) {
				thirdHSumString = thirdHSumString.substring(0, thirdHSumString.length() - 1);
			}
			thirdHSumString += ")";
			if (fourthHSumString.length() > 5) {
				fourthHSumString = fourthHSumString.substring(0, fourthHSumString.length() - 1);
			}
			fourthHSumString += ")";
			if (fifthHSumString.length() > 5) {
				fifthHSumString = fifthHSumString.substring(0, fifthHSumString.length() - 1);
			}
			fifthHSumString += ")";
			if (sixthHSumString.length() > 5) {
				sixthHSumString = sixthHSumString.substring(0, sixthHSumString.length() - 1);
			}
			sixthHSumString += ")";
			if (seventhHSumString.length() > 5) {
				seventhHSumString = seventhHSumString.substring(0, seventhHSumString.length() - 1);
			}
			seventhHSumString += ")";
			if (eighthHSumString.length() > 5) {
				eighthHSumString = eighthHSumString.substring(0, eighthHSumString.length() - 1);
			}
			eighthHSumString += ")";
		} else {
			horizontalSumString = null;
			secondHSumString = null;
			thirdHSumString = null;
			fourthHSumString = null;
			fifthHSumString = null;
			sixthHSumString = null;
			seventhHSumString = null;
			eighthHSumString = null;
		}
		// horizontalString and secondHorizontalString keep the first two formulas for the getters;
		// the second is kept only while the second sum is enabled.
		horizontalString = horizontalSumString;
		if (enableSecondSum) {
			secondHorizontalString = secondHSumString;
		} else {
			secondHorizontalString = null;
		}

		Collections.sort(dataRows, comparator);
		for (ExcelRow r : dataRows) {
			fill(r, rowLength);
			r.setAdditionalColumns(additionalColumns);
			// With the second sum enabled the two formulas are passed in swapped order.
			if (enableSecondSum) {
				currentRow = r.writeRow(workbook, sheet, false, currentRow, secondHorizontalString, horizontalSumString);
			} else {
				currentRow = r.writeRow(workbook, sheet, false, currentRow, horizontalSumString, secondHorizontalString);
			}
			for (String s : additionalColumns) {
				// Every '&' in a template becomes currentRow + 1, based on the index writeRow
				// returned, so a return of 12 turns "=B&*2" into "=B13*2"; these cells are
				// appended only after the row was written.
				String formatted = s.replaceAll("&", "" + (currentRow + 1));
				r.addCell(formatted);
			}

		}
		ExcelRow sum = new ExcelRow(null);
		sum.addCell(getSubTotalString());
		if (getUseVeritcalSum() && verticalSumOffset != -1) {
			fill(sum, verticalSumOffset);
			// One formula per step, at cell index i, over sheet rows startRow + 1 through
			// currentRow of column i + 1; padding after each keeps the step. With offset 2, jump 3
			// and rowLength 8, formulas fill indexes 2 and 5 and the row is padded to 5 and then 8
			// cells.
			for (int i = verticalSumOffset; i < rowLength; i += verticalSumJump) {
				String sumString = "=SUM(";
				String column = getColumn(i + 1, false);
				sumString += column + (startRow + 1);
				sumString += ":" + column + currentRow + ")";
				sum.addCell(sumString);
				fill(sum, Math.min(i + verticalSumJump, rowLength));

			}
			if (useAdditionalColumnsForSumRow) {
				for (String s : additionalColumns) {
					// Unlike the data rows, the sum row substitutes currentRow itself for '&'.
					String formatted = s.replaceAll("&", "" + currentRow);
					sum.addCell(formatted);
				}
			}
		}

		String sumString = "=SUM(";
		String secondSumString = "=SUM(";
		// The grand-total formulas sum the two columns just past the sum row's last cell over the
		// same row range; noHorizontalSum suppresses the whole subtotal row, not just these
		// formulas.
		if (noHorizontalSum) {

			sumString = null;
			secondSumString = null;
		} else {
			String column = getColumn(sum.getCellCount() + 1, false);
			sumString += column + (startRow + 1);
			sumString += ":" + column + currentRow + ")";

			column = getColumn(sum.getCellCount() + 2, false);
			secondSumString += column + (startRow + 1);
			secondSumString += ":" + column + currentRow + ")";
		}

		if (!enableSecondSum) {
			secondSumString = null;
		}
		if (!noHorizontalSum) {
			currentRow = sum.writeRow(workbook, sheet, true, currentRow, sumString, secondSumString);
		}

		currentRow = ExcelToolkit.addSpace(sheet, currentRow);
		return currentRow;

	}


	public String getSubTotalString() {
		return "Subtotal...";
	}


	public String getColumn(final int column, final boolean withPattern) {
		String columnName = ExcelToolkit.getAlpha4Digit(column);
		if (withPattern) {
			columnName += ExcelRow.columnWildCard;
		}
		return columnName;
	}


	/**
	 * Pads with defaultFillObject until the row has at least 'to' cells; a longer row is left as
	 * it is.
	 */
	private void fill(final ExcelRow row, final int to) {
		while (row.getCellCount() < to) {
			row.addCell(defaultFillObject);
		}

	}


	public void setDefaultFillObject(final Object defaultFillObject) {
		this.defaultFillObject = defaultFillObject;
	}


	public Object getTitle() {
		return header.getCellValue(0);
	}


	public void addRow(final ExcelRow row) {
		rows.put(row.getUserObject(), row);
	}


	public boolean hasRows() {
		return !rows.isEmpty();
	}


	public void setEnableSecondSum(final boolean enabled) {
		this.enableSecondSum = enabled;
	}


	public void setRowCreator(final ExcelRowCreator rowCreator) {
		this.rowCreator = rowCreator;
	}


	public boolean getUseVeritcalSum() {
		return useVeritcalSum;
	}


	public void setUseVeritcalSum(final boolean useVeritcalSum) {
		this.useVeritcalSum = useVeritcalSum;
	}

}
