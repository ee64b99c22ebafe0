/*
 * Holds SQL query clauses (distinct, selection and its arguments, group by, having, order by,
 * limit) and converts them to and from a flat String array of keyword/value pairs. toArray writes
 * each non-null clause as its keyword followed by its value, with selection arguments written as a
 * keyword, a count, then each argument. The String[] constructor reads the same layout back with
 * case-insensitive keyword matching. Clauses left unset stay null, and the distinct flag is always
 * written.
 */
package app.query;

import java.util.ArrayList;
import java.util.List;

public class QueryOptions {
	private boolean distinct = false;
	private String selection = null;
	private String[] selectionArgs = null;
	private String groupBy = null;
	private String having = null;
	private String orderBy = null;
	private String limit = null;
	

	public QueryOptions() {
		super();
	}

	/**
	 * Matches with contains, so any value holding "true", such as "true1", counts as true.
	 */
	private static boolean readBoolean(String[] data, String keyword, boolean defaultvalue) {
		return readString(data, keyword, defaultvalue ? "true" : "false").contains("true");
	}

	/**
	 * Returns the element after the first case-insensitive keyword match. A keyword in the last
	 * position, or a null element reached before a match, throws, and the catch returns the
	 * default.
	 */
	private static String readString(String[] data, String keyword, String defaultValue) {
		String result = defaultValue;
		try {
			if (data != null) {
				if (data.length > 0) {
					for (int i = 0; i < data.length; i++) {
						String s = data[i];
						if (s.equalsIgnoreCase(keyword)) {
							result = data[i + 1];
							break;
						}
					}
				}
			}
		} catch (Exception ex) {
		}
		return result;
	}

	/**
	 * After the keyword comes a count n, then n values: ["SELECTIONARGS", "2", "a", "b"] gives
	 * {"a", "b"}. A non-numeric or negative count, or too few elements, throws, and the default is
	 * returned.
	 */
	private static String[] readStringArray(String[] data, String keyword, String[] defaultValue) {
		String[] result = defaultValue;
		try {
			if (data != null) {
				if (data.length > 0) {
					for (int i = 0; i < data.length; i++) {
						String s = data[i];
						if (s.equalsIgnoreCase(keyword)) {
							int size = Integer.parseInt(data[i + 1]);
							String[] values = new String[size];

							for (int j = 0; j < size; j++) {
								values[j] = data[i + 2 + j];
							}
							result = values;
							break;
						}
					}
				}
			}
		} catch (Exception ex) {
		}
		return result;
	}

	public String getGroupBy() {
		return groupBy;
	}

	public String getHaving() {
		return having;
	}

	public String getLimit() {
		return limit;
	}

	public String getOrderBy() {
		return orderBy;
	}

	public String getSelection() {
		return selection;
	}

	public String[] getSelectionArgs() {
		return selectionArgs;
	}

	public String[] toArray() {
		List<String> jArray = new ArrayList<String>();

		// Always written first, so even an options object with nothing set gives a two-element
		// array.
		jArray.add("Disctint");
		jArray.add(distinct ? "true" : "false");

		if (selection != null) {
			jArray.add("SELECTION");
			jArray.add(selection);
		}

		if (selectionArgs != null) {
			jArray.add("SELECTIONARGS");
			// The count lets readStringArray know how many following elements belong to the
			// arguments.
			jArray.add(selectionArgs.length + "");
			for (String s : selectionArgs) {
				jArray.add(s);
			}
		}

		if (groupBy != null) {
			jArray.add("GROUPBY");
			jArray.add(groupBy);
		}

		if (having != null) {
			jArray.add("HAVING");
			jArray.add(having);
		}

		if (orderBy != null) {
			jArray.add("ORDERBY");
			jArray.add(orderBy);
		}

		if (limit != null) {
			jArray.add("LIMIT");
			jArray.add(limit);
		}

		String[] array = new String[jArray.size()];
		for (int i = 0; i < jArray.size(); i++) {
			array[i] = jArray.get(i);
		}

		return array;
	}

	public boolean isDistinct() {
		return distinct;
	}

	public void setGroupBy(String groupBy) {
		this.groupBy = groupBy;
	}

	public void setHaving(String having) {
		this.having = having;
	}

	public void setLimitCount(int limitCount) {
		// Stores the count as text, so 10 gives "10".
		this.limit = "" + limitCount;
	}

	/**
	 * Writes LIMIT's comma form, the offset before the count, so count 10 from offset 20 gives
	 * "20,10".
	 */
	public void setLimitRange(int limitCount, int offset) {
		this.limit = "" + offset + "," + limitCount;
	}

	/**
	 * Taken as given, with no check of its form.
	 */
	public void setLimit(String limit) {
		this.limit = limit;
	}

	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}

	public void setSelection(String selection) {
		this.selection = selection;
	}

	public void setSelectionArgs(String[] selectionArgs) {
		this.selectionArgs = selectionArgs;
	}

	/**
	 * Each field is read in its own try, so one failed read leaves the others. The defaults passed
	 * are the fields' initial values, so a null or empty array gives false and all nulls.
	 */
	public QueryOptions(String[] data) {
		try {
			this.distinct = readBoolean(data, "Disctint", false);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			this.selection = readString(data, "SELECTION", selection);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			this.selectionArgs = readStringArray(data, "SELECTIONARGS",selectionArgs);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			this.groupBy =  readString(data, "GROUPBY", groupBy);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			this.having =  readString(data, "HAVING", having);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			this.orderBy =  readString(data, "ORDERBY", orderBy);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			this.limit =  readString(data, "LIMIT", limit);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
