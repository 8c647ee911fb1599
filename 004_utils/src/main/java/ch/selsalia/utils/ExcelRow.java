package ch.selsalia.utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Sheet;

public class ExcelRow implements Comparable<ExcelRow> {

    public static String taxesSuffix = "{taxes}";

    public static String columnWildCard = "#";

    private List<Object> cells;

    private Object userObject;

    private Object baseUserObject;

    private boolean isHeader;

    private CellStyle dataStyle = null;

    private List<String> additionalColumns;

    public ExcelRow(Object userObject, boolean isHeader) {
        super();
        this.cells = new ArrayList<Object>();
        this.userObject = userObject;
        this.isHeader = isHeader;
        dataStyle = null;
    }

    public ExcelRow(boolean isHeader) {
        this(null, isHeader);
    }

    public ExcelRow(Object userObject) {
        this(userObject, false);
    }

    public ExcelRow(CellStyle dataStyle) {
        this(null, false);
        this.dataStyle = dataStyle;
    }

    public ExcelRow() {
        this(null);
    }

    /**
     * @return the dataStyle
     */
    public CellStyle getDataStyle() {
        return dataStyle;
    }

    /**
     * @param dataStyle the dataStyle to set
     */
    public void setDataStyle(CellStyle dataStyle) {
        this.dataStyle = dataStyle;
    }

    /**
     * @return the isHeader
     */
    public boolean isHeader() {
        return isHeader;
    }

    /**
     * @param isHeader the isHeader to set
     */
    public void setHeader(boolean isHeader) {
        this.isHeader = isHeader;
    }

    /**
     * @return the userObject
     */
    public Object getUserObject() {
        return userObject;
    }

    /**
     * @return the baseUserObject
     */
    public Object getBaseUserObject() {
        return baseUserObject;
    }

    /**
     * @param baseUserObject the baseUserObject to set
     */
    public void setBaseUserObject(Object baseUserObject) {
        this.baseUserObject = baseUserObject;
    }

