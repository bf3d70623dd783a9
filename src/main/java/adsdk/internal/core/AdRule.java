/*
 * Holds one rule of a schedule, namely its conditions, the schedule it belongs to and its ad
 * responses, and hands the lists out as read-only views.
 */
package adsdk.internal.core;

import com.velmenix.pulse.Condition;

import java.util.Collections;
import java.util.List;

public class AdRule {
    public List<Condition> conditions;
    public AdSchedule schedule;
    public List<AdSessionState> adResponses;

    /**
     * The view wraps the live list, so later changes to conditions show through; a null list makes
     * this throw.
     */
    public List<Condition> getConditions() {
        return Collections.unmodifiableList(conditions);
    }

    public AdSchedule getSchedule() {
        return schedule;
    }


    public List<AdSessionState> getAdResponses() {
        return Collections.unmodifiableList(adResponses);
    }
}
