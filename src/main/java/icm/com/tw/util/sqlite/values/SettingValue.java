/*
 * Row holder for the settings table that can fill itself with defaults. The constructor gives
 * Value the 15 column names from a public array, and getDefaultValue() writes each default in
 * place, joins the settings into a comma-separated string, and stores that string's MD5 hex digest
 * in the MD5 column.
 */
package icm.com.tw.util.sqlite.values;

import java.util.Locale;

public class SettingValue extends Value {

	public final static String[] headers = {
    	
            "setting_table_id",//0
            "VG",//1
            "VC",//2
            "NG1",//3
            "NG2",//4
            "VA",//5
            "NC",//6
            "AG",//7
            "IC",//8
            "BZ",//9
            "BZC",//10
            "Kf3",//11
            "CO2",//12
            "VID",//13
            "MD5" //14
            
    };
	
    private final String mTableName = "SettingTable";
    public SettingValue(){
    	super();
    	tableName = mTableName;
    	mHeaders = headers;
    	init();
    }
    
    /**
     * Fills this value with the default settings and their MD5 checksum.
     * @return This value.
     */
    public SettingValue getDefaultValue(){
        setContent(headers[0], "S_00000000");
        setContent(headers[1], Integer.toString(85));
        setContent(headers[2], Integer.toString(5));
        setContent(headers[3], Integer.toString(65));
        setContent(headers[4], Integer.toString(80));
        setContent(headers[5], Integer.toString(50));
        setContent(headers[6], Integer.toString(2));
        setContent(headers[7], Integer.toString(90));
        setContent(headers[8], Integer.toString(5));
        setContent(headers[9], "0");
        setContent(headers[10], Integer.toString(10));
        // Gives "1.000" in every locale, so the checksum input stays the same.
        setContent(headers[11], String.format(Locale.US, "%.03f", 1D));
        setContent(headers[12], "1");
        setContent(headers[13], "");
        // Checksum covers every setting except the id, VID and MD5 columns.
        String resultStr = "";
        // With 15 columns the loop visits slots 1 to 12 and adds a comma after each but the last,
        // giving 85,5,65,80,50,2,90,5,0,10,1.000,1 for the defaults; the bounds rely on VID and
        // MD5 being the last two names.
        for(int i=1; i<mContents.length-2;i++){
            resultStr += getContent(mHeaders[i]);
            if(i < mContents.length -3 ){
                resultStr+=",";
            }
        }
        // The joined text is plain ASCII, so the platform default charset used by getMD5String
        // gives the same bytes everywhere.
        String md5Str = getMD5String(resultStr);
        setContent(headers[14], md5Str);        
        return this;
    }
    
    @Override
    protected SettingValue clone() throws CloneNotSupportedException {
        return (SettingValue) super.clone();
    }
}
