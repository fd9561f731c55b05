/*
 * Checks DBOperator's address-book cache against Robolectric's SQLite. It covers an empty read,
 * and a batch insert read back in alpha-then-pinyin order with every column intact. It also covers
 * deletion by id and how null and empty ids and a null list behave. Each test gets a fresh
 * DBOperator in setUp that tearDown closes.
 */
package com.galnovex.contact.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.galnovex.contact.model.GalnovexContact;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Insert, read and delete of the address book cache in Robolectric's SQLite.
 */
@RunWith(RobolectricTestRunner.class)
public class DBOperatorTest {

	private DBOperator db;

	@Before
	public void setUp() {
		db = new DBOperator(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		db.close();
	}

	private static GalnovexContact contact(String id, String name, String alpha, String pinyin) {
		return new GalnovexContact(id, name, "010-" + id, id + "@example.com", "addr " + id,
				"1000" + id, "company " + id, alpha, pinyin);
	}

	@Test
	public void emptyTableGivesEmptyList() {
		List<GalnovexContact> list = db.getGalnovexContactLists();
		assertNotNull(list);
		assertTrue(list.isEmpty());
	}

	@Test
	public void insertReadDeleteRoundTrip() {
		List<GalnovexContact> in = new ArrayList<GalnovexContact>();
		in.add(contact("1", "白", "B", "bai"));
		in.add(contact("2", "张", "Z", "zhang"));
		in.add(contact("3", "安", "A", "an"));
		in.add(contact("4", "包", "B", "bao"));
		db.insertGalnovexContactList(in);

		List<GalnovexContact> out = db.getGalnovexContactLists();
		assertEquals(4, out.size());
		// ordered by alpha, then pinyin
		assertEquals("3", out.get(0).id);
		assertEquals("1", out.get(1).id);
		assertEquals("4", out.get(2).id);
		assertEquals("2", out.get(3).id);

		// every column comes back in place
		GalnovexContact c = out.get(1);
		assertEquals("白", c.name);
		assertEquals("010-1", c.phone);
		assertEquals("1@example.com", c.email);
		assertEquals("addr 1", c.address);
		assertEquals("10001", c.zipcode);
		assertEquals("company 1", c.company);
		assertEquals("B", c.alpha);
		assertEquals("bai", c.pinyin);

		db.deleteGalnovexContact("1");
		out = db.getGalnovexContactLists();
		assertEquals(3, out.size());
		for (GalnovexContact left : out) {
			assertTrue(!"1".equals(left.id));
		}

		// A null id removes every row. The list is then inserted again and an empty id is checked
		// to clear it all as well.
		db.deleteGalnovexContact(null);
		assertTrue(db.getGalnovexContactLists().isEmpty());

		db.insertGalnovexContactList(in);
		db.deleteGalnovexContact("");
		assertTrue(db.getGalnovexContactLists().isEmpty());
	}

	@Test
	public void nullListInsertsNothing() {
		db.insertGalnovexContactList(null);
		assertTrue(db.getGalnovexContactLists().isEmpty());
	}
}
