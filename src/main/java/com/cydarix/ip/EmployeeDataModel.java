/*
 * Holds an employee's name, mobile number and id as private strings.
 */
package com.cydarix.ip;

public class EmployeeDataModel {

    private String emp_name;

    private String mobile_no;

    private String emp_id;

}
