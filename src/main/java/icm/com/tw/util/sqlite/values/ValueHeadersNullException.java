/*
 * Checked exception whose constructor also prints a line to standard error.
 */
package icm.com.tw.util.sqlite.values;

public class ValueHeadersNullException extends Exception {
	public ValueHeadersNullException(){
		super("Exception Occured : Value Headers is Null.");
		System.err.println("Value header is null.");
	}
}
