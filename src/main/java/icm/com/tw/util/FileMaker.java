package icm.com.tw.util;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

public class FileMaker {
	private SQLiteOpenHelper helper;
	/*
	 * File save path
	 */
	final String filesDirName = "FleetData";
	final String csvDirName = "CSV";
	final String htmlDirName = "HTML";
	final String xlsDirName = "XLS";
	
    final File externalStorageDir = Environment.getExternalStorageDirectory();
	final String filesStorageDir = externalStorageDir + File.separator + filesDirName;
	final String csvStorageDir = externalStorageDir + File.separator + filesDirName + File.separator + csvDirName;
	final String htmlStorageDir = externalStorageDir + File.separator + filesDirName + File.separator + htmlDirName;
	final String xlsStorageDir = externalStorageDir + File.separator + filesDirName + File.separator + xlsDirName;
	
	final File fileCsvStorage = new File(csvStorageDir);
	final File fileHtmlStorage = new File(htmlStorageDir);
	final File fileXlsStorage = new File(xlsStorageDir);
	
	final CodePageConverter converter = new CodePageConverter();

	/*
	 * Current system language and country
	 */
	private final String CURRENT_LANGUAGE = CustomLocale.getCurrentLauguage();
	private String COUNTRY = CustomLocale.getCurrentCountry().toLowerCase();

    /*
     * Encode type
     */
    private String encodeTypeForCsv = "UNICODE";
    
