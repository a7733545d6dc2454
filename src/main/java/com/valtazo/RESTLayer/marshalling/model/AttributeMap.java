/*
 * An ordered list of key/value entries, not a hash map: duplicate keys are kept, order preserved.
 * getEntry returns the live list to add to.
 */
package com.valtazo.RESTLayer.marshalling.model;

import java.util.ArrayList;
import java.util.List;

public class AttributeMap
{
    private List<Entry> entry = new ArrayList<>();

    public List<Entry> getEntry() { return entry; }

    public static class Entry
    {
        private String key;
        private EntryValue value;

        public String getKey() { return key; }
        public void setKey(String key) { this.key = key; }
        public EntryValue getValue() { return value; }
        public void setValue(EntryValue value) { this.value = value; }
    }
}
