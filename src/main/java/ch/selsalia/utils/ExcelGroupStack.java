/*
 * Collects objects into ExcelGroup instances keyed by a value read from each object, then writes
 * the groups to a sheet one after another. Settings for the row creator, horizontal sum and second
 * sum are copied into each group when addItems creates it. The boolean setters also push their
 * value to groups that already exist, but setRowCreator does not, so it must be called before
 * addItems. writeGroups passes the next free row from one group to the next and returns the row
 * after the last group.
 */
package ch.selsalia.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Sheet;

public class ExcelGroupStack {

	/**
	 * Keyed by the value read from groupField, so objects whose values are equal by equals and
	 * hashCode share one group.
	 */
	private Map<Object, ExcelGroup> groups;
	private boolean hasNoHorizontalSum;
	private boolean enableSecondSum;
	private ExcelRowCreator rowCreator;

	public ExcelGroupStack() {
		groups = new HashMap<Object, ExcelGroup>();
	}

	/**
	 * Adds the given columns to the additional columns of every existing {@link ExcelGroup}.
	 *
	 * @param columns additional columns
	 */
	public void setAddtionalColumns(final List<String> columns) {
		// Only groups that already exist get these columns; groups created later by addItems do
		// not.
		for (final Map.Entry<Object, ExcelGroup> c : groups.entrySet()) {
			c.getValue().getAdditionalColumns().addAll(columns);
		}
	}

	/**
	 * Sets on every existing {@link ExcelGroup} whether the additional columns should be used when writing the sum
	 * row.
	 *
	 * @param useAdditionalColumnsForSumRow boolean
	 */
	public void setUseAdditionalColumnsForSumRow(final boolean useAdditionalColumnsForSumRow) {
		// Like the additional columns, this reaches only groups that already exist.
		for (final Map.Entry<Object, ExcelGroup> c : groups.entrySet()) {
			c.getValue().setUseAdditionalColumnsForSumRow(useAdditionalColumnsForSumRow);
		}
	}

	public boolean getEnableSecondSum() {
		return enableSecondSum;
	}

	public void setEnableSecondSum(final boolean enableSecondSum) {
		this.enableSecondSum = enableSecondSum;
		// The field is kept as well, so groups created later by addItems get the same setting.
		if (!groups.isEmpty()) {
			for (final ExcelGroup g : groups.values()) {
				g.setEnableSecondSum(enableSecondSum);
			}
		}
	}

	public void addItems(final String groupNamePrefix, final String groupNameField, final List objects, final String groupField, final String rowField, final String[] titleFields, final String[] valueFields,
					 final int position) {
		for (final Object o : objects) {
			// A missing or null value reads as "", so all such objects fall into one group keyed
			// by "".
			final Object groupObject = ExcelGroupToolkit.reflectionRead(o, groupField);
			final Object rowObject = ExcelGroupToolkit.reflectionRead(o, rowField);
			ExcelGroup group = groups.get(groupObject);
			if (group == null) {
				group = new ExcelGroup(groupObject);
				group.setRowCreator(rowCreator);
				group.setNoHorizontalSum(hasNoHorizontalSum);
				group.setEnableSecondSum(enableSecondSum);
				// Without the wildcard, the prefix "Team" and the name "A" give "Team  A", with
				// two spaces. With the wildcard, it is replaced and the trailing space stays.
				String groupName = groupNamePrefix + " ";
				final String dynamicName = "" + ExcelGroupToolkit.reflectionRead(o, groupNameField);
				if (groupName.contains(ExcelRow.columnWildCard)) {
					groupName = groupName.replace(ExcelRow.columnWildCard, dynamicName);
				} else {
					groupName += " " + dynamicName;
				}

				group.addHeader(groupName);
				groups.put(groupObject, group);
			}
			// Runs for every object, including the one that has just created the group.
			group.ensureRow(rowObject, o, position, o, titleFields, valueFields);
		}
	}

	public int writeGroups(final StyledWorkbook workbook, final Sheet sheet, final int verticalSumOffset, final int verticalSumJump, final int horizontalSumOffset, final int horizontalSumJump, final int rowLength,
					   final int cr, final Comparator<ExcelGroup> groupComparator, final Comparator<ExcelRow> rowComparator) throws ExcelToolkitException {
		int currentRow = cr;
		final List<ExcelGroup> sortedGroups = new ArrayList<>();
		sortedGroups.addAll(groups.values());
		// With a null comparator the groups keep the unspecified HashMap order.
		if (groupComparator != null) {
			Collections.sort(sortedGroups, groupComparator);
		}
		for (final ExcelGroup group : sortedGroups) {
			// Each group starts on the row where the one before it ended.
			currentRow = group.writeGroup(workbook, sheet, verticalSumOffset, verticalSumJump, horizontalSumOffset, horizontalSumJump, rowComparator, rowLength, currentRow);
		}
		return currentRow;
	}

	/**
	 * Returns the first non-null string in map order, or null when there are no groups or none has
	 * one.
	 */
	public String getHorizontalSum() {
		for (final ExcelGroup g : groups.values()) {
			final String sumString = g.getHorizontalSumString();
			if (sumString != null) {
				return sumString;
			}
		}
		return null;
	}

	public void setHasNoHorizontalSum(final boolean b) {
		this.hasNoHorizontalSum = b;
		if (!groups.isEmpty()) {
			for (final ExcelGroup g : groups.values()) {
				g.setNoHorizontalSum(hasNoHorizontalSum);
			}
		}
	}

	/**
	 * Only groups created after this call get the creator.
	 */
	public void setRowCreator(final ExcelRowCreator excelRowCreator) {
		this.rowCreator = excelRowCreator;

	}

}
