package icm.com.tw.util.sqlite.values;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Holds the headers and the contents of one row of a table.<br>
 * Subclasses set the headers and the table name, then call init().<br>
 */
public class Value implements Cloneable{
    
    protected String[] mHeaders = null;
    protected String[] mContents = null;
    public String tableName = "";
    HashMap<String,Integer> mHeader2IndexMap = new HashMap<String,Integer>();
    public int length = 0;
    
    public boolean containsKey(String key){
        return mHeader2IndexMap.containsKey(key);
    }
    
    /**
     * Whether any column of this row holds the value.
     */
    public boolean containsValue(String value){
        return Arrays.asList(mContents).contains(value);
    }
    
    /**
     * Return header lists of this table.
     * @return Header list
     */
    public String[] getHeaders(){
    	return mHeaders;
    }
	
    protected boolean init() {
        boolean initOk = false;
        if (mHeaders == null) {
            initOk = false;
        }else{
            length = mHeaders.length;
            mContents = new String[mHeaders.length];  //initial the array size.
            for (int i = 0; i < mContents.length; i++) {
                mHeader2IndexMap.put(mHeaders[i], i);
            }
            initOk = true;
        }
        return initOk;
    }

    /**
     * An unknown key unboxes a null index and throws NullPointerException. No bounds or null check
     * is made on value.
     */
    public void setContent(String key, String value) {
        mContents[mHeader2IndexMap.get(key)] = value;
    }
    
    public String getContent(String key){
    	return mContents[mHeader2IndexMap.get(key)];
    }
    
    /**
     * Every field is reset to "", not null. It returns false only if mContents is null.
     */
    public boolean clear(){
        boolean clearOk = false;
        try {
            for (int i = 0; i < mContents.length; i++) {
                mContents[i] = "";
            }
            clearOk = true;
        } catch (Exception ex) {
            ex.printStackTrace();
            clearOk = false;
        }
        return clearOk;
    }
    
    
    
    //convert the 16-byte MD5 digest to a 32-character hex string
    public String getMD5String(String text){
        String md5Str = "";
        try {
             MessageDigest md = MessageDigest.getInstance("MD5");
             // getBytes() uses the platform default charset, so non-ASCII text can hash
             // differently across platforms.
             byte[] textByteArray = md.digest(text.getBytes());
             StringBuffer sb = new StringBuffer();
             for(byte b: textByteArray){
                 // b&0xff stops negative bytes from being sign-extended, so each byte becomes
                 // exactly two hex digits. For example, byte -1 becomes "ff".
                 sb.append(String.format("%02x", b&0xff));
             }
             md5Str = sb.toString();             
         } catch (NoSuchAlgorithmException e) {
             e.printStackTrace();
             md5Str = "ERROR_MD5";
         }         
         return md5Str;      
         
    }
    
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
