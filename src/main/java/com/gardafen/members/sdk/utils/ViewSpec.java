package com.gardafen.members.sdk.utils;

/**
 * Simple holder of two counters, a flag and a label.
 */
public final class ViewSpec
{
    /**
     * Plain mutable fields with no validation.
     */
    public int count;
    public int index;
    public boolean enabled;
    public String label;
}
