/*
 * Pins the outputs of small library helpers: Base64 encoding of user ids, MD5 signatures, date
 * comparison, and JsonUtils flattening, decoding and encoding. The expected values are literal, so
 * any change in algorithm, key handling or output format shows up as a failed assertion.
 */
package com.sellalin.mylibrary.common.utils;

import com.sellalin.mylibrary.common.constant.MD5;
import com.zenmenix.ol.AppTestCase;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LibraryUtilsTest extends AppTestCase {

    /**
     * Target type for JSON decoding. Its package-private fields are filled by name, and count
     * stays 0 when the JSON lacks it.
     */
    public static class Item {
        String id;
        int count;
    }

    @Test
    public void encodingsSignaturesAndDates() {
        // The encoder appends a line break, so the expected text ends with \n.
        assertEquals("MTIzNDU=\n", Base64Util.makeUidToBase64("12345"));
        assertEquals("12345", Base64Util.getUidFromBase64(Base64Util.makeUidToBase64("12345")));
        // Null decodes to an empty string instead of failing.
        assertEquals("", Base64Util.getUidFromBase64(null));

        assertEquals("affdcc88244c83f871bfe4854be9c1a5", MD5.sign("a=1", "k"));
        assertEquals("b472995180849656342a76115399d887", MD5.signPassword("pass1234", "k"));

        assertTrue(DateUtils.isDateOneBigger("2019-07-08", "2019-07-07"));
        // Equal dates do not count as bigger, so the comparison is strict.
        assertFalse(DateUtils.isDateOneBigger("2019-07-07", "2019-07-07"));
    }

    @Test
    public void jsonFlattensRequestsAndDecodesLists() {
        Map<String, Object> inner = new HashMap<>();
        inner.put("id", "7");
        Map<String, Object> req = new LinkedHashMap<>();
        req.put("course", inner);
        req.put("name", "会计");
        req.put("empty", "");
        req.put("gone", null);
        req.put("tags", Arrays.asList("a", "b"));
        Map<String, String> expected = new HashMap<>();
        expected.put("id", "7");
        expected.put("name", "会计");
        expected.put("tags", "[\"a\",\"b\"]");
        // Nested maps are merged into the top level, empty and null values are dropped, and lists
        // are written as JSON text.
        assertEquals(expected, JsonUtils.toFlatMap(req));

        List<Item> items = JsonUtils.decodeArray("[{\"id\":\"1\",\"count\":2},{\"id\":\"3\"}]", Item.class);
        assertEquals(2, items.size());
        assertEquals("3", items.get(1).id);
        assertEquals(2, items.get(0).count);
        // A JSON object where an array is expected, or null, gives an empty list instead of an
        // error.
        assertEquals(Collections.emptyList(), JsonUtils.decodeArray("{\"id\":1}", Item.class));
        assertEquals(Collections.emptyList(), JsonUtils.decodeArray(null, Item.class));
        assertEquals("{\"id\":\"1\",\"count\":2}", JsonUtils.encode(items.get(0)));
        assertEquals("[\"a\",\"b\"]", JsonUtils.listToJsonStr(Arrays.asList("a", "b")));
        // decode also accepts a Map and fills the fields from its entries.
        Item loose = JsonUtils.decode(Collections.singletonMap("count", 7), Item.class);
        assertEquals(7, loose.count);
    }
}
