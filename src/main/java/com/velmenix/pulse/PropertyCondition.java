package com.velmenix.pulse;

/**
 * A condition on a value: c is the value in seconds and d how it is compared.
 */
public class PropertyCondition extends Condition {
    /** EQUALS matches a window around c, GREATER_THAN_OR_EQUALS anything from c on. */
    public enum Operator {EQUALS, GREATER_THAN_OR_EQUALS}

    public float c;
    public Operator d;

    public Operator a() {
        return d;
    }
}
