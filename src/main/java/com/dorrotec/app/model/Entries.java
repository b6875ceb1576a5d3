/*
 * Serializable wrapper around one list of Entry items, null until set.
 */
package com.dorrotec.app.model;

import java.io.Serializable;
import java.util.List;

public class Entries implements Serializable {

    public List<Entry> entries;
}
