/*
 * Serializable ExpressionItem that also carries a string value.
 */
package com.brinonor.lib.nads.model;

import com.brinonor.lib.plugin.ExpressionItem;

import java.io.Serializable;

public class AdValue extends ExpressionItem implements Serializable{
    public String value;
}
