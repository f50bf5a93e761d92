/*
 * Pins down behaviour of the Access data helper that other code depends on. Columns map onto bean
 * properties by name with type conversion, and repeated column labels keep their positions in list
 * results. A multi-statement update runs as one unit, and an unknown tenant identifier falls back
 * to the default data source. saveObjectData turns property names into column names. start() boots
 * WebTestSupport once so the database is ready.
 */
package com.evtetec.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evtetec.WebTestSupport;
import com.evtetec.framework.workcalendar.Kqgzr;
import com.evtetec.layout.LayoutContent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * 程序所依赖的数据访问规则
 */
public class AccessTest {

	@BeforeClass
	public static void start() throws Exception {
		WebTestSupport.start();
	}

	@Test
	public void rowsMapToBeanPropertiesByColumnName() {
		// layout_name maps to layoutName, the string '3' is converted to the int 3, and a null
		// column leaves the property null.
		LayoutContent lc = (LayoutContent) Access.getSingleObject(
				"select 'x' layout_name, '3' layout_size, null content from TL_HORIZON_Format where id='default'", null,
				LayoutContent.class);
		assertEquals("x", lc.getLayoutName());
		assertEquals(3, lc.getLayoutSize());
		assertNull(lc.getContent());
		// No row gives null rather than an exception.
		assertNull(Access.getSingleObject("select * from TL_HORIZON_Format where id='none'", null, LayoutContent.class));
	}

	@Test
	public void columnsOfTheSameLabelKeepTheirPlaces() {
		String sql = "select f.id,g.id,f.layout_size from TL_HORIZON_Format f,TL_HORIZON_Format g where f.id='default' and g.id='default2'";
		// Both id columns appear in select order, so the list is read by position.
		assertEquals(Arrays.asList("default", "default2", "3"), Access.getSingleList(sql, null));
		// In the map the repeated label keeps the first column's value, the default row's id.
		assertEquals("default", Access.getSingleMap(sql, null).get("id"));
	}

	@Test
	public void failingBatchRollsTheWholeMapBack() {
		// Insertion order is kept; a null value runs the statement without parameters, and a list
		// of parameter lists runs it as a batch.
		LinkedHashMap map = new LinkedHashMap();
		map.put("insert into TF_HORIZON_Opinion (id,userid,comments) values ('rb1','u','a')", null);
		List batch = new ArrayList();
		batch.add(Arrays.asList("rb2"));
		// The second row repeats the id rb2, so the batch fails.
		batch.add(Arrays.asList("rb2"));
		map.put("insert into TF_HORIZON_Opinion (id) values (?)", batch);
		assertFalse(Access.executeMultiUpdate(map));
		// The first statement's row is gone as well, so the whole map is undone, not just the
		// failing batch.
		assertEquals(0, Access.getRsCount("select id from TF_HORIZON_Opinion where id in ('rb1','rb2')", null));
	}

	@Test
	public void identifierWithoutSettingsUsesTheDefault() {
		// Passing a tenant identifier with no settings of its own must hit the same data as the
		// default call.
		assertEquals(Access.getRsCount("select id from TL_HORIZON_Format", null),
				Access.getRsCount("select id from TL_HORIZON_Format", null, "tenant_without_settings"));
		// Ensures the comparison above is not just zero against zero.
		assertTrue(Access.getRsCount("select id from TL_HORIZON_Format", null) > 0);
	}

	@Test
	public void savedObjectsPropertyNamesBecomeColumns() {
		// FYear and FDate are stored as f_year and f_date; the unset month column stays null.
		Kqgzr day = new Kqgzr();
		day.setId("save1");
		day.setFYear("2026");
		day.setFDate("2026-12-05");
		LinkedHashMap map = new LinkedHashMap();
		map.put("TZ_OA_ATTENDANCE_WORKDAY", day);
		assertTrue(Access.saveObjectData(map));
		assertEquals(Arrays.asList("2026", "2026-12-05", null),
				Access.getSingleList("select f_year,f_date,f_month from TZ_OA_ATTENDANCE_WORKDAY where id='save1'", null));
	}
}
