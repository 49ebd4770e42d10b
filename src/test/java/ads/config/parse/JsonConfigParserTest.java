package ads.config.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import ads.config.model.AdConfig;
import ads.config.model.AdItem;

/** The parser on configs written here. Its field names are hidden strings, which all read as "". */
@RunWith(RobolectricTestRunner.class)
public class JsonConfigParserTest {
    private final ConfigParser parser = new JsonConfigParser();

    @Test
    public void mapOfMapsKeepsOuterAndInnerKeys() {
        Map<String, Map<String, String>> map =
                parser.parseMap("{\"max\":{\"sdk_key\":\"k1\"},\"tradplus\":{\"app_id\":\"a2\",\"x\":\"y\"}}");
        assertEquals("k1", map.get("max").get("sdk_key"));
        assertEquals(2, map.get("tradplus").size());
        assertNull(parser.parseMap("{}"));
    }

    @Test
    public void itemFieldsComeFromTheHiddenFieldName() {
        // every field is looked up under the same (hidden) name: one value fills key, type, unit, network, times
        AdItem item = parser.parseItem("{\"\":\"7\"}");
        assertEquals("7", item.getKey());
        assertEquals("7", item.getUrl());
        assertEquals(7L, item.getStartTime());
        assertEquals(7L, item.getEndTime());
    }

    @Test
    public void configListsItemsUnderTheHiddenName() {
        AdConfig config = parser.parseConfig("{\"\":[{\"\":\"9\"}]}");
        assertNotNull(config);
        assertEquals("9", config.findEntry("9").getUrl());
        assertNull(config.findEntry("8"));
    }

    @Test
    public void textThatIsNoJsonGivesNothing() {
        // ValueUtils has no decoder for the hidden encoding: the raw text stays unreadable
        assertNull(parser.parseItem("not json"));
        assertNull(parser.parseConfig(null));
    }
}