    /**
     * Constructor
     */
    public FileMaker(SQLiteOpenHelper helper){
    	this.helper = helper;
    	init();
    }
    /**
     * Appends the UserTable row of the given user and date to a CSV file.
     */
	public void saveCsv(String user_name, String created_date) {
		// Colons in the date are replaced with a full-width colon so the date can be part of the
		// file name on storage that rejects ':'. The same user and date always map to the same
		// file name.
		String FILE_NAME = user_name+"_"+created_date.replace(":", "：")+".csv";
		String header = "";
		String result ="";
		
		FileOutputStream fos = null;

		try {
			// The stream is opened in append mode, so a repeated export adds another header and
			// data block to the end of the existing file rather than replacing it.
			fos = new FileOutputStream(new File(fileCsvStorage + File.separator + FILE_NAME), true);
    	
			SQLiteDatabase db = helper.getReadableDatabase();
			if (db != null) {
				String sql = "SELECT user_name, vehicle_number, created_date, result_table_ref from UserTable WHERE user_name = ? AND created_date = ?;";
				Cursor cursor = db.rawQuery(sql, new String[] { user_name, created_date });

				int count = cursor.getCount();
				int columnCount = cursor.getColumnCount();
    	
				// When no UserTable row matches, nothing is written, but the file has already been
				// created empty.
				if (count >= 1) {
					cursor.moveToFirst();

					// Each column name and value is followed by a comma, so both lines end with a
					// trailing comma. A null column value is written as the text "null".
					for (int i = 0; i < columnCount; i++) {
						header += cursor.getColumnName(i);
						header += ",";
						result += cursor.getString(i);
						result += ",";
					}
					cursor.getString(columnCount-1);

		            String separator  = "\r\n";

	                // Only the UTF-8 setting gets a byte order mark. encodeTypeForCsv is "UNICODE"
	                // unless initCsvEncodeType runs, and init never calls it.
	                if( encodeTypeForCsv.equals("UTF-8") ) {
	                    fos.write(BOM.UTF8);
	                }

	                // One write, so an encoding that marks its bytes ("UNICODE") marks them once.
	                fos.write((header + separator + result).getBytes(encodeTypeForCsv));

	                fos.close();
				}
				cursor.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(fos);
		}
	}

    /**
     * Appends the UserTable row of the given user and date, together with
     * its referenced ResultTable row, to a tab separated UTF-16LE Excel file.
     */
    public void saveXls(String user_name, String created_date) {
		String FILE_NAME = user_name+"_"+created_date.replace(":", "：")+".xls";		
		String header = "";
		String result ="";
		String result_table_ref="";
    	
		FileOutputStream fos = null;

		try {
			fos = new FileOutputStream(new File(fileXlsStorage + File.separator + FILE_NAME), true);
		
			SQLiteDatabase db = helper.getReadableDatabase();
			if (db != null) {			
				String sql = "SELECT user_name, vehicle_number, created_date, result_table_ref from UserTable WHERE user_name = ? AND created_date = ?;";
				Cursor cursor = db.rawQuery(sql, new String[] { user_name, created_date });

				int count = cursor.getCount();
				int columnCount = cursor.getColumnCount();
    	
				if (count >= 1) {
					cursor.moveToFirst();

					for (int i = 0; i < columnCount; i++) {
						header += cursor.getColumnName(i);
						header += "\t";
						result += cursor.getString(i);
						result += "\t";
					}
					// The last selected column is result_table_ref, which is used as the key for
					// the ResultTable lookup below.
					result_table_ref = cursor.getString(columnCount-1);
					cursor.close();
			
					sql = "SELECT * from ResultTable WHERE result_table_id = ?;";
					cursor = db.rawQuery(sql, new String[] { result_table_ref });
			
					columnCount = cursor.getColumnCount();
    	
					// If no ResultTable row matches, only the UserTable columns are written.
					if (cursor.moveToFirst()) {
						for (int i = 0; i < columnCount; i++) {
							header += cursor.getColumnName(i);
							header += "\t";
							result += cursor.getString(i);
							result += "\t";
						}
					}
					cursor.close();
    	
					// Header and data are joined into one line each, UserTable columns first and
					// then ResultTable columns, separated by tabs.
					String separator  = "\r\n";
					String encodeType = "UTF-16LE";

			        // A UTF-16LE byte order mark is written on every append, so a repeated export
			        // places another mark in the middle of the file.
			        fos.write(BOM.UTF16LE);
			        fos.write(header.getBytes(encodeType));
			        fos.write(separator.getBytes(encodeType));
			        fos.write(result.getBytes(encodeType));

					fos.close();
				} else {
					cursor.close();
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(fos);
		}
	}	
	
    /**
     * Closes an export's stream on every path; closing again after the write does nothing.
     */
    private void close(FileOutputStream fos) {
		try {
			if (fos != null) {
				fos.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

    public void saveHtml(Cursor c) {
    }

	public void saveCsv(String user_name) {

	}

	public void saveHtml(String user_name) {
	}
    
	/**
	 * Encoding type conversion
	 * UTF-8 -> Unicode
	 */
	@SuppressLint("NewApi")
	public String convertUtf8ToUnicode(String command) {
		String result = "";
		try {
			// The UTF-8 bytes are decoded as UTF-8, so the text comes back as Java's Unicode text.
			result = new String(command.getBytes("UTF-8"), StandardCharsets.UTF_8);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Creates the output directories.
	 */
	private void init() {
		initCsvDirPath();
		initHtmlDirPath();
		initXlsDirPath();
	}

	private void initCsvEncodeType() {
		// The country is matched by substring on the lower-cased value, so any country string
		// containing "tw" or "hk" selects BIG5.
		if(COUNTRY.contains("tw") || COUNTRY.contains("hk")) {
            encodeTypeForCsv = "BIG5";
        }
        else if(COUNTRY.contains("jp")) {
            encodeTypeForCsv = "SJIS";
        }
        else if(COUNTRY.contains("cn")) {
            encodeTypeForCsv = "GB2312";
        }
        else {
            encodeTypeForCsv = "UTF-8";
        }		
	}

	/**
	 * Initialize path of directory for CSV file
	 */
	private void initCsvDirPath() {
		// mkdirs also creates the parent FleetData directory. A failure is ignored, so a later
		// write fails with FileNotFoundException.
		if (!fileCsvStorage.exists()) {
			fileCsvStorage.mkdirs();
		}
	}
	
	/**
	 * Initialize path of directory for HTML file
	 */
	private void initHtmlDirPath() {
		if (!fileHtmlStorage.exists()) {
			fileHtmlStorage.mkdirs();
		}
	}
	
	/**
	 * Initialize path of directory for XLS file
	 */
	private void initXlsDirPath() {
		if (!fileXlsStorage.exists()) {
			fileXlsStorage.mkdirs();
		}
	}
	
	
}
