/*
 * Keeps a session's ad rules grouped by the type of their first condition and turns the ones that
 * match the current playback state into ad breaks. extendSession files each new rule, stores
 * ON_PAUSE rules as a PauseInsertionPoint and the rest in conditionsByType, and adds up the
 * non-inventory ads they carry. prerollBreak, midrollBreak and postrollBreak each ask
 * takeMatchingRules for the matching rules of one type, which removes the chosen rules from their
 * list. buildAdBreak then joins the ads of those rules into one ManagedAdBreak. takeMatchingRules
 * sets currentType before calling conditionsMatch, which reads it together with seekMode.
 */
package adsdk.internal.core;

import com.velmenix.pulse.Ad;
import com.velmenix.pulse.Condition;
import com.velmenix.pulse.PauseInsertionPoint;
import com.velmenix.pulse.PropertyCondition;
import com.velmenix.pulse.Pulse;
import com.velmenix.pulse.RequestSettings;

import ads.internal.core.AdBreakProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class AdBreakManager implements AdBreakProvider {


    public Pulse pulse;
    /**
     * Rules grouped by the type of their first condition; ON_PAUSE rules are not stored here, and
     * the lists shrink as takeMatchingRules removes the rules it returns.
     */
    public Map<Condition.Type, ArrayList<AdRule>> conditionsByType;
    /**
     * Rules already filed by extendSession; AdRule does not override equals or hashCode, so
     * membership is by object identity.
     */
    public Set<AdRule> scheduledRules;
    /**
     * Filled by conditionsMatch with the c value of a matched position condition mapped to its
     * rule; takeMatchingRules reads the rules it returns from here under the same keys.
     */
    public TreeMap<Float, AdRule> pendingByPosition = new TreeMap<>();
    /**
     * Running total of non-inventory ads added by extendSession.
     */
    public int adCount = 0;
    /**
     * Chooses how takeMatchingRules handles several position rules that match at once; null
     * behaves like none of the named modes.
     */
    public RequestSettings.SeekMode seekMode;
    /**
     * Type passed to the latest takeMatchingRules call; conditionsMatch compares conditions with
     * ordinals 0 to 2 against it.
     */
    public Condition.Type currentType;
    /**
     * Label for the type of the last rule handled, used only in log messages.
     */
    public String adType;
    /**
     * Built from the latest ON_PAUSE rule; each new one replaces the previous one.
     */
    public PauseInsertionPoint pauseInsertionPoint;

    public AdBreakManager(Pulse pulse) {
        this.pulse = pulse;
        this.conditionsByType = new HashMap<>();
        this.scheduledRules = new HashSet<>();
    }

    /**
     * Files each rule of the schedule that has not been seen before. Rules with no conditions are
     * skipped without a log line, and for each remaining rule only the first condition's type and
     * the first ad response are used.
     */
    public void extendSession(AdSchedule schedule) {
        List<AdRule> adRules = Collections.unmodifiableList(schedule.breaks);

        for (AdRule rule : adRules) {
            // ON_PAUSE rules never enter scheduledRules, so they are handled again, and their ads
            // counted again, on every call that includes them.
            if (scheduledRules.contains(rule)) {
                continue;
            }
            if (rule.getConditions().size() > 0) {
                Condition.Type conditionType = rule.getConditions().get(0).a;

                // ordinals of Condition.Type
                switch (conditionType.ordinal()) {
                    case 0:
                        adType = "preroll";
                        break;
                    case 1:
                        adType = "postroll";
                        break;
                    case 2:
                        adType = "pause";
                        break;
                    case 4:
                        adType = "overlay";
                        break;
                    // Ordinal 3 and any ordinal above 4 fall back to the constant's own toString.
                    default:
                        adType = conditionType.toString();
                }

                if (conditionType.equals(Condition.Type.ON_PAUSE)) {
                    pauseInsertionPoint = new PauseInsertionPoint(pulse, rule);
                } else {

                    // The list for a type is created on the first rule of that type.
                    if (!this.conditionsByType.containsKey(conditionType)) {
                        this.conditionsByType.put(conditionType, new ArrayList<AdRule>());
                    }

                    ArrayList<AdRule> rulesForCondition = this.conditionsByType.get(conditionType);
                    rulesForCondition.add(rule);
                    conditionsByType.put(conditionType, rulesForCondition);

                    this.scheduledRules.add(rule);
                }

                // Only the first ad response is counted; a rule with no responses makes get(0)
                // throw.
                List<Ad> ads = rule.getAdResponses().get(0).getAds();
                int mradCount = 0;
                // Ads whose a equals Ad.Type.INVENTORY are left out of the count; for example,
                // three ads with one INVENTORY add 2 to adCount.
                for (int i = 0; i < ads.size(); i++) if (ads.get(i).a != Ad.Type.INVENTORY) mradCount++;
                this.adCount += mradCount;

                if (conditionType.equals(Condition.Type.PLAYBACK_POSITION)) {
                    // The first condition of a PLAYBACK_POSITION rule is cast to PropertyCondition
                    // so its c value can be logged; any other subclass throws ClassCastException
                    // here.
                    PropertyCondition condition = (PropertyCondition) rule.getConditions().get(0);
                    if (mradCount > 0) {
                        SdkUtils.logDebug("Extending session with " + mradCount + "midroll/overlay ads at " + condition.c + "s");
                    } else {
                        SdkUtils.logDebug("Couldn't extend session with midroll/overlay ads at " + condition.c + "s; no ads returned");
                    }
                } else {
                    if (mradCount > 0) {
                        SdkUtils.logDebug("Extending session with " + mradCount + " " + adType + " ad");
                    } else {
                        SdkUtils.logDebug("Couldn't extend session with " + adType + "ads; no ads returned");
                    }
                }
                SdkUtils.logDebug("Session updated");
            }
        }
    }

    /**
     * Removes the matching ON_CONTENT_END rules and returns their ads as one POSTROLL break, or
     * null when none match.
     */
    public ManagedAdBreak postrollBreak(AssetState playbackState) {
        ArrayList<AdRule> rules = takeMatchingRules(Condition.Type.ON_CONTENT_END, playbackState);
        return buildAdBreak(rules, RequestSettings.AdBreakType.POSTROLL);
    }

    /**
     * Same as postrollBreak for ON_BEFORE_CONTENT rules, tagged PREROLL.
     */
    public ManagedAdBreak prerollBreak(AssetState playbackState) {
        ArrayList<AdRule> rules = takeMatchingRules(Condition.Type.ON_BEFORE_CONTENT, playbackState);
        return buildAdBreak(rules, RequestSettings.AdBreakType.PREROLL);
    }

    /**
     * Same for PLAYBACK_POSITION rules, tagged MIDROLL; seekMode decides how many of several
     * matching positions end up in the break.
     */
    public ManagedAdBreak midrollBreak(AssetState playbackState) {
        ArrayList<AdRule> rules = takeMatchingRules(Condition.Type.PLAYBACK_POSITION, playbackState);
        return buildAdBreak(rules, RequestSettings.AdBreakType.MIDROLL);
    }

    /**
     * Gathers the ads of the first ad response of each rule, in rule order, into one
     * ManagedAdBreak tagged with the given type; a null or empty rule list gives null.
     */
    public final ManagedAdBreak buildAdBreak(ArrayList<AdRule> rules, RequestSettings.AdBreakType type) {
        if (rules != null && !rules.isEmpty()) {
            ArrayList<Ad> ads = new ArrayList<>();
            for (AdRule rule : rules) {
                ads.addAll(rule.getAdResponses().get(0).getAds());
            }

            ManagedAdBreak adBreak;

            adBreak = new ManagedAdBreak(pulse, ads);
            adBreak.adBreakType = type;
            return adBreak;
        }
        return null;
    }

    /**
     * Returns the matching rules of one type and removes them from conditionsByType, so a returned
     * rule cannot match again. currentType is set first because conditionsMatch compares against
     * it. A missing list, no match, or a seekMode other than the four handled here returns null
     * and removes nothing.
     */
    public final ArrayList<AdRule> takeMatchingRules(Condition.Type type, AssetState playbackState) {
        ArrayList<AdRule> rules = conditionsByType.get(type);
        currentType = type;

        // position of each matching property rule -> its index in rules
        TreeMap<Float, Integer> firstRuleIndex = new TreeMap<Float, Integer>();
        if (rules != null) {
            for (int i = 0; i < rules.size(); i++) {
                AdRule rule = rules.get(i);
                if (conditionsMatch(rule.getConditions(), playbackState, rule)) {
                    // In IGNORE mode, or when a matching rule's first condition is not a
                    // PropertyCondition, the first matching rule in list order is returned alone.
                    if (seekMode == RequestSettings.SeekMode.IGNORE || (!rule.getConditions().isEmpty() && !(rule.getConditions().get(0) instanceof PropertyCondition))) {
                        // The method returns right after removing at index i, so the loop never
                        // continues over the shifted list.
                        rules.remove(i);
                        return new ArrayList<AdRule>(Collections.singletonList(rule));
                    }
                    if (rule.getConditions().get(0) instanceof PropertyCondition) {
                        // Matching position rules are keyed by their c value in ascending order;
                        // two rules with the same c share one key, and the later index replaces
                        // the earlier one.
                        firstRuleIndex.put(((PropertyCondition) rule.getConditions().get(0)).c, i);
                    }
                }
            }

            if (!firstRuleIndex.isEmpty()) {
                // Example: matches at c = 10 and c = 25 give the rule at 10 under PLAY_FIRST and
                // the one at 25 under PLAY_LAST, and the other rule stays in the list;
                // PLAY_ALL_ADS returns both in the order 10, 25 and removes both.
                if (seekMode == RequestSettings.SeekMode.PLAY_FIRST) {
                    // The rule removed from the list is found by index, while the rule returned is
                    // read from pendingByPosition under the same key.
                    rules.remove(rules.get(firstRuleIndex.firstEntry().getValue()));

                    AdRule pendingRule = pendingByPosition.get(firstRuleIndex.firstKey());
                    return new ArrayList<AdRule>(Collections.singletonList(pendingRule));
                } else if (seekMode == RequestSettings.SeekMode.PLAY_LAST) {
                    rules.remove(rules.get(firstRuleIndex.lastEntry().getValue()));

                    AdRule pendingRule = pendingByPosition.get(firstRuleIndex.lastKey());
                    return new ArrayList<AdRule>(Collections.singletonList(pendingRule));
                } else if (seekMode == RequestSettings.SeekMode.PLAY_ALL_ADS) {
                    ArrayList<AdRule> result = new ArrayList<>();

                    for (Map.Entry<Float, Integer> entry : firstRuleIndex.entrySet()) {
                        result.add(pendingByPosition.get(entry.getKey()));
                    }

                    // Removal is by object, so an entry from pendingByPosition that is not in
                    // rules is passed over by remove.
                    for (AdRule rule : result) {
                        rules.remove(rule);
                    }

                    return  result.isEmpty() ? null : result;
                }
            }
        }

        return null;
    }

    // True when the list is empty, or when one condition matches together with its nested conditions.
    public final boolean conditionsMatch(List<Condition> conditions,
                                       AssetState playbackState,
                                       AdRule rule) {
        if (conditions.size() > 0) {
            for (Condition condition : conditions) {
                boolean match = false;
                // ordinals of Condition.Type
                switch (condition.a.ordinal()) {
                    case 0:
                    case 1:
                    case 2: {
                        match = currentType == condition.a;
                        break;
                    }
                    // Ordinal 3 compares the value the state reports for the condition's type with
                    // c, using a 0.3 margin; a condition that is not a PropertyCondition leaves
                    // match false.
                    case 3: {
                        if (condition instanceof PropertyCondition) {
                            long position = playbackState.getValueFor(condition.a);
                            PropertyCondition propertyCondition = (PropertyCondition) condition;

                            // Outside IGNORE mode the condition matches once the current value
                            // reaches c - 0.3 while the last recorded position is still below c +
                            // 0.3, so a seek that jumps past the point still matches. With c = 30,
                            // a jump from lastPositionSeconds 12 to position 95 matches (95 >=
                            // 29.7 and 12 < 30.3), but it stops matching once lastPositionSeconds
                            // reaches 30.3.
                            if (seekMode != RequestSettings.SeekMode.IGNORE) {
                                match = position >= propertyCondition.c - 0.3f &&
                                        playbackState.lastPositionSeconds < propertyCondition.c + 0.3f;
                                // If the nested conditions also match, the rule is recorded under
                                // c, replacing any rule recorded at the same c.
                                if (match && conditionsMatch(Collections.unmodifiableList(condition.b), playbackState, rule)) {
                                    pendingByPosition.put(propertyCondition.c, rule);
                                }
                            } else {
                                // ordinals of the comparison operator
                                switch (propertyCondition.a().ordinal()) {
                                    // Operator ordinal 0 matches in the window (c - 0.3, c + 0.3];
                                    // position is a whole number, so with c = 30 only 30 matches,
                                    // not 29 or 31.
                                    case 0: {
                                        match = position <= propertyCondition.c + 0.3f && position > propertyCondition.c - 0.3f;
                                        break;
                                    }
                                    // Ordinal 1 matches from c - 0.3 onward with no upper bound;
                                    // any other operator ordinal leaves match false.
                                    case 1: {
                                        match = position >= propertyCondition.c - 0.3f;
                                        break;
                                    }

                                }
                            }
                        }
                        break;
                    }
                    // Ordinals 4 and 5 apply the same two operator tests, without looking at
                    // seekMode or writing to pendingByPosition.
                    case 4:
                    case 5: {
                        if (condition instanceof PropertyCondition) {
                            long position = playbackState.getValueFor(condition.a);
                            PropertyCondition propertyCondition = (PropertyCondition) condition;

                            // ordinals of the comparison operator
                            switch (propertyCondition.a().ordinal()) {
                                case 0: {
                                    match = position <= propertyCondition.c + 0.3f && position > propertyCondition.c - 0.3f;
                                    break;
                                }
                                case 1: {
                                    match = position >= propertyCondition.c - 0.3f;
                                    break;
                                }

                            }
                        }
                        break;
                    }
                }
                // Nested conditions are checked recursively with the same state and rule; the
                // first condition that matches along with its nested ones ends the loop with true.
                if (match && conditionsMatch(Collections.unmodifiableList(condition.b), playbackState, rule)) {
                    return true;
                }
            }
            return false;
        } else {
        return true;
        }
    }
}
