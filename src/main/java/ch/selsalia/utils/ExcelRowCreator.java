/*
 * Lets callers decide how an ExcelRow is made for a user object, as a header or not.
 */
package ch.selsalia.utils;

public interface ExcelRowCreator {

	public ExcelRow getNewExcelRow(Object userObject, boolean isHeader);

}
