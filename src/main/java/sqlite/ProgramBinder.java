/*
 * Adapts an Android SQLiteProgram to the SqlBinder interface by forwarding each bind call and
 * close unchanged. Code written against SqlBinder can therefore bind parameters to Android
 * statements, with indices starting at 1 as SQLiteProgram requires.
 */
package sqlite;

import database.SqlBinder;

import android.database.sqlite.SQLiteProgram;

class ProgramBinder implements SqlBinder {

	final private SQLiteProgram program_;

	ProgramBinder(final SQLiteProgram program) {
		program_ = program;
	}

	@Override
	public void bindLong(int index, long value) {
		program_.bindLong(index, value);
	}

	@Override
	public void bindBlob(int index, byte[] value) {
		program_.bindBlob(index, value);
	}

	@Override
	public void bindDouble(int index, double value) {
		program_.bindDouble(index, value);
	}

	@Override
	public void bindNull(int index) {
		program_.bindNull(index);
	}

	@Override
	public void close() {
		program_.close();
	}

	@Override
	public void bindString(int index, String value) {
		program_.bindString(index, value);
	}

}
