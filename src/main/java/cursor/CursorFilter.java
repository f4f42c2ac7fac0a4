/*
 * Runs the host's query for a constraint and reports the returned cursor with its row count, then
 * hands that cursor back to the host to swap in as the current one.
 */
package cursor;

import android.database.Cursor;
import android.widget.Filter;

class CursorFilter extends Filter {

	// Supplies, queries and swaps the cursor being filtered
	interface FilterHost{
		CharSequence convertCursorToString(
				Cursor cursor);
		void changeCursor(Cursor cursor);
		Cursor getCursor();
		Cursor runQuery(CharSequence constraint);
		
	}
	FilterHost host;
	
	CursorFilter(FilterHost host){
		this.host = host;		
	}
	public CharSequence convertResultToString(Object resultValue) {
		return host.convertCursorToString((Cursor) resultValue);
	}

	protected FilterResults performFiltering(CharSequence constraint) {
		Cursor cursor = host.runQuery(constraint);

		FilterResults results = new FilterResults();
		if (cursor != null) {
			results.count = cursor.getCount();
		} else {
			results.count = 0;
		}
		results.values = cursor;
		return results;
	}
	
	

	protected void publishResults(CharSequence constraint, FilterResults results) {
		Cursor oldCursor = host.getCursor();
		Object newCursor = results.values;

		// A null result keeps the current cursor, and the same cursor is never passed back to the
		// host to replace itself.
		if (newCursor != null && newCursor != oldCursor) {
			host.changeCursor((Cursor) newCursor);
		}
	}
}
