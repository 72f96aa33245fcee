package com.cydarix.ip;

/**
 * One event row of event_logs, bound to a card by EventAdapter. The date and time are the two
 * halves of the server's "event_date" ("dd-MMM-yy" and "h:mm AM/PM"), split by event_logs.
 */
public class CalendarModelclass {

    private String eventtitle;
    private String createdby;
    private String eventdesc;
    private String eventdate;
    private String eventtime;

    public CalendarModelclass(String eventtitle, String createdby, String eventdesc, String eventdate, String eventtime) {
        this.eventtitle = eventtitle;
        this.createdby = createdby;
        this.eventdesc = eventdesc;
        this.eventdate = eventdate;
        this.eventtime = eventtime;
    }

    public String getEventtitle() {
        return eventtitle;
    }

    /**
     * The creator as "NAME-CODE"; EventAdapter takes the code after the "-".
     */
    public String getCreatedby() {
        return createdby;
    }

    public String getEventdesc() {
        return eventdesc;
    }

    public String getEventdate() {
        return eventdate;
    }

    public String getEventtime() {
        return eventtime;
    }
}
