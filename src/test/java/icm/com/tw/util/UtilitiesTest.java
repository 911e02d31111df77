/*
 * Checks the storage helpers on Robolectric's external storage: the sedan and truck database
 * helpers with the files they create, FileMaker's CSV and XLS exports of a stored trip,
 * XmlEditor's load and save of an asset, VssGaugeValueAdjustor's table file, and the two sound
 * players. storeTrip links a user row to a result row through R_00000001, and the export and query
 * checks rely on that link.
 */
package icm.com.tw.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import org.robolectric.RuntimeEnvironment;
import icm.com.tw.util.sqlite.SedanDBHelper;
import icm.com.tw.util.sqlite.TruckDBHelper;
import icm.com.tw.util.sqlite.values.SedanResultValue;
import icm.com.tw.util.sqlite.values.SettingValue;
import icm.com.tw.util.sqlite.values.UserValue;
import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.w3c.dom.Element;

/** Job 19 and the storage the jobs rest on: the DB helpers, FileMaker, XmlEditor, the adjustor, the players. */
@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final File sdCard = Environment.getExternalStorageDirectory();

    /**
     * Writes a user row whose result_table_ref names R_00000001 and the result row with that id,
     * so a join on the two finds one trip; each value is cleared before its fields are set.
     */
    public static void storeTrip(SedanDBHelper helper, String name, String date) {
        UserValue user = new UserValue();
        user.clear();
        user.setContent("user_id", "U_00000001");
        user.setContent("user_name", name);
        user.setContent("vehicle_number", "1234");
        user.setContent("created_date", date);
        user.setContent("result_table_ref", "R_00000001");
        helper.addValue(user);
        SedanResultValue result = new SedanResultValue();
        result.clear();
        result.setContent("result_table_id", "R_00000001");
        result.setContent("result_distance", "12.5");
        helper.addValue(result);
    }

    @Test
    public void sedanTripRowsAreStoredInTheHelpersDirectoryAndExported() throws Exception {
        SedanDBHelper helper = new SedanDBHelper(context);
        storeTrip(helper, "Taro", "2026-12-18 10:00:00");
        Cursor cursor = helper.query("SELECT u.user_name, r.result_distance FROM UserTable u, ResultTable r"
                + " WHERE u.result_table_ref = r.result_table_id");
        assertTrue(cursor.moveToFirst());
        assertEquals("Taro", cursor.getString(0));
        assertEquals(12.5, cursor.getDouble(1), 0);
        // The helper keeps its database file under external storage, not in the app's private
        // directory.
        assertTrue(new File(sdCard, "VcCorolla/DB/VcCorollaBLE.db").isFile());

        FileMaker maker = new FileMaker(helper);
        maker.saveCsv("Taro", "2026-12-18 10:00:00");
        maker.saveXls("Taro", "2026-12-18 10:00:00");
        // The colons of the date appear as full-width colons in the file name.
        File csv = new File(sdCard, "FleetData/CSV/Taro_2026-12-18 10：00：00.csv");
        // Decoding as UTF-16 consumes one leading byte-order mark, so a second one would remain as
        // U+FEFF and fail the check below.
        String csvText = new String(Files.readAllBytes(csv.toPath()), StandardCharsets.UTF_16);
        assertTrue(csvText, csvText.contains("Taro,1234,2026-12-18 10:00:00,R_00000001,"));
        assertFalse("one byte-order mark", csvText.contains("\uFEFF"));
        byte[] xls = Files.readAllBytes(new File(sdCard, "FleetData/XLS/Taro_2026-12-18 10：00：00.xls").toPath());
        // 0xFF is the first byte of a little-endian byte-order mark, and the header row carries
        // the column names.
        assertEquals((byte) 0xFF, xls[0]);
        assertTrue(new String(xls, StandardCharsets.UTF_16LE).contains("result_distance"));

        // Jiro's user row points at R_2, which has no result row; the export must still write a
        // nonempty file.
        helper.getWritableDatabase().execSQL("INSERT INTO UserTable (user_id, user_name, vehicle_number, created_date,"
                + " result_table_ref) VALUES (?, ?, ?, ?, ?)", new Object[] {"U_2", "Jiro", "5678", "2026-12-18 11:00:00", "R_2"});
        maker.saveXls("Jiro", "2026-12-18 11:00:00");
        assertTrue(new File(sdCard, "FleetData/XLS/Jiro_2026-12-18 11：00：00.xls").length() > 0);
    }

    @Test
    public void truckSettingRowIsStoredAndReadBack() {
        TruckDBHelper helper = new TruckDBHelper(context, "VcTruck.db", null, 1);
        // The default setting row holds VG 85, Kf3 1.0 and the id S_00000000, which the
        // three-argument query looks up.
        helper.addValue(new SettingValue().getDefaultValue());
        Cursor cursor = helper.query("SELECT VG, Kf3 FROM SettingTable");
        assertTrue(cursor.moveToFirst());
        assertEquals(85, cursor.getInt(0));
        assertEquals(1.0, cursor.getDouble(1), 0);
        assertTrue(new File(sdCard, "VcTruck/DB/VcTruck.db").isFile());
        Cursor byId = helper.query("SettingTable", "setting_table_id", new String[] {"S_00000000"});
        assertTrue(byId.moveToFirst());
        assertEquals(85, byId.getInt(byId.getColumnIndex("VG")));
        // Closing and reopening at version 2 runs the helper's upgrade, after which UserTable
        // exists but is empty.
        helper.close();
        TruckDBHelper upgraded = new TruckDBHelper(context, "VcTruck.db", null, 2);
        assertEquals("the user table is built again", 0, upgraded.query("SELECT * FROM UserTable").getCount());
    }

    @Test
    public void xmlEditorQueriesAndSavesItsAsset() throws Exception {
        XmlEditor editor = new XmlEditor(context, "gauges.xml");
        Element rpm = (Element) editor.searchHtmlNodes("//gauge[@name='rpm']").item(0);
        rpm.setAttribute("max", "5");
        // saveFile writes to the root of external storage, not back into the assets.
        editor.saveFile("gauges.xml");
        String saved = new String(Files.readAllBytes(new File(sdCard, "gauges.xml").toPath()), StandardCharsets.UTF_8);
        // Attribute order in the saved XML is not fixed, so either order passes.
        assertTrue(saved, saved.contains("name=\"rpm\" max=\"5\"") || saved.contains("max=\"5\" name=\"rpm\""));
    }

    @Test
    public void vssAdjustorMapsReadingsFromItsTableFile() throws Exception {
        // With no table file, the reading passes through unchanged.
        assertEquals(10.7f, new VssGaugeValueAdjustor("missing.txt").AdjustValueForJunchu(10.7f), 0);
        try (FileWriter writer = new FileWriter(new File(sdCard, "vss.txt"))) {
            writer.write("10, 12\nbad line\n20,25\n");
        }
        VssGaugeValueAdjustor adjustor = new VssGaugeValueAdjustor("vss.txt");
        // 10.7 comes out as 12, the value paired with 10; the bad line does not stop the 20,25 row
        // from being read; 30, past every row, comes back as it is.
        assertEquals(12f, adjustor.AdjustValueForJunchu(10.7f), 0);
        assertEquals(25f, adjustor.AdjustValueForJunchu(20f), 0);
        assertEquals(30f, adjustor.AdjustValueForJunchu(30f), 0);
    }

    @Test
    public void playersLoadTheirAssets() {
        // A reported duration of 200 ms lets the shadow players prepare and report playing.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        MP3Player player = new MP3Player(context);
        player.play();
        assertTrue(player.isPlaying());
        player.setAssets("beep_4x2.mp3");
        player.play();
        assertTrue(player.isPlaying());
        // SoundPlayer only has to play without throwing.
        new SoundPlayer(context).play();
    }
}
