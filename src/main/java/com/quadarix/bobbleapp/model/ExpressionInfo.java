package com.quadarix.bobbleapp.model;

/**
 * The expression chosen for a face: its id and its data; both stay null when none applies.
 */
public class ExpressionInfo {

    public Long expressionId;
    public String data;
}
