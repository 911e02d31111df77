package icm.com.tw.util;

/** FileMaker keeps one of these; the exports write their own byte-order marks (BOM). */
public class CodePageConverter {
}
