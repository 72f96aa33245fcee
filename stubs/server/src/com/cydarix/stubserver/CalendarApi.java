/*
 * Part of the replacement API server (see StubServer): the team calendar (employees to pick from, teams with their
 * members and admin, team events) and the fitness screens (employees with gym-photo records and their dates).
 * Tables: calendar_teams (team_name, dept, team_member = codes joined by ",", team_admin, created_by),
 * calendar_events (team_name, dept, event_title, event_desc, event_date yyyy-MM-dd, event_time HH:mm, created_by,
 * team_member, team_admin; a seed event gives month_offset and day in place of event_date) and fitness_records
 * (ecode, month_offset: 0 this month, -1 last month, ..., day).
 * An employee's teams are those that list him as member or admin, or that he created.
 */
package com.cydarix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;

public class CalendarApi {
    private static final DateTimeFormatter MONTH = DateTimeFormatter.ofPattern("MMM-yy", java.util.Locale.ENGLISH);
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-M-d");
    private static final DateTimeFormatter SHOWN_DATE = DateTimeFormatter.ofPattern("dd-MMM-yy", java.util.Locale.ENGLISH);
    private static final DateTimeFormatter SHOWN_TIME = DateTimeFormatter.ofPattern("h:mm a", java.util.Locale.ENGLISH);

    private Db db;

