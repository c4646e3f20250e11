package com.misavo.crop.ban;

import java.util.List;

/**
 * Which ad network goes first (read by RateUntil.isGoogleFirst): Google for the packages in g,
 * Facebook for those in f, else Google when gFist is set.
 */
public class ItemFist {
    /**
     * Read from the JSON of MyAction.getText, whose keys are these field names.
     */
    public List<String> g;
    public List<String> f;
    public boolean gFist;
}
