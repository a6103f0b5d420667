/*
 * Test entity on table t_person, with id as key; the tests expect the table to exist after
 * startup.
 */
package com.af.v4.entity.master;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 测试实体
 */
@Entity
@Table(name = "t_person")
public class Person {

    @Id
    private Integer id;
    private String name;
    private Integer age;
}
