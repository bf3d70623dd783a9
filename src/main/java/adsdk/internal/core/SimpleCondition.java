/*
 * A Condition subclass that adds no members of its own.
 */
package adsdk.internal.core;

import com.velmenix.pulse.Condition;

public class SimpleCondition extends Condition {
}
