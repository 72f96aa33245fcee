/*
 * Robolectric UI tests that drive the team-calendar screens end to end. Each test signs in, opens
 * the hub and walks through team creation, member changes, team deletion, the month grid, a day's
 * event list, event creation and the fitness date lists. Screens are chained with open and
 * AppHost.follow, which return the activity a click started. Work that arrives later is awaited
 * with AppHost.waitFor. Dialogs, toasts and popup menus are read and answered through Robolectric
 * shadows. The tests rely on seeded users, teams and events, most of them in the month before the
 * current one, and several tests add or delete teams and events in that data.
 */
package com.cydarix.ip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Robolectric runs the activities on the JVM, and its shadows keep the latest dialog, toast and
 * popup menu for the helpers below to read.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {
    /** The month of the seed's events: the one before this. */
    private static final YearMonth EVENTS = YearMonth.now().minusMonths(1);

    @Test
    public void hubOpensCreateTeamMyCalendarAndModifyTeam() throws Exception {
        // Only the hub is needed here, so the clicks below are checked by the intents they start,
        // not by following them.
        Activity hub = teamCalendar("9000000001", "ravi1234");
        assertTrue(hub instanceof TeamCalender);
        int[] buttons = {R.id.create_team, R.id.my_calender, R.id.modify_team};
        Class<?>[] screens = {CreateTeam.class, MyCalender.class, ModifyTeam.class};
        for (int i = 0; i < buttons.length; i++) {
            hub.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // screen its own button started.
            assertEquals(screens[i].getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void teamOfFourPickedMembersAndAnAdminIsStored() throws Exception {
        // The greeting is built from the signed-in user's name, as the assertion on the next line
        // checks.
        CreateTeam create = (CreateTeam) open(teamCalendar("9000000001", "ravi1234"), R.id.create_team);
        assertEquals("HELLO, Ravi Kumar", text(create, R.id.empname1));
        type(create, R.id.teamName, "Relay7");
        type(create, R.id.departmentname, "Hub Ops");
        // Four members are the fewest that createTeamRefusesWhatItChecks shows the create button
        // accepting.
        pickMembers(create, "RAVI KUMAR-8101", "SURESH PATIL-8102", "KIRAN DAS-8105", "VIJAY NAIR-8107");
        assertEquals("Selected: 4", text(create, R.id.selectednomember));
        type(create, R.id.departmentname, "Hub Ops2");
        Activity admin = open(create, R.id.btn_selectadmin);
        tap(admin.findViewById(R.id.emplist), "VIJAY NAIR-8107");
        admin.findViewById(R.id.doneselection).performClick();
        // The admin picker's result reaches CreateTeam only through giveBack, because Robolectric
        // does not deliver results by itself.
        giveBack(create, admin);
        // The admin is shown by name alone, without the code the picker row carries.
        assertEquals("VIJAY NAIR", text(create, R.id.selectedadmin));
        assertEquals("Hub Ops2", text(create, R.id.departmentname));

        create.findViewById(R.id.btn_createteam).performClick();
        AppHost.waitFor(() -> ("Team Created Successfully.Please Use Modify Team Option To ADD/DELETE member.")
                .equals(Screens.dialogMessage()));
        // Confirming the success dialog sends the app back to the hub, which AppHost.follow then
        // returns.
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        Activity hub = AppHost.follow(create);
        assertTrue(hub instanceof TeamCalender);
        // The team was typed as "Relay7" but is looked up as "RELAY7", so names are stored in
        // upper case. The members come back in the order they were picked.
        assertEquals(Arrays.asList("RAVI KUMAR-8101", "SURESH PATIL-8102", "KIRAN DAS-8105", "VIJAY NAIR-8107"),
                storedMembers((ModifyTeam) open(hub, R.id.modify_team), "RELAY7"));
    }

    @Test
    public void teamWithSpacesInItsNamesKeepsItsMembersAndGetsAnEvent() throws Exception {
        CreateTeam create = (CreateTeam) open(teamCalendar("9000000001", "ravi1234"), R.id.create_team);
        type(create, R.id.teamName, "Night Shift13");
        type(create, R.id.departmentname, "Cross Dock");
        pickMembers(create, "RAVI KUMAR-8101", "SURESH PATIL-8102", "KIRAN DAS-8105", "POOJA IYER-8106");
        create.findViewById(R.id.btn_createteam).performClick();
        // Only the start of the message is matched, because this test needs the team to exist and
        // does not check the dialog's wording.
        AppHost.waitFor(() -> String.valueOf(Screens.dialogMessage()).startsWith("Team Created Successfully"));
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        Activity hub = AppHost.follow(create);
        assertEquals(Arrays.asList("RAVI KUMAR-8101", "SURESH PATIL-8102", "KIRAN DAS-8105", "POOJA IYER-8106"),
                storedMembers((ModifyTeam) open(hub, R.id.modify_team), "NIGHT SHIFT13"));

        // The new-event page is two clicks from the hub: the calendar, then its new-event button.
        CreateEventPage page = (CreateEventPage) open(open(hub, R.id.my_calender), R.id.newevent);
        Spinner teams = page.findViewById(R.id.teamselectspinner);
        AppHost.waitFor(() -> teams.getCount() > 0);
        // The loop has no break, so if two items matched, the last one would be selected. The
        // assertion after it fails if none matched.
        for (int i = 0; i < teams.getCount(); i++) {
            // Spinner items join team and department with "~" and no spaces, both in upper case,
            // so "Night Shift13" of "Cross Dock" becomes "NIGHT SHIFT13~CROSS DOCK".
            if ("NIGHT SHIFT13~CROSS DOCK".equals(teams.getItemAtPosition(i))) {
                teams.setSelection(i);
            }
        }
        assertEquals("NIGHT SHIFT13~CROSS DOCK", teams.getSelectedItem());
        type(page, R.id.eventtitle, "Dock check");
        type(page, R.id.eventdesc, "Night dock walk-round");
        // Both pickers are confirmed unchanged, so the event takes the dialogs' initial date and
        // time.
        page.findViewById(R.id.datePicker).performClick();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        page.findViewById(R.id.timePicker).performClick();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        page.findViewById(R.id.btncreateevent).performClick();
        AppHost.waitFor(() -> "Event Created Successfully.".equals(Screens.dialogMessage()));
    }

    @Test
    public void teamMembersAreChangedAndATeamIsDeleted() throws Exception {
        ModifyTeam modify = (ModifyTeam) open(teamCalendar("9000000001", "ravi1234"), R.id.modify_team);
        assertEquals("HELLO, Ravi Kumar", text(modify, R.id.empname2));
        // Tapping a team row opens the popup menu that menuItem answers.
        tap(teams(modify), "MODIFY7");
        menuItem(R.id.add_delete_member);
        // The member picker is only inspected, not consumed, here, so AppHost.follow can still
        // build it from the same intent.
        AppHost.waitFor(() -> shadowOf(modify).peekNextStartedActivity() != null);
        Activity members = AppHost.follow(modify);
        ListView list = members.findViewById(R.id.emplist);
        AppHost.waitFor(() -> list.getCount() > 0);
        // Current members arrive pre-checked, so the tap on the next line removes KIRAN DAS and
        // the tap after it adds VIJAY NAIR.
        assertTrue(list.isItemChecked(position(list, "KIRAN DAS-8105")));
        tap(list, "KIRAN DAS-8105");
        tap(list, "VIJAY NAIR-8107");
        members.findViewById(R.id.doneselection).performClick();
        giveBack(modify, members);
        // Returning from the picker saves the change on its own, without a save button.
        AppHost.waitFor(() -> "Changes Saved".equals(Screens.dialogMessage()));
        // KIRAN DAS (8105) is gone and VIJAY NAIR (8107) is appended at the end, after the members
        // that were kept.
        assertEquals(Arrays.asList("RAVI KUMAR-8101", "SURESH PATIL-8102", "POOJA IYER-8106", "VIJAY NAIR-8107"),
                storedMembers(modify, "MODIFY7"));

        tap(teams(modify), "DELETE7");
        menuItem(R.id.delete_team);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        AppHost.waitFor(() -> "Team Deleted Successfully".equals(ShadowToast.getTextOfLatestToast()));
        Activity hub = AppHost.follow(modify);
        assertTrue(hub instanceof TeamCalender);
        ModifyTeam again = (ModifyTeam) open(hub, R.id.modify_team);
        // The list is required to be non-empty, so the missing DELETE7 row below means the team is
        // gone and not that the list has yet to load.
        assertTrue(teams(again).getCount() > 0);
        assertEquals(-1, position(teams(again), "DELETE7"));
    }

    @Test
    public void monthShowsEachDaysEventCountForTheChosenTeam() throws Exception {
        Activity hub = teamCalendar("9000007002", "arjun123");
        long dispatchers = Screens.dispatchers();
        MyCalender calendar = (MyCalender) open(hub, R.id.my_calender);
        Spinner teams = calendar.findViewById(R.id.spinnerteams);
        showMonth(calendar, EVENTS);
        // This user belongs to exactly two teams, and the first one, ALPHA7, is selected by
        // default.
        assertEquals(2, teams.getCount());
        assertEquals("ALPHA7", teams.getSelectedItem());
        Map<String, String> alpha = cells(calendar);
        assertEquals("2", alpha.get("5"));
        assertEquals("1", alpha.get("18"));
        // A day without events shows an empty count, not "0".
        assertEquals("", alpha.get("20"));

        teams.setSelection(1);
        // Switching the spinner reloads the counts later, so the test waits for BETA7's count on
        // day 20 before reading the other days.
        AppHost.waitFor(() -> "1".equals(cells(calendar).get("20")));
        assertEquals("1", cells(calendar).get("5"));
        assertEquals("", cells(calendar).get("18"));
        // The counter returned by Screens.dispatchers() may grow by at most 4 across these steps.
        assertTrue(Screens.dispatchers() - dispatchers <= 4);

        // Tapping a day starts event_logs, which gets the ISO date in "dateclicked" and the team
        // currently selected in "teamname".
        tapDay(calendar, "20");
        Intent day = shadowOf(calendar).getNextStartedActivity();
        assertEquals(event_logs.class.getName(), day.getComponent().getClassName());
        assertEquals(EVENTS.atDay(20).toString(), day.getStringExtra("dateclicked"));
        assertEquals("BETA7", day.getStringExtra("teamname"));
    }

    @Test
    public void employeeWithoutTeamsSeesAllHisEvents() throws Exception {
        MyCalender calendar = (MyCalender) open(teamCalendar("9000007003", "farah123"), R.id.my_calender);
        // The visible heading marks the screen as ready for a user with no teams. The team spinner
        // is hidden instead of left empty.
        AppHost.waitFor(() -> calendar.findViewById(R.id.tv_myCalendar).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, calendar.findViewById(R.id.spinnerteams).getVisibility());
        showMonth(calendar, EVENTS);
        // With no team to choose, the grid counts the user's own events: one on day 20 and none on
        // day 5.
        assertEquals("1", cells(calendar).get("20"));
        assertEquals("", cells(calendar).get("5"));
    }

    @Test
    public void daysEventsAreFilteredAndOneIsDeleted() throws Exception {
        MyCalender calendar = (MyCalender) open(teamCalendar("9000007002", "arjun123"), R.id.my_calender);
        showMonth(calendar, EVENTS);
        tapDay(calendar, "12");
        event_logs day = (event_logs) AppHost.follow(calendar);
        // Each press of imageSort opens a new popup, and menuItem always answers the most recent
        // one.
        day.findViewById(R.id.imageSort).performClick();
        menuItem(R.id.sortteam);
        day.findViewById(R.id.imageSort).performClick();
        menuItem(R.id.sortmembers);
        // After the team and member options are chosen without a sub-item, both of the day's
        // events are still listed.
        AppHost.waitFor(() -> titles(day).size() == 2);
        assertEquals(Arrays.asList("KICKOFF", "CLIENT CALL"), titles(day));

        day.findViewById(R.id.imageSort).performClick();
        menuItem(R.id.sortmembers);
        // Filtering by one member leaves only the event that member is in.
        menuItem("RAVI KUMAR-8101");
        AppHost.waitFor(() -> titles(day).size() == 1);
        assertEquals(Arrays.asList("CLIENT CALL"), titles(day));
        day.findViewById(R.id.imageSort).performClick();
        menuItem(R.id.sortteam);
        // The popup labels team and department as "TEAM ~ DEPT", with spaces around "~", unlike
        // the spinners' "TEAM~DEPT".
        menuItem("ALPHA7 ~ SALES");
        AppHost.waitFor(() -> titles(day).size() == 2);

        View card = card(day, "CLIENT CALL");
        // The card shows the date as day, three-letter English month and two-digit year, for
        // example "12-" followed by the month and year. The time is on a 12-hour clock.
        assertEquals(EVENTS.atDay(12).format(DateTimeFormatter.ofPattern("dd-MMM-yy", Locale.ENGLISH)),
                ((TextView) card.findViewById(R.id.eventdate)).getText().toString());
        assertEquals("2:30 PM", ((TextView) card.findViewById(R.id.eventtime)).getText().toString());
        card.findViewById(R.id.delete_image).performClick();
        AppHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().contains("EVENT DELETED"));
        // The toast wraps "EVENT DELETED", the title and the ISO date in double quotes, one per
        // line.
        assertEquals("\"EVENT DELETED\nCLIENT CALL\n" + EVENTS.atDay(12) + "\"", ShadowToast.getTextOfLatestToast());
        // Deleting also starts MyCalender, which this test only checks through the started intent.
        assertEquals(MyCalender.class.getName(), shadowOf(day).getNextStartedActivity().getComponent().getClassName());
        day.findViewById(R.id.imageSort).performClick();
        menuItem(R.id.sorttime);
        AppHost.waitFor(() -> titles(day).size() == 1);
        // After the deletion, only KICKOFF is left on day 12.
        assertEquals(Arrays.asList("KICKOFF"), titles(day));
    }

    @Test
    public void createdEventCountsOnItsDayAndIsListed() throws Exception {
        Activity hub = teamCalendar("9000007001", "deepa123");
        CreateEventPage page = (CreateEventPage) open(open(hub, R.id.my_calender), R.id.newevent);
        Spinner teams = page.findViewById(R.id.teamselectspinner);
        // This user has exactly one team, so the spinner holds one entry and shows it selected.
        AppHost.waitFor(() -> teams.getCount() == 1);
        assertEquals("LAUNCH7~MARKETING", teams.getSelectedItem());
        assertEquals(View.VISIBLE, teams.getVisibility());
        // Every month has a day 10, so the test's date is always valid in the current month, and
        // the calendar opens on that month.
        LocalDate date = LocalDate.now().withDayOfMonth(10);
        type(page, R.id.eventtitle, "Stand up");
        type(page, R.id.eventdesc, "Daily stand-up of the launch team");
        page.findViewById(R.id.datePicker).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(date.getYear(), date.getMonthValue() - 1, 10);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        page.findViewById(R.id.timePicker).performClick();
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(15, 45);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        // The page shows the chosen date in ISO form and the time on a 24-hour clock, while the
        // event list later shows it as "3:45 PM".
        assertEquals(date.toString(), text(page, R.id.datePicker));
        assertEquals("15:45", text(page, R.id.timePicker));

        page.findViewById(R.id.btncreateevent).performClick();
        AppHost.waitFor(() -> "Event Created Successfully.".equals(Screens.dialogMessage()));
        // The cursor is closed by try-with-resources. Columns 1 to 4 of the newest row hold the
        // date, the title in upper case, the description as typed and the time.
        try (Cursor kept = new NotificationDB(page).getData()) {
            assertTrue(kept.moveToLast());
            assertEquals(Arrays.asList(date.toString(), "STAND UP", "Daily stand-up of the launch team", "15:45"),
                    Arrays.asList(kept.getString(1), kept.getString(2), kept.getString(3), kept.getString(4)));
        }
        // This answers the success dialog, which leaves the page for the hub that AppHost.follow
        // returns.
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        MyCalender calendar = (MyCalender) open(AppHost.follow(page), R.id.my_calender);
        // The calendar opens on the current month, so day 10 counts the new event without paging.
        AppHost.waitFor(() -> "1".equals(cells(calendar).get("10")));
        tapDay(calendar, "10");
        event_logs day = (event_logs) AppHost.follow(calendar);
        AppHost.waitFor(() -> titles(day).size() == 1);
        assertEquals(Arrays.asList("STAND UP"), titles(day));
        assertEquals("3:45 PM", ((TextView) card(day, "STAND UP").findViewById(R.id.eventtime)).getText().toString());
    }

    @Test
    public void fitnessListsTheEmployeesWithRecordsAndATappedOnesDates() throws Exception {
        Screens.signIn("9000000001", "ravi1234");
        // ShowDate is launched directly after sign-in, not through a tile.
        ShowDate show = Robolectric.buildActivity(ShowDate.class).setup().get();
        RecyclerView rows = show.findViewById(R.id.recyclerView);
        // Two employees have records, and the second row is VIJAY NAIR.
        AppHost.waitFor(() -> rows.getAdapter() != null && rows.getChildCount() == 2);
        assertEquals("Vijay Nair", ((TextView) rows.getChildAt(1).findViewById(R.id.textViewName)).getText().toString());
        rows.getChildAt(0).performClick();

        // The row click starts its activity from the application context, so the intent is read
        // from the application's shadow and not from ShowDate's.
        Intent tapped = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("8101", tapped.getStringExtra("empcode"));
        // DataActivity is built with the tapped intent, so its "empcode" extra (8101) picks the
        // employee.
        DataActivity dates = Robolectric.buildActivity(DataActivity.class, tapped).setup().get();
        ListView current = dates.findViewById(R.id.listViewDates);
        AppHost.waitFor(() -> current.getAdapter() != null);
        YearMonth now = YearMonth.now();
        assertEquals(" (2)", text(dates, R.id.cdayscount));
        // Dates are listed newest first: day 2, then day 1.
        assertEquals(now.atDay(2).toString(), current.getItemAtPosition(0));
        assertEquals(now.atDay(1).toString(), current.getItemAtPosition(1));
        dates.findViewById(R.id.previous).performClick();
        // The previous-month list opens in a platform AlertDialog, not the androidx one.
        android.app.AlertDialog previous = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("(2)", ((TextView) previous.findViewById(R.id.prevcount)).getText().toString());
        assertEquals(now.minusMonths(1).atDay(27).toString(),
                ((ListView) previous.findViewById(R.id.listViewDatess)).getItemAtPosition(0));
    }

    @Test
    public void createTeamRefusesWhatItChecks() throws Exception {
        CreateTeam create = (CreateTeam) open(teamCalendar("9000000001", "ravi1234"), R.id.create_team);
        // "/" trips the character check, which answers with a toast and not a dialog.
        type(create, R.id.teamName, "Relay/8");
        type(create, R.id.departmentname, "Hub");
        create.findViewById(R.id.btn_createteam).performClick();
        assertEquals("Special Characters Not Allowed in Team/Department Name", ShadowToast.getTextOfLatestToast());
        // With the team name blank and the department filled, the blank-name dialog comes before
        // any member check.
        type(create, R.id.teamName, "");
        create.findViewById(R.id.btn_createteam).performClick();
        assertEquals("Team Name or Department Name Cannot be Blank.", Screens.dialogMessage());
        // ALPHA7 already exists, but the member check fires first, so the name is only rejected
        // once four members are picked.
        type(create, R.id.teamName, "ALPHA7");
        create.findViewById(R.id.btn_createteam).performClick();
        assertEquals("Please Add Atleast 4 Member to Create Team ", Screens.dialogMessage());

        // Pressing Done with nothing picked raises a dialog on return, worded "At Least" unlike
        // the button's "Atleast".
        pickMembers(create);
        assertEquals("Please Add At Least 4 Member to create Team ", Screens.dialogMessage());
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        // Three picks are counted but still refused with the same dialog.
        pickMembers(create, "RAVI KUMAR-8101", "SURESH PATIL-8102", "KIRAN DAS-8105");
        assertEquals("Selected: 3", text(create, R.id.selectednomember));
        assertEquals("Please Add At Least 4 Member to create Team ", Screens.dialogMessage());

        pickMembers(create, "RAVI KUMAR-8101", "SURESH PATIL-8102", "KIRAN DAS-8105", "POOJA IYER-8106");
        create.findViewById(R.id.btn_createteam).performClick();
        // The taken name is reported by a toast after a delay, and the screen stays open.
        AppHost.waitFor(() -> "This Team Name is Already Taken.Please Change the same".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(create.isFinishing());
    }

    @Test
    public void createEventRefusesAMissingField() throws Exception {
        CreateEventPage page = (CreateEventPage) open(open(teamCalendar("9000007001", "deepa123"), R.id.my_calender),
                R.id.newevent);
        AppHost.waitFor(() -> ((Spinner) page.findViewById(R.id.teamselectspinner)).getCount() == 1);
        type(page, R.id.eventtitle, "Review");
        type(page, R.id.eventdesc, "Launch review");
        // Title and description are filled, but date and time are not, so the page refuses with a
        // toast and stays open.
        page.findViewById(R.id.btncreateevent).performClick();
        assertEquals("Please Enter the Missing Field", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());

        CreateEventPage none = (CreateEventPage) open(open(teamCalendar("9000007003", "farah123"), R.id.my_calender),
                R.id.newevent);
        // This user has no teams, so only the adapter being set is awaited. With every other field
        // filled, the missing team alone triggers the refusal.
        AppHost.waitFor(() -> ((Spinner) none.findViewById(R.id.teamselectspinner)).getAdapter() != null);
        fillEvent(none, "Review", "Launch review");
        none.findViewById(R.id.btncreateevent).performClick();
        assertEquals("Please Enter the Missing Field", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void teamWithBracketsInItsNameShowsGetsAndDeletesEvents() throws Exception {
        Activity hub = teamCalendar("9000000001", "ravi1234");
        // Brackets and the space in "YARD [A]" survive storage and the member lookup.
        assertEquals(Arrays.asList("RAVI KUMAR-8101", "SURESH PATIL-8102", "KIRAN DAS-8105", "POOJA IYER-8106"),
                storedMembers((ModifyTeam) open(hub, R.id.modify_team), "YARD [A]"));
        MyCalender calendar = (MyCalender) open(hub, R.id.my_calender);
        showMonth(calendar, EVENTS);
        // The grid counts depend on the selected team, so the test waits for day 19 to show this
        // team's event.
        choose(calendar.findViewById(R.id.spinnerteams), "YARD [A]");
        AppHost.waitFor(() -> "1".equals(cells(calendar).get("19")));
        tapDay(calendar, "19");
        event_logs day = (event_logs) AppHost.follow(calendar);
        AppHost.waitFor(() -> titles(day).size() == 1);
        RecyclerView list = day.findViewById(R.id.eventrecyclerview);
        // The team filter leaves the same single title, so the waits below compare adapter
        // identity to tell that the filtered list has replaced the old one.
        Object all = list.getAdapter();
        day.findViewById(R.id.imageSort).performClick();
        menuItem(R.id.sortteam);
        menuItem("YARD [A] ~ OPS");
        AppHost.waitFor(() -> list.getAdapter() != all);
        assertEquals(Arrays.asList("Night run"), titles(day));
        Object byTeam = list.getAdapter();
        day.findViewById(R.id.imageSort).performClick();
        menuItem(R.id.sortmembers);
        menuItem("RAVI KUMAR-8101");
        AppHost.waitFor(() -> list.getAdapter() != byTeam);
        assertEquals(Arrays.asList("Night run"), titles(day));
        // A half-hour past midnight shows as "12:30 AM".
        assertEquals("12:30 AM", ((TextView) card(day, "Night run").findViewById(R.id.eventtime)).getText().toString());
        card(day, "Night run").findViewById(R.id.delete_image).performClick();
        AppHost.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("Night run"));
        assertEquals("\"EVENT DELETED\nNight run\n" + EVENTS.atDay(19) + "\"", ShadowToast.getTextOfLatestToast());

        CreateEventPage page = (CreateEventPage) open(open(hub, R.id.my_calender), R.id.newevent);
        Spinner teams = page.findViewById(R.id.teamselectspinner);
        AppHost.waitFor(() -> teams.getCount() > 0);
        // Choosing the bracketed team in the new-event spinner is the last check that such names
        // work end to end.
        choose(teams, "YARD [A]~OPS");
        fillEvent(page, "Yard walk", "Walk the yard");
        page.findViewById(R.id.btncreateevent).performClick();
        AppHost.waitFor(() -> "Event Created Successfully.".equals(Screens.dialogMessage()));
    }

    @Test
    public void eventIsNotPostedForATeamDeletedMeanwhile() throws Exception {
        Activity hub = teamCalendar("9000000001", "ravi1234");
        CreateEventPage page = (CreateEventPage) open(open(hub, R.id.my_calender), R.id.newevent);
        Spinner teams = page.findViewById(R.id.teamselectspinner);
        AppHost.waitFor(() -> teams.getCount() > 0);
        // The page keeps GONE7 in its spinner, because the team is deleted afterwards through
        // another screen.
        choose(teams, "GONE7~ADMIN");
        fillEvent(page, "Handover", "Hand over the keys");
        ModifyTeam modify = (ModifyTeam) open(hub, R.id.modify_team);
        tap(teams(modify), "GONE7");
        menuItem(R.id.delete_team);
        // This confirms the delete-team dialog.
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        AppHost.waitFor(() -> "Team Deleted Successfully".equals(ShadowToast.getTextOfLatestToast()));
        page.findViewById(R.id.btncreateevent).performClick();
        AppHost.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Error"));
        // Creating the event for the removed team fails with a toast that names the missing
        // "TEAM~DEPT" entry.
        assertEquals("Error Occurred: GONE7~ADMIN not found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void calendarAndNewEventWorkOnADeviceInMarathi() throws Exception {
        Locale device = Locale.getDefault();
        // The default locale is changed for the whole JVM, so the finally block restores it for
        // the tests that follow.
        Locale.setDefault(Locale.forLanguageTag("mr"));
        try {
            MyCalender calendar = (MyCalender) open(teamCalendar("9000007003", "farah123"), R.id.my_calender);
            // Prev, before the first reply has come
            ((ViewGroup) calendar.findViewById(R.id.monthYearTV).getParent()).getChildAt(0).performClick();
            // Prev was pressed before the first reply arrived, yet the previous month's count on
            // day 20 still appears.
            AppHost.waitFor(() -> "1".equals(cells(calendar).get("20")));

            CreateEventPage page = (CreateEventPage) open(open(teamCalendar("9000000001", "ravi1234"), R.id.my_calender),
                    R.id.newevent);
            AppHost.waitFor(() -> ((Spinner) page.findViewById(R.id.teamselectspinner)).getCount() > 0);
            // Date and time come from the pickers' defaults, which are formed under the Marathi
            // locale.
            fillEvent(page, "Gate check", "Check the gate");
            page.findViewById(R.id.btncreateevent).performClick();
            AppHost.waitFor(() -> "Event Created Successfully.".equals(Screens.dialogMessage()));
        } finally {
            Locale.setDefault(device);
        }
    }

    @Test
    public void pickersKeepTheirChecksWhileSearching() throws Exception {
        Activity hub = teamCalendar("9000000001", "ravi1234");
        Activity pick = open(open(hub, R.id.create_team), R.id.btn_addmember);
        ListView picks = pick.findViewById(R.id.emplist);
        AppHost.waitFor(() -> picks.getCount() > 0);
        // The tap checks KIRAN DAS before the search runs.
        tap(picks, "KIRAN DAS-8105");
        type(pick, R.id.searchet, "KIRAN");
        // The position is looked up again after the search, because the filtered list may have
        // moved the row.
        assertTrue(picks.isItemChecked(position(picks, "KIRAN DAS-8105")));

        ModifyTeam modify = (ModifyTeam) open(hub, R.id.modify_team);
        tap(teams(modify), "ALPHA7");
        menuItem(R.id.add_delete_member);
        AppHost.waitFor(() -> shadowOf(modify).peekNextStartedActivity() != null);
        Intent members = shadowOf(modify).getNextStartedActivity();
        // search and Done before the list has come (create() runs no reply)
        Activity early = Robolectric.buildActivity(modifyemplist.class, members).create().get();
        type(early, R.id.searchet, "K");
        early.findViewById(R.id.doneselection).performClick();
        assertTrue(early.isFinishing());
        // A second picker is built from the same intent, now run through setup().
        Activity edit = Robolectric.buildActivity(modifyemplist.class, members).setup().get();
        ListView list = edit.findViewById(R.id.emplist);
        AppHost.waitFor(() -> list.getCount() > 0);
        // The tap on KIRAN DAS adds a member. The tap on VIJAY NAIR, a current member, removes
        // him, as the result below shows.
        tap(list, "KIRAN DAS-8105");
        tap(list, "VIJAY NAIR-8107");
        // "A" matches both labels, so both rows stay listed after filtering and keep the check
        // state the taps left.
        type(edit, R.id.searchet, "A");
        assertTrue(list.isItemChecked(position(list, "KIRAN DAS-8105")));
        assertFalse(list.isItemChecked(position(list, "VIJAY NAIR-8107")));
        edit.findViewById(R.id.doneselection).performClick();
        // The returned codes keep the unchanged members, drop 8107 and append 8105, so the checks
        // survived the search.
        assertEquals(Arrays.asList("8101", "8102", "8702", "8105"),
                shadowOf(edit).getResultIntent().getStringArrayListExtra("member"));
    }

    /** Signs in and opens the team calendar from the home screen's tile. */
    private static Activity teamCalendar(String mobile, String password) throws Exception {
        // Screens.signIn returns the home activity that holds the team-calendar tile.
        Activity home = Screens.signIn(mobile, password);
        home.findViewById(R.id.bt_teamCalendar).performClick();
        return AppHost.follow(home);
    }

    private static Activity open(Activity from, int view) throws Exception {
        // The click must start an activity, which AppHost.follow returns as the next screen.
        from.findViewById(view).performClick();
        return AppHost.follow(from);
    }

    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    private static String text(Activity screen, int view) {
        return ((TextView) screen.findViewById(view)).getText().toString();
    }

    /** Hands a finished screen's result back to the screen that started it, as the system does. */
    private static void giveBack(Activity parent, Activity child) {
        // A screen that has not finished has no final result to hand back.
        assertTrue(child.isFinishing());
        // The child's own starting intent is passed so that Robolectric can match it to the
        // request code the parent used, and the parent's result handler sees its own request.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private static void answerDialog(int button) {
        // The latest dialog may be an androidx or a platform AlertDialog, so both casts are
        // handled.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        (dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(button)
                : ((android.app.AlertDialog) dialog).getButton(button)).performClick();
        // The condition already holds, so this waitFor only gives the click's follow-up work the
        // run that waitFor gives before checking.
        AppHost.waitFor(() -> true);
    }

    private static void choose(Spinner spinner, String item) {
        // Like the loop in teamWithSpacesInItsNamesKeepsItsMembersAndGetsAnEvent, there is no
        // break, so the last match wins. The assertion catches an item that is absent.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (item.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
            }
        }
        assertEquals(item, spinner.getSelectedItem());
    }

    /** Types an event's title and description and takes the pickers' date and time (today, now). */
    private static void fillEvent(CreateEventPage page, String title, String description) {
        type(page, R.id.eventtitle, title);
        type(page, R.id.eventdesc, description);
        page.findViewById(R.id.datePicker).performClick();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        page.findViewById(R.id.timePicker).performClick();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Items are compared with equals against a String, so the adapter must hold the labels as
     * Strings. -1 means no row matches.
     */
    private static int position(ListView list, String label) {
        for (int i = 0; i < list.getCount(); i++) {
            if (label.equals(list.getItemAtPosition(i))) {
                return i;
            }
        }
        return -1;
    }

    private static void tap(ListView list, String label) {
        int at = position(list, label);
        // The label is the assertion message, so a failure names the missing row.
        assertTrue(label, at >= 0);
        // The adapter position is turned into a child index by subtracting the first visible
        // position: with rows from 3 shown, position 5 is child 2. The position doubles as the row
        // id.
        list.performItemClick(list.getChildAt(at - list.getFirstVisiblePosition()), at, at);
    }

    private static ListView teams(ModifyTeam modify) {
        ListView teams = modify.findViewById(R.id.createdteamlist);
        // The team list is filled later, so callers get it only once an adapter is set.
        AppHost.waitFor(() -> teams.getAdapter() != null);
        return teams;
    }

    private static void menuItem(int id) {
        // The popup is never shown. Its click listener is called directly with the item that has
        // this id, from the most recent popup.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(id));
    }

    private static void menuItem(String title) {
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The titles are matched exactly, and the first match is clicked. A title not in the menu
        // fails the test instead of being ignored.
        for (int i = 0; i < menu.getMenu().size(); i++) {
            MenuItem item = menu.getMenu().getItem(i);
            if (title.equals(item.getTitle().toString())) {
                shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(item);
                return;
            }
        }
        throw new AssertionError(title + " not in the menu");
    }

    /** Picks these rows (none: Done straight away) on Emp_List and hands the result back. */
    private static void pickMembers(CreateTeam create, String... labels) throws Exception {
        Activity pick = open(create, R.id.btn_addmember);
        ListView list = pick.findViewById(R.id.emplist);
        // The employee list arrives later, and tap needs its rows to be present.
        AppHost.waitFor(() -> list.getCount() > 0);
        for (String label : labels) {
            tap(list, label);
        }
        pick.findViewById(R.id.doneselection).performClick();
        giveBack(create, pick);
    }

    /** The members that the server holds for a team, as ModifyTeam hands them to the member picker. */
    private static List<String> storedMembers(ModifyTeam modify, String team) throws Exception {
        tap(teams(modify), team);
        menuItem(R.id.add_delete_member);
        AppHost.waitFor(() -> shadowOf(modify).peekNextStartedActivity() != null);
        // The "currentemplist" extra is read from the started intent. The picker is never built,
        // and the intent is consumed so that later waits see only fresh starts.
        return shadowOf(modify).getNextStartedActivity().getStringArrayListExtra("currentemplist");
    }

    /** Goes to the month before with Prev, then on with Next, waiting for each month's counts. */
    private static void showMonth(MyCalender calendar, YearMonth month) {
        TextView header = calendar.findViewById(R.id.monthYearTV);
        ViewGroup bar = (ViewGroup) header.getParent();
        // The header uses the default locale's month name, and the expected text is formatted the
        // same way.
        DateTimeFormatter shown = DateTimeFormatter.ofPattern("MMMM yyyy");
        // Paging starts only once the header shows the current month.
        AppHost.waitFor(() -> YearMonth.now().format(shown).equals(header.getText().toString()));
        // The loop stops one month before the target, then Next steps forward, so the target is
        // always reached by Next: from m to reach m-1, Prev to m-1, Prev to m-2, then Next to m-1.
        for (YearMonth at = YearMonth.now(); !at.equals(month.minusMonths(1)); ) {
            at = at.minusMonths(1);
            String expected = at.format(shown);
            // Children 0 and 2 of the header's parent are taken as Prev and Next, on either side
            // of the header.
            bar.getChildAt(0).performClick();
            AppHost.waitFor(() -> expected.equals(header.getText().toString()));
        }
        bar.getChildAt(2).performClick();
        AppHost.waitFor(() -> month.format(shown).equals(header.getText().toString()));
    }

    /** Each day cell's text and its count of events. */
    private static Map<String, String> cells(MyCalender calendar) {
        RecyclerView grid = calendar.findViewById(R.id.calendarRecyclerView);
        Map<String, String> cells = new HashMap<>();
        // Only the grid's current children are read. Cells with the same day text, such as blank
        // padding cells, overwrite each other, and the last one wins.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            cells.put(((TextView) cell.findViewById(R.id.cellDayText)).getText().toString(),
                    ((TextView) cell.findViewById(R.id.noofevents)).getText().toString());
        }
        return cells;
    }

    private static void tapDay(MyCalender calendar, String day) {
        RecyclerView grid = calendar.findViewById(R.id.calendarRecyclerView);
        for (int i = 0; i < grid.getChildCount(); i++) {
            // The first cell whose day text matches is clicked.
            if (day.equals(((TextView) grid.getChildAt(i).findViewById(R.id.cellDayText)).getText().toString())) {
                grid.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no cell " + day);
    }

    private static List<String> titles(event_logs day) {
        RecyclerView list = day.findViewById(R.id.eventrecyclerview);
        List<String> titles = new ArrayList<>();
        // Without an adapter the list may hold stale or no children, so an empty list is returned.
        // Otherwise only the laid-out cards are read.
        for (int i = 0; list.getAdapter() != null && i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.eventtitletv)).getText().toString());
        }
        return titles;
    }

    private static View card(event_logs day, String title) {
        RecyclerView list = day.findViewById(R.id.eventrecyclerview);
        // The first card with the exact title is returned, and a missing card fails the test.
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            if (title.equals(((TextView) card.findViewById(R.id.eventtitletv)).getText().toString())) {
                return card;
            }
        }
        throw new AssertionError("no card " + title);
    }
}
