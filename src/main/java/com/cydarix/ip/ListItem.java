/*
 * Holds an employee's id, name and number. The name and number have setters, but the id can only
 * be set through the three-argument constructor, and the no-argument constructor leaves all three
 * null.
 */
package com.cydarix.ip;

public class ListItem {


    private String empname;
    private String empNum;
    private String id;


    public ListItem(){


    }

    public ListItem(String id, String empname, String empNum) {
        this.empname = empname;
        this.empNum = empNum;
        this.id = id;
    }

    public String getEmpname() {
        return empname;
    }
    public String getEmpNum() {
        return empNum;
    }
    public void setEmpname(String empname) {
        this.empname = empname;
    }
    public void setEmpNum(String empNum) {
        this.empNum = empNum;
    }
    public String getId() {
        return id;
    }



}
