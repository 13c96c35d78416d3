// Stand-in for MPAndroidChart's Description (com.github.mikephil.charting.components), a library
// no registry serves. The chart stand-in draws no description; it only keeps the enabled flag.
package com.github.mikephil.charting.components;

public class Description {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
