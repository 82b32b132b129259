package com.vallato.preservepatrol.entity;

/**
 * 边界点
 * <p>
 * One point of a border line, as the element type of the location lists in BorderData and MyApi.
 * Nothing reads a value of it yet, so it holds none.
 */
public class MyLocation {
}
