/*
 * Serializable pair of an integer priority value and its condition string.
 */
package com.brinonor.lib.nads.model;

import java.io.Serializable;

public class PriorityRule implements Serializable {
    public int value;
    public String condition;
}
