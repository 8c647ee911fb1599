/*
 * Accumulates rows from successive spreadsheet files into one base file, grouped by an id column.
 * Each mergeFile call reads the incoming rows and drops header and footer rows. For each remaining
 * row it finds or creates the base row with the same id and folds the values in by summing,
 * overwriting, comma-appending or counting, per configured column, and then rewrites the base
 * file. The first call on an instance takes its header rows from the incoming file instead of
 * reading the base file.
 */
package ch.selsalia.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ExcelGroupMergeFile {

	private Integer countField;


	private Integer idField;
	private List<Integer> sumFields;

	private List<Integer> staticFields;
	private List<Integer> appendFields;
	private File baseFile;
	private boolean firstWrite;
	private int headerRowCount;
	private int footerCount;
	private String sheetName;


	public ExcelGroupMergeFile() {
		setSumFields(new ArrayList<>());
		setStaticFields(new ArrayList<>());
		setAppendFields(new ArrayList<>());
	}


	public void mergeFile(final File file) throws ExcelToolkitException {
		assert baseFile != null;
		assert file != null;
		List<ExcelRow> baseRows = null;
		List<ExcelRow> rows = ExcelToolkit.readRows(file);
		// On the first call the base file is not read: the incoming file's first headerRowCount
		// rows, in order, seed the result. Later calls read the previous result from the base file
		// and discard the incoming header rows.
		if (!firstWrite) {
			baseRows = new ArrayList<>();
			for (int i = 0; i < headerRowCount; i++) {
				baseRows.add(rows.get(0));
				rows.remove(0);
			}
			firstWrite = true;
		} else {
			baseRows = ExcelToolkit.readRowsWithTitle(baseFile);
			for (int i = 0; i < headerRowCount; i++) {
				rows.remove(0);
			}
		}

		int c = 0;

		for (ExcelRow r : rows) {
			// Only the first rows.size() - footerCount rows are merged; with 10 rows and
			// footerCount 2, the last 2 are skipped.
			if (c >= rows.size() - footerCount) {
				continue;
			}
			c++;
			Object id = r.getCells().get(idField);
			ExcelRow mergeRow = getRowForId(baseRows, id);
			if (mergeRow == null) {
				mergeRow = new ExcelRow();
				// New rows join baseRows at once, so a later incoming row with the same id merges
				// into this one.
				baseRows.add(mergeRow);
			}
			mergeRow(mergeRow, r);

		}

		ExcelToolkit.writeWorkBook(baseFile, baseRows, sheetName);

	}


	private void mergeRow(final ExcelRow mergeRow, final ExcelRow r) {

		for (Integer s : sumFields) {
			Object value = r.getCells().get(s);
			mergeRow.fillRow(s + 1, null);
			Object baseValue = mergeRow.getCells().get(s);
			mergeRow.getCells().set(s, NumberUtils.add(value, baseValue));
		}

		for (Integer s : staticFields) {
			Object value = r.getCells().get(s);
			mergeRow.fillRow(s + 1, null);
			mergeRow.getCells().set(s, value);
		}

		for (Integer s : appendFields) {
			String value = (String) r.getCells().get(s);
			mergeRow.fillRow(s + 1, null);
			String baseValue = (String) mergeRow.getCells().get(s);
			// The first value is stored alone and later ones join with a comma and space, so "A"
			// then "B" gives "A, B".
			if (baseValue != null) {
				baseValue = baseValue + ", " + value;
			} else {
				baseValue = value;
			}
			mergeRow.getCells().set(s, baseValue);
		}

		if (countField != null) {
			mergeRow.fillRow(countField + 1, null);
			Object counted = mergeRow.getCells().get(countField);
			// Adds 1 for each incoming row merged into this row.
			Double count = NumberUtils.add(counted, 1);
			mergeRow.getCells().set(countField, count);
		}

		// The id is written last and unconditionally, so even a row with no configured fields
		// carries the id that getRowForId matches on.
		mergeRow.fillRow(idField + 1, null);
		Object id = r.getCells().get(idField);
		mergeRow.getCells().set(idField, id);

	}


	private ExcelRow getRowForId(final List<ExcelRow> baseRows, final Object id) {
		for (ExcelRow r : baseRows) {
			Object rowId = r.getCells().get(idField);
			if (rowId.equals(id)) {
				return r;
			}
		}
		return null;
	}


	public List<Integer> getSumFields() {
		return sumFields;
	}


	public void setSumFields(final List<Integer> sumFields) {
		this.sumFields = sumFields;
	}


	public List<Integer> getStaticFields() {
		return staticFields;
	}


	public void setStaticFields(final List<Integer> staticFields) {
		this.staticFields = staticFields;
	}


	public List<Integer> getAppendFields() {
		return appendFields;
	}


	public void setAppendFields(final List<Integer> appendFields) {
		this.appendFields = appendFields;
	}


	public Integer getCountField() {
		return countField;
	}


	public void setCountField(final Integer countField) {
		this.countField = countField;
	}


	public Integer getIdField() {
		return idField;
	}


	public void setIdField(final Integer idField) {
		this.idField = idField;
	}


	public File getBaseFile() {
		return baseFile;
	}


	public void setBaseFile(final File baseFile) {
		this.baseFile = baseFile;
	}


	public int getHeaderRowCount() {
		return headerRowCount;
	}


	public void setHeaderRowCount(final int headerRowCount) {
		this.headerRowCount = headerRowCount;
	}


	public String getSheetName() {
		return sheetName;
	}


	public void setSheetName(final String sheetName) {
		this.sheetName = sheetName;
	}


	public int getFooterCount() {
		return footerCount;
	}


	public void setFooterCount(final int footerCount) {
		this.footerCount = footerCount;
	}



}
