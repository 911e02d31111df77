package icm.com.tw.util.sqlite.tables;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The table descriptors that the DB helpers build: each keeps its own columns. */
public class TablesTest {

    @Test
    public void aLaterTableLeavesTheUserColumnsInPlace() {
        UserTable users = new UserTable();
        new TruckResultTable();
        assertEquals(4, (int) users.getMapping().get("created_date"));
    }
}
