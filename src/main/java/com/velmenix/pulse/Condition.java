package com.velmenix.pulse;

import java.util.ArrayList;
import java.util.List;

/**
 * When an insertion point applies: a type (a) and nested conditions (b) that must also hold.
 * Code switches on the order of Type, so it is fixed.
 */
public class Condition {
    public enum Type {ON_BEFORE_CONTENT, ON_CONTENT_END, ON_PAUSE, PLAYBACK_POSITION, PLAYBACK_TIME, TIME_SINCE_LINEAR}

    public Type a;
    public List<Condition> b = new ArrayList<>();
}
