// Stand-in for MPAndroidChart's PieDataSet (com.github.mikephil.charting.data), a library no
// registry serves: the slices, their colours and the slice spacing.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {

    private final List<PieEntry> entries;
    private final String label;
    private List<Integer> colors = new ArrayList<>();
    private float sliceSpace;
    private float selectionShift = 18f;
    private boolean drawValues = true;

    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries == null ? new ArrayList<>() : entries;
        this.label = label;
    }

    /**
     * Stores the value as given, unlike MPAndroidChart, which clamps it to 0 to 20 and converts it
     * from dp to pixels.
     */
    public void setSliceSpace(float degrees) {
        sliceSpace = degrees;
    }

    public void setSelectionShift(float shift) {
        selectionShift = shift;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    public List<PieEntry> getEntries() {
        return entries;
    }

    public List<Integer> getColors() {
        return colors;
    }

    public float getSelectionShift() {
        return selectionShift;
    }
}
