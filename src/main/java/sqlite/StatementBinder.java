/*
 * Adds execution to the binder by keeping the SQLiteStatement both as the program passed to super
 * and as its own field. Binds and executeInsert or executeUpdateDelete therefore act on one
 * statement.
 */
package sqlite;

import database.SqlStatement;

import android.database.sqlite.SQLiteStatement;

class StatementBinder extends ProgramBinder implements SqlStatement {

	final private SQLiteStatement statement_;

	StatementBinder(final SQLiteStatement statement) {
		super(statement);
		statement_ = statement;
	}

	@Override
	public int executeUpdateDelete() {
		return statement_.executeUpdateDelete();
	}

	@Override
	public long executeInsert() {
		return statement_.executeInsert();
	}

}
