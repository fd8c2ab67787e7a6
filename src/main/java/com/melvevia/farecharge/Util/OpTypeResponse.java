package com.melvevia.farecharge.Util;

import java.util.List;

/**
 * The GetOpTypes answer: the operator types, such as prepaid or DTH.
 */
public class OpTypeResponse {
    private List<OpType> data;

    public List<OpType> getData() {
        return data;
    }

    public static class OpType {
        private String name;

        public String getName() { return name; }
    }
}
