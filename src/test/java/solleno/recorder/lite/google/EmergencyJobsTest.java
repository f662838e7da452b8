/*
 * Drives CarMain's emergency call page and emergency settings page through Robolectric and checks
 * both the rows the pages list and the group membership rows left in the contacts provider.
 * Phone.setUp installs the providers first. The helpers then write raw contacts, phones, groups
 * and memberships straight through the resolver before CarMain starts. Pages open by clicking, and
 * each click is followed by advancing the main looper 100 ms so that posted view changes land
 * before the children are counted.
 */
package solleno.recorder.lite.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The emergency call and the emergency settings, then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class EmergencyJobsTest {
	/**
	 * The application's resolver, which reaches the same contacts provider CarMain reads, so rows
	 * written here are what the app sees.
	 */
	private ContentResolver resolver;

	@Before
	public void setUp() {
		// Must come first: it registers the contacts provider that the resolver below resolves to.
		Phone.setUp();
		resolver = Phone.app().getContentResolver();
	}

	@Test
	public void emergencyCallFromAnEmptyGroupAddsThenCalls() {
		contact("Alice", CommonDataKinds.Phone.TYPE_MOBILE, "0911 111 111");
		contact("Bob", CommonDataKinds.Phone.TYPE_HOME, "0222 222 222");
		CarMain carMain = Phone.startCarMain().get();
		// An empty list and not null, so the group already exists after start but has no members.
		assertEquals("[]", String.valueOf(members(carMain.getString(R.string.default_emergency_groupname))));

		// With no members, the call page opens the add-contact page over itself as child 1.
		EmergencyCall call = openEmergencyCall(carMain);
		ViewGroup add = (ViewGroup) call.getChildAt(1);
		assertTrue(add instanceof ConfigEmergencyAddContact);
		ListView contacts = (ListView) add.findViewById(R.id.list);
		assertEquals("[Alice, Bob]", names(contacts).toString());
		// Position and id 1 check Bob, the second row by name.
		contacts.performItemClick(contacts.getChildAt(1), 1, 1);
		add.findViewById(R.id.donebutton).performClick();
		Phone.advance(100);

		// Done closed the add page, leaving the call list as the only child.
		assertEquals(1, call.getChildCount());
		ListView list = (ListView) call.findViewById(R.id.list);
		assertEquals("[Bob]", names(list).toString());
		list.performItemClick(list.getChildAt(0), 0, 0);
		// "0222 222 222" without its spaces is "0222222222".
		assertCalled(carMain, "0222222222");
	}

	@Test
	public void emergencySettingsListAddAndDeleteAfterTheAsk() {
		String name = Phone.app().getString(R.string.default_emergency_groupname);
		long alice = contact("Alice", CommonDataKinds.Phone.TYPE_MOBILE, "0911 111 111");
		contact("Bob", CommonDataKinds.Phone.TYPE_HOME, "0222 222 222");
		// Alice is a member before start, so the settings list opens on her alone.
		join(alice, group(name));
		CarMain carMain = Phone.startCarMain().get();
		ConfigEmergency page = openEmergencySettings(carMain);
		assertEquals("[Alice]", names((ListView) page.findViewById(R.id.list)).toString());

		page.findViewById(R.id.addbutton).performClick();
		Phone.advance(100);
		ViewGroup add = (ViewGroup) page.getChildAt(1);
		ListView contacts = (ListView) add.findViewById(R.id.list);
		contacts.performItemClick(contacts.getChildAt(0), 0, 0);
		// Alice is ticked again although she is already a member; the membership check below shows
		// one row for her, not two.
		contacts.performItemClick(contacts.getChildAt(1), 1, 1);
		add.findViewById(R.id.donebutton).performClick();
		Phone.advance(100);
		assertEquals(1, page.getChildCount());
		ListView list = (ListView) page.findViewById(R.id.list);
		assertEquals("[Alice, Bob]", names(list).toString());
		assertEquals("[Alice, Bob]", members(name).toString());

		// Tapping a row reveals its trash icon; the advance lets that show.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Phone.advance(100);
		View trash = list.getChildAt(0).findViewById(R.id.trash);
		assertEquals(View.VISIBLE, trash.getVisibility());
		trash.performClick();
		ConfigEmergencyAskDelete ask = (ConfigEmergencyAskDelete) page.getChildAt(1);
		assertEquals("Alice", ((TextView) ask.findViewById(R.id.deletefile)).getText().toString());
		// No closes the ask and leaves the membership rows as they were.
		ask.findViewById(R.id.nobutton).performClick();
		assertEquals("[Alice, Bob]", members(name).toString());
		trash.performClick();
		// A second trash click opens the ask again, and yes removes Alice's membership row.
		page.getChildAt(1).findViewById(R.id.yesbutton).performClick();
		Phone.advance(100);
		assertEquals(1, page.getChildCount());
		assertEquals("[Bob]", names((ListView) page.findViewById(R.id.list)).toString());
		assertEquals("[Bob]", members(name).toString());
	}

	// ---- the rules

	@Test
	public void startMovesTheOldGroupsMembersInOnce() {
		// Alice is in both groups and Bob only in the old one, so a move that skips existing
		// members gives [Alice, Bob] with no duplicate Alice.
		String name = Phone.app().getString(R.string.default_emergency_groupname);
		String oldName = Phone.app().getString(R.string.olddefault_emergency_groupname);
		long alice = contact("Alice", CommonDataKinds.Phone.TYPE_MOBILE, "0911 000 001");
		long bob = contact("Bob", CommonDataKinds.Phone.TYPE_MOBILE, "0911 000 002");
		contact("Carol", CommonDataKinds.Phone.TYPE_MOBILE, "0911 000 003");
		long old = group(oldName);
		join(alice, old);
		join(bob, old);
		join(alice, group(name));

		// The first run is taken through pause, stop and destroy, so the second start below is a
		// fresh launch.
		Phone.startCarMain().pause().stop().destroy();
		assertEquals("[Alice, Bob]", members(name).toString());
		Phone.startCarMain();
		assertEquals("[Alice, Bob]", members(name).toString());
		// The second start adds nothing more, and the old group keeps its members.
		assertEquals("[Alice, Bob]", members(oldName).toString());
	}

	@Test
	public void withoutTheGroupBothPagesListNobody() {
		contact("Alice", CommonDataKinds.Phone.TYPE_MOBILE, "0911 111 111");
		CarMain carMain = Phone.startCarMain().get();
		// The group is made at start; the contacts app may delete it while the recorder runs.
		String name = carMain.getString(R.string.default_emergency_groupname);
		// Deletes by title, the same way members finds the group.
		resolver.delete(ContactsContract.Groups.CONTENT_URI, "title = ?", new String[] { name });

		EmergencyCall call = openEmergencyCall(carMain);
		ViewGroup add = (ViewGroup) call.getChildAt(1);
		ListView contacts = (ListView) add.findViewById(R.id.list);
		// Alice is picked and done is pressed while no group exists.
		contacts.performItemClick(contacts.getChildAt(0), 0, 0);
		add.findViewById(R.id.donebutton).performClick();
		call.findViewById(R.id.returnbutton).performClick();
		Phone.advance(100);
		ConfigEmergency page = openEmergencySettings(carMain);
		assertEquals("[]", names((ListView) page.findViewById(R.id.list)).toString());
		// Null means no group row with that title, so picking a contact did not make the group
		// again.
		assertEquals(null, members(name));
	}

	@Test
	public void aTapCallsThatContactsFirstNumber() {
		long zed = contact("Zed", CommonDataKinds.Phone.TYPE_HOME, "0333");
		long amy = contact("Amy", CommonDataKinds.Phone.TYPE_MOBILE, "0911", CommonDataKinds.Phone.TYPE_WORK, "0222");
		long group = group(Phone.app().getString(R.string.default_emergency_groupname));
		join(zed, group);
		join(amy, group);
		CarMain carMain = Phone.startCarMain().get();
		EmergencyCall call = openEmergencyCall(carMain);
		ListView list = (ListView) call.findViewById(R.id.list);

		// Rows are sorted by name, not by the order the contacts were joined.
		assertEquals("[Amy, Zed]", names(list).toString());
		list.performItemClick(list.getChildAt(1), 1, 1);
		// Each assertCalled consumes one started activity, so the two taps are checked in the
		// order they dialled.
		assertCalled(carMain, "0333");
		list.performItemClick(list.getChildAt(0), 0, 0);
		// Amy's mobile row was inserted first, so her first number is "0911".
		assertCalled(carMain, "0911");
		// Amy, with two numbers, shows the picker icon; Zed, with one, has it gone.
		assertEquals(View.VISIBLE, setting(list, 0).getVisibility());
		assertEquals(View.GONE, setting(list, 1).getVisibility());
	}

	@Test
	public void thePickerLabelsEachTypeAndCallsTheTappedNumber() {
		long all = contact("All", CommonDataKinds.Phone.TYPE_HOME, "01", CommonDataKinds.Phone.TYPE_MOBILE, "02",
				CommonDataKinds.Phone.TYPE_WORK, "03", CommonDataKinds.Phone.TYPE_FAX_WORK, "04",
				CommonDataKinds.Phone.TYPE_FAX_HOME, "05", CommonDataKinds.Phone.TYPE_PAGER, "06",
				CommonDataKinds.Phone.TYPE_OTHER, "07", CommonDataKinds.Phone.TYPE_CUSTOM, "08|Car",
				CommonDataKinds.Phone.TYPE_CUSTOM, "09", CommonDataKinds.Phone.TYPE_MAIN, "10");
		// A single contact carries every phone type, so row 0 of the call list is this contact.
		join(all, group(Phone.app().getString(R.string.default_emergency_groupname)));
		CarMain carMain = Phone.startCarMain().get();
		EmergencyCall call = openEmergencyCall(carMain);
		setting((ListView) call.findViewById(R.id.list), 0).performClick();
		Phone.advance(100);

		EmergencySelectNum picker = (EmergencySelectNum) call.getChildAt(1);
		assertEquals("All", ((TextView) picker.findViewById(R.id.name)).getText().toString());
		ListView numbers = (ListView) picker.findViewById(R.id.list);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < numbers.getCount(); i++) {
			// Rows are built from the adapter rather than read from laid-out children, so every
			// number counts even if not all were laid out.
			View row = numbers.getAdapter().getView(i, null, numbers);
			rows.add(((TextView) row.findViewById(R.id.type)).getText() + "="
					+ ((TextView) row.findViewById(R.id.phonenum)).getText());
		}
		// A custom type shows "Custom" plus its label ("08|Car" gives "CustomCar"); a custom row
		// without a label and the main type show an empty type.
		assertEquals("[Home=01, Mobile=02, Work=03, Fax Work=04, Fax Home=05, Pager=06, Other=07, CustomCar=08, =09, =10]",
				rows.toString());
		// Row 3 is Fax Work, so the call goes to "04".
		numbers.performItemClick(numbers.getChildAt(3), 3, 3);
		assertCalled(carMain, "04");
	}

	// ---- helpers

	/**
	 * The settings' emergency row, opened the way ConfigMain's row 4 opens it (ConfigMain's layout
	 * is not in the build yet): inflated, added over the recorder, handed CarMain, shown.
	 */
	private static ConfigEmergency openEmergencySettings(CarMain carMain) {
		// The settings page is added over the recorder as child 4 of the videorecorder group, and
		// its emergency page as the page's child 1.
		carMain.findViewById(R.id.configbutton).performClick();
		Phone.advance(100);
		ConfigMain settings = (ConfigMain) ((ViewGroup) carMain.findViewById(R.id.videorecorder)).getChildAt(4);
		ListView rows = (ListView) settings.findViewById(R.id.configmain_mainlist);
		rows.performItemClick(rows.getChildAt(4), 4, 4);
		Phone.advance(100);
		return (ConfigEmergency) settings.getChildAt(1);
	}

	private static EmergencyCall openEmergencyCall(CarMain carMain) {
		// The call page is likewise child 4 of the videorecorder group.
		carMain.findViewById(R.id.emergencycall).performClick();
		Phone.advance(100);
		return (EmergencyCall) ((ViewGroup) carMain.findViewById(R.id.videorecorder)).getChildAt(4);
	}

	private void assertCalled(CarMain carMain, String number) {
		// Takes the next started activity off the queue, so each call checks one dial and a later
		// call checks the next.
		Intent intent = shadowOf(carMain).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, intent.getAction());
		assertEquals("tel", intent.getData().getScheme());
		// The phone dials the number part without its separators.
		assertEquals(number, PhoneNumberUtils.stripSeparators(intent.getData().getSchemeSpecificPart()));
	}

	/** The number-picker icon of a row of the emergency list, whose id the adapter sets to the position. */
	private static View setting(ListView list, int position) {
		// The icon is found by an id equal to the row position, so this only works on laid-out
		// rows.
		return list.getChildAt(position).findViewById(position);
	}

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		// Only laid-out children are read, so the result follows what the list has drawn, in row
		// order.
		for (int i = 0; i < list.getChildCount(); i++)
			names.add(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString());
		return names;
	}

	/** A raw contact with its name and phones (type, "number" or "number|label" pairs); returns its id. */
	private long contact(String name, Object... phones) {
		// An empty raw contact; its id comes from the URI the insert returns and is what join
		// takes as RAW_CONTACT_ID.
		long raw = ContentUris.parseId(resolver.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues()));
		ContentValues values = new ContentValues();
		values.put(ContactsContract.Data.RAW_CONTACT_ID, raw);
		values.put(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
		values.put(StructuredName.DISPLAY_NAME, name);
		resolver.insert(ContactsContract.Data.CONTENT_URI, values);
		// The varargs come in pairs (type, number), so an odd count fails on the cast or index of
		// the missing number.
		for (int i = 0; i < phones.length; i += 2) {
			values = new ContentValues();
			values.put(ContactsContract.Data.RAW_CONTACT_ID, raw);
			values.put(ContactsContract.Data.MIMETYPE, CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
			values.put(CommonDataKinds.Phone.TYPE, (Integer) phones[i]);
			String number = (String) phones[i + 1];
			// "08|Car" gives the label "Car" and the number "08"; a number without a bar keeps no
			// label.
			int label = number.indexOf('|');
			if (label >= 0) {
				values.put(CommonDataKinds.Phone.LABEL, number.substring(label + 1));
				number = number.substring(0, label);
			}
			values.put(CommonDataKinds.Phone.NUMBER, number);
			resolver.insert(ContactsContract.Data.CONTENT_URI, values);
		}
		return raw;
	}

	private long group(String title) {
		ContentValues values = new ContentValues();
		values.put(ContactsContract.Groups.TITLE, title);
		// The group's row id, parsed from the returned URI, is what join stores as GROUP_ROW_ID.
		return ContentUris.parseId(resolver.insert(ContactsContract.Groups.CONTENT_URI, values));
	}

	private void join(long raw, long group) {
		ContentValues values = new ContentValues();
		values.put(ContactsContract.Data.RAW_CONTACT_ID, raw);
		values.put(ContactsContract.Data.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE);
		values.put(GroupMembership.GROUP_ROW_ID, group);
		resolver.insert(ContactsContract.Data.CONTENT_URI, values);
	}

	/** Display names of the group's membership rows, one per row, in row order; null without the group. */
	private List<String> members(String title) {
		List<String> names = null;
		// Only the first group with this title is read; with none, null is returned, unlike an
		// empty list for a group without members.
		Cursor g = resolver.query(ContactsContract.Groups.CONTENT_URI, null, "title = ?", new String[] { title }, null);
		if (g.moveToFirst()) {
			names = new ArrayList<String>();
			// Membership rows of that group, ordered by data _ID, so names come in join order.
			Cursor c = resolver.query(ContactsContract.Data.CONTENT_URI, null, GroupMembership.GROUP_ROW_ID + " = ? AND "
					+ ContactsContract.Data.MIMETYPE + " = ?", new String[] { g.getString(g.getColumnIndex("_id")),
							GroupMembership.CONTENT_ITEM_TYPE }, ContactsContract.Data._ID);
			while (c.moveToNext())
				names.add(c.getString(c.getColumnIndex(ContactsContract.Data.DISPLAY_NAME)));
			c.close();
		}
		g.close();
		return names;
	}
}