    public void setTitle(Object object, String... fields) {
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
    public void addCell(Object object, String... field) {
        if (dataStyle != null) {
            ExcelCell cell = new ExcelCell(object);
            cell.setCellStyle(dataStyle);
            doAddCell(cell, field);
        } else {
            doAddCell(object, field);
        }
    }

    public void addEmptyCells(int amount) {
        for (int i = 0; i < amount; i++) {
            if (dataStyle != null) {
                ExcelCell cell = new ExcelCell("");
                cell.setCellStyle(dataStyle);
                cells.add(cell);
            } else {
                cells.add("");
            }
        }
    }

    public void addBooleanCell(Object value) {
        if (value instanceof Boolean) {
            Boolean b = (Boolean) value;
            value = b ? "yes" : "no";
        }
        if (value == null) {
            value = "no";
        }
        if (dataStyle != null) {
            ExcelCell cell = new ExcelCell(value);
            cell.setCellStyle(dataStyle);
            cells.add(cell);
        } else {
            cells.add(value);
        }
    }

    public void addCellToColumn(Object object, int columnToWrite) {
        if (cells.size() < columnToWrite) {
            for (int i = cells.size(); i < columnToWrite - 1; i++) {
                addCell("");
            }
            addCell(object);
        } else {
            if (dataStyle != null) {
                ExcelCell cell = new ExcelCell(object);
                cell.setCellStyle(dataStyle);
                cells.set(columnToWrite - 1, cell);
            } else {
                cells.set(columnToWrite - 1, object);
            }
        }
    }

    public void addCellToColumn(Object object, String column) {
        int columnToWrite = 0;
        if (column.length() == 1) {
            columnToWrite = column.charAt(0) - 64;
        } else if (column.length() == 2) {
            char[] charArray = column.toCharArray();
            columnToWrite = (charArray[0] - 64) * 26 + (charArray[1] - 64);
        } else if (column.length() > 2) {
            System.out.println("More than two Letter Columns are not supported");
        }
        if (cells.size() < columnToWrite) {
            for (int i = cells.size(); i < columnToWrite - 1; i++) {
                addCell("");
            }
            if (dataStyle != null) {
                ExcelCell cell = new ExcelCell(object);
                cell.setCellStyle(dataStyle);
                doAddCell(cell);
            } else {
                doAddCell(object);
            }
        } else {
            if (dataStyle != null) {
                ExcelCell cell = new ExcelCell(object);
                cell.setCellStyle(dataStyle);
                cells.set(columnToWrite - 1, cell);
            } else {
                cells.set(columnToWrite - 1, object);
            }
        }
    }

    protected void doAddCell(Object object, String... fields) {
        if (fields == null || fields.length == 0) {
            cells.add(object);
        } else {
            for (int i = 0; i < fields.length; i++) {
                String f = fields[i];
                if (f.contains(taxesSuffix)) {
                    f = f.replace(taxesSuffix, "");
                }
                Object value = ExcelGroupToolkit.reflectionRead(object, f);
                value = getValueSuffix(i, value, object);
                if (value instanceof Boolean) {
                    Boolean b = (Boolean) value;
                    value = b ? "yes" : "no";
                }
                cells.add(value);
            }
        }
    }

    public Object getValueSuffix(int index, Object value, Object orign) {
        return value;
    }

    public int writeRow(StyledWorkbook workbook, Sheet sheet, boolean isHeader, int currentRow) {
        return writeRow(workbook, sheet, (isHeader || this.isHeader), currentRow, null);
    }

    public int writeRow(StyledWorkbook workbook, Sheet sheet, boolean isHeader, int currentRow, String sumString) {
        return writeRow(workbook, sheet, (isHeader || this.isHeader), currentRow, sumString, null);
    }

    public int writeRow(StyledWorkbook workbook, Sheet sheet, boolean isHeader, int currentRow, String sumString,
        int sumOffset) {
        return writeRow(workbook, sheet, (isHeader || this.isHeader), currentRow, sumString, sumOffset, null);
    }

    public int writeRow(StyledWorkbook workbook, Sheet sheet, boolean isHeader, int currentRow, String sumString,
        String secondSumString) {
        return writeRow(workbook, sheet, (isHeader || this.isHeader), currentRow, sumString, 0, secondSumString);
    }

    public int writeRow(StyledWorkbook workbook, Sheet sheet, boolean isHeader, int currentRow, String sumString,
        int sumOffset, String secondSumString) {
        List<String> additionals = new ArrayList<String>();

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
            for (String s : additionalColumns) {
                String t = s.replaceAll("&", "" + (currentRow + 1));
                additionals.add(t);
            }
        }

        return ExcelToolkit.writeRow(workbook, sheet, (isHeader || this.isHeader), cells, currentRow,
            additionals.toArray(new String[0]));
    }

    public int getCellCount() {
        return cells.size();
    }

    public Object getCellValue(int i) {
        if (cells.size() > i) {
            return cells.get(i);
        }
        return null;
    }

    /* (non-Javadoc)
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    @Override
    @SuppressWarnings("unchecked")
    public int compareTo(ExcelRow other) {
        if (userObject instanceof Comparable && other.getUserObject() instanceof Comparable) {
            return ((Comparable<Object>) userObject).compareTo(other.getUserObject());
        } else if (!cells.isEmpty() && other.getCellCount() > 0) {
            Object first = cells.get(0);
            Object second = other.getCellValue(0);
            if (first instanceof Comparable && second instanceof Comparable) {
                return ((Comparable<Object>) first).compareTo(second);
            }
        }
        return 0;
    }

    public List<Object> getCells() {
        return cells;
    }

    public void fillRow(int i, Object placeHolder) {
        while (cells.size() < i) {
            cells.add(placeHolder);
        }
    }

    /**
     * @param additionalColumns the additionalColumns to set
     */
    public void setAdditionalColumns(List<String> additionalColumns) {
        this.additionalColumns = additionalColumns;
    }

    public void addStyledCell(String test) {

    }
}
