/*
 * Checks Cam16 colour conversion and two Gson helpers. The first test converts ARGB colours to
 * Cam16 and back under ViewingConditions.DEFAULT, lets each colour channel differ by one, and then
 * pins red's hue, chroma and lightness. The second test reads and writes StringBuffer JSON and
 * checks that the factory only answers for java.sql.Time.
 */
package app.kiosk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.sql.Time;

import org.junit.Test;

public class ConversionHelpersTest {
    @Test
    public void cam16RoundTripsArgb() {
        for (int argb : new int[] {0xFFFF0000, 0xFF00FF00, 0xFF0000FF, 0xFF808080, 0xFF123456, 0xFFFFFFFF}) {
            int back = Cam16.fromInt(argb).toInt(ViewingConditions.DEFAULT);
            // Shifts 0, 8 and 16 pick blue, green and red, so alpha is never compared, and
            // rounding may move each channel by 1.
            for (int shift = 0; shift <= 16; shift += 8) {
                assertEquals(Integer.toHexString(argb), (argb >> shift) & 0xFF, (back >> shift) & 0xFF, 1);
            }
        }
        Cam16 red = Cam16.fromInt(0xFFFF0000);
        assertEquals(27.408f, red.hue, 0.05f);
        assertEquals(113.357f, red.chroma, 0.05f);
        assertEquals(46.445f, red.lightness, 0.05f);
    }

    @Test
    public void gsonAdaptersReadStringBuffersAndPickSqlTime() throws Exception {
        StringBufferAdapter adapter = new StringBufferAdapter();
        assertEquals("abc", adapter.fromJson("\"abc\"").toString());
        // A JSON null reads as a null buffer, not an empty one.
        assertNull(adapter.fromJson("null"));
        assertEquals("\"xy\"", adapter.toJson(new StringBuffer("xy")));
        SqlTimeTypeAdapterFactory factory = new SqlTimeTypeAdapterFactory();
        assertNotNull(factory.create(new Gson(), TypeToken.get(Time.class)));
        // For any type other than Time the factory returns null, which leaves Gson to pick another
        // adapter.
        assertNull(factory.create(new Gson(), TypeToken.get(String.class)));
    }
}
