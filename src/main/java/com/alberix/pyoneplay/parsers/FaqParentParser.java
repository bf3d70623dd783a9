package com.alberix.pyoneplay.parsers;

import java.util.List;

/**
 * The FAQ container's response, read by Gson: {"count": n, "list": [question, ...]}.
 * count reads as 0 and list as null when the keys are missing.
 */
public class FaqParentParser {

    private int count;
    private List<FaqListItemParser> list;

    public int getCount() {
        return count;
    }

    public List<FaqListItemParser> getList() {
        return list;
    }
}