    public void register(Router router, Db db) {
        this.db = db;
        for (JsonObject event : db.find("calendar_events", e -> e.has("month_offset"))) {
            YearMonth month = YearMonth.now().plusMonths(event.remove("month_offset").getAsInt());
            event.addProperty("event_date", month.atDay(event.remove("day").getAsInt()).toString());
        }
        // every active employee as "NAME-CODE~mobile flag~email flag"
        router.add("GET", "api/getAllUsers", request -> {
            JsonArray table = new JsonArray();
            for (JsonObject e : db.find("employees", e -> "A".equals(Db.text(e, "EMP_LOGIN_STATUS")))) {
                table.add(row("EMP_NAME", label(Db.text(e, "EMP_CODE")) + "~" + flag(e, "EMP_MOBILE") + "~"
                        + flag(e, "EMP_EMAIL")));
            }
            return table(table);
        });
        // a new team; its name must be free
        router.add("POST", "TeamDetails", request -> {
            if (team(request.get("team_name")) != null) {
                return "Team Name Already Exists";
            }
            JsonObject team = new JsonObject();
            for (String field : new String[] {"team_name", "dept", "team_member", "team_admin", "created_by"}) {
                team.addProperty(field, request.get(field));
            }
            db.table("calendar_teams").add(team);
            return "Data Saved";
        });
        // the employee's team names; none: no Table at all
        router.add("GET", "api/Team_List/{employee}", request -> {
            JsonArray table = new JsonArray();
            for (JsonObject team : teamsOf(request.get("employee"))) {
                table.add(row("teamname", Db.text(team, "team_name")));
            }
            return table.size() == 0 ? "No Team Found" : table(table);
        });
        // the same teams, as "TEAM~DEPT"
        router.add("GET", "api/Team_List_Event/{employee}", request -> {
            JsonArray table = new JsonArray();
            for (JsonObject team : teamsOf(request.get("employee"))) {
                table.add(row("teamname", Db.text(team, "team_name") + "~" + Db.text(team, "dept")));
            }
            return table(table);
        });
        // a team's members as "NAME-CODE"
        router.add("GET", "api/Team_Member_List/{team}", request -> {
            JsonArray table = new JsonArray();
            JsonObject team = team(request.get("team"));
            for (String code : team == null ? new ArrayList<String>() : members(team)) {
                table.add(row("team_member", label(code)));
            }
            return table(table);
        });
        // the admin and member codes of "TEAM~DEPT"
        router.add("GET", "api/Team_Member_Admin_List/{team}", request -> {
            JsonArray table = new JsonArray();
            String[] teamDept = request.get("team").split("~", 2);
            JsonObject team = team(teamDept[0]);
            if (team != null && teamDept.length == 2 && teamDept[1].equals(Db.text(team, "dept"))) {
                JsonObject row = row("team_admin", Db.text(team, "team_admin"));
                row.addProperty("team_member", Db.text(team, "team_member"));
                table.add(row);
            }
            return table(table);
        });
        // a team's new member set, from its admin or creator
        router.add("POST", "api/Add_Update_Team", request -> {
            JsonObject team = team(request.get("team_selected"));
            String refused = refusal(team, request.get("empcode"));
            if (refused != null) {
                return refused;
            }
            team.addProperty("team_member", request.get("team_member"));
            return "Data Updated";
        });
        // a team and its events go, at its admin's or creator's request
        router.add("POST", "api/delete_team", request -> {
            JsonObject team = team(request.get("team_selected"));
            String refused = refusal(team, request.get("empcode"));
            if (refused != null) {
                return refused;
            }
            db.table("calendar_teams").remove(team);
            for (JsonObject event : db.find("calendar_events", ev -> Db.text(team, "team_name").equals(Db.text(ev, "team_name")))) {
                db.table("calendar_events").remove(event);
            }
            return "Data Removed";
        });
        // a new event of a team
        router.add("POST", "api/Team_Event_Create", request -> {
            JsonObject team = team(request.get("team_selected"));
            if (team == null || !Db.text(team, "dept").equals(request.get("department"))) {
                return "Team Not Found";
            }
            JsonObject event = new JsonObject();
            event.addProperty("team_name", request.get("team_selected"));
            event.addProperty("dept", request.get("department"));
            for (String field : new String[] {"event_title", "event_desc", "event_date", "event_time", "created_by",
                    "team_member", "team_admin"}) {
                event.addProperty(field, request.get(field));
            }
            LocalDate.parse(Db.text(event, "event_date"));
            LocalTime.parse(Db.text(event, "event_time"));
            db.table("calendar_events").add(event);
            return "Data Saved";
        });
        // the number of events on each day of a month ("MMM-yy"), of one team or of all the employee's
        router.add("GET", "api/Event_details/{employee}/{month}/{team}", request -> {
            YearMonth month = YearMonth.parse(request.get("month"), MONTH);
            Map<String, Integer> days = new TreeMap<>();
            for (JsonObject event : events(request.get("employee"), request.get("team"),
                    ev -> YearMonth.from(LocalDate.parse(Db.text(ev, "event_date"))).equals(month))) {
                days.merge(Db.text(event, "event_date").substring(8), 1, Integer::sum);
            }
            JsonArray table = new JsonArray();
            for (Map.Entry<String, Integer> day : days.entrySet()) {
                JsonObject row = row("event_date", day.getKey());
                row.addProperty("not_of_event", day.getValue());
                table.add(row);
            }
            return table(table);
        });
        // a day's events (date "yyyy-M-d") of one team or all
        router.add("GET", "api/Event_show/{employee}/{date}/{team}", request ->
                shown(events(request.get("employee"), request.get("team"), onDay(request.get("date")))));
        // a day's events of "TEAM ~ DEPT", as the app sends it, found by the team's name (names are unique)
        router.add("GET", "api/Event_Show_Team/{employee}/{date}/{team}", request ->
                shown(events(request.get("employee"), request.get("team").split(" ~ ")[0], onDay(request.get("date")))));
        // a day's events that one employee created, of one team or all
        router.add("GET", "api/Event_Show_Emp/{employee}/{date}/{creator}/{team}", request ->
                shown(events(request.get("employee"), request.get("team"), onDay(request.get("date"))
                        .and(ev -> request.get("creator").equals(Db.text(ev, "created_by"))))));
        // removes the creator's event of that date, time ("HH:mm:00") and title; three "\n"-separated lines
        router.add("POST", "api/Team_Event_Delete", request -> {
            String date = request.get("event_date");
            String title = request.get("event_title");
            List<JsonObject> found = db.find("calendar_events", ev -> Db.text(ev, "event_date").equals(date)
                    && (Db.text(ev, "event_time") + ":00").equals(request.get("event_time"))
                    && Db.text(ev, "event_title").equals(title)
                    && Db.text(ev, "created_by").equals(request.get("created_by")));
            for (JsonObject event : found) {
                db.table("calendar_events").remove(event);
            }
            return (found.isEmpty() ? "EVENT NOT FOUND" : "EVENT DELETED") + "\n" + title + "\n" + date;
        });
        // the employees with fitness records, for a known employee
        router.add("GET", "api/getFitnessEmployees/{employee}", request -> {
            JsonArray table = new JsonArray();
            if (employee(request.get("employee")) != null) {
                Set<String> codes = new LinkedHashSet<>();
                for (JsonElement record : db.table("fitness_records")) {
                    codes.add(Db.text(record.getAsJsonObject(), "ecode"));
                }
                for (String code : codes) {
                    JsonObject row = row("ename", Db.text(employee(code), "EMP_NAME"));
                    row.addProperty("ecode", code);
                    table.add(row);
                }
            }
            return table(table);
        });
        // an employee's gym-photo dates of this month ("Current") and the last ("Previous")
        router.add("GET", "api/getFitnessData/{employee}", request -> {
            JsonArray table = new JsonArray();
            YearMonth now = YearMonth.now();
            for (JsonObject record : db.find("fitness_records", r -> request.get("employee").equals(Db.text(r, "ecode")))) {
                int offset = record.get("month_offset").getAsInt();
                if (offset == 0 || offset == -1) {
                    JsonObject row = row("Period", offset == 0 ? "Current" : "Previous");
                    row.addProperty("Dated", now.plusMonths(offset).atDay(record.get("day").getAsInt()).toString());
                    table.add(row);
                }
            }
            return table(table);
        });
    }

