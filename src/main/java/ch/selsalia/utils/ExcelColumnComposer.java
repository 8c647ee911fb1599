/*
 * Copies selected columns from a second spreadsheet into a base spreadsheet by matching an id
 * column. Callers set the base file, the header row count, both id column indexes and a
 * target-to-origin column mapping before calling insertFile. insertFile reads both files into rows
 * and inserts the mapped origin values into each non-header base row. It then writes all rows as a
 * new sheet back into the base file.
 */
package ch.selsalia.utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

public class ExcelColumnComposer {

	private File baseFile;

	private Integer headerRowCount;
	private Integer targetIdField;
	private Integer originIdField;
	/**
	 * Keys are column positions in the merged base row; values are the origin row indexes to copy
	 * from.
	 */
	private Map<Integer, Integer> columnInsertMapping = new HashMap<>();


	public File getBaseFile() {
		return baseFile;
	}

	public void setBaseFile(final File baseFile) {
		this.baseFile = baseFile;
	}


	public void insertFile(final File insertFile) throws ExcelToolkitException, InvalidFormatException, IOException {
		assert baseFile != null;
		assert insertFile != null;

		List<Integer> targets = new ArrayList<>();
		targets.addAll(columnInsertMapping.keySet());
		// Sorting ascending makes each key a final position: with keys 2 and 4, inserting at 2
		// shifts the old column 2 right, and the later insert at 4 lands at 4 in the grown row.
		Collections.sort(targets);

		List<ExcelRow> targetRows = ExcelToolkit.readRows(baseFile);
		List<ExcelRow> originRows = ExcelToolkit.readRows(insertFile);
		int c = 0;

		for (ExcelRow t : targetRows) {
			if (c < headerRowCount) {
				c++;
				continue;
			}
			c++;
			Object id = t.getCells().get(getTargetIdField());
			ExcelRow row = getRowForId(id, originRows);
			if (row != null) {
				for (Integer targetIndex : targets) {
					Integer originIndex = columnInsertMapping.get(targetIndex);
					Object insertValue = row.getCells().get(originIndex);
					t.getCells().add(targetIndex, insertValue);

				}
			} else {
				for (Integer targetIndex : targets) {
					// Unmatched rows get null at every target so their remaining columns stay
					// aligned with matched rows.
					t.getCells().add(targetIndex, null);
				}

			}
		}

		// The workbook is reloaded from the base file so that the merged sheet is added to it
		// before the file is overwritten.
		Workbook wb = ExcelToolkit.readWorkbookFromFile(baseFile);
		StyledWorkbook styledWorkbook = new StyledWorkbook(wb);
		Sheet sheet = ExcelToolkit.insertSheet(styledWorkbook, "Merged with Mat Dispo");
		int cr = 0;
		for (ExcelRow t : targetRows) {
			cr = t.writeRow(styledWorkbook, sheet, t.isHeader(), cr);
		}
		ExcelToolkit.writeWorkBook(baseFile, styledWorkbook);

	}


	/**
	 * Linear search; the first origin row whose id equals the given id wins.
	 */
	private ExcelRow getRowForId(final Object id, final List<ExcelRow> origin) {
		for (ExcelRow r : origin) {
			Object rowId = r.getCells().get(getOriginIdField());
			if (rowId.equals(id)) {
				return r;
			}
		}

		return null;
	}


	public Map<Integer, Integer> getColumnInsertMapping() {
		return columnInsertMapping;
	}


	public void setColumnInsertMapping(final Map<Integer, Integer> columnInsertMapping) {
		this.columnInsertMapping = columnInsertMapping;
	}


	public Integer getHeaderRowCount() {
		return headerRowCount;
	}

	public void setHeaderRowCount(final Integer headerRowCount) {
		this.headerRowCount = headerRowCount;
	}


	public Integer getTargetIdField() {
		return targetIdField;
	}


	public void setTargetIdField(final Integer targetIdField) {
		this.targetIdField = targetIdField;
	}


	public Integer getOriginIdField() {
		return originIdField;
	}


	public void setOriginIdField(final Integer originIdField) {
		this.originIdField = originIdField;
	}


}
