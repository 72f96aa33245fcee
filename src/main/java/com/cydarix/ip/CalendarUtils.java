/*
 * Static date helpers for calendar screens: they format dates and times as text and build the day
 * cells for a month grid or a Sunday-to-Saturday week. daysInMonthArray reads the shared static
 * selectedDate, which must be set before it is called.
 */
package com.cydarix.ip;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;

public class CalendarUtils {
    /**
     * Shared across screens and null until something assigns it.
     */
    public static LocalDate selectedDate;

    public static String formattedDate(LocalDate date) {
        // dd pads the day to two digits, and MMMM gives the full month name in the default locale.
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("dd MMMM yyyy");
        return date.format(formatter);
    }

    public static String formattedTime(LocalTime time) {
        // hh is the zero-padded 12-hour clock, followed by the AM/PM marker.
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("hh:mm:ss a");
        return time.format(formatter);
    }

    public static String monthYearFromDate(LocalDate date) {
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("MMMM yyyy");
        return date.format(formatter);
    }

    public static ArrayList<LocalDate> daysInMonthArray(LocalDate date) {

        ArrayList<LocalDate> daysInMonthArray = new ArrayList<>();
        YearMonth yearMonth = YearMonth.from(date);

        // The month length comes from the argument, but the starting weekday and the dates below
        // come from selectedDate, so both need to be in the same month.
        int daysInMonth = yearMonth.lengthOfMonth();

        LocalDate firstOfMonth = selectedDate.withDayOfMonth(1);
        // getValue runs from 1 for Monday to 7 for Sunday, and that number is also the count of
        // leading null cells.
        int dayOfWeek = firstOfMonth.getDayOfWeek().getValue();

        // 6 weeks x 7 days; cells outside the month stay null
        for (int i = 1; i <= 42; i++) {
            // Example: a 31-day month that starts on a Wednesday gives dayOfWeek 3, so cells 1 to
            // 3 are null, cell 4 is day 1, cell 34 is day 31 and cells 35 to 42 are null; a month
            // that starts on a Sunday leaves the whole first row null.
            if (i <= dayOfWeek || i > daysInMonth + dayOfWeek) {
                daysInMonthArray.add(null);
            } else {
                daysInMonthArray.add(LocalDate.of(selectedDate.getYear(), selectedDate.getMonth(), i - dayOfWeek));
            }
        }
        return daysInMonthArray;

    }

    public static ArrayList<LocalDate> daysInWeekArray(LocalDate selectedDate) {
        ArrayList<LocalDate> days = new ArrayList<>();
        // Seven days, from that Sunday through the following Saturday.
        LocalDate current = sundayForDate(selectedDate);
        LocalDate endDate = current.plusWeeks(1);


        while (current.isBefore(endDate)) {
            days.add(current);
            current = current.plusDays(1);
        }
        return days;
    }

    private static LocalDate sundayForDate(LocalDate current) {
        LocalDate oneWeekAgo = current.minusWeeks(1);

        // Checks the given day and the six days before it; seven consecutive days always include a
        // Sunday, so a valid date never reaches the null return.
        while (current.isAfter(oneWeekAgo)) {
            if (current.getDayOfWeek() == DayOfWeek.SUNDAY)
                return current;

            current = current.minusDays(1);
        }
        return null;
    }

    public static String currentDate() {
        LocalDate currentDate = LocalDate.now();
        // Two digits with a leading zero, which CalendarAdapter strips before comparing.
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("dd");
        return currentDate.format(formatter);
    }


}