    private static JsonObject table(JsonArray rows) {
        JsonObject reply = new JsonObject();
        reply.add("Table", rows);
        return reply;
    }

    private static JsonObject row(String key, String value) {
        JsonObject row = new JsonObject();
        row.addProperty(key, value);
        return row;
    }

    private static String flag(JsonObject employee, String field) {
        String value = Db.text(employee, field);
        return value == null || value.isEmpty() ? "0" : "1";
    }

    private JsonObject employee(String code) {
        return db.first("employees", e -> Db.text(e, "EMP_CODE").equals(code));
    }

    /** "NAME-CODE", the name in capitals as the app's search expects. */
    private String label(String code) {
        JsonObject employee = employee(code);
        return (employee == null ? "" : Db.text(employee, "EMP_NAME").toUpperCase()) + "-" + code;
    }

    private JsonObject team(String name) {
        return db.first("calendar_teams", t -> Db.text(t, "team_name").equals(name));
    }

    private static List<String> members(JsonObject team) {
        return Arrays.asList(Db.text(team, "team_member").split(","));
    }

    private static boolean inTeam(JsonObject team, String employee) {
        return members(team).contains(employee) || employee.equals(Db.text(team, "team_admin"))
                || employee.equals(Db.text(team, "created_by"));
    }

    private List<JsonObject> teamsOf(String employee) {
        return db.find("calendar_teams", t -> inTeam(t, employee));
    }

    /** Why the employee may not change the team, or null when he may (its admin or creator). */
    private static String refusal(JsonObject team, String employee) {
        if (team == null) {
            return "Team Not Found";
        }
        if (!employee.equals(Db.text(team, "team_admin")) && !employee.equals(Db.text(team, "created_by"))) {
            return "Only The Team Admin Can Change The Team";
        }
        return null;
    }

    private static Predicate<JsonObject> onDay(String day) {
        String date = LocalDate.parse(day, DAY).toString();
        return ev -> date.equals(Db.text(ev, "event_date"));
    }

    /** The events that the employee sees (his teams' and his own) of one team ("All": any), by date and time. */
    private List<JsonObject> events(String employee, String team, Predicate<JsonObject> where) {
        List<JsonObject> events = db.find("calendar_events", ev -> where.test(ev)
                && ("All".equals(team) || team.equals(Db.text(ev, "team_name")))
                && (employee.equals(Db.text(ev, "created_by"))
                || teamsOf(employee).stream().anyMatch(t -> Db.text(t, "team_name").equals(Db.text(ev, "team_name")))));
        events.sort(Comparator.comparing((JsonObject ev) -> Db.text(ev, "event_date")).thenComparing(ev -> Db.text(ev, "event_time")));
        return events;
    }

    /** Event rows as the day's list shows them: "dd-MMM-yy h:mm AM" and the creator as "NAME-CODE". */
    private JsonObject shown(List<JsonObject> events) {
        JsonArray table = new JsonArray();
        for (JsonObject event : events) {
            JsonObject row = row("team_name", Db.text(event, "team_name"));
            row.addProperty("dept", Db.text(event, "dept"));
            row.addProperty("event_date", LocalDate.parse(Db.text(event, "event_date")).format(SHOWN_DATE) + " "
                    + LocalTime.parse(Db.text(event, "event_time")).format(SHOWN_TIME));
            row.addProperty("event_title", Db.text(event, "event_title"));
            row.addProperty("event_desc", Db.text(event, "event_desc"));
            row.addProperty("created_by", label(Db.text(event, "created_by")));
            table.add(row);
        }
        return table(table);
    }
}
