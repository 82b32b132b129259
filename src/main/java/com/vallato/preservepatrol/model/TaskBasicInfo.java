/*
 * Empty class: no fields or methods, only the implicit default constructor.
 */
package com.vallato.preservepatrol.model;

public class TaskBasicInfo {

}
